package com.drabefen.fastmeetingcloud.edu.play;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.TestSupport;
import com.drabefen.fastmeetingcloud.edu.MainWebActivity;
import com.drabefen.fastmeetingcloud.edu.webpage.HstJsHook;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.MobileNetDialog;
import com.drabefen.fastmeetingcloud.view.NetworkDisableDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import ecp.EcpServer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static com.drabefen.fastmeetingcloud.TestSupport.bridge;
import static com.drabefen.fastmeetingcloud.TestSupport.changeNet;
import static com.drabefen.fastmeetingcloud.TestSupport.idle;
import static com.drabefen.fastmeetingcloud.TestSupport.idleFor;
import static com.drabefen.fastmeetingcloud.TestSupport.jsHook;
import static com.drabefen.fastmeetingcloud.TestSupport.setNet;
import static com.drabefen.fastmeetingcloud.TestSupport.startServer;
import static com.drabefen.fastmeetingcloud.TestSupport.startWelcome;
import static com.drabefen.fastmeetingcloud.TestSupport.text;
import static com.drabefen.fastmeetingcloud.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Course player jobs, started as the page starts them: playVideo / liveBroadcast on the HstJsHook the
 * main screen's web fragment registered (called on a thread of its own, as the WebView's JavaBridge does), then
 * PlayActivity from the intent that starts. The ECP stand-in serves the lessons' WAV files and keeps the records.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private EcpServer ecp;
    private Application app;
    private ActivityController<MainWebActivity> main;
    private ActivityController<PlayActivity> player;
    private HstJsHook hook;

    @Before
    public void setUp() {
        ecp = startServer();
        app = RuntimeEnvironment.getApplication();
        setNet(ConnectivityManager.TYPE_WIFI);

        // the launch screen logs in with the saved account and opens the main screen
        XmlUtil.setDjUserNamePasswd(app, "student01", "123456");
        main = Robolectric.buildActivity(MainWebActivity.class, startWelcome()).setup();
        hook = jsHook(main.get());
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.pause().stop().destroy();
        }
        ecp.stop();
    }

    @Test
    public void recordedCourseSwitchesLessonsAdvancesAndResumesFromTheRecord() {
        String catalog = ecp.catalog(101);
        PlayActivity play = open(() -> hook.playVideo(catalog, 1011L));
        // 1.1 is two files, 6 s + 4 s; the menu holds only the playable lessons: 1.1, 1.2 | 2.2
        waitFor(() -> playing(play));
        assertEquals("七年级数学", text(play, R.id.title_tv));
        assertEquals("00:10", text(play, R.id.total_time_tv));
        idleFor(3000);
        assertEquals("00:03", text(play, R.id.curr_time_tv));
        // pause holds the position, play goes on from it
        View pause = play.findViewById(R.id.pause_iv);
        pause.performClick();
        long at = player(play).getCurrentPosition();
        idleFor(2000);
        assertEquals(at, player(play).getCurrentPosition());
        pause.performClick();
        assertTrue(playing(play));
        ExpandableListView menu = play.findViewById(R.id.menu_lv);
        assertEquals(2, menu.getExpandableListAdapter().getGroupCount());
        assertEquals(1, menu.getExpandableListAdapter().getChildrenCount(1));
        View row = menu.getExpandableListAdapter().getChildView(0, 1, false, null, menu);
        assertEquals("1.2 有理数", ((TextView) row.findViewById(R.id.course_tv)).getText().toString());

        // the menu: pick 1.2; the lesson left is recorded where it stood
        play.findViewById(R.id.menu_iv).performClick();
        idleFor(500);
        assertTrue(menu.isGroupExpanded(0));
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 1);
        waitFor(() -> ecp.playRecord("1001", 101, 1011) != null);
        assertEquals(1L, ecp.playRecord("1001", 101, 1011).get("studyState"));
        assertEquals(3L, (Long) ecp.playRecord("1001", 101, 1011).get("lastPlayTime") / 1000);
        waitFor(() -> playing(play) && player(play).getDuration() == 8000);

        // at 2x the 8 s lesson ends after 4 s: recorded as done, and 2.2 (first playable of chapter 2) follows
        play.findViewById(R.id.speed_tv).performClick();
        play.findViewById(R.id.speed_2_0).performClick();
        idleFor(4100);
        waitFor(() -> ecp.playRecord("1001", 101, 1012) != null);
        assertEquals(2L, ecp.playRecord("1001", 101, 1012).get("studyState"));
        assertEquals(app.getString(R.string.play_next_tips), toast());
        waitFor(() -> playing(play) && player(play).getDuration() == 5000);
        assertEquals("00:05", text(play, R.id.total_time_tv));
        play.onBackPressed();
        waitFor(() -> ecp.playRecord("1001", 101, 1022) != null);
        player.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(play));
        main.restart().resume();

        // the next getPlayUrl answers with the record: 1.1 goes on from 3 s, and into its second file
        PlayActivity again = open(() -> hook.playVideo(catalog, 1011L));
        waitFor(() -> playing(again));
        idleFor(1000);
        assertEquals("00:04", text(again, R.id.curr_time_tv));
        idleFor(2000);
        waitFor(() -> playing(again) && seconds(again) >= 7, 100);
    }

    @Test
    public void liveClassPlaysWithItsTitleUntilTheClassLength() {
        // the stand-in has no live streams: one of its 8 s media files stands for the stream of a class of 8 s
        String stream = "http://127.0.0.1:" + ecp.port() + "/media/101/1012/p1.wav";
        PlayActivity play = open(() -> hook.liveBroadcast("2.1 整式（直播）", stream, 101L, 1021L, "1000", "9000"));
        assertEquals("2.1 整式（直播）", text(play, R.id.title_tv));
        assertEquals(View.GONE, play.findViewById(R.id.bottom_layout).getVisibility());
        waitFor(() -> playing(play));
        assertEquals(View.GONE, play.findViewById(R.id.loading_view).getVisibility());

        idleFor(9000);
        assertEquals(8000, player(play).getCurrentPosition());
        play.onBackPressed();
        waitFor(() -> ecp.playRecord("1001", 101, 1021) != null);
        assertEquals(2L, ecp.playRecord("1001", 101, 1021).get("studyState"));
    }

    @Test
    public void missingStreamShowsTheTipThatRetries() {
        String stream = "http://127.0.0.1:" + ecp.port() + "/media/101/1021/none.wav";
        PlayActivity play = open(() -> hook.liveBroadcast("2.1 整式（直播）", stream, 101L, 1021L, "1000", "9000"));
        TextView tips = play.findViewById(R.id.tips_tv);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.play_video_err1), tips.getText().toString());
        assertEquals(View.GONE, play.findViewById(R.id.loading_view).getVisibility());

        // the tap loads the stream again, and fails again
        tips.performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.loading_view).getVisibility());
        waitFor(() -> play.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tips.getVisibility());
    }

    @Test
    public void networkChangesWhilePlayingAskOrStop() {
        PlayActivity play = open(() -> hook.playVideo(ecp.catalog(101), 1012L));
        waitFor(() -> playing(play));
        onTop();

        changeNet(ConnectivityManager.TYPE_MOBILE);
        idle();
        assertFalse(playing(play));
        MobileNetDialog mobile = (MobileNetDialog) ShadowDialog.getLatestDialog();
        assertTrue(mobile.isShowing());
        mobile.findViewById(R.id.continue_textview).performClick();
        waitFor(() -> playing(play));

        // from one mobile type to the other: asked again, and goes on
        changeNet(ConnectivityManager.TYPE_MOBILE_MMS);
        idle();
        MobileNetDialog again = (MobileNetDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != mobile && again.isShowing());
        again.findViewById(R.id.continue_textview).performClick();
        waitFor(() -> playing(play));

        changeNet(-1);
        idle();
        assertFalse(playing(play));
        NetworkDisableDialog none = (NetworkDisableDialog) ShadowDialog.getLatestDialog();
        assertTrue(none.isShowing());
        none.findViewById(R.id.right_button).performClick();
        idle();
        assertTrue(play.isFinishing());
    }

    @Test
    public void playAfterTheLessonFailedToLoadLoadsItAgain() {
        // the server cannot be reached while the player opens
        HttpRequest.setEcpBaseUrl("http://127.0.0.1:1");
        PlayActivity play = open(() -> hook.playVideo(ecp.catalog(101), 1012L));
        TextView tips = play.findViewById(R.id.tips_tv);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.get_task_info_fail), tips.getText().toString());
        HttpRequest.setEcpBaseUrl("http://127.0.0.1:" + ecp.port());

        // on mobile data the user goes on: nothing loaded yet fails to play, and the play button comes up
        onTop();
        changeNet(ConnectivityManager.TYPE_MOBILE);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_textview).performClick();
        View pause = play.findViewById(R.id.pause_iv);
        waitFor(pause::isClickable);
        pause.performClick();
        waitFor(() -> playing(play));
        assertEquals("00:08", text(play, R.id.total_time_tv));
    }

    @Test
    public void seekBarTouchedWithoutMovingKeepsThePlace() {
        PlayActivity play = open(() -> hook.playVideo(ecp.catalog(101), 1012L));
        waitFor(() -> playing(play));
        SeekBar bar = play.findViewById(R.id.play_sb);
        // a tap at a quarter of the 8 s lesson seeks there; a touch on the thumb where it stands stays there
        touch(bar, 25);
        waitFor(() -> player(play).getCurrentPosition() >= 2000);
        touch(bar, bar.getProgress());
        idle();
        assertTrue(player(play).getCurrentPosition() >= 2000);
    }

    /** The system reports the player as the top activity. */
    private void onTop() {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, PlayActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    /** A finger down and up at percent of the bar's track. */
    private static void touch(SeekBar bar, int percent) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
        }
    }

    /** The page's call, on a thread of its own; the player opens from the intent it starts. */
    private PlayActivity open(Runnable bridgeCall) {
        bridge(bridgeCall);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        main.pause().stop();
        player = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        return player.get();
    }

    private static IjkMediaPlayer player(PlayActivity play) {
        return ReflectionHelpers.getField(play, "ijkMediaPlayer");
    }

    private static boolean playing(PlayActivity play) {
        return player(play) != null && player(play).isPlaying();
    }

    private static long seconds(PlayActivity play) {
        String[] mmss = text(play, R.id.curr_time_tv).split(":");
        return Long.parseLong(mmss[0]) * 60 + Long.parseLong(mmss[1]);
    }

    private static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 0);
    }

    /**
     * Lets the server's answers and the media loads arrive (other threads) while the main looper runs; the player's
     * clock moves only by stepMillis per round.
     */
    private static void waitFor(BooleanSupplier condition, long stepMillis) {
        TestSupport.waitFor(200, 50, stepMillis, condition);
    }
}
