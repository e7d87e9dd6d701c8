package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.edu.EduInInfoManager;
import com.drabefen.fastmeetingcloud.edu.MainWebActivity;
import com.drabefen.fastmeetingcloud.edu.launch.WelcomeActivity;
import com.drabefen.fastmeetingcloud.edu.webpage.HstJsHook;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ecp.EcpServer;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Meeting entry (issue 7): a page's bridge call or another app's intent goes through StartTheMiddleTierActivity and
 * LoadingActivity, which log in to the stand-in meeting core and enter the room, into MeetingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingEntryTest {

    private EcpServer ecp;
    private Application app;
    private ActivityController<MeetingActivity> meetingController;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        ecp = EcpServer.start();
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(EduInInfoManager.class, "eduInInfoManager", null);
        // the model singletons would keep the previous test's screens as observers and listeners
        ReflectionHelpers.setStaticField(MeetingModel.class, "instance", null);
        ReflectionHelpers.setStaticField(UserModel.class, "instance", null);
        ReflectionHelpers.setStaticField(VideoModel.class, "instance", null);
        XmlUtil.setEduServer(app, "127.0.0.1");
        XmlUtil.setEduServerPort(app, String.valueOf(ecp.port()));
        HttpRequest.setEcpBaseUrl("http://127.0.0.1:" + ecp.port());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // the screens stay registered on the EventBus and with the models until destroyed
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        MeetingModel.getInstance().quitRoom();
        GlobalData.setIsMeetingEnter(false);
        ecp.stop();
    }

    @Test
    public void liveClassWithTheAccountFromThePage() throws Exception {
        XmlUtil.setDjUserNamePasswd(app, "student01", "123456");
        XmlUtil.setXmlMcuUser(app, "stu1001");
        HstJsHook hook = openMainScreen();

        bridge(() -> hook.enterMeetingRoom("1", "10.1.2.3", "1089", "8001", "", "", "31", "42"));
        MeetingActivity meeting = follow();

        assertInRoom(meeting, 8001);
        assertEquals("10.1.2.3", ConfDataContainer.getInstance().getLoginInfoFromCache().lastServerAddr);
        assertEquals(1089, ConfDataContainer.getInstance().getLoginNetworkParamFromCache().serverPort);
        // kept for the study record
        assertEquals(31, XmlUtil.getMeetingCourseId(app));
        assertEquals(42, XmlUtil.getMeetingTaskId(app));
    }

    @Test
    public void liveClassWithoutMeetingAccountOnlyToasts() throws Exception {
        // no login saved, so the launch gives no interactive-class account
        XmlUtil.setXmlMcuUser(app, "");
        HstJsHook hook = openMainScreen();

        bridge(() -> hook.enterMeetingRoom("1", "10.1.2.3", "1089", "8001", "", "", "31", "42"));

        assertEquals(app.getString(R.string.account_err), ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null
                    || !started.getComponent().getClassName().equals(StartTheMiddleTierActivity.class.getName()));
        }
        assertFalse(MeetingModel.getInstance().isInRoom());
    }

    @Test
    public void roomNumberFromThePage() throws Exception {
        XmlUtil.setDjUserNamePasswd(app, "student01", "123456");
        XmlUtil.setXmlMcuUser(app, "stu1001");
        HstJsHook hook = openMainScreen();

        bridge(() -> hook.enterMeetingRoom("2", "10.1.2.3", "1089", "8002", "pw8002", "小明", "", ""));
        MeetingActivity meeting = follow();

        assertInRoom(meeting, 8002);
        assertEquals("小明", UserModel.getInstance().getLocalUser().getNickName());
    }

    @Test
    public void anotherAppStartsTheEntry() {
        // without a password the entry only closes
        Activity middle = open(StartTheMiddleTierActivity.class, outsideIntent("stu1001", null, "8003")).get();
        assertTrue(middle.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        open(StartTheMiddleTierActivity.class,
                outsideIntent("stu1001", "123456", "8003").putExtra("meeting_courseId", "7").putExtra("meeting_taskId", "9"));
        MeetingActivity meeting = follow();

        assertInRoom(meeting, 8003);
        assertEquals("10.9.9.9", ConfDataContainer.getInstance().getLoginInfoFromCache().lastServerAddr);
        assertEquals(7, XmlUtil.getMeetingCourseId(app));
    }

    @Test
    public void refusedRoomClosesTheLoadingScreen() {
        open(StartTheMiddleTierActivity.class, outsideIntent("stu1001", "123456", "abc"));
        Activity loading = open(LoadingActivity.class, shadowOf(app).getNextStartedActivity()).get();
        idle();

        assertEquals(app.getString(R.string.loading_enter_room_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(loading.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(MeetingModel.getInstance().isInRoom());
    }

    @Test
    public void aNewEntryEndsTheOpenMeetingFirst() {
        open(StartTheMiddleTierActivity.class, outsideIntent("stu1001", "123456", "8004"));
        MeetingActivity first = follow();
        assertInRoom(first, 8004);

        open(StartTheMiddleTierActivity.class, outsideIntent("stu1001", "123456", "8005"));
        open(LoadingActivity.class, shadowOf(app).getNextStartedActivity());
        idle();
        // the open meeting got the enter broadcast and left its room; the entry waits until it is gone
        assertTrue(first.isFinishing());
        assertFalse(MeetingModel.getInstance().isInRoom());
        assertNull(shadowOf(app).getNextStartedActivity());
        meetingController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        MeetingActivity second = follow();
        assertInRoom(second, 8005);
    }

    private Intent outsideIntent(String user, String pwd, String roomId) {
        return new Intent(app, StartTheMiddleTierActivity.class)
                .putExtra(StartTheMiddleTierActivity.ThirdLoginConstant.BUNDLE_USERNAME, user)
                .putExtra(StartTheMiddleTierActivity.ThirdLoginConstant.BUNDLE_PASSWORD, pwd)
                .putExtra(StartTheMiddleTierActivity.ThirdLoginConstant.BUNDLE_SERVER_ADDRESS, "10.9.9.9")
                .putExtra(StartTheMiddleTierActivity.ThirdLoginConstant.BUNDLE_SERVER_PORT, "1089")
                .putExtra(StartTheMiddleTierActivity.ThirdLoginConstant.BUNDLE_ROOMID, roomId);
    }

    /** The launch screen takes the menu from the ECP stand-in and opens the main screen; returns its bridge. */
    private HstJsHook openMainScreen() {
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            sleep();
            next = shadowOf(welcome).getNextStartedActivity();
        }
        MainWebActivity main = open(MainWebActivity.class, next).get();
        WebView web = main.findViewById(R.id.wb_main);
        return (HstJsHook) shadowOf(web).getJavascriptInterface("HstJsHook");
    }

    /** Calls the bridge as the WebView does: on a thread of its own. */
    private void bridge(Runnable call) throws Exception {
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        thread.join(5000);
        idle();
    }

    /** Opens the screens the entry starts, in turn, until MeetingActivity is up. */
    private MeetingActivity follow() {
        for (int i = 0; i < 5; i++) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertTrue("the entry stopped before the meeting", intent != null);
            String name = intent.getComponent().getClassName();
            if (name.equals(MeetingActivity.class.getName())) {
                meetingController = open(MeetingActivity.class, intent);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
                return meetingController.get();
            } else if (name.equals(LoadingActivity.class.getName())) {
                open(LoadingActivity.class, intent);
            } else {
                open(StartTheMiddleTierActivity.class, intent);
            }
        }
        throw new AssertionError("no meeting screen");
    }

    /** The meeting screen is open on the stand-in core's room: the top bar shows "name(online count)". */
    private void assertInRoom(MeetingActivity meeting, long roomId) {
        assertFalse(meeting.isFinishing());
        assertTrue(GlobalData.isMeetingEnter());
        assertEquals(roomId, MeetingModel.getInstance().getMeetingId());
        TextView title = meeting.findViewById(R.id.meeting_title_textview);
        assertEquals(MeetingModel.getInstance().getMeetingName() + "(" + UserModel.getInstance().getOnlineUserNumber() + ")",
                title.getText().toString());
        assertTrue(UserModel.getInstance().getOnlineUserNumber() > 1);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sleep() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
