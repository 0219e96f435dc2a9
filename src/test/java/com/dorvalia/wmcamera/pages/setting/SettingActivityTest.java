/*
 * Robolectric tests for the settings screen that drive SettingActivity through its views. They
 * check that the mirror switch writes to SPManager and is shown again by a new screen, that the
 * about row starts WebViewActivity with a title and page to load, and that the praise row leaves
 * the screen open when no app can take its intent. The mirror test reads the stored value first,
 * so it works whatever an earlier test left in SPManager.
 */
package com.dorvalia.wmcamera.pages.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.pages.webview.WebViewActivity;
import com.dorvalia.wmcamera.sp.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The mirror row is an included layout, so its switch is found by searching switch_siv inside
     * siv_as_mirror. That keeps the lookup to this row's own switch.
     */
    private static SwitchCompat mirrorSwitch(SettingActivity activity) {
        return activity.findViewById(R.id.siv_as_mirror).findViewById(R.id.switch_siv);
    }

    @Test
    public void mirrorSwitchPersistsAndShowsAgain() {
        // The stored value is read before the screen is built, so the click must flip whatever was
        // there, not set a fixed value.
        boolean before = SPManager.INSTANCE.getMirror();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(before, mirrorSwitch(activity).isChecked());

        mirrorSwitch(activity).performClick();

        assertEquals(!before, SPManager.INSTANCE.getMirror());
        // A second, fresh activity must show the flipped state. This proves the switch is read
        // back from SPManager at setup and not only toggled on screen.
        assertEquals(!before, mirrorSwitch(Robolectric.setupActivity(SettingActivity.class)).isChecked());
    }

    @Test
    public void aboutRowOpensWebPageWithItsTitle() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        activity.findViewById(R.id.siv_as_about).performClick();

        // The started intent is checked by class and then used to build a real WebViewActivity, so
        // its header title, loaded URL and close button are checked end to end.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals("https://docs.example/about", shadowOf((WebView) web.findViewById(R.id.wv_awv)).getLastLoadedUrl());
        web.findViewById(R.id.iv_header_close).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void praiseRowWithoutAppStoreKeepsSettingsOpen() {
        // With checkActivities(true), startActivity throws when nothing resolves the intent, as on
        // a device without an app store. The settings screen must survive that and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        activity.findViewById(R.id.siv_as_praise).performClick();

        assertFalse(activity.isFinishing());
    }
}
