/*
 * Hosts the meeting screen. It builds the video, full-screen and attendee fragments and switches
 * among main pages, pop-ups and share pop-ups, tracking the current and the last main page.
 * VideoController reports video views through videoScreenChangeListener, which places each view in
 * the big video area or the scrolling strip, and setParams then resizes both for the orientation
 * and the video count. Commands arrive as EventBus BaseDto events, MeetingModel observer updates,
 * user-state callbacks, activity results and an enter-meeting broadcast. onCreate must run init,
 * initViews, initValues and initListeners in that order, and quitRoomNormal releases video, leaves
 * the room, sets isQuitRoomCalled and finishes.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.edu.EduInInfoManager;
import com.drabefen.fastmeetingcloud.edu.InteractiveClassSettingActivity;
import com.drabefen.fastmeetingcloud.edu.LoginInfo;
import com.drabefen.fastmeetingcloud.edu.ResolutionSettingActivity;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.fragment.ChatFragment;
import com.drabefen.fastmeetingcloud.fragment.FileListFragment;
import com.drabefen.fastmeetingcloud.fragment.MarkWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.MediaShareFragment;
import com.drabefen.fastmeetingcloud.fragment.MoreFragment;
import com.drabefen.fastmeetingcloud.fragment.ShareScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.ShareVncSendFragment;
import com.drabefen.fastmeetingcloud.fragment.SwitchWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.UserFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFullScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.model.CallReconnectModel;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.model.ScreenSwitchHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.presenter.BluetoothHeadsetConnectionManager;
import com.drabefen.fastmeetingcloud.presenter.ConnectStatePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ToolbarController;
import com.drabefen.fastmeetingcloud.presenter.UserPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UriUtil;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.ConnectStateView;
import com.drabefen.fastmeetingcloud.view.ExitMeetingDialog;
import com.drabefen.fastmeetingcloud.view.InterruptibleRelativeLayout;
import com.drabefen.fastmeetingcloud.view.RollCallDialog;
import com.drabefen.fastmeetingcloud.view.ScrollVideoLayout;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.fastmeetingcloud.view.WhiteBoardToolBall;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingModel.LayoutType;
import com.drabefen.manager.model.MeetingRoomNotify;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.robotPen.RobotPenNotify;
import com.drabefen.manager.util.MediaUtils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * 会议页面
 */
