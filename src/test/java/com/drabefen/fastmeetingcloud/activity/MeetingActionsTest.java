package com.drabefen.fastmeetingcloud.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.TestSupport;
import com.drabefen.fastmeetingcloud.fragment.UserFragment;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity;
import com.drabefen.fastmeetingcloud.view.ApplyMainDialog;
import com.drabefen.fastmeetingcloud.view.CamerasMenuDialog;
import com.drabefen.fastmeetingcloud.view.ExitMeetingDialog;
import com.drabefen.fastmeetingcloud.view.RollCallDialog;
import com.drabefen.fastmeetingcloud.view.SaveWbDialog;
import com.drabefen.fastmeetingcloud.view.ShareMenuDialog;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import ecp.EcpServer;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static com.drabefen.fastmeetingcloud.TestSupport.addCamera;
import static com.drabefen.fastmeetingcloud.TestSupport.changeNet;
import static com.drabefen.fastmeetingcloud.TestSupport.entryIntent;
import static com.drabefen.fastmeetingcloud.TestSupport.idle;
import static com.drabefen.fastmeetingcloud.TestSupport.idleFor;
import static com.drabefen.fastmeetingcloud.TestSupport.startServer;
import static com.drabefen.fastmeetingcloud.TestSupport.text;
import static com.drabefen.fastmeetingcloud.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Meeting actions: the bottom bar, the attendee list, the dialogs and leaving, in MeetingActivity entered
 * through StartTheMiddleTierActivity and LoadingActivity on the stand-in meeting core (its roster: the teacher 1001
 * holds the main-speaker right and broadcasts video, and calls the roll 3 s after entry).
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingActionsTest {

    private static final long TEACHER = 1001;

    /**
     * Started fresh in setUp for each test and stopped in tearDown;
     * leavingAsksFirstAndUploadsTheStudyRecord reads the study records it received.
     */
    private EcpServer ecp;
    private Application app;
    /**
     * Set together with meeting by enter() and enterFromThePage(); tests drive lifecycle and
     * configuration changes through it.
     */
    private ActivityController<MeetingActivity> controller;
    /**
     * Keeps every controller it opens, so tearDown can destroy the screens that are still
     * registered as listeners.
     */
    private final TestSupport screens = new TestSupport();
    private MeetingActivity meeting;

    @Before
    public void setUp() {
        ecp = startServer();
        app = RuntimeEnvironment.getApplication();
        // Sets Wi-Fi as the active network and sends CONNECTIVITY_ACTION, so the entry screens see
        // a connected device.
        changeNet(ConnectivityManager.TYPE_WIFI);
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO);
        // Camera ids 0 and 1 give the camera menu both facings to switch between.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @After
    public void tearDown() {
        // Destroys the open screens and quits the room before the camera info is cleared and the
        // server stops.
        screens.close();
        ShadowCamera.clearCameraInfo();
        ecp.stop();
    }

    @Test
    public void speechButtonAppliesAndGivesUp() {
        enter();
        TextView speech = meeting.findViewById(R.id.raisehands_textview);
        assertEquals(str(R.string.speech), speech.getText().toString());

        // A click applies to speak: the local user waits and the button offers to give the
        // application up.
        speech.performClick();
        idle();
        assertTrue(local().isSpeechWait());
        assertButton(speech, R.string.speech_giveup, R.color.toolbar_item_normal, R.drawable.toolbar_handup_waiting);
        assertEquals(str(R.string.speaking_applying), toast());

        // the teacher lets the student speak
        UserManager.getInstance().requestSpeech(local().getUserID(), RoomUserInfo.STATE_DONE);
        idle();
        assertButton(speech, R.string.speech_finish, R.color.toolbar_item_applied_blue, R.drawable.toolbar_handup_on);
        assertEquals(str(R.string.speaking), toast());

        // While speaking, the same button ends the speech and restores the button's first look.
        speech.performClick();
        idle();
        assertTrue(local().isSpeechNone());
        assertButton(speech, R.string.speech, R.color.toolbar_item_normal, R.drawable.toolbar_handup_off);
        assertEquals(str(R.string.speech_finish), toast());
    }

    @Test
    public void raisedHandIsWithdrawnWithoutAnswer() {
        enter();
        TextView hand = meeting.findViewById(R.id.raisehands_textview);
        hand.performClick();
        idle();
        assertTrue(local().isSpeechWait());

        // The application is withdrawn between 29 s and 30.5 s of main-looper time after it was
        // made; the two steps pin that window.
        idleFor(29000);
        assertTrue(local().isSpeechWait());
        idleFor(1500);
        assertTrue(local().isSpeechNone());
        assertEquals(str(R.string.speech), hand.getText().toString());
        assertEquals(str(R.string.speaking_applying_wait_to_none), toast());

        // the teacher gives up the main-speaker right: no one to raise a hand to, the toast comes at once
        UserManager.getInstance().requestMainSpeaker(TEACHER, RoomUserInfo.STATE_NONE);
        idle();
        // The timed withdrawal above left a toast with the same text; clearing it makes the next
        // assertion depend on this click alone.
        ShadowToast.reset();
        hand.performClick();
        idle();
        assertEquals(str(R.string.speaking_applying_wait_to_none), toast());
        assertTrue(local().isSpeechNone());
    }

    @Test
    public void cameraMenuOpensSwitchesAndStopsTheLocalVideo() {
        enter();
        TextView video = meeting.findViewById(R.id.meeting_video_textview);

        // a student without the main-speaker right is asked to apply first
        video.performClick();
        ApplyMainDialog apply = shown(ApplyMainDialog.class);
        assertEquals(str(R.string.has_main_operate), text(apply, R.id.msg_textview));
        apply.findViewById(R.id.right_button).performClick();
        idle();
        assertTrue(local().isMainSpeakerDone());

        video.performClick();
        CamerasMenuDialog menu = shown(CamerasMenuDialog.class);
        // In portrait the camera menu spans the full width; its close row stays hidden while no
        // local video runs.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, menu.getWindow().getAttributes().width);
        assertEquals(View.GONE, menu.findViewById(R.id.close_camera_linearlayout).getVisibility());
        // Copies the current configuration with only the orientation changed; the still-open menu
        // then resizes to a third of the display width (for example 1080 / 3 = 360 px).
        Configuration land = new Configuration(meeting.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels / 3, menu.getWindow().getAttributes().width);

        // Choosing the back camera dismisses the menu, starts the local video with camera 1 and
        // marks the button as applied.
        menu.findViewById(R.id.back_camera_textview).performClick();
        idle();
        assertFalse(menu.isShowing());
        assertTrue(local().isVideoDone());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, CameraDeviceController.getInstance().getCameraFacing());
        assertButton(video, R.string.bottom_video, R.color.toolbar_item_applied_blue, R.drawable.bottom_camera_applied_state);

        // With video on, the menu shows its close row; switching to the front camera keeps the
        // video running.
        video.performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.close_camera_linearlayout).getVisibility());
        menu.findViewById(R.id.front_camera_textview).performClick();
        idle();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, CameraDeviceController.getInstance().getCameraFacing());
        assertTrue(local().isVideoDone());

        // Closing stops the local video and releases the camera, and the button returns to its
        // normal look.
        video.performClick();
        menu.findViewById(R.id.close_camera_textview).performClick();
        idle();
        assertTrue(local().isVideoNone());
        assertFalse(CameraDeviceController.getInstance().isCameraOpened());
        assertButton(video, R.string.bottom_video, R.color.toolbar_item_normal, R.drawable.bottom_camera_state);
    }

    @Test
    public void shareMenuPostsItsEventsAndSharesAPhoto() throws Exception {
        enter();
        TextView share = meeting.findViewById(R.id.meeting_share_textview);
        share.performClick();
        // The share button also asks for the main-speaker right first, with its own message.
        ApplyMainDialog apply = shown(ApplyMainDialog.class);
        assertEquals(str(R.string.apply_main_speaker_tip), text(apply, R.id.msg_textview));
        apply.findViewById(R.id.right_button).performClick();
        idle();

        // Each pick reopens the share menu; whiteboard, screen and media sharing set the meeting's
        // active data type.
        shareItem(share, R.id.share_whiteboard_textview);
        assertEquals(MeetingModel.DataActive.DATA_WHITEBOARD, MeetingModel.getInstance().getMeetingInfo().dataActive);
        shareItem(share, R.id.share_screen_textview);
        assertEquals(MeetingModel.DataActive.DATA_SHARE_SCREEN, MeetingModel.getInstance().getMeetingInfo().dataActive);
        shareItem(share, R.id.share_media_textview);
        assertEquals(MeetingModel.DataActive.DATA_MEDIA_SHARE, MeetingModel.getInstance().getMeetingInfo().dataActive);
        shareItem(share, R.id.share_local_photo_textview);
        // Takes the open-document request off the started-for-result queue, so the next read at
        // the photo step gets the capture request.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(meeting).getNextStartedActivityForResult().intent.getAction());

        shareItem(share, R.id.share_take_photo_textview);
        // The capture request names an output Uri; the test writes a 64×48 JPEG there, as a camera
        // app would, then returns RESULT_OK with no data.
        Intent capture = shadowOf(meeting).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the photo where it was asked to
        File photo = new File(((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(meeting).receiveResult(capture, MeetingActivity.RESULT_OK, null);
        idle();

        // The returned photo becomes the single share, keeping its path and its width of 64.
        assertEquals(1, ShareBeanManager.getShareBeans().size());
        assertEquals(photo.getPath(), ShareBeanManager.getShareBeans().get(0).getPath());
        assertEquals(64, ShareBeanManager.getShareBeans().get(0).getWidth());
        assertButton(share, R.string.bottom_share, R.color.toolbar_item_applied_blue, R.drawable.toolbar_share2_background);

        // sharing: the button closes the shares after asking about the whiteboards
        share.performClick();
        shown(SaveWbDialog.class).findViewById(R.id.left_button).performClick();
        idle();
        assertTrue(ShareBeanManager.isEmpty());
        assertButton(share, R.string.bottom_share, R.color.toolbar_item_normal, R.drawable.bottom_share_state);
    }

    @Test
    public void microphoneAndSpeakerMuteAndUnmute() {
        enter();
        idleFor(2000);
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        TextView mic = meeting.findViewById(R.id.microphone_textview);
        // The microphone button toggles the system microphone mute and swaps its top icon; a
        // second click undoes both.
        mic.performClick();
        assertTrue(audio.isMicrophoneMute());
        assertEquals(R.drawable.toolbar_mute_on, topIconRes(mic));
        mic.performClick();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(R.drawable.toolbar_mute_off, topIconRes(mic));

        TextView speaker = meeting.findViewById(R.id.speaker_textview);
        // Muting the speaker sets AudioController's flag and mutes the voice-call stream.
        speaker.performClick();
        assertTrue(AudioController.isMute());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));
        assertEquals(R.drawable.toolbar_speaker_off, topIconRes(speaker));
        // the top bar's volume button plays the sound again
        ImageView volume = meeting.findViewById(R.id.volume_image_button);
        // The top bar's volume button clears both the flag and the stream mute and shows its
        // normal selector.
        volume.performClick();
        assertFalse(AudioController.isMute());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));
        assertEquals(R.drawable.titlebar_volume_selector, shadowOf(volume.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void attendeeListShowsEveryParticipant() {
        enter();
        // the server holds the student's application for the main-speaker right
        UserManager.getInstance().requestMainSpeaker(local().getUserID(), RoomUserInfo.STATE_WAIT);
        idle();
        meeting.findViewById(R.id.meeting_users_textview).performClick();
        idle();
        UserFragment list = userFragment();
        assertFalse(list.isHidden());
        // The title carries the count of 4, and the ListView lays out a row for each of the four
        // roster users.
        assertEquals(str(R.string.user_list_title, 4), text(list.getView(), R.id.user_title_textview));
        ListView rows = list.getView().findViewById(R.id.user_listview);
        assertEquals(4, rows.getChildCount());

        // The local user comes first, marked as local; the teacher is second, with the speaker
        // role, no wait icon, and disabled applied icons for audio and video.
        View me = rows.getChildAt(0);
        assertEquals(local().getNickName() + " " + str(R.string.local_user_mark), text(me, R.id.tv_username));
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_main).getVisibility());
        View teacher = rows.getChildAt(1);
        assertTrue(text(teacher, R.id.tv_username).startsWith("王老师"));
        assertEquals(R.drawable.ul_role_speaker, imageRes(teacher, R.id.iv_role));
        assertEquals(View.GONE, teacher.findViewById(R.id.iv_main).getVisibility());
        assertEquals(R.drawable.ul_microphone_applied_disable, imageRes(teacher, R.id.iv_audio));
        assertEquals(R.drawable.ul_camera_applied_disable, imageRes(teacher, R.id.iv_video));
        // The third row's user holds no role, so its role icon keeps its space but is not drawn.
        assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById(R.id.iv_role).getVisibility());

        // the wait icon gives the application up
        me.findViewById(R.id.iv_main).performClick();
        idle();
        assertTrue(local().isMainSpeakerNone());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_main).getVisibility());
        assertEquals(str(R.string.giveUpApplingSpeaker), toast());

        // The back control hides the fragment rather than removing it.
        list.getView().findViewById(R.id.user_back_textview).performClick();
        idle();
        assertTrue(list.isHidden());
    }

    @Test
    public void leavingAsksFirstAndUploadsTheStudyRecord() throws Exception {
        // The page entry brings course 101 and task 1011, which the study record must carry.
        enterFromThePage("101", "1011");
        // the top bar's exit and the bar's exit ask; cancelling stays in the room
        meeting.findViewById(R.id.meeting_exit_textview).performClick();
        ExitMeetingDialog exit = shown(ExitMeetingDialog.class);
        exit.findViewById(R.id.left_button).performClick();
        idle();
        assertFalse(exit.isShowing());
        meeting.findViewById(R.id.exit_textview).performClick();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.left_button).performClick();
        assertFalse(meeting.isFinishing());
        assertTrue(MeetingModel.getInstance().isInRoom());

        // Back asks too; the right button confirms, finishing the screen and leaving the room.
        meeting.onBackPressed();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.right_button).performClick();
        idle();
        assertTrue(meeting.isFinishing());
        assertFalse(MeetingModel.getInstance().isInRoom());
        // The study record is sent on another thread, so the test polls the server for up to 100
        // rounds of 30 ms.
        for (int i = 0; i < 100 && ecp.playUploads().isEmpty(); i++) {
            Thread.sleep(30);
        }
        assertEquals(1, ecp.playUploads().size());
        Map<String, Object> upload = ecp.playUploads().get(0);
        assertEquals(101L, upload.get("courseId"));
        assertEquals(1011L, upload.get("taskId"));

        // an entry without a course keeps no study record, not even for the last course
        controller.pause().stop().destroy();
        enter();
        meeting.onBackPressed();
        shown(ExitMeetingDialog.class).findViewById(R.id.right_button).performClick();
        idle();
        assertTrue(meeting.isFinishing());
        Thread.sleep(500);
        assertEquals(1, ecp.playUploads().size());
    }

    @Test
    public void rollCallComesBackOnReturnUntilAnswered() {
        enter();
        idleFor(3000);
        RollCallDialog rollCall = shown(RollCallDialog.class);
        assertEquals(str(R.string.roll_call_tip, MeetingModel.getInstance().getRollCall().getRemainSeconds()),
                text(rollCall, R.id.roll_call_msg_textview));
        // put aside with back, it comes again on return to the room while the roll call is open
        rollCall.onBackPressed();
        assertFalse(rollCall.isShowing());
        controller.pause().stop();
        controller.restart().start().resume();
        idle();
        assertTrue(rollCall.isShowing());

        // Answering closes the dialog, and the model no longer holds a roll call.
        rollCall.findViewById(R.id.roll_call_answer_button).performClick();
        idle();
        assertFalse(rollCall.isShowing());
        assertNull(MeetingModel.getInstance().getRollCall());
    }

    // ---------------------------------------------------------------------------------------------

    private void enter() {
        // Another app's entry for room 8101 with a valid password; follow() opens the loading and
        // meeting screens in turn and returns after 1 s of looper time.
        screens.open(StartTheMiddleTierActivity.class, entryIntent("stu1001", "123456", "10.9.9.9", "8101"));
        meeting = (controller = screens.follow()).get();
    }

    /** A live class from the main screen's page, logged in at the ECP stand-in, with a course and task. */
    private void enterFromThePage(String courseId, String taskId) {
        // Saves the account, opens the main screen and calls the bridge on its own thread with the
        // given course and task.
        meeting = (controller = screens.enterFromThePage(
                hook -> hook.enterMeetingRoom("1", "10.1.2.3", "1089", "8102", "", "", courseId, taskId))).get();
    }

    private void shareItem(TextView share, int itemId) {
        share.performClick();
        shown(ShareMenuDialog.class).findViewById(itemId).performClick();
        idle();
    }

    /**
     * Idles first so dialogs posted to the main looper have been shown; dismissed dialogs stay in
     * the shown list, hence the isShowing check, and the first showing one of the type wins.
     */
    private <T extends Dialog> T shown(Class<T> type) {
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Looks among the support fragments for the attendee list and fails the test if none has been
     * added.
     */
    private UserFragment userFragment() {
        for (Fragment fragment : meeting.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserFragment) {
                return (UserFragment) fragment;
            }
        }
        throw new AssertionError("no attendee list");
    }

    /**
     * Compares text, the current text colour resolved from its resource, and the top icon's
     * resource id.
     */
    private void assertButton(TextView button, int textId, int colorId, int iconId) {
        assertEquals(str(textId), button.getText().toString());
        assertEquals(app.getResources().getColor(colorId), button.getCurrentTextColor());
        assertEquals(iconId, topIconRes(button));
    }

    private static int topIconRes(TextView button) {
        // Index 1 of getCompoundDrawables is the top drawable; the shadow reports the resource it
        // was loaded from.
        return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static int imageRes(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Read anew on each call, since the model's local user changes with each entry.
     */
    private BaseUser local() {
        return UserModel.getInstance().getLocalUser();
    }

    /**
     * With no arguments this is the plain string; with arguments the resource is formatted, as in
     * the attendee title with 4.
     */
    private String str(int id, Object... args) {
        return app.getString(id, args);
    }
}
