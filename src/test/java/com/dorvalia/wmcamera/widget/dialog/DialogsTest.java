/*
 * Exercises the app's dialog fragments inside a Robolectric FragmentActivity. show() adds a dialog
 * and drains the main looper so its view exists, and click() taps buttons by id. Each listener
 * appends a label to calls, so the final assertion checks both which callbacks fired and their
 * order. The calendar test instead finds the month view, taps day 1 with touch events, and checks
 * the reported time, the stored birthday and the dismissal.
 */
package com.dorvalia.wmcamera.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dorvalia.wmcamera.R;
import com.dorvalia.wmcamera.util.BabyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private FragmentActivity host;
    /**
     * JUnit builds a new instance for each test, so every test compares a fresh list against its
     * whole expected sequence.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(FragmentActivity.class);
    }

    private View show(DialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        // DialogFragment.show only commits the transaction asynchronously. Idling the main looper
        // runs it, so requireView does not throw.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.requireView();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    @Test
    public void choiceDialogsReportTheirButtons() {
        View two = show(new DoubleChoiceDialog.Builder().setTitle("标题").setNegativeText("取消").setPositiveText("确定")
                .setListener(new DoubleChoiceDialog.ButtonClickListener() {
                    @Override
                    public void onClickNegative(DoubleChoiceDialog dialog) {
                        calls.add("negative");
                    }

                    @Override
                    public void onClickPositive(DoubleChoiceDialog dialog) {
                        calls.add("positive");
                    }
                }).build());
        assertEquals("标题", ((TextView) two.findViewById(R.id.tv_dcd_title)).getText().toString());
        click(two, R.id.btn_dcd_left);
        click(two, R.id.btn_dcd_right);
        // SingleChoiceDialog reports through the btn_dcd_left id, the same id as
        // DoubleChoiceDialog's negative button.
        click(show(new SingleChoiceDialog.Builder().setListener(dialog -> calls.add("single")).build()), R.id.btn_dcd_left);

        assertEquals(Arrays.asList("negative", "positive", "single"), calls);
    }

    @Test
    public void consentDialogsReportTheirButtons() {
        View welcome = show(WelcomeDialog.newInstance(new WelcomeDialog.ButtonClickListener() {
            @Override
            public void onClickPositive(WelcomeDialog dialog) {
                calls.add("welcome agree");
            }

            @Override
            public void onClickNegative(WelcomeDialog dialog) {
                calls.add("welcome refuse");
            }
        }));
        // Agreeing before the checkbox is ticked only raises the toast, and the expected list
        // shows that no callback fires for this click.
        click(welcome, R.id.btn_dw_agree);
        assertEquals("请勾选已经阅读相关协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) welcome.findViewById(R.id.cb_dw)).setChecked(true);
        // Runs everything the main looper has queued for the next two seconds, so work posted with
        // a delay after the first click finishes before the next clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(welcome, R.id.btn_dw_agree);
        click(welcome, R.id.btn_dw_refuse);

        View agreement = show(UserAgreementDialog.newInstance(new UserAgreementDialog.BtnClickListener() {
            @Override
            public void onClickAgree(UserAgreementDialog dialog) {
                calls.add("agreement agree");
            }

            @Override
            public void onClickDisagree(UserAgreementDialog dialog) {
                calls.add("agreement disagree");
            }
        }));
        click(agreement, R.id.btn_dua_confirm);
        click(agreement, R.id.btn_dua_cancel);

        View again = show(AgreeAgainDialog.newInstance(new AgreeAgainDialog.ButtonClickListener() {
            @Override
            public void onClickNegative(AgreeAgainDialog dialog) {
                calls.add("again refuse");
            }

            @Override
            public void onClickPositive(AgreeAgainDialog dialog) {
                calls.add("again agree");
            }
        }));
        // AgreeAgainDialog reuses the welcome dialog's button ids. Refuse is tapped first here, so
        // the order in calls tells its two callbacks apart.
        click(again, R.id.btn_dw_refuse);
        click(again, R.id.btn_dw_agree);

        assertEquals(Arrays.asList("welcome agree", "welcome refuse", "agreement agree", "agreement disagree",
                "again refuse", "again agree"), calls);
    }

    @Test
    public void calendarStoresAndReportsThePickedDay() throws Exception {
        // Starting at -1 means a callback that never fires leaves a time whose day of month is not
        // 1, so the check fails.
        long[] picked = {-1};
        CalendarDialog dialog = CalendarDialog.newInstance(time -> picked[0] = time);
        View month = shownMonth(show(dialog));
        Rect day1 = new Rect();
        // getBoundsForDay is called by reflection on the month view's class, and it fills day1
        // with the bounds of day 1.
        month.getClass().getMethod("getBoundsForDay", int.class, Rect.class).invoke(month, 1, day1);

        long t = SystemClock.uptimeMillis();
        // A down and an up at the centre of day 1 form a tap on that cell. The looper idle
        // afterwards lets the resulting callback and dismissal run.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, day1.centerX(), day1.centerY(), 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, day1.centerX(), day1.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();

        Calendar got = Calendar.getInstance();
        got.setTimeInMillis(picked[0]);
        assertEquals(1, got.get(Calendar.DAY_OF_MONTH));
        // The same time must also be stored as the birthday, and the null dialog shows that the
        // pick closed it.
        assertEquals(picked[0], BabyManager.INSTANCE.getBirthday());
        assertNull(dialog.getDialog());
    }

    /** The right-most month page laid out in the calendar. */
    private static View shownMonth(View view) {
        if (view.getClass().getSimpleName().equals("SimpleMonthView")) {
            return view;
        }
        // A depth-first search that returns null when no SimpleMonthView lies below. Among the
        // children's hits, the one with the greatest getLeft wins.
        View found = null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View month = shownMonth(group.getChildAt(i));
                if (month != null && (found == null || month.getLeft() > found.getLeft())) {
                    found = month;
                }
            }
        }
        return found;
    }
}