public class MeetingActivity extends BaseActivity implements MeetingModel.IInitMeetingListener, Observer, View.OnClickListener,
        UserFragment.OnUserListener, BottomToolBar.BottomListener {

    private static final String TAG = "MeetingActivity";
    @BindView(R.id.meeting_setting_iv)
    ImageView meetingSettingIv;
    @BindView(R.id.meeting_video_layout)
    RelativeLayout meetingVideoLayout;  //视频区域布局
    @BindView(R.id.meeting_child_layout)
    FrameLayout meetingChildLayout;     //主视频显示布局
    @BindView(R.id.local_video_layout)
    FrameLayout localVideoLayout;       //本地视频显示布局
    @BindView(R.id.context)
    RelativeLayout contextView;
    @BindView(R.id.meeting_relative_layout)
    RelativeLayout meetingRelativeLayout;

    @BindView(R.id.scroll_video_layout)
    ScrollVideoLayout scrollVideoLayout;

    @BindView(R.id.white_board_tool_ball)
    WhiteBoardToolBall whiteBoardToolBall;

    @BindView(R.id.ll_top_bar)
    InterruptibleRelativeLayout topToolbar;
    @BindView(R.id.bottom_toolbar)
    BottomToolBar bottomToolBar;
    /**
     * Created in initViews from the two bound toolbars; it is later driven by orientation changes
     * and by the touch check in dispatchTouchEvent.
     */
    private ToolbarController toolbarController;

    private ConnectStateView connectStateView;

    VideoFragment videoFragment;
    VideoFullScreenFragment videoFullScreenFragment;
    private UserFragment attenderFragment;

    Fragment currentFragment = null;//初始化时，currentFragment为空
    Fragment currentPopFragment = null;//当前显示弹出页面，部分相互不共存的页面只能同时出现一个
    /**
     * Set by turnToFragment for share pop-ups and cleared by hideSharePopFragment; while it is
     * non-null, Back hides it and dispatchTouchEvent stops hiding the toolbars.
     */
    private Fragment currentSharePopFragment = null;
    /**
     * Main page that was shown before currentFragment. Back, the TURN_TO_LAST event and leaving
     * full screen all return to it. handleFragmentAndBallWhenLayoutChanged may also set it
     * directly without switching.
     */
    Fragment lastFragment = null;

    private ExitMeetingDialog exitDialog;

    private RollCallDialog rollCallDialog;

    VideoController videoController;

    MeetingInfo meetingInfo;
    /**
     * Layout type last applied by handleFragmentAndBallWhenLayoutChanged; it is compared with the
     * incoming layout to detect a switch into the video layout.
     */
    private LayoutType currentLayoutType;

    private ScreenSwitchHelper screenSwitchHelper;
    private ScreenOrientationListener orientationListener;
    private MeetingModel meetingModel;
    VideoModel videoModel;
    private UserModel userModel;

    private MeetingRoomNotify meetingRoomNotify = null;
    private RobotPenNotify robotPenNotify = null;

    private CallReconnectModel callReconnectModel;

    private MainAndVideoListener userStateListener;

    private LinkOrThirdEnterRoomReceiver linkOrThirdEnterRoomReceiver;

    /**
     * Set by quitRoomNormal. It makes onStop leave the foreground and receive state alone, and it
     * stops onDestroy from releasing and quitting a second time.
     */
    private boolean isQuitRoomCalled = false;

    /**
     * Main-looper handler for deferred work: the pause that follows entering full screen, and the
     * delayed resolution change.
     */
    Handler myHandler = new Handler(Looper.getMainLooper());

    /**
     * Target file for the camera capture; it is set by takePhotoForShare and read back in
     * openPhotoFromUri, so it only holds a value after a capture was started.
     */
    Uri outputFileUri;

    private BluetoothHeadsetConnectionManager bluetoothHeadsetConnectionManager;

    /**
     * Study start time, recorded in initValues; uploadPlayRecord subtracts it from the quit time.
     */
    private long timeStartPlay = 0;//开始播放时间
    private long timeEndPlay = 0;

    /**
     * -1 means no course or task. If either is -1, uploadPlayRecord does nothing. Both are filled
     * from stored values in initValues.
     */
    private long courseId = -1;
    private long taskId = -1;


    /**
     * Receives video view changes from VideoController (registered in initListeners) and maps them
     * onto videoFragment's big view, the scrolling strip and the full-screen fragment. Most
     * callbacks end with setParams because the number of videos decides the layout.
     */
    VideoController.VideoScreenChangeListener videoScreenChangeListener = new VideoController.VideoScreenChangeListener() {

        @Override
        public void onVideoScreenAdd(final VideoScreenView videoScreenView) {
            //增加视频显示
            SwitchLog.debug("meeting.onVideoScreenAdd");
            // In the video layout, the view flagged as big goes into videoFragment. Any other
            // view, and every view in other layouts, is appended to the scrolling strip.
            if (meetingInfo != null && videoScreenView.isBigVideoView() && meetingInfo.layoutType == LayoutType.VIDEO_LAYOUT) {
                videoFragment.setBigVideoScreenView(videoScreenView);
            } else {
                if (scrollVideoLayout != null) {
                    scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
                }
            }
            //设置分辨率
            setLocalParams(videoScreenView);
            // Re-layout, because the strip is shown only when there are two or more videos.
            setParams();
        }

        @Override
        public void onVideoScreenRemove(VideoScreenView videoScreenView) {
            //移除视频显示
            SwitchLog.debug("meeting.onVideoScreenRemove");
            // Nothing can be detached without the strip or a view.
            if (scrollVideoLayout == null || videoScreenView == null) {
                return;
            }
            UiHelper.removeViewFromParent(videoScreenView);

            // The full-screen fragment becomes empty only when the removed view was the
            // full-screen one. Full screen is then undone as on a normal exit: strip params
            // restored, mark cleared, other videos resumed, strip and big view shown again.
            if (currentFragment == videoFullScreenFragment && videoFullScreenFragment.isFullVideoLayoutEmpty()) {
                // 全屏视频被移除，退出全屏
                if (!isCurHideScrollVideosFragment()) {
                    // isCurHideScrollVideosFragment returns false, so this reset runs on every
                    // such exit.
                    scrollVideoLayout.setVideoParamsWithHiddenState(false);
                }
                videoModel.clearVideoFullScreenMark();
                videoController.pauseOrPlayVideosExcludeFullVideo(false);
                scrollVideoLayout.setScrollViewVisibility(View.VISIBLE);
                videoFragment.hideOrShowVideoView(false);
                //返回之前的页面
                turnToFragment(lastFragment);
            }
            setParams();
        }

        @Override
        public void onVideoPositionChange(ArrayList<VideoScreenView> videoList) {
            SwitchLog.debug("meeting.onVideoPositionChange");
            // A null meetingInfo is treated like the video layout: the strip is rebuilt from the
            // controller's own scroll list and the big view is re-attached. In other layouts the
            // given list is used as it is.
            if (meetingInfo == null || meetingInfo.layoutType == LayoutType.VIDEO_LAYOUT) {
                scrollVideoLayout.updateVideoScreens(videoController.getScrollVideoScreenViews());
                VideoScreenView videoScreenView = videoController.getBigVideoScreenView();
                if (videoScreenView != null) {
                    SwitchLog.debug("meeting.onVideoPositionChange.bigVideoScreenView:" + videoScreenView.getVideoInfo());
                    videoFragment.setBigVideoScreenView(videoScreenView);
                }
            } else {
                scrollVideoLayout.updateVideoScreens(videoList);
            }
            // Applied after every reorder so the rebuilt strip carries the current pause state.
            scrollVideoLayout.updateScrollVideosPauseState();

            setParams();
        }

        @Override
        public void onVideoFullScreen(final VideoScreenView videoScreenView) {
            //视频全屏更改
            SwitchLog.debug("meeting.onVideoFullScreen");
            // Views without VideoInfo are ignored; isFullScreen on the info decides whether this
            // is an enter or an exit.
            VideoInfo videoInfo = videoScreenView.getVideoInfo();
            if (videoInfo == null) {
                return;
            }
            if (videoInfo.isFullScreen()) {
                // A second enter while full screen is already current is dropped, so lastFragment
                // still points at the page to return to.
                if (currentFragment == videoFullScreenFragment) {
                    return;
                }
                // 隐藏共享弹出框
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
                // 隐藏顶部和底部工具栏
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_TOOLBAR));

                if (currentPopFragment == null) {
                    UiHelper.setWindowFullScreen(getWindow());//没有弹出框时才设置全屏
                }

                // The view is moved into the full-screen fragment before turnToFragment runs, so
                // lastFragment records the previous main page.
                videoFragment.hideOrShowVideoView(true);
                videoScreenView.setHideFlag(false);//视频放大时，这个标志无意义
                videoFullScreenFragment.setFullVideoLayout(videoScreenView);
                scrollVideoLayout.setVideoParamsWithHiddenState(true);
                turnToFragment(videoFullScreenFragment);

                // Posted to the main looper so it runs after the current work. It checks
                // hasVideoFullScreen again because full screen may have ended in between, and only
                // then pauses the other videos and hides the strip.
                myHandler.post(() -> {
                    if (videoModel.hasVideoFullScreen()) {
                        videoController.pauseOrPlayVideosExcludeFullVideo(true);

                        scrollVideoLayout.setScrollViewVisibility(View.INVISIBLE);
                    }
                });
            } else {
                videoScreenView.updateVideoZOrder();//退出全屏时刷新一次视频层级
                // In landscape the window stays full screen, matching what onConfigurationChanged
                // does for landscape.
                if (ScreenUtils.isPortrait(MeetingActivity.this)) {
                    UiHelper.setWindowNormal(getWindow());//竖屏时退出全屏显示
                }
                //非视频布局时，退出全屏需要重新调整一下视频显示
                if (meetingInfo != null && meetingInfo.layoutType != LayoutType.VIDEO_LAYOUT) {
                    scrollVideoLayout.adjustScreenViews();
                }
                //退出全屏时也立即播放视频
                videoController.setVideoHideFlagExcludeFullVideo(false);
                scrollVideoLayout.setScrollViewVisibility(View.VISIBLE);
                // The view goes back to the end of the strip, not to its earlier position.
                scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
                scrollVideoLayout.setVideoParamsWithHiddenState(false);

                // Tool and button state follows the current layout type; a null meetingInfo counts
                // as the video layout here.
                if (meetingInfo != null && meetingInfo.layoutType != LayoutType.VIDEO_LAYOUT) {
                    scrollVideoLayout.setToolAndButtonStatusInDataLayout();
                } else {
                    scrollVideoLayout.setToolAndButtonStatusInVideoLayout();
                }
                videoController.pauseOrPlayVideosExcludeFullVideo(false);
                videoFragment.hideOrShowVideoView(false);
                //返回之前的页面
                if (lastFragment != videoFullScreenFragment) {
                    // Skipped when lastFragment is the full-screen fragment itself.
                    turnToFragment(lastFragment);
                }
            }
        }

        @Override
        public void onVideoRecStateChanged(boolean recVideo, ArrayList<VideoScreenView> videoList) {
            //远端视频接收和停止接收通知，改变视频先占位图、占位文字状态
            SwitchLog.debug("meeting.onVideoRecStateChanged");
            // In non-video layouts the given list updates the strip. In the video layout the strip
            // uses the controller's list, and the big view is updated separately.
            if (meetingInfo != null && meetingInfo.layoutType != LayoutType.VIDEO_LAYOUT) {
                scrollVideoLayout.updateVideoViewWithReceiveState(recVideo,videoList);
            } else {
                scrollVideoLayout.updateVideoViewWithReceiveState(recVideo, videoController.getScrollVideoScreenViews());
                VideoScreenView videoScreenView = videoController.getBigVideoScreenView();
                if (videoScreenView != null) {
                    // The big view is left as it is when it shows the local user, hasWatchVideo is
                    // true and isVideoDone is false. Any other big view, including one with
                    // missing info or user, gets updateBigVideo.
                    if (!((videoScreenView.getVideoInfo() != null && videoScreenView.getVideoInfo().getVideoUser() != null && videoScreenView.getVideoInfo().getVideoUser().isLocalUser()
                            && videoScreenView.getVideoInfo().getVideoUser().hasWatchVideo() && !videoScreenView.getVideoInfo().getVideoUser().isVideoDone()))) {
                        videoFragment.updateBigVideo(recVideo, videoScreenView);
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Removing this saved key keeps the support FragmentActivity from restoring old fragment
        // instances, so initAndAddFragments is the only place fragments are added.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // Marked as foreground before any view work; onStop clears this unless the room is being
        // quit.
        ReceiveDataRules.setAppForeground(true);

        setWindowAttrAndContentView();
        // A restored instance, or a layout whose bound views are missing, is not rebuilt: the
        // meeting is left and the activity finished. Otherwise the init steps run in this order
        // because each one uses objects created by the one before.
        if (savedInstanceState != null || !isContentViewReady()) {
            Logger.error(TAG, "onCreate localUser state is disable, quit room");
            quitRoomNormal();
        } else {
            init();
            initViews();
            initValues();
            initListeners();
            firstEnterRefreshView();
        }
    }

    /**
     * Window format and, on non-phones, full-screen mode are set before setContentView inflates
     * the layout.
     */
    private void setWindowAttrAndContentView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        if (!ScreenUtils.isPhone()) {
            //平板上会议界面是全屏显示
            UiHelper.setWindowFullScreen(getWindow());
        }

        setContentView(R.layout.activity_meeting);
    }

    /**
     * The orientation listener and EventBus registration come first. Then the model singletons are
     * fetched, and the shared MeetingInfo is forced into VIDEO_LAYOUT before initViews reads it.
     */
    void init() {
        screenSwitchHelper = new ScreenSwitchHelper();
        orientationListener = new ScreenOrientationListener();
        screenSwitchHelper.startScreenSwitchListener(orientationListener);

        // Unregistered in onDestroy. Events can arrive from this point on, before initViews has
        // created the fragments.
        EventBus.getDefault().register(this);

        userModel = UserModel.getInstance();

        meetingModel = MeetingModel.getInstance();
        meetingInfo = meetingModel.getMeetingInfo();
        meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;
        meetingModel.setInitMeetingListener(this);

        videoModel = VideoModel.getInstance();
        // Video receiving starts from the app-wide ReceiveDataRules flag.
        videoModel.setVideoEnable(ReceiveDataRules.isReceiveVideoEnable());

        // MeetingRoomNotify holds this activity only through a WeakReference; both notifiers are
        // released in onDestroy.
        meetingRoomNotify = new MeetingRoomNotify(new WeakReference<>(this));
        robotPenNotify = new RobotPenNotify();

        //链接boss获取房间配置
        if (ServerManager.getInstance().isCurFMServer()) {
            // Room info is requested over HTTP only when ServerManager.isCurFMServer is true.
            HttpRequest.getRoomInfoFromBoss(meetingModel.getMeetingId(), this);
        }

        saveRoomIDToSharePreference();
    }

    /**
     * If android_video_config already stores this meeting's id, the saved config is marked valid;
     * otherwise the id is replaced and marked invalid. Example: stored 1001 and current 1002 give
     * roomID 1002 with isConfigValid false.
     */
    private void saveRoomIDToSharePreference() {
        ConfigEntity entity = ConfigService.loadConfig("android_video_config", this);
        if (entity.roomID == meetingModel.getMeetingId()) {
            entity.isConfigValid = true;
        } else {
            entity.roomID = meetingModel.getMeetingId();
            entity.isConfigValid = false;
        }
        ConfigService.saveConfig("android_video_config", this);
    }

    /*
    初始化视图
     */
    @Override
    protected void initViews() {
        // Views first, then fragments, then VideoController, because the controller is handed to
        // videoFragment and to the strip right after both exist.
        meetingSettingIv.setOnClickListener(this);

        toolbarController = new ToolbarController(topToolbar, bottomToolBar);
        connectStateView = new ConnectStateView(this);
        // The presenter is created for connectStateView and not kept in a field here.
        new ConnectStatePresenterImpl(connectStateView, this);

        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        rollCallDialog = new RollCallDialog(this);

        // Must run before VideoController is created so that videoFragment is non-null when the
        // controller is attached.
        initAndAddFragments();

        videoController = new VideoController(this);
        videoFragment.setVideoController(videoController);
        scrollVideoLayout.setVideoController(videoController);
        bottomToolBar.setBottomListener(this);

        // Both branches show videoFragment; an audio-only meeting also hides everything in the
        // strip.
        if (meetingModel.isAudioMeeting()) {
            // 纯音频会议，一进来界面就需要特殊处理
            initMeetingAsAudioOnly();
        } else {
            initMeetingLayoutAsVideo();
        }

        // The local preview view that VideoController supplies goes into localVideoLayout.
        initLocalVideoView();
    }

    @Override
    protected void initValues() {
        timeStartPlay = System.currentTimeMillis();
        // Read before the stored values are cleared below; quitRoomNormal uses them through
        // uploadPlayRecord.
        courseId = XmlUtil.getMeetingCourseId(getApplicationContext());
        taskId = XmlUtil.getMeetingTaskId(getApplicationContext());
        // 只记给本次会议：之后不带课程的进入不再沿用
        XmlUtil.setXmlMeetingId(getApplicationContext(), -1, -1);

        callReconnectModel = new CallReconnectModel();
        // AudioController is created only to run detectEcho and is not kept.
        new AudioController(MeetingActivity.this).detectEcho();

        bluetoothHeadsetConnectionManager = new BluetoothHeadsetConnectionManager(this);
    }

    @Override
    protected void initListeners() {
        // Registers the callback sources: clicks on the context view, the MeetingModel observer
        // (update), the user-state listener, VideoController's view listener and the enter-meeting
        // broadcast. onDestroy removes the observer, the user listener and the receiver.
        contextView.setOnClickListener(this);
        meetingModel.addObserver(this);
        userStateListener = new MainAndVideoListener();
        userModel.addUserStateUpdateListener(userStateListener);
        videoController.setVideoScreenChangeListener(videoScreenChangeListener);
        linkOrThirdEnterRoomReceiver = new LinkOrThirdEnterRoomReceiver();
        registerReceiver(linkOrThirdEnterRoomReceiver, new IntentFilter(Constant.BROADCAST_INTENT_ENTER_MEETING));
    }

    /*
    初始化加会成功
     */
    @Override
    public void initMeetingCompleted(MeetingModel.ProductType currentProductType) {
        // Toolbar views are filled only at this point; then login parameters are saved and device
        // info is uploaded when needed.
        toolbarController.initViews();
        saveLoginParam();
        AnalysisRequest.uploadDeviceInfoIfNeed();
    }

    @Override
    protected void onRestart() {
        // Records whether the meeting was left, so the strip is not touched after quitRoomNormal
        // has finished the activity.
        boolean quitRoom = false;
        // A disabled local user leaves the meeting instead of resuming it.
        if (userModel.isLocalUserDisable()) {
            quitRoom = true;
            Logger.error(TAG, "onStart localUser state is disable, quit room");
            quitRoomNormal();
        } else {
            ReceiveDataRules.setAppForeground(true);
            // Undoes onStop: the camera closed there is reopened, and video receiving is
            // re-enabled when allowed.
            if (MeetingUtils.isNeedOpenCamera()) {
                CameraDeviceController.getInstance().openLastCamera(this);
            }
            if (ReceiveDataRules.isReceiveVideoEnable()) {
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                UiHelper.setWindowFullScreen(getWindow());//横屏时设置全屏
            }

            // A pending roll-call dialog is shown again.
            if (rollCallDialog != null) {
                rollCallDialog.reStartToShow();
            }
        }
        super.onRestart();
        // Runs after super.onRestart, and only while still in the meeting.
        if (!quitRoom && scrollVideoLayout != null) {
            scrollVideoLayout.updateScrollVideosLayoutParamsOnRestart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The orientation listener runs only between onResume and onPause; init also starts it
        // once before the first onResume.
        if (screenSwitchHelper != null) {
            screenSwitchHelper.stopScreenSwitchListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        connectStateView.onResume();

        if (screenSwitchHelper != null) {
            screenSwitchHelper.startScreenSwitchListener(orientationListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The camera is released while the activity is hidden; onRestart reopens it under the same
        // isNeedOpenCamera check.
        if (MeetingUtils.isNeedOpenCamera()) {
            CameraDeviceController.getInstance().closeCamera();
        }

        // Skipped after quitRoomNormal, since the room is already being left.
        if (!isQuitRoomCalled) {
            ReceiveDataRules.setAppForeground(false);
            ReceiveDataRules.notifyReceiveVideoTypeChanged(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Video area sizes are recomputed for the new orientation first.
        setParams();

        // Only portrait outside full-screen video gets the normal window with the status bar.
        // Landscape, or portrait while the full-screen fragment is current, stays full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isCurFullScreenFragment()) {
            // 退出全屏后，要显示状态栏
            UiHelper.setWindowNormal(getWindow());
        } else {
            UiHelper.setWindowFullScreen(getWindow());
        }

        whiteBoardToolBall.setVerticalCenter();//横竖屏切换工具条都放到垂直方向中间
        // The tool ball is hidden after every rotation.
        whiteBoardToolBall.setVisibility(View.GONE);

        //工具栏设置
        if (null != toolbarController) {
            toolbarController.updateViewsWithOrientation(newConfig.orientation);
        }
    }

    //工具栏显示时点击其他区域，隐藏顶部和底部工具栏
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The toolbar-hiding check applies only when there is no pop-up, no share pop-up and no
        // full-screen video. The whole gesture is consumed so the touched view never sees it, but
        // the hide event is posted once, on ACTION_DOWN.
        if (currentPopFragment == null && currentSharePopFragment == null && currentFragment != videoFullScreenFragment
                && toolbarController.shouldHideTopAndBottomToolbar(ev)) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_TOOLBAR));
            }
            return true;
        }
        // Exceptions from child dispatch are logged, and the event is reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
        return false;
    }

    /**
     * 首次进入页面时不能刷新，因为界面还没有呈现，必须延时后刷新
     */
    private void firstEnterRefreshView() {
        // This Handler binds to the looper of the thread that creates it, the main thread in
        // onCreate; MeetingModel resets its layout info after 700 ms.
        new Handler().postDelayed(() -> {
            meetingModel.resetLayoutInfo();
        }, 700);
    }

    /**
     * Sizes the big video area to 16:9 and places the strip by orientation and video count.
     * Portrait: the area spans the width (1080 gives height 607), with the strip below only for
     * two or more videos. Landscape: one video fills the width (1920 gives 1920x1080); two or more
     * shrink the area to 3/4 (1440x810), with the strip on the right aligned to its top and
     * bottom.
     */
    final void setParams() {
        // Without a controller yet (as when called from initAndAddFragments) the count is 0, which
        // hides the strip.
        int videoSize = 0;
        if (videoController != null) {
            videoSize = videoController.getVideoSize();
        }

        boolean isPortrait = ScreenUtils.isPortrait(this);
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final Display defaultDisplay = windowManager.getDefaultDisplay();
        int screenWidth = defaultDisplay.getWidth();
        if (isPortrait) {
            if (videoSize <= 1) {
                scrollVideoLayout.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.meeting_video_layout);
                scrollVideoLayout.setLayoutParams(params);
                scrollVideoLayout.setVisibility(View.VISIBLE);
            }
            // Integer width times 9, then float division; the cast truncates, so 1080 gives 607.
            int height = (int) (screenWidth * 9 / 16f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            meetingVideoLayout.setLayoutParams(params);
            // The big video background is sized only while videoFragment is the current main page.
            if (currentFragment == videoFragment) {
                videoFragment.setBigVideoBg(screenWidth, height);
            }
        } else {
            float targetWidth;
            if (videoSize <= 1) {
                targetWidth = screenWidth;
                scrollVideoLayout.setVisibility(View.GONE);
            } else {
                // Truncated to an int, then kept as a float for the 9/16 heights below.
                targetWidth = (int) (screenWidth * 3 / 4.0f);
                scrollVideoLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (targetWidth * 9 / 16f));
                scrollParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                scrollParams.addRule(RelativeLayout.CENTER_VERTICAL);
                scrollParams.addRule(RelativeLayout.ALIGN_TOP, R.id.meeting_video_layout);
                scrollParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.meeting_video_layout);
                scrollVideoLayout.setLayoutParams(scrollParams);
            }
            SwitchLog.debug("setParams.videoSize:" + videoSize + ",targetWidth:" + targetWidth);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) targetWidth, (int) (targetWidth * 9 / 16));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            meetingVideoLayout.setLayoutParams(params);
            if (currentFragment == videoFragment) {
                videoFragment.setBigVideoBg((int) targetWidth, (int) (targetWidth * 9 / 16));
            }
        }
    }

    /**
     * All three fragments are added hidden, in one transaction, into their own containers. They
     * become visible only through turnToFragment, which hides and shows but never adds. The
     * presenter is created for attenderFragment and not stored.
     */
    private void initAndAddFragments() {
        videoFragment = new VideoFragment();
        videoFullScreenFragment = new VideoFullScreenFragment();

        attenderFragment = new UserFragment();
        new UserPresenterImpl(attenderFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.meeting_child_layout, videoFragment).hide(videoFragment);
        transaction.add(R.id.full_video_fragment_layout, videoFullScreenFragment).hide(videoFullScreenFragment);
        transaction.add(R.id.meeting_fragment_layout, attenderFragment).hide(attenderFragment);
        transaction.commit();
        setParams();

        attenderFragment.setOnUserListener(this);
    }

    /**
     * Used when MeetingModel reports an audio-only meeting.
     */
    private void initMeetingAsAudioOnly() {
        turnToFragment(videoFragment);
        scrollVideoLayout.setAllStuffInvisible();
    }

    private void initMeetingLayoutAsVideo() {
        turnToFragment(videoFragment);
    }

    private void initLocalVideoView() {
        localVideoLayout.addView(videoController.getLocalVideoScreenView());
    }

    /**
     * Only local video changes the send parameters: 1280x720 when the camera supports HD, else
     * 640x360, applied through meetingRoomNotify.
     */
    final void setLocalParams(final VideoScreenView videoScreenView) {
        if (videoScreenView.isLocalVideo()) {
            VideoParam videoParam;
            if (CameraDeviceController.getInstance().isSupportHDResolution()) {
                videoParam = getVideoParam(1280, 720);
            } else {
                videoParam = getVideoParam(640, 360);
            }
            meetingRoomNotify.onSetVideoParamByRemote(videoParam);
        }
    }

    @NonNull
    private VideoParam getVideoParam(int width, int height) {
        VideoParam videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
        videoParam.width = width;
        videoParam.heigth = height;
        return videoParam;
    }

    /**
     * Handles three kinds of fragment. Pop-ups overlay the current page, and only one may be open;
     * a request while one is open returns before handleLogicAfterSwitchFragment. Share pop-ups are
     * shown and recorded without hiding anything. Any other fragment replaces currentFragment,
     * which moves into lastFragment. Null is ignored, for example a turn to lastFragment before a
     * second page exists.
     */
    final void turnToFragment(final Fragment fragment) {
        if (fragment == null) return;
        Logger.info(TAG, "turn to the fragment = " + fragment.getClass().getSimpleName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isPopFragment(fragment)) {
            if (currentPopFragment != null) {
                return; //如果已经有了一个 PopFragment，因为这些Pop Fragment不共存，将不作处理
            }
            // commitAllowingStateLoss lets this run from callbacks that arrive after
            // onSaveInstanceState without throwing.
            transaction.show(fragment).commitAllowingStateLoss();
            currentPopFragment = fragment;
        } else if (isSharePopFragment(fragment)) {
            transaction.show(fragment).commitAllowingStateLoss();
            currentSharePopFragment = fragment;
        } else {
            // 其余Fragment：隐藏当前页面，显示目标页面
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.show(fragment).commitAllowingStateLoss();
            lastFragment = currentFragment;
            currentFragment = fragment;
        }
        handleLogicAfterSwitchFragment();
    }

    /**
     * Hides and clears the single pop-up so that turnToFragment accepts the next one.
     */
    private void hidePopFragment() {
        if (currentPopFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(currentPopFragment);
            ft.commit();
            currentPopFragment = null;
        }
    }

    /**
     * Same for the share pop-up, using a commit that tolerates state loss.
     */
    private void hideSharePopFragment() {
        if (currentSharePopFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(currentSharePopFragment);
            ft.commitAllowingStateLoss();
            currentSharePopFragment = null;
        }
    }

    /**
     * After every completed switch the tool ball is marked for media share and hidden.
     */
    private void handleLogicAfterSwitchFragment() {
        whiteBoardToolBall.setMediaShareIsMark(true);
        whiteBoardToolBall.setVisibility(View.GONE);
    }

    /**
     * The picked image arrives in onActivityResult as SELECT_PIC_BY_PICK_PHOTO, which forwards it
     * only when the local user's data state is done.
     */
    private void shareLocalPhoto() {
        // 选择本地图片
        Intent intent = new Intent();
        intent.setType("image/*");// 设置类型：图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//Android4.4及以上使用该方式
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {//Android4.4以下使用该方式
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);//设置类别：可打开
        startActivityForResult(intent, Constant.SELECT_PIC_BY_PICK_PHOTO);// 打开相册
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private void takePhotoForShare() {
        /**
         * 拍照之前,需要将视频进行关闭,以免拍照占用
         */
        CameraDeviceController.getInstance().closeCamera();
        // The photo is written to a fixed temp_photo.jpg in the cache directory, overwritten on
        // each capture; onActivityResult reopens the camera whatever the result.
        outputFileUri = Uri.fromFile(new File(SDUtils.getCacheDir(), "temp_photo.jpg"));
        try {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intent, Constant.SELECT_PIC_BY_TACK_PHOTO);// 拍照
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.shortToast(this, R.string.uknowError);
        }
    }

    /**
     * EventBus 消息
     *
     * @param dto 基础 dto
     */
    @Subscribe
    public void onEventMainThread(BaseDto dto) {
        // @Subscribe without a thread mode uses EventBus's default, so this runs on the thread
        // that posted. Whiteboard, share-screen, media-share and VNC-send requests only ask
        // MeetingModel to broadcast a data layout; the user list, back-to-last and pop-up hiding
        // change fragments directly.
        switch (dto.getType()) {
            case BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_WHITEBOARD);
                break;

            case BaseDto.MEETINGACTIVITY_TURN_TO_SHARE_SCREEN_FRAGMENT:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_SHARE_SCREEN);
                break;

            case BaseDto.MEETINGACTIVITY_TURN_TO_LAST_FRAGMENT:
                turnToFragment(lastFragment);
                break;

            case BaseDto.MEETINGACTIVITY_SHARE_LOCAL_PHOTO: {
                shareLocalPhoto();
                break;
            }

            case BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT: // 显示参会人列表
                turnToFragment(attenderFragment);
                break;

            case BaseDto.MEETINGACTIVITY_TAKE_PHOTO:
                takePhotoForShare();
                break;

            case BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT: // 隐藏弹出框
                hidePopFragment();

                // Closing a pop-up over a full-screen video restores the full-screen window that
                // onVideoFullScreen skipped while the pop-up was open.
                if (videoModel.hasVideoFullScreen()) {
                    UiHelper.setWindowFullScreen(getWindow());//有全屏视频时，需要恢复全屏
                }
                break;

            case BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL:
                quitRoomNormal();
                break;

            case BaseDto.MEETINGACTICITY_TURN_TO_DEFAULT_LAYOUT:
                // Only the normal product type has a default layout, the four-way split; other
                // types ignore the event.
                switch (meetingModel.getProductType()) {
                    case PRODUCT_TYPE_NORMAL:
                        meetingModel.broadcastVideoLayout(RoomWndState.SplitStyle.SPLIT_STYLE_4);
                        break;
                    default:
                        break;
                }
                break;

            case BaseDto.MEETINGACTIVITY_EXIT:
                // Goes through the same Back chain, so an open pop-up is closed before the exit
                // dialog appears.
                onBackPressed();
                break;

            case BaseDto.MEETINGACTIVITY_TURN_TO_MEDIA_SHARE_FRAGMENT:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_MEDIA_SHARE);
                break;

            case BaseDto.MEETINGACTIVITY_TURN_TO_SEND_VNC_FRAGMENT:
                // Sending VNC uses the same share-screen data layout as screen sharing.
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_SHARE_SCREEN);
                break;

            case BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT:
                hideSharePopFragment();
                break;

            case BaseDto.MEETINGACTIVITY_SHOW_EXIT_ROOM_DIALOG: {
                Logger.info(TAG, "ready to show exit dialog");
                getExitDialog().show();
                break;
            }

            case BaseDto.SCREEN_ROTATE_OPENED:
                // Re-applies the last orientation the helper recorded, now that rotation is
                // switched on.
                orientationListener.onOrientationChanged(screenSwitchHelper.getSavedOrientation());
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        switch (requestCode) {
            case Constant.SELECT_PIC_BY_TACK_PHOTO: // 拍照返回
                // The camera closed in takePhotoForShare is reopened first, even on cancel; a
                // return of -1 shows the open-failed toast.
                int openCameraState = CameraDeviceController.getInstance().openLastCamera(this);
                if (openCameraState == -1) {
                    ToastUtils.longToast(getString(R.string.open_camera_failed));
                }
                // Only a successful capture is forwarded.
                if (resultCode != RESULT_OK) {
                    return;
                }

                openPhotoFromUri();
                break;

            case Constant.SELECT_PIC_BY_PICK_PHOTO: // 相册返回
                // Null data means the picker returned no selection.
                if (null == data) {
                    return;
                }
                // The image is passed on only when the local user's dataState is STATE_DONE.
                if (UserManager.getInstance().getLocalUser().dataState == RoomUserInfo.STATE_DONE) {
                    String imagePath = MediaUtils.getImagePath(this, data.getData());

                    // inJustDecodeBounds reads only the image size without allocating pixels;
                    // width and height go out with the path in a LocalFileDto.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);

                    EventBus.getDefault().post(new LocalFileDto(BaseDto.LOCAL_FILE_PATH, imagePath, options.outWidth, options.outHeight));
                }
                break;

            case 6: {
                // The result code for this request is forwarded unchanged in an
                // OPEN_BLUETOOTH_RESPONSE event.
                EventBus.getDefault().post(new BaseDto(BaseDto.OPEN_BLUETOOTH_RESPONSE, resultCode));
                break;
            }

            case Constant.SETTING_RESOLUTION: // 分辨率设置返回
                if (null == data) {
                    return;
                }
                // Extras default to 0 when absent.
                int targetWidth = data.getIntExtra(ResolutionSettingActivity.WIDTH_CUR, 0);
                int targetHeight = data.getIntExtra(ResolutionSettingActivity.HEIGHT_CUR, 0);
                SwitchLog.debug("targetWidth:" + targetWidth + ",targetHeight:" + targetHeight);
                VideoParam videoParam = getVideoParam(targetWidth, targetHeight);
                // Applied on the main looper after a one-second delay.
                myHandler.postDelayed(() -> meetingRoomNotify.onSetVideoParamByRemote(videoParam), 1000);
                break;

            default:
                break;
        }
    }

    /**
     * 从Uri 获取资源文件路径，然后打开
     */
    private void openPhotoFromUri() {
        // Stops with a toast when the Uri yields no path, and silently when no file exists at the
        // Uri's path; otherwise the same bounds-only decode as for picked images is used.
        String filePath = UriUtil.uriToFilePath(outputFileUri);
        if (filePath == null) {
            ToastUtils.shortToast(HstApplication.getContext(), R.string.faile_pictured);
            return;
        }

        if (!new File(outputFileUri.getPath()).exists()) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        EventBus.getDefault().post(new LocalFileDto(BaseDto.LOCAL_FILE_PATH, filePath, options.outWidth, options.outHeight));
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.context: //切换 toolbar 的显示与隐藏
                if (toolbarController.isTopOrBottomToolbarVisible()) {
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_TOOLBAR));
                } else {
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
                }
                break;
            // The current send resolution and HD support go to the settings screen; its choice
            // comes back in onActivityResult under SETTING_RESOLUTION.
            case R.id.meeting_setting_iv:
                VideoParam videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
                Intent intent = new Intent(this, InteractiveClassSettingActivity.class);
                intent.putExtra(ResolutionSettingActivity.WIDTH_CUR, videoParam.width);
                intent.putExtra(ResolutionSettingActivity.HEIGHT_CUR, videoParam.heigth);
                intent.putExtra(ResolutionSettingActivity.IS_SUPPORT_HD, CameraDeviceController.getInstance().isSupportHDResolution());
                startActivityForResult(intent, Constant.SETTING_RESOLUTION);
                break;
        }
    }

    /**
     * 判断是否支持FHD分辨率
     *
     * @return true表示支持FHD
     */
    public synchronized boolean isSupportFHDResolution() {
        // Room and camera must both reach 1920x1080 by pixel count (2,073,600). A room at 1280x720
        // (921,600) returns false without asking the camera. Otherwise the first preview size with
        // at least that many pixels returns true, and a null or all-smaller list returns false.
        RoomConfig roomConfig = ConfConfig.getInstance().readClientConfig().config;
        if (roomConfig.videoHeight * roomConfig.videoWidth < 1920 * 1080) { //需要会议室分辨率不低于1080P时才支持FHD
            return false;
        }
        List<Camera.Size> previewSizeList = CameraDeviceController.getInstance().getSupportedPreviewSizes();
        if (previewSizeList == null)
            return false;
        for (Camera.Size size : previewSizeList) {
            if (size.width * size.height >= 1920 * 1080) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUsersGet(List<BaseUser> users) {
        // User list updates from UserFragment go to the video controller once it exists.
        if (null != videoController) {
            videoController.onUserStateChange(users);
        }
    }

    /*
    是否已有主讲人
     */
    @Override
    public boolean onSpeakClick() {
        // The answer comes from the controller's main-speaker state.
        return videoController.hasMainSpeaker();
    }

    /**
     * MeetingModel observer callback; arg is the new MeetingInfo. layoutType is overwritten with
     * VIDEO_LAYOUT as in init, so getToShowFragmentOnLayoutChange yields videoFragment. That
     * lookup runs before currentLayoutType is updated, so the video rearrangement compares against
     * the old layout.
     */
    @Override
    public void update(Observable observable, Object arg) {
        this.meetingInfo = (MeetingInfo) arg;
        this.meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;

        BaseFragment toShowFragment = getToShowFragmentOnLayoutChange();
        handleFragmentAndBallWhenLayoutChanged(toShowFragment);
    }

    /**
     * Returns early when neither whiteboard nor default data is active and the layout is standard
     * or cultivate. Otherwise the big view moves to the front of the strip, and the strip layout
     * is reset.
     */
    private void handleVideoWhenWhiteBoardDataActive() {
        // 默认布局信息或白板数据时 显示视频流
        if (!isWhiteBoardDataActive() &&
                (currentLayoutType == LayoutType.STANDARD_LAYOUT || currentLayoutType == LayoutType.CULTIVATE_LAYOUT)) {
            return;
        }

        VideoScreenView videoScreenView = videoController.getBigVideoScreenView();
        if (videoScreenView != null) {
            scrollVideoLayout.addVideoAtFirstPosition(videoScreenView);
        }
        scrollVideoLayout.resetLayoutStateOnLayoutChange();
    }

    private boolean isWhiteBoardDataActive() {
        // DATA_DEFAULT counts as whiteboard data here.
        return meetingInfo.dataActive == MeetingModel.DataActive.DATA_WHITEBOARD
                || meetingInfo.dataActive == MeetingModel.DataActive.DATA_DEFAULT;
    }

    /**
     * Records the applied layout, then switches only when the current main page is one a layout
     * change may replace and differs from the target. Otherwise, for example while full-screen
     * video is current, the target becomes lastFragment, so leaving full screen lands on it.
     */
    private void handleFragmentAndBallWhenLayoutChanged(BaseFragment toShowFragment) {
        currentLayoutType = meetingInfo.layoutType;
        if (isNeedTurnToFragment() && currentFragment != toShowFragment) {
            turnToFragment(toShowFragment);
        } else {
            lastFragment = toShowFragment;
        }
        whiteBoardToolBall.setShareScreenIsMark(true);
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
    }

    private BaseFragment getToShowFragmentOnLayoutChange() {
        BaseFragment toShowFragment = null;
        // Standard, cultivate and video layouts all map to videoFragment; any other type returns
        // null, which turnToFragment ignores.
        switch (meetingInfo.layoutType) {
            case STANDARD_LAYOUT:
            case CULTIVATE_LAYOUT:
            case VIDEO_LAYOUT:
                toShowFragment = videoFragment;

                if (!meetingModel.isAudioMeeting()) {
                    //从其他布局切换到视频布局时，需要调整视频再显示
                    handleVideoIfCurNotVideoLayout();
                }
                break;

            default:
                break;
        }
        return toShowFragment;
    }

    private void handleVideoIfCurNotVideoLayout() {
        // Runs only when moving in from another layout. Videos are resumed and the big view
        // re-attached only when no video is full screen, so a full-screen video keeps the others
        // paused.
        if (currentLayoutType != LayoutType.VIDEO_LAYOUT) {
            //视频界面只调整非放大视频布局及显示
            videoController.adjustVideoLayoutFourScreens();
            scrollVideoLayout.expendScrollVideoOnVideoLayoutAndNotify();

            if (!videoModel.hasVideoFullScreen()) {
                videoController.pauseOrPlayVideosExcludeFullVideo(false);
                videoFragment.hideOrShowVideoView(false);
                VideoScreenView videoScreenView = videoController.getBigVideoScreenView();
                if (videoScreenView != null) {
                    videoFragment.setBigVideoScreenView(videoScreenView);
                }
            }
        }
    }

    /**
     * Hides and pauses every video outside full screen plus the big view, the reverse of the
     * resume steps above.
     */
    private void hideVideoWhenToShare() {
        //共享界面隐藏视频
        scrollVideoLayout.setAllStuffInvisible();
        videoController.pauseOrPlayVideosExcludeFullVideo(true);

        videoFragment.hideOrShowVideoView(true);

        scrollVideoLayout.setVideoParamsWithHiddenState(true);
    }

    /**
     * Pages that a layout change may replace; the full-screen fragment and the pop-ups are not
     * among them.
     */
    private boolean isNeedTurnToFragment() {
        return currentFragment instanceof WhiteBoardFragment
                || currentFragment instanceof VideoFragment
                || currentFragment instanceof ShareScreenFragment
                || currentFragment instanceof MediaShareFragment
                || currentFragment instanceof ShareVncSendFragment;
    }

    /**
     * Pop-ups that exclude each other; turnToFragment keeps at most one of them open.
     */
    private boolean isPopFragment(Fragment fragment) {
        return fragment instanceof ChatFragment
                || fragment instanceof UserFragment
                || fragment instanceof MoreFragment;
    }

    private boolean isSharePopFragment(Fragment fragment) {
        return fragment instanceof SwitchWhiteBoardFragment
                || fragment instanceof MarkWhiteBoardFragment
                || fragment instanceof FileListFragment;
    }

    /**
     * Pages where Back offers to exit. Unlike isNeedTurnToFragment, this includes full-screen
     * video, although onBackPressed checks full screen earlier.
     */
    private boolean isMeetingFragment() {
        return currentFragment instanceof WhiteBoardFragment
                || currentFragment instanceof VideoFragment
                || currentFragment instanceof ShareScreenFragment
                || currentFragment instanceof VideoFullScreenFragment
                || currentFragment instanceof MediaShareFragment
                || currentFragment instanceof ShareVncSendFragment;
    }

    /**
     * 点击回退键
     */
    @Override
    public void onBackPressed() {
        // Unwinds one level per press, in this order: pop-up, share pop-up, full-screen video,
        // then a non-meeting page back to lastFragment, and only then the exit dialog. Pop-ups are
        // closed by posting events so the same handlers as other callers run.
        if (currentPopFragment != null) {
            Logger.info(TAG, "return, currentPopFragment = " + currentPopFragment);
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT));
        } else if (currentSharePopFragment != null) {
            Logger.info(TAG, "return, hide currentSharePopFragment = " + currentSharePopFragment);
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
        } else if (isCurFullScreenFragment()) {
            Logger.info(TAG, "return, quit full screen");
            VideoInfo videoInfo = videoModel.getFullScreenVideoInfo();
            // Full screen ends by broadcasting the current full-screen video as not full screen,
            // not by switching fragments here.
            VideoModel.getInstance().broadcastVideoFullScreen(videoInfo, false);//只有放大视频时才会有全屏模式
        } else if (!isMeetingFragment()) {
            Logger.info(TAG, "return, turn to lastFragment = " + lastFragment + ", curFragment = " + currentFragment);
            turnToFragment(lastFragment);
        } else {
            Logger.info(TAG, "on BackPressed ready to show ExitMeetingDialog");
            getExitDialog().show();
        }
    }

    private boolean isCurFullScreenFragment() {
        return currentFragment == videoFullScreenFragment;
    }

    /**
     * Created on first use and then reused; dismissed in onDestroy.
     */
    private ExitMeetingDialog getExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ExitMeetingDialog(MeetingActivity.this);
        }
        return exitDialog;
    }

    /**
     * Stores the local user and meeting. roomLoginType from the launching intent (default 0) sets
     * the normal-exit flag to false for 0 and to true for any other value; quitRoomNormal sets it
     * to true.
     */
    private void saveLoginParam() {
        WriteLoginParamUtils.saveMeetingAndLocalUserInfo(userModel.getLocalUser(),
                meetingModel.getMeetingId(), meetingModel.getMeetingName());

        int roomLoginType = getIntent().getIntExtra("roomLoginType", 0);
        Logger.info(TAG, "roomLoginType = " + roomLoginType);
        if (roomLoginType == 0) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(false);
        } else {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        }
    }

    /**
     * 正常退出会议并关闭页面，调用本函数后请不要再调其它代码
     */
    private void quitRoomNormal() {
        Logger.info(TAG, "quitRoomNormal() 正常退出");

        // Uploads first, while courseId and taskId still hold their values. When called from
        // onCreate before initValues, both are still -1, so nothing is sent.
        uploadPlayRecord();
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);

        // Videos are removed and the room left before isQuitRoomCalled is set; onStop and
        // onDestroy read the flag after finish.
        releaseVideoAndQuitRoom();

        isQuitRoomCalled = true;

        if (null != meetingModel) {
            // Guarded because onCreate may call this before init has assigned meetingModel.
            MeetingUtils.clearRoomNodeId(meetingModel.getMeetingId());
        }

        finishWithAnimation();
    }

    /**
     * The duration is wall-clock milliseconds from initValues to quit, for example 600,000 for ten
     * minutes, and is sent in both duration arguments. A JSONException only prints its stack
     * trace.
     */
    private void uploadPlayRecord() {
        if (-1 == courseId || -1 == taskId) {
            return;
        }

        timeEndPlay = System.currentTimeMillis();
        long studyDuration = timeEndPlay - timeStartPlay;
        EduInInfoManager eduInInfoManager = EduInInfoManager.getInstatnce(getApplicationContext());
        LoginInfo loginInfo = eduInInfoManager.getLoginInfo();
        if (null != eduInInfoManager && null != loginInfo) {
            HttpRequest httpRequest = new HttpRequest();
            try {
                SwitchLog.debug("uploadPlayRecord.courseId:" + courseId + ",taskId:"
                        + taskId + ",studyDuration:" + studyDuration);
                httpRequest.ecpUploadPlayRecord(loginInfo.accesskey, courseId, taskId, 1, studyDuration, studyDuration, uploadCallBack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * Removes all video views, releases the controller, then leaves the room; each step is skipped
     * when its object was never created.
     */
    private void releaseVideoAndQuitRoom() {
        // 移除视屏流
        if (null != videoController) {
            videoController.removeAllVideos();
            videoController.releaseObj();
        }

        if (null != meetingModel) {
            meetingModel.quitRoom();
        }
    }

    /**
     * Closes whichever exit or roll-call dialog is showing; roll call is closed through
     * dismissAndRemoveMsg.
     */
    private void dismissAllDialogs() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        if (rollCallDialog != null && rollCallDialog.isShowing()) {
            rollCallDialog.dismissAndRemoveMsg();
        }
    }

    /**
     * All of these are ButterKnife-bound. If any is null, onCreate quits instead of initializing.
     */
    private boolean isContentViewReady() {
        return meetingRelativeLayout != null
                && bottomToolBar != null
                && scrollVideoLayout != null
                && topToolbar != null
                && localVideoLayout != null
                && whiteBoardToolBall != null;
    }

    @Override
    protected void onDestroy() {
        // Tears down what init and initListeners set up. Each object is null-checked because
        // onCreate may have quit before creating it. The room is left here only when
        // quitRoomNormal has not already done so.
        GlobalData.setIsMeetingEnter(false);
        Logger.info(TAG, "mainActivity is onDestroy!!!");

        dismissAllDialogs();
        EventBus.getDefault().unregister(this);
        GlobalData.setRoomInfo(null);

        if (screenSwitchHelper != null) {
            screenSwitchHelper.stopScreenSwitchListener();
        }
        if (connectStateView != null) {
            connectStateView.onDestroy();
        }
        if (callReconnectModel != null) {
            callReconnectModel.onDestroy();
        }
        if (linkOrThirdEnterRoomReceiver != null) {
            // Created only in initListeners, so it is still null when onCreate quit early.
            unregisterReceiver(linkOrThirdEnterRoomReceiver);
        }
        if (null != userModel && null != userStateListener) {
            userModel.removeUserStateUpdateListener(userStateListener);
        }
        if (null != toolbarController) {
            toolbarController.onDestroy();
        }
        if (null != meetingModel) {
            meetingModel.setInitMeetingListener(null);
            meetingModel.deleteObserver(this);
        }
        if (!isQuitRoomCalled) {
            releaseVideoAndQuitRoom();
        }
        if (meetingRoomNotify != null) {
            meetingRoomNotify.releaseObj();
        }
        if (null != robotPenNotify) {
            robotPenNotify.releaseObj();
            robotPenNotify = null;
        }
        if (bluetoothHeadsetConnectionManager != null) {
            bluetoothHeadsetConnectionManager.unregisterReceiver();
        }
        super.onDestroy();
    }

    /**
     * Returns false, so onVideoScreenRemove resets the strip params on every exit from full
     * screen.
     */
    final boolean isCurHideScrollVideosFragment() {
        return false;
    }


    /**
     * On success the response body is logged; fail does nothing.
     */
    private HttpCallback uploadCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                SwitchLog.debug("uploadPlayRecordCallback body " + response.body().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int errorCode) {

        }
    };


    /**
     * Subscribes to video and main-speaker updates, delivered on the main thread. A type equal to
     * UPDATE_MAIN_SPEAKER goes to the speaker handler, and any other type is handled as a video
     * change.
     */
    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {

        private MainAndVideoListener() {
            super(UserHelper.UPDATE_VIDEO | UserHelper.UPDATE_MAIN_SPEAKER, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int type, BaseUser user, BaseUser[] videoUsers) {
            if (type == UserHelper.UPDATE_MAIN_SPEAKER) {
                onUserMainSpeakerChanged(user);
            } else {
                onUserVideoChanged(user);
            }
        }

        private void onUserMainSpeakerChanged(BaseUser user) {
            if (meetingModel.isAudioMeeting()) {
                //纯音频会议时不能切换上墙布局
                return;
            }
            // When a user becomes main speaker while a video is full screen, full screen is ended
            // first.
            VideoInfo videoInfo = videoModel.getFullScreenVideoInfo();
            if (videoInfo != null && user.isMainSpeakerDone()) {
                VideoModel.getInstance().broadcastVideoFullScreen(videoInfo, false);//如果前一个发言人已经放大了视频，退出全屏是因为要设置上墙布局
            }
            // Only the local user becoming main speaker changes the room layout: standard and
            // cultivate layouts broadcast the whiteboard data layout, and the video layout
            // broadcasts the four-way split.
            if (meetingInfo != null && user.isLocalUser() && user.isMainSpeakerDone()) {
                switch (meetingInfo.layoutType) {
                    case CULTIVATE_LAYOUT:
                    case STANDARD_LAYOUT:
                        meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_WHITEBOARD);
                        break;
                    case VIDEO_LAYOUT:
                        meetingModel.broadcastVideoLayout(RoomWndState.SplitStyle.SPLIT_STYLE_4);
                        break;
                    default:
                        break;
                }
            }
        }

        private void onUserVideoChanged(BaseUser user) {
            // After each video change, the strip params follow whether any video is full screen.
            scrollVideoLayout.setVideoParamsWithHiddenState(VideoModel.getInstance().hasVideoFullScreen());
        }
    }


    /**
     * 横竖屏转换监听
     */
    private class ScreenOrientationListener implements ScreenSwitchHelper.OrientationListener {

        /**
         * Applies a sensed orientation only when it differs from the requested one and rotation is
         * enabled in SettingLayout. A failed setRequestedOrientation is logged, and the camera is
         * still closed and reopened when it is in use.
         */
        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation != MeetingActivity.this.getRequestedOrientation() && SettingLayout.screenRotateIsOpen) {
                try {
                    MeetingActivity.this.setRequestedOrientation(orientation);
                } catch (Exception e) {
                    Logger.error(TAG, "setRequestedOrientation fail, Orientation = " + orientation);
                }
                if (MeetingUtils.isNeedOpenCamera()) {
                    CameraDeviceController.getInstance().closeCamera();
                    CameraDeviceController.getInstance().openLastCamera(MeetingActivity.this);
                }
            }
        }

    }

    /**
     * Registered in initListeners for BROADCAST_INTENT_ENTER_MEETING; receiving it leaves this
     * meeting and finishes the activity before another meeting starts.
     */
    private class LinkOrThirdEnterRoomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constant.BROADCAST_INTENT_ENTER_MEETING)) {
                Logger.info(TAG, "receive the link start meeting, so quit out the old meeting");
                quitRoomNormal();
            }
        }
    }
}
