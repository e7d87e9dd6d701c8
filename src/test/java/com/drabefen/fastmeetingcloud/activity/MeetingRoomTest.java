/*
 * Drives the meeting screen end to end under Robolectric. setUp follows the entry path, building
 * each activity from the intent the previous one started, until it holds the MeetingActivity. Each
 * test then pokes the native-side singletons (UserManager, RoomManager, ConfConfig), the activity
 * lifecycle or touch input, and checks the resulting view tree. The helpers below read that tree
 * by layout id: bigTile, stripTiles and tileOf find VideoScreenView tiles, and nameOf and child
 * read their direct children. Models, configuration and SettingLayout.screenRotateIsOpen are
 * process-wide, so tearDown has to destroy the activity and reset them before the next test.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.InteractiveClassSettingActivity;
import com.drabefen.fastmeetingcloud.edu.ResolutionSettingActivity;
import com.drabefen.fastmeetingcloud.fragment.VideoFragment;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.RoomManager;
import com.drabefen.nativeapi.interfaces.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static com.drabefen.fastmeetingcloud.TestSupport.addCamera;
import static com.drabefen.fastmeetingcloud.TestSupport.changeNet;
import static com.drabefen.fastmeetingcloud.TestSupport.entryIntent;
import static com.drabefen.fastmeetingcloud.TestSupport.idle;
import static com.drabefen.fastmeetingcloud.TestSupport.idleFor;
import static com.drabefen.fastmeetingcloud.TestSupport.leaveMeeting;
import static com.drabefen.fastmeetingcloud.TestSupport.resetModels;
import static com.drabefen.fastmeetingcloud.TestSupport.setNet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Meeting room, one test per job: MeetingActivity entered as another app enters it
 * (StartTheMiddleTierActivity, then LoadingActivity logs in and enters the room on the stand-in core, whose roster
 * holds 王老师 (main speaker, video), 李同学 (speech) and 张同学 (video)).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MeetingRoomTest {

    private Application app;
    /**
     * Kept so tests can pause, stop, restart and reconfigure the same MeetingActivity instance
     * that setUp entered.
     */
    private ActivityController<MeetingActivity> controller;
    private MeetingActivity meeting;
    /**
     * Registered with the shadow SensorManager in setUp; turnDevice sends readings as this sensor
     * so the activity's accelerometer listener receives them.
     */
    private Sensor accelerometer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The models are singletons that outlive a test, so they are cleared before the entry flow
        // fills them again.
        resetModels();
        setNet(ConnectivityManager.TYPE_WIFI);
        // Granted up front so the camera preview can open during setup; the first test asserts
        // that the camera is open.
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO);
        // One front-facing camera at id 0 gives CameraDeviceController a device to open.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Application.SENSOR_SERVICE)).addSensor(accelerometer);

        Robolectric.buildActivity(StartTheMiddleTierActivity.class, entryIntent("stu1001", "123456", "127.0.0.1", "8001")).setup();
        // LoadingActivity is built from the intent StartTheMiddleTierActivity queued on the
        // application shadow; getNextStartedActivity also removes it from that queue.
        Robolectric.buildActivity(LoadingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Runs the looper so login and room entry finish and LoadingActivity queues the meeting
        // intent read below.
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(MeetingActivity.class, started).setup();
        meeting = controller.get();
        // Lets work posted after creation run, so the preview, tiles and title exist before any
        // test looks at them.
        idleFor(1000);
    }

    @After
    public void tearDown() {
        // the screen leaves the bus and the models, so later tests in this process are not answered by it
        if (!meeting.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // cameraFollowsBackgroundAndSensorRotation turns this static flag on; it would otherwise
        // stay on for every later test.
        SettingLayout.screenRotateIsOpen = false;
        leaveMeeting();
        ShadowCamera.clearCameraInfo();
        // Restores default send parameters at index 0, so the 1920x1080 written by
        // settingsIconChangesTheSendResolution does not carry over.
        ConfConfig.getInstance().writeVideoParam((byte) 0, new VideoParam());
        resetModels();
    }

    @Test
    public void roomOpensWithPreviewBigVideoStripAndTitleThenBarsHide() {
        assertFalse(meeting.isFinishing());
        // The local preview is the first child of local_video_layout, and its VideoInfo marks it
        // as the local user.
        VideoScreenView preview = (VideoScreenView) ((ViewGroup) meeting.findViewById(R.id.local_video_layout)).getChildAt(0);
        assertTrue(preview.getVideoInfo().isLocalUser());
        assertTrue(CameraDeviceController.getInstance().isCameraOpened());
        assertEquals("王老师", nameOf(bigTile()));
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.scroll_video_layout).getVisibility());
        assertEquals("张同学", nameOf(stripTiles().get(0)));
        assertEquals("互动课堂(4)", ((TextView) meeting.findViewById(R.id.meeting_title_textview)).getText().toString());
        // Bitwise check that the keep-screen-on flag is among the window's flags.
        assertTrue((meeting.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        View topBar = meeting.findViewById(R.id.ll_top_bar);
        View bottomBar = meeting.findViewById(R.id.bottom_toolbar);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        // By 4100 ms of idle time both bars have hidden, as the two assertions below require.
        idleFor(4100);
        assertEquals(View.GONE, topBar.getVisibility());
        assertEquals(View.GONE, bottomBar.getVisibility());

        // A click on the context area brings both bars back.
        meeting.findViewById(R.id.context).performClick();
        idle();
        assertEquals(View.VISIBLE, topBar.getVisibility());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
    }

    @Test
    public void tilesLoadSwitchAndGoFullScreen() {
        // 李同学 starts broadcasting: a new tile shows the name and loading until the first frame is rendered
        UserManager.getInstance().requestVideo(1002, (byte) 0, RoomUserInfo.STATE_DONE);
        VideoScreenView li = null;
        // The new tile appears after an unknown number of main-looper tasks. Tasks therefore run
        // one at a time, at most 20, so the tile is caught while its ProgressBar is still visible.
        // A full idle would render the first frame first.
        for (int i = 0; i < 20 && li == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            li = tileOf("李同学");
        }
        assertNotNull(li);
        assertEquals(View.VISIBLE, child(li, ProgressBar.class).getVisibility());
        idle();
        // Once the looper drains, the first frame has rendered and the loading bar is INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, child(li, ProgressBar.class).getVisibility());

        idleFor(5000); // the bars hide, so touches reach the tiles
        VideoScreenView zhang = tileOf("张同学");
        assertSame(zhang, stripTiles().get(0));
        // A single tap moves user 1002 to the head of VideoModel's video list.
        tap(li, false);
        assertEquals(1002, VideoModel.getInstance().getVideoList().get(0).getUserId());
        // the main speaker keeps the big slot; the tapped tile leads the strip
        assertSame(li, stripTiles().get(0));
        assertEquals("王老师", nameOf(bigTile()));

        // A double tap moves the tile into full_video_layout.
        tap(zhang, true);
        ViewGroup full = meeting.findViewById(R.id.full_video_layout);
        assertSame(zhang, full.getChildAt(0));
        assertTrue(full.isShown());
        // Width 1 is how this screen hides a tile's video; both the big tile and the other strip
        // tile get it while another tile is full screen.
        assertEquals(1, child(tileOf("王老师"), SurfaceView.class).getLayoutParams().width);
        assertEquals(1, child(li, SurfaceView.class).getLayoutParams().width);
        // turning the device resizes the strip's tiles; their videos stay hidden behind the full-screen one
        turnScreen(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(1, child(li, SurfaceView.class).getLayoutParams().width);
        turnScreen(Configuration.ORIENTATION_PORTRAIT);

        // Back ends full screen, returns the tile to the strip and gives the big tile's
        // SurfaceView MATCH_PARENT width again.
        meeting.onBackPressed();
        idle();
        assertFalse(VideoModel.getInstance().hasVideoFullScreen());
        assertEquals(0, full.getChildCount());
        assertTrue(stripTiles().contains(zhang));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, child(bigTile(), SurfaceView.class).getLayoutParams().width);
    }

    // the big video hidden (as on entering full screen) stays 1x1 through the layout pass that follows
    @Test
    public void bigVideoHiddenStaysHiddenThroughLayout() {
        // videoFragment is a private field of the activity, read by reflection.
        VideoFragment videoFragment = ReflectionHelpers.getField(meeting, "videoFragment");
        videoFragment.hideOrShowVideoView(true);
        // 200 ms covers the layout pass after the hide; the width must still be 1 once it has run.
        idleFor(200);
        assertEquals(1, child(bigTile(), SurfaceView.class).getLayoutParams().width);
        videoFragment.hideOrShowVideoView(false);
        idleFor(200);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, child(bigTile(), SurfaceView.class).getLayoutParams().width);
    }

    // the server renames a user while the main speaker shows no video, so the big tile is empty
    @Test
    public void renamedUserKeepsTheTileWithTheNewName() throws Exception {
        // With the main speaker's video state at none, the big slot has no VideoInfo.
        UserManager.getInstance().requestVideo(1001, (byte) 0, RoomUserInfo.STATE_NONE);
        idle();
        assertNull(bigTile().getVideoInfo());
        // the stand-in's roster takes the new name; the server reports it with the user's next state
        Object room = ReflectionHelpers.callStaticMethod(Class.forName("com.drabefen.nativeapi.interfaces.ConfRoom"), "get");
        Map<Long, RoomUserInfo> roster = ReflectionHelpers.getField(room, "users");
        roster.get(1003L).nickName = "张小明";
        // The speech-state report for user 1003 is what carries the changed name to the screen.
        UserManager.getInstance().requestSpeech(1003, RoomUserInfo.STATE_NONE);
        idle();
        assertNotNull(tileOf("张小明"));

        // the screen, once left, leaves no listener with the models
        controller.pause().stop().destroy();
        // After destroy, UserModel's private stateListeners list must be empty.
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(UserModel.getInstance(), "stateListeners")).size());
    }

    @Test
    public void newMainSpeakerAndLayoutRearrangeTiles() {
        // Kept to check later that the old main speaker's tile moves into the strip and, further
        // on, into full screen.
        VideoScreenView teacher = bigTile();
        // the teacher hands the main-speaker right to 张同学: her video takes the big slot
        UserManager.getInstance().requestMainSpeaker(1001, RoomUserInfo.STATE_NONE);
        UserManager.getInstance().requestMainSpeaker(1003, RoomUserInfo.STATE_DONE);
        idle();
        assertEquals("张同学", nameOf(bigTile()));
        assertTrue(stripTiles().contains(teacher));

        // a whiteboard layout from the meeting keeps this screen on the video layout
        RoomWndState state = RoomManager.getInstance().getRoomWndState();
        state.dataType = RoomWndState.DATA_TYPE_WHITEBOARD;
        state.splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_1;
        RoomManager.getInstance().setRoomWndState(state);
        idle();
        // The whiteboard data type does not change the layout type; the big video area stays
        // shown.
        assertEquals(MeetingModel.LayoutType.VIDEO_LAYOUT, MeetingModel.getInstance().getMeetingInfo().layoutType);
        assertTrue(meeting.findViewById(R.id.big_video_layout).isShown());

        // the teacher's video is full screen when the local user takes the right: full screen ends and the
        // screen broadcasts the four-split video layout
        RoomManager.getInstance().setVideoFullScreen(1001, (byte) 0, true);
        idle();
        assertSame(teacher, ((ViewGroup) meeting.findViewById(R.id.full_video_layout)).getChildAt(0));
        // Giving the right to the local user ends full screen and writes SPLIT_STYLE_4 with
        // DATA_TYPE_NONE to the room window state.
        UserModel.getInstance().dealMainSpeaker(UserModel.getInstance().getLocalUser());
        idle();
        assertTrue(UserModel.getInstance().getLocalUser().isMainSpeakerDone());
        assertFalse(VideoModel.getInstance().hasVideoFullScreen());
        assertEquals(0, ((ViewGroup) meeting.findViewById(R.id.full_video_layout)).getChildCount());
        assertEquals(RoomWndState.SplitStyle.SPLIT_STYLE_4, RoomManager.getInstance().getRoomWndState().splitStyle);
        assertEquals(RoomWndState.DATA_TYPE_NONE, RoomManager.getInstance().getRoomWndState().dataType);
    }

    @Test
    public void settingsIconChangesTheSendResolution() {
        // The settings icon starts InteractiveClassSettingActivity and puts the current send width
        // and height from ConfConfig index 0 into the intent.
        meeting.findViewById(R.id.meeting_setting_iv).performClick();
        Intent toSetting = shadowOf(meeting).getNextStartedActivity();
        assertEquals(InteractiveClassSettingActivity.class.getName(), toSetting.getComponent().getClassName());
        VideoParam before = ConfConfig.getInstance().readVideoParam((byte) 0);
        assertEquals(before.width, toSetting.getIntExtra(ResolutionSettingActivity.WIDTH_CUR, 0));
        assertEquals(before.heigth, toSetting.getIntExtra(ResolutionSettingActivity.HEIGHT_CUR, 0));

        InteractiveClassSettingActivity setting = Robolectric.buildActivity(InteractiveClassSettingActivity.class, toSetting).setup().get();
        setting.findViewById(R.id.resolution_layout).performClick();
        Intent toResolution = shadowOf(setting).getNextStartedActivity();
        ResolutionSettingActivity resolution = Robolectric.buildActivity(ResolutionSettingActivity.class, toResolution).setup().get();
        resolution.findViewById(R.id.fhd_layout).performClick();
        // receiveResult hands the resolution screen's result to the settings screen, because the
        // activities are built separately and nothing routes the result between them.
        shadowOf(setting).receiveResult(toResolution, shadowOf(resolution).getResultCode(), shadowOf(resolution).getResultIntent());
        setting.findViewById(R.id.toolbar_right_tv).performClick();
        // The settings screen finishes with 666, the same result code the resolution screen
        // returns.
        assertEquals(666, shadowOf(setting).getResultCode());

        shadowOf(meeting).receiveResult(toSetting, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        // After 500 ms the send width is still the old one; after a further 600 ms (1100 ms in
        // all) it is 1920x1080. The meeting applies the new size somewhere between those two
        // points.
        idleFor(500);
        assertEquals(before.width, ConfConfig.getInstance().readVideoParam((byte) 0).width);
        idleFor(600);
        VideoParam after = ConfConfig.getInstance().readVideoParam((byte) 0);
        assertEquals(1920, after.width);
        assertEquals(1080, after.heigth);
    }

    @Test
    public void cameraFollowsBackgroundAndSensorRotation() {
        CameraDeviceController camera = CameraDeviceController.getInstance();
        assertTrue(camera.isCameraOpened());
        // Going to the background closes the camera and turns video off; coming back reopens both.
        controller.pause().stop();
        assertFalse(camera.isCameraOpened());
        assertFalse(VideoModel.getInstance().isVideoEnable());
        controller.restart().start().resume();
        idle();
        assertTrue(camera.isCameraOpened());
        assertTrue(VideoModel.getInstance().isVideoEnable());

        // The controller's private camera field holds the open Camera; comparing identities shows
        // whether it was reopened.
        Object opened = ReflectionHelpers.getField(camera, "camera");
        // 9.8 along x is gravity along the device's side, read as landscape. With the rotation
        // setting off, the requested orientation stays unspecified and the same Camera stays open.
        turnDevice(9.8f, 0f); // landscape, rotation setting off
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, meeting.getRequestedOrientation());
        assertSame(opened, ReflectionHelpers.getField(camera, "camera"));

        SettingLayout.screenRotateIsOpen = true;
        // With the setting on, the next reading locks landscape, releases the old Camera and opens
        // a new one.
        turnDevice(9.8f, 0.5f); // a little further
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, meeting.getRequestedOrientation());
        assertNotSame(opened, ReflectionHelpers.getField(camera, "camera"));
        assertTrue(shadowOf((Camera) opened).isReleased());
        assertTrue(camera.isCameraOpened());
    }

    // receive rule: "Wi-Fi only" receives no video on a mobile network when the screen comes back
    @Test
    public void wifiOnlyModeReceivesNoVideoOnMobileNetwork() {
        // Wi-Fi-only mode is saved before the stop, and the network changes while the screen is
        // stopped, so the rule is applied on resume.
        XmlUtil.setReceiveVideo(app, Constant.VIDEO_RECEIVE_WIFI_ONLY);
        controller.pause().stop();
        setNet(ConnectivityManager.TYPE_MOBILE);
        controller.restart().start().resume();
        idle();
        assertFalse(VideoModel.getInstance().isVideoEnable());
        // With receiving off, the big tile's video is hidden at width 1.
        assertEquals(1, child(bigTile(), SurfaceView.class).getLayoutParams().width);

        controller.pause().stop();
        setNet(ConnectivityManager.TYPE_WIFI);
        controller.restart().start().resume();
        idle();
        assertTrue(VideoModel.getInstance().isVideoEnable());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, child(bigTile(), SurfaceView.class).getLayoutParams().width);
    }

    // connection state: a bar while the meeting connection is lost
    @Test
    public void lostConnectionShowsBarUntilRestored() {
        String lost = app.getString(R.string.room_connect_lost);
        // -1 stands for no connection here; the lost-connection text must appear among the shown
        // texts.
        changeNet(-1);
        idle();
        assertTrue(texts(meeting.getWindow().getDecorView()).contains(lost));

        changeNet(ConnectivityManager.TYPE_WIFI);
        idle();
        assertFalse(texts(meeting.getWindow().getDecorView()).contains(lost));
    }

    /**
     * Collects the text of every shown TextView under the view, depth first in child order. A
     * TextView that is not shown adds nothing, because a TextView is not a ViewGroup and so is not
     * searched further.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private void turnScreen(int orientation) {
        // Copies the current configuration so that only the orientation differs in the change
        // delivered through the controller.
        Configuration config = new Configuration(meeting.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        idle();
    }

    private void turnDevice(float x, float y) {
        // Sends one accelerometer event with values (x, y, 0), time-stamped now, then idles so the
        // listener's posted work runs.
        shadowOf((SensorManager) app.getSystemService(Application.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, y, 0f})
                        .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        idle();
    }

    /** Taps (or double-taps) the middle of the view through the activity, as a finger does. */
    private void tap(View view, boolean twice) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        // The tap point is the view's centre in window coordinates, which is where
        // dispatchTouchEvent on the activity expects it.
        float x = loc[0] + view.getWidth() / 2f;
        float y = loc[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < (twice ? 2 : 1); i++) {
            // The second down comes 120 ms after the first, inside Android's default 300 ms
            // double-tap timeout, and each finger stays down 30 ms.
            long down = t + i * 120;
            meeting.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            meeting.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, x, y, 0));
        }
        // 400 ms is longer than that timeout, so a handler that waits to tell a single tap from a
        // double one has run before the caller asserts.
        idleFor(400);
    }

    private VideoScreenView bigTile() {
        // Assumes the first child of big_video_layout is a VideoScreenView; any other child fails
        // the cast.
        return (VideoScreenView) ((ViewGroup) meeting.findViewById(R.id.big_video_layout)).getChildAt(0);
    }

    /**
     * Returns tiles in view order, so index 0 is the tile leading the strip.
     */
    private List<VideoScreenView> stripTiles() {
        List<VideoScreenView> tiles = new ArrayList<>();
        collectTiles(meeting.findViewById(R.id.scroll_video_layout), tiles);
        return tiles;
    }

    private VideoScreenView tileOf(String name) {
        // The strip is searched before the big tile, and the first tile whose label matches wins.
        // null means no tile matches, which the polling loop in tilesLoadSwitchAndGoFullScreen
        // relies on.
        List<VideoScreenView> tiles = stripTiles();
        tiles.add(bigTile());
        for (VideoScreenView tile : tiles) {
            if (name.equals(nameOf(tile))) {
                return tile;
            }
        }
        return null;
    }

    private static void collectTiles(View view, List<VideoScreenView> tiles) {
        // The search stops at a tile, so views nested inside a tile are never collected.
        if (view instanceof VideoScreenView) {
            tiles.add((VideoScreenView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTiles(((ViewGroup) view).getChildAt(i), tiles);
            }
        }
    }

    private static String nameOf(VideoScreenView tile) {
        // The name is the first direct TextView child; null if the tile has none.
        TextView label = child(tile, TextView.class);
        return label == null ? null : label.getText().toString();
    }

    private static <T extends View> T child(ViewGroup group, Class<T> type) {
        // Looks at direct children only and returns the first of the type, or null.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }
}
