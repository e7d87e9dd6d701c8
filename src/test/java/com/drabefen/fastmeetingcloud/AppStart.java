/*
 * Drives the app inside Robolectric as a walk through its screens. It starts a local ECP server,
 * optionally stores that server's address and port as the edu server, and then launches
 * WelcomeActivity. Each pass builds and sets up the activity named by the current Intent, then
 * runs the main looper until the app requests another activity or 15 seconds pass. It then prints
 * and saves that activity's visible texts and image, plus the latest dialog if one is showing. The
 * walk stops after eight screens or when no new activity is requested, and the server is stopped
 * in every case.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.edu.launch.WelcomeActivity;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ecp.EcpServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric is the host. It starts the ECP stand-in on 127.0.0.1, launches
 * WelcomeActivity, runs the main looper, and starts each activity the app asks for, printing its class and
 * visible texts and saving a screenshot to target/screens/. With -DsavedServer=true it first saves the
 * stand-in as the server, as the server-setting screen does. Not a test: surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        EcpServer ecp = EcpServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Boolean.getBoolean is true only when the system property equals "true", ignoring
            // case.
            if (Boolean.getBoolean("savedServer")) {
                XmlUtil.setEduServer(app, "127.0.0.1");
                XmlUtil.setEduServerPort(app, String.valueOf(ecp.port()));
            }
            File screens = new File("target/screens");
            // mkdirs returns false when the folder already exists. If the folder could not be
            // made, writing the first PNG fails.
            screens.mkdirs();
            Intent next = new Intent(app, WelcomeActivity.class);
            for (int n = 1; next != null && n <= 8; n++) {
                // The class comes from the Intent's component name. asSubclass throws if that
                // class is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                // The looper runs before the screenshot is taken, so the image shows the screen
                // after its work ran, up to the moment the next activity was requested or time ran
                // out.
                next = runUntilNextActivity(app, 15000);
                show(activity.getClass().getName(), activity.getWindow().getDecorView(),
                        new File(screens, n + "-" + type.getSimpleName() + ".png"));
                // The latest dialog is captured only while it is showing. It may have been opened
                // by any screen so far.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    show(dialog.getClass().getName(), dialog.getWindow().getDecorView(),
                            new File(screens, n + "-" + type.getSimpleName() + "-dialog.png"));
                }
            }
        } finally {
            ecp.stop();
        }
    }

    /** Lets the main looper run in real time until the app starts another activity, or the time is up. */
    private static Intent runUntilNextActivity(Application app, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idleFor advances the looper clock by 100 ms and runs whatever falls due. The real
            // sleep that follows gives background threads, such as replies from the server, time
            // to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(app).getNextStartedActivity();
            // Intents without a component are passed over, and the wait continues.
            if (started != null && started.getComponent() != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void show(String name, View root, File png) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen: " + name + " texts: " + texts);
        // createBitmap rejects a zero size, so a view that was never measured still gets a 1 by 1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false if the view or any of its ancestors is hidden, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
