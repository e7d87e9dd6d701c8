package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.TestSupport;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.edu.webpage.HstJsHook;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import ecp.EcpServer;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static com.drabefen.fastmeetingcloud.TestSupport.bridge;
import static com.drabefen.fastmeetingcloud.TestSupport.entryIntent;
import static com.drabefen.fastmeetingcloud.TestSupport.idle;
import static com.drabefen.fastmeetingcloud.TestSupport.idleFor;
import static com.drabefen.fastmeetingcloud.TestSupport.resetModels;
import static com.drabefen.fastmeetingcloud.TestSupport.setNet;
import static com.drabefen.fastmeetingcloud.TestSupport.startServer;
import static com.drabefen.fastmeetingcloud.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Meeting entry: a page's bridge call or another app's intent goes through StartTheMiddleTierActivity and
 * LoadingActivity, which log in to the stand-in meeting core and enter the room, into MeetingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingEntryTest {

    private EcpServer ecp;
    private Application app;
    private final TestSupport screens = new TestSupport();

    @Before
    public void setUp() {
        ecp = startServer();
        app = RuntimeEnvironment.getApplication();
        // Done before any screen opens, so the models are built fresh and no earlier test's
        // screens remain their observers.
        resetModels();
        // No screen exists yet to hear a broadcast, so only the active network is set.
        setNet(ConnectivityManager.TYPE_WIFI);
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        screens.close();
        ecp.stop();
    }

    @Test
    public void liveClassWithTheAccountFromThePage() throws Exception {
        // After entry the login cache holds the page's server address and its port as the number
        // 1089, and the meeting keeps course 31 and task 42 as longs for the study record.
        MeetingActivity meeting = screens.enterFromThePage(
                hook -> hook.enterMeetingRoom("1", "10.1.2.3", "1089", "8001", "", "", "31", "42")).get();

        assertInRoom(meeting, 8001);
        assertEquals("10.1.2.3", ConfDataContainer.getInstance().getLoginInfoFromCache().lastServerAddr);
        assertEquals(1089, ConfDataContainer.getInstance().getLoginNetworkParamFromCache().serverPort);
        // taken for the study record
        assertEquals(31L, (long) ReflectionHelpers.getField(meeting, "courseId"));
        assertEquals(42L, (long) ReflectionHelpers.getField(meeting, "taskId"));
    }

    @Test
    public void liveClassWithoutMeetingAccountOnlyToasts() throws Exception {
        // no login saved, so the launch gives no interactive-class account
        XmlUtil.setXmlMcuUser(app, "");
        HstJsHook hook = screens.openMainScreen();

        bridge(() -> hook.enterMeetingRoom("1", "10.1.2.3", "1089", "8001", "", "", "31", "42"));

        assertEquals(app.getString(R.string.account_err), toast());
        // Drains every started intent; those without a component or for other screens are allowed,
        // but none may start the entry.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null
                    || !started.getComponent().getClassName().equals(StartTheMiddleTierActivity.class.getName()));
        }
        assertFalse(MeetingModel.getInstance().isInRoom());
    }

    @Test
    public void roomNumberFromThePage() throws Exception {
        // Here the page passes a room password and a nickname, which becomes the local user's
        // name.
        MeetingActivity meeting = screens.enterFromThePage(
                hook -> hook.enterMeetingRoom("2", "10.1.2.3", "1089", "8002", "pw8002", "小明", "", "")).get();

        assertInRoom(meeting, 8002);
        assertEquals("小明", UserModel.getInstance().getLocalUser().getNickName());
    }

    @Test
    public void anotherAppStartsTheEntry() {
        // without a password the entry only closes
        Activity middle = screens.open(StartTheMiddleTierActivity.class, entryIntent("stu1001", null, "10.9.9.9", "8003")).get();
        assertTrue(middle.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The extras give course 7, which the meeting reads as the long 7.
        screens.open(StartTheMiddleTierActivity.class,
                entryIntent("stu1001", "123456", "10.9.9.9", "8003").putExtra("meeting_courseId", "7").putExtra("meeting_taskId", "9"));
        MeetingActivity meeting = screens.follow().get();

        assertInRoom(meeting, 8003);
        assertEquals("10.9.9.9", ConfDataContainer.getInstance().getLoginInfoFromCache().lastServerAddr);
        assertEquals(7L, (long) ReflectionHelpers.getField(meeting, "courseId"));
    }

    @Test
    public void refusedRoomClosesTheLoadingScreen() {
        // A room id of "abc" is refused: the loading screen toasts, finishes, starts nothing
        // further and no room is joined.
        screens.open(StartTheMiddleTierActivity.class, entryIntent("stu1001", "123456", "10.9.9.9", "abc"));
        Activity loading = screens.open(LoadingActivity.class, shadowOf(app).getNextStartedActivity()).get();
        idle();

        assertEquals(app.getString(R.string.loading_enter_room_failed), toast());
        assertTrue(loading.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(MeetingModel.getInstance().isInRoom());
    }

    @Test
    public void aNewEntryEndsTheOpenMeetingFirst() {
        // The first entry is completed into room 8004 before the second begins.
        screens.open(StartTheMiddleTierActivity.class, entryIntent("stu1001", "123456", "10.9.9.9", "8004"));
        ActivityController<MeetingActivity> first = screens.follow();
        assertInRoom(first.get(), 8004);

        screens.open(StartTheMiddleTierActivity.class, entryIntent("stu1001", "123456", "10.9.9.9", "8005"));
        screens.open(LoadingActivity.class, shadowOf(app).getNextStartedActivity());
        idle();
        // the open meeting got the enter broadcast and left its room; the entry waits until it is gone
        assertTrue(first.get().isFinishing());
        assertFalse(MeetingModel.getInstance().isInRoom());
        // Nothing is started while the old meeting still exists; after it is destroyed and 200 ms
        // pass, follow() reaches room 8005.
        assertNull(shadowOf(app).getNextStartedActivity());
        first.pause().stop().destroy();
        idleFor(200);

        MeetingActivity second = screens.follow().get();
        assertInRoom(second, 8005);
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
}
