package com.dorvalia.wmcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dorvalia.wmcamera.http.HttpManager;
import com.dorvalia.wmcamera.sp.SPManager;
import com.dorvalia.wmcamera.stubs.shell.AdConfigServer;
import com.dorvalia.wmcamera.stubs.shell.SwitchServer;
import com.dorvalia.wmcamera.stubs.weather.WeatherServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, not a test: {@code mvn test -Dtest=AppStart}. Starts the stand-in servers and points the
 * app's settings at them, lets Robolectric create BaseApp from the manifest, launches the launcher activity
 * as the home screen would, runs the main looper (following the activities the app starts) and reports
 * what shows: the activity on top, the texts on screen and target/app-start.png.
 * -Dstart.seconds=N runs the looper for N seconds (default 5); -Dstart.consent=true starts as after an
 * earlier consent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    @BeforeClass
    public static void startServers() throws Exception {
        System.setProperty(HttpManager.BASE_URL_PROPERTY, WeatherServer.start(0) + "/");
        System.setProperty("wmcamera.adconfig.url", AdConfigServer.start(0));
        System.setProperty("wmcamera.switch.url", SwitchServer.start(0));
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As Android does at a process start: the manifest's content providers come up before any activity.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        if (Boolean.getBoolean("start.consent")) {
            SPManager.INSTANCE.setAgreePolicy(true);
        }
        Activity top = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long steps = Long.getLong("start.seconds", 5) * 10;
        for (int i = 0; i < steps; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = launch(next);
            }
        }
        report(top);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Started: " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void report(Activity top) throws Exception {
        System.out.println("On top: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View screen = top.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        List<View> roots = new ArrayList<>();
        roots.add(screen);
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            boolean otherActivity = ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            if (root != screen && !otherActivity) {
                roots.add(root);
            }
        }
        for (View root : roots) {
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            System.out.println("Window " + root.getClass().getSimpleName() + " " + root.getWidth() + "x" + root.getHeight() + ":");
            printTexts(root);
            canvas.save();
            canvas.translate((shot.getWidth() - root.getWidth()) / 2f, (shot.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/app-start.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
