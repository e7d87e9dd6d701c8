package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.edu.EduInInfoManager;
import com.drabefen.fastmeetingcloud.edu.MainWebActivity;
import com.drabefen.fastmeetingcloud.edu.launch.WelcomeActivity;
import com.drabefen.fastmeetingcloud.edu.webpage.HstJsHook;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity.ThirdLoginConstant;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import ecp.EcpServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Robolectric tests share: the ECP stand-in saved as the server, the device's network, the main looper, the
 * launch into the main screen and, for an instance, the screens a test opens on the way into a meeting.
 */
public final class TestSupport {
    /** The screens stay registered on the EventBus and with the models until destroyed. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts the ECP stand-in and saves it as the server, as the server-setting screen does. */
    public static EcpServer startServer() {
        EcpServer ecp = EcpServer.start();
        // the singleton would keep the previous test's Application
        ReflectionHelpers.setStaticField(EduInInfoManager.class, "eduInInfoManager", null);
        saveServer(ecp.port());
        HttpRequest.setEcpBaseUrl("http://127.0.0.1:" + ecp.port());
        return ecp;
    }

    public static void saveServer(int port) {
        Application app = RuntimeEnvironment.getApplication();
        XmlUtil.setEduServer(app, "127.0.0.1");
        XmlUtil.setEduServerPort(app, String.valueOf(port));
    }

    /** The active network: a ConnectivityManager.TYPE_..., or none for a negative type. */
    public static void setNet(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The device's network changes: the system broadcasts it. */
    public static void changeNet(int type) {
        setNet(type);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the server's answers arrive (other threads) while the main looper runs: 100 rounds of 30 ms and 100 ms. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(100, 30, 100, condition);
    }

    /**
     * Until the condition holds, at most {@code rounds} times: lets other threads work for {@code sleepMillis}, then
     * runs the main looper with its clock moved by {@code stepMillis}.
     */
    public static void waitFor(int rounds, long sleepMillis, long stepMillis, BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < rounds && !met; i++) {
            sleep(sleepMillis);
            idleFor(stepMillis);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** Waits until the activity starts another one; returns that one's intent. */
    public static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The launch screen takes the menu (and logs in with a saved account) and starts the next screen. */
    public static Intent startWelcome() {
        return waitForStart(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
    }

    /** The bridge the main screen's web page calls. */
    public static HstJsHook jsHook(Activity main) {
        return (HstJsHook) shadowOf((WebView) main.findViewById(R.id.wb_main)).getJavascriptInterface("HstJsHook");
    }

    /** Calls the bridge as the WebView does: on a thread of its own. */
    public static void bridge(Runnable call) {
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** A server on 127.0.0.1 that answers every request with {@code status} and {@code body}. */
    public static HttpServer answering(int status, String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return server;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Another app's start of the meeting entry. */
    public static Intent entryIntent(String user, String pwd, String server, String roomId) {
        return new Intent(RuntimeEnvironment.getApplication(), StartTheMiddleTierActivity.class)
                .putExtra(ThirdLoginConstant.BUNDLE_USERNAME, user)
                .putExtra(ThirdLoginConstant.BUNDLE_PASSWORD, pwd)
                .putExtra(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS, server)
                .putExtra(ThirdLoginConstant.BUNDLE_SERVER_PORT, "1089")
                .putExtra(ThirdLoginConstant.BUNDLE_ROOMID, roomId);
    }

    /** The model singletons would keep the previous test's screens as observers and listeners. */
    public static void resetModels() {
        for (Class<?> type : new Class<?>[]{MeetingModel.class, UserModel.class, VideoModel.class, CameraDeviceController.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
    }

    public static void leaveMeeting() {
        MeetingModel.getInstance().quitRoom();
        GlobalData.setIsMeetingEnter(false);
    }

    public <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** The launch screen takes the menu from the ECP stand-in and opens the main screen; returns its bridge. */
    public HstJsHook openMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = waitForStart(open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).get());
        return jsHook(open(MainWebActivity.class, next).get());
    }

    /** A live class from the main screen's page, logged in at the ECP stand-in with the saved account. */
    public ActivityController<MeetingActivity> enterFromThePage(Consumer<HstJsHook> call) {
        Application app = RuntimeEnvironment.getApplication();
        XmlUtil.setDjUserNamePasswd(app, "student01", "123456");
        XmlUtil.setXmlMcuUser(app, "stu1001");
        HstJsHook hook = openMainScreen();
        bridge(() -> call.accept(hook));
        return follow();
    }

    /** Opens the screens the entry starts, in turn, until MeetingActivity is up. */
    public ActivityController<MeetingActivity> follow() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 5; i++) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertNotNull("the entry stopped before the meeting", intent);
            String name = intent.getComponent().getClassName();
            if (name.equals(MeetingActivity.class.getName())) {
                ActivityController<MeetingActivity> meeting = open(MeetingActivity.class, intent);
                idleFor(1000);
                return meeting;
            } else if (name.equals(LoadingActivity.class.getName())) {
                open(LoadingActivity.class, intent);
            } else {
                open(StartTheMiddleTierActivity.class, intent);
            }
        }
        throw new AssertionError("no meeting screen");
    }

    /** Destroys the screens still open and leaves the meeting. */
    public void close() {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        leaveMeeting();
    }
}
