/*
 * A FrameLayout tile that shows one meeting participant's video: a default background image, a
 * loading image with a progress spinner, a name label, a speech icon, and a SurfaceView that
 * either receives the local camera preview or is drawn into by a remote renderer.
 * attachVideoInfoAndOpenVideo must run first. It builds the surface and, for a remote user,
 * registers a renderer with VideoRenderManager and starts receiving through MultiAvmp. Later calls
 * (pause/play, hide, z-order, layout changes) act on that bound VideoInfo and on a
 * NONE/START/PAUSE state, and detachVideoInfoAndCloseVideo tears it all down. The surface
 * callbacks rebind the camera holder or the remote render window whenever Android recreates the
 * surface. A render notification, posted to the main thread, hides the loading overlay once frames
 * arrive.
 */
package com.drabefen.fastmeetingcloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import org.greenrobot.eventbus.EventBus;

public class VideoScreenView extends FrameLayout {
    public static final String TAG = "VideoScreenView";
    /**
     * Render id returned by addRemoteRender. It is matched against render notifications and passed
     * to every pause and display-mode call; a value of zero or less makes
     * setRemoteVideoDisplayMode do nothing.
     */
    private long finalRenderId; // 远端视频的标识
    private VideoInfo videoInfo;
    public Context context;
    private ProgressBar progressBar;
    private ImageView backgroundImageView; // 视频的背景图片(视频没有打开时展示的图片)
    private TextView infoTextView;
    private ImageView soundImageView; // 语音图片
    private ImageView loadingImageView; // 视频加载时的背景图片
    /**
     * Created once and reused for every attach; its back-reference is set in bindRemoteRender and
     * cleared in closeRemoteNormal.
     */
    private RenderNotify renderNotify;
    /**
     * True while the loading overlay is meant to be showing; notifyLoadingFinishByUserID acts only
     * while it is true, so the overlay is hidden once per loading cycle.
     */
    private boolean isVideoLoading = true;
    private SurfaceView surfaceView;
    /**
     * Set by the owner when the tile sits in the scrollable list rather than the main area; it
     * decides big-view status, click behaviour, spinner size and the background drawable.
     */
    private boolean isVideoInScrollView = false;
    /**
     * Only stored by setHideFlag and reset on detach; it is read when the surface is recreated, on
     * z-order updates, on layout-param changes and on big-view resizing.
     */
    private boolean isHide = false; // 视频是否被隐藏
    private Handler myHandler; // 延迟重置SurfaceView参数用的Handler
    /**
     * When false and the tile is in the scroll view, setSurfaceViewParams shrinks the surface to
     * 1x1 instead of sizing it; leaving the scroll view forces it back to true.
     */
    private boolean isRestVideoParamNow = true; // 是否立即重置参数
    /**
     * STATE_NONE until attach and again after detach; pause/play requests are ignored in that
     * state.
     */
    private VideoState videoScreenState = VideoState.STATE_NONE;

    public VideoScreenView(Context context) {
        this(context, null);
    }

    public VideoScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Field initializers (surfaceCallback, gestureDetector) have already run after super(), so
        // they exist before the children are built here.
        initScreenView();
        // At this point the only child is the background image, so only the container itself
        // changes visibility.
        setVideoViewVisibility(VISIBLE);
    }

    /**
     * Only the background image is added here; the loading image and spinner are added per remote
     * attach, and the label and speech icon in setVideoUserInfo.
     */
    private void initScreenView() {
        initInfoTextView();
        initSoundImageView();
        backgroundImageView = new ImageView(context);
        backgroundImageView.setBackgroundResource(R.drawable.largevideo_default);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundImageView.setLayoutParams(layoutParams);
        backgroundImageView.setVisibility(VISIBLE);
        addView(backgroundImageView);
        // 视频加载时显示的图片和加载动画
        progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarParams);
        // The loading image shares the background's LayoutParams object until
        // setBackgroundImageViewDrawable gives the background a new one.
        loadingImageView = new ImageView(context);
        loadingImageView.setBackgroundResource(R.drawable.video_loading);
        loadingImageView.setLayoutParams(layoutParams);
        isVideoLoading = true;
        renderNotify = new RenderNotify();

    }

    /**
     * Built but not added; setVideoUserInfo adds it so it sits above the surface and overlays in
     * child order.
     */
    private void initSoundImageView() {
        soundImageView = new ImageView(context);
        int padding = DensityUtil.dp2pxOver(context, 2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.setMargins(padding, padding, 0, 0);
        soundImageView.setLayoutParams(layoutParams);
        soundImageView.setVisibility(View.GONE);
    }

    /**
     * Single-line label with middle ellipsis, so long nicknames keep both ends and the channel
     * suffix stays visible.
     */
    private void initInfoTextView() {
        infoTextView = new TextView(context);
        int padding = DensityUtil.dp2pxOver(context, 2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.setMargins(padding, padding, 0, 0);
        infoTextView.setLayoutParams(layoutParams);
        int leftRightPadding = DensityUtil.dp2pxOver(context, 8);
        infoTextView.setPadding(leftRightPadding, padding, leftRightPadding, padding);
        infoTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        infoTextView.setTextSize(12);
        infoTextView.setBackgroundResource(R.drawable.btn_toast_bg);
        infoTextView.setTextColor(context.getResources().getColor(R.color.textColorWhite));

        infoTextView.setSingleLine(true);
        infoTextView.setVisibility(View.GONE);
        infoTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * attach视频数据和打开视频
     *
     * @param videoInfo 视频信息
     */
    public void attachVideoInfoAndOpenVideo(VideoInfo videoInfo) {
        // A null VideoInfo leaves the tile in its current state, including STATE_NONE.
        if (videoInfo == null) {
            return;
        }
        Logger.info(TAG, "attachVideo");
        this.videoInfo = videoInfo;
        // The surface must exist before bindRemoteRender, which hands it to the renderer.
        createSurfaceView();
        // Local video needs no renderer or loading overlay; the camera controller receives the
        // surface holder in dealSurfaceCreate instead.
        if (!this.videoInfo.isLocalUser()) {
            bindRemoteRender();
            setLoadingImageViewOnOpen();
        }
        videoScreenState = VideoState.STATE_START;
        setVideoUserInfo(videoInfo);
        backgroundImageView.setVisibility(INVISIBLE);
        // A user whose video is not received is paused and hidden right away, which shrinks the
        // surface to 1x1 and shows the background again.
        if (!videoInfo.isReceiveVideo()) { // 视频敬请期待
            pauseOrPlayVideo(true, true);
        }
    }

    /**
     * 去除videoInfo, 关闭视频
     */
    public void detachVideoInfoAndCloseVideo() {
        // Expects a surface created by attach, since surfaceView is dereferenced without a check.
        Logger.debug(TAG, "nickName = " + infoTextView.getText().toString() + "detachVideoInfo And Close");

        // Runs before videoInfo is cleared, because closeRemoteNormal needs the user and media
        // ids.
        closeRemoteNormal();
        surfaceView.setVisibility(GONE);
        infoTextView.setVisibility(GONE);
        removeView(soundImageView);
        removeView(infoTextView);
        removeView(surfaceView);
        backgroundImageView.setVisibility(VISIBLE);
        removeView(loadingImageView);
        removeView(progressBar);
        removeView(infoTextView);
        removeView(soundImageView);
        // Clearing the state makes later pause/play calls no-ops until the next attach.
        videoScreenState = VideoState.STATE_NONE;
        videoInfo = null;
        isHide = false;
    }

    private void createSurfaceView() {
        surfaceView = new SurfaceView(HstApplication.getContext());
        // Starts at 1x1; the real size is applied later through setSurfaceViewParams or
        // resetBigSurfaceViewParamsIfNeed.
        setSurfaceViewParams(true);
        infoTextView.setLayoutParams(getTextViewParams());
        soundImageView.setLayoutParams(getSoundViewParams());
        surfaceView.setVisibility(VISIBLE);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(surfaceCallback);
        // The big main-area tile stays below media overlays and small tiles go above it;
        // updateVideoZOrder later moves a full-screen tile on top.
        if (isBigVideoView()) {
            surfaceView.setZOrderMediaOverlay(false);
        } else {
            surfaceView.setZOrderMediaOverlay(true);
        }
        addView(surfaceView);
    }

    /**
     * Every layout pass re-checks the big or full-screen surface size unless the user's video is
     * not received.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isReceiveVideoDisable()) {
            return;
        }
        resetBigSurfaceViewParamsIfNeed();
    }

    /**
     * Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture coming
     * so the detector can tell single from double taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 视频双击
     */
    private void onDoubleClick() {
        // Only broadcasts the toggled full-screen flag; this view changes when the owner reacts to
        // the broadcast and updates VideoInfo.
        if (videoInfo == null || isReceiveVideoDisable()) {
            return;
        }
        Logger.debug(TAG, "double click videoScreenView ready to set full screen = " + (!videoInfo.isFullScreen()));
        VideoModel.getInstance().broadcastVideoFullScreen(videoInfo, !videoInfo.isFullScreen());
    }

    /**
     * 视频单击
     */
    private void onSingleClick() {
        // Cases, in order: video not received shows the toolbar unless in the list; full screen
        // ignores the tap; a main-area tile shows the toolbar; a list tile not at position 0 asks
        // to swap with the big video. Example: a received list tile at position 3 in video layout
        // broadcasts a switch.
        if (isReceiveVideoDisable()) {
            if (!isVideoInScrollView()) {
                Logger.debug(TAG, "click videoScreenView ready to show toolbar and video disable");
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
            }
            return;
        }
        //视频全屏时，取消点击事件
        if (videoInfo != null && videoInfo.isFullScreen()) {
            // Tapping a full-screen video does nothing; only a double tap leaves full screen.
            return;
        }
        if (!isVideoInScrollView()) {
            Logger.debug(TAG, "click videoScreenView ready to show toolbar");
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
            return;
        }

        if (couldSwitchToBigVideo()) {
            if (videoInfo.isReceiveVideo() || videoInfo.isLocalUser()) {
                // 点击其他小窗口切换到大窗口
                VideoModel.getInstance().broadcastSwitchWithFirstVideo(videoInfo);
            }
        }
    }

    /**
     * Position 0 is the tile already in the big slot, so it cannot be swapped with itself.
     */
    private boolean couldSwitchToBigVideo() {
        return videoInfo != null && MeetingModel.getInstance().isInVideoLayout()
                && videoInfo.getPosition() != 0;
    }

    private void bindRemoteRender() {
        renderNotify.setVideoScreenView(this);
        // The notify target must be set before the renderer is added, so an early callback can
        // reach this view.
        finalRenderId = VideoRenderManager.getInstance().addRemoteRender(videoInfo.getUserId(), videoInfo.getMediaId(), surfaceView, renderNotify);
        VideoRenderManager.getInstance().setRemoteRenderWnd(finalRenderId, surfaceView, renderNotify);
        onOpenRemoteVideo();
    }

    /**
     * Receiving is started with the render id, which is why bindRemoteRender calls this only after
     * addRemoteRender has returned it.
     */
    public void onOpenRemoteVideo() {
        MultiAvmp.getInstance().startRecvMedia(videoInfo.getUserId(), (byte) 2, videoInfo.getMediaId(), finalRenderId);
    }

    /**
     * Called once per remote attach; detach removes both views again, so they are never added
     * twice. Added after the surface, they sit above it in child order.
     */
    private void setLoadingImageViewOnOpen() {
        addView(loadingImageView);
        addView(progressBar);
        loadingImageView.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        infoTextView.setVisibility(View.VISIBLE);
        soundImageView.setVisibility(View.VISIBLE);
        isVideoLoading = true;
    }


    /**
     * A resId of -1 clears the drawable instead of loading a resource.
     */
    private void setSoundIv(int visibility, int resId) {
        if (soundImageView != null) {
            soundImageView.setVisibility(visibility);

            if (resId != -1) {
                soundImageView.setImageResource(resId);
            } else {
                soundImageView.setImageDrawable(null);
            }
        }
    }

    /**
     * The three NONE-like states hide the icon, DONE and WAIT show their drawables, and any other
     * state leaves the icon unchanged.
     */
    public void setSoundIv(ViewState.SpeechState speechState) {
        if (speechState.equals(ViewState.SpeechState.DONE_TO_NONE) || speechState.equals(ViewState.SpeechState.NONE) || speechState.equals(ViewState.SpeechState.WAIT_TO_NONE)) {
            setSoundIv(View.GONE, -1);
        } else if (speechState.equals(ViewState.SpeechState.DONE)) {
            setSoundIv(View.VISIBLE, R.drawable.speaking);
        } else if (speechState.equals(ViewState.SpeechState.WAIT)) {
            setSoundIv(View.VISIBLE, R.drawable.speak_wait);
        }

    }

    /**
     * Local video has nothing to stop. For remote video, receiving stops before the renderer is
     * removed.
     */
    private void closeRemoteNormal() {
        if (videoInfo == null || videoInfo.isLocalUser()) {
            return;
        }
        MultiAvmp.getInstance().stopRecvMedia(videoInfo.getUserId(), (byte) 2, videoInfo.getMediaId());
        VideoRenderManager.getInstance().removeRemoteRender(finalRenderId);
        // Clearing the back-reference makes any render notification still queued on the main
        // thread do nothing.
        renderNotify.setVideoScreenView(null);
    }

    /**
     * With no VideoUser the label shows only the suffix and the speech state stays NONE. Each view
     * is removed if already attached and then added again, which puts it last in child order.
     */
    @SuppressLint("SetTextI18n")
    private void setVideoUserInfo(VideoInfo videoInfo) {
        String nickName = "";
        ViewState.SpeechState speechState = ViewState.SpeechState.NONE;
        if (videoInfo.getVideoUser() != null) {
            nickName = videoInfo.getVideoUser().getNickName();
            speechState = ViewState.getLocalSpeechState(videoInfo.getVideoUser());
        }
        infoTextView.setText(nickName + infoTextViewSuffix());
        infoTextView.setVisibility(View.VISIBLE);
        if (infoTextView.getParent() != null) {
            removeView(infoTextView);
        }
        addView(infoTextView);
        setSoundIv(speechState);
        // Forced visible even in the NONE state; in that case the drawable was just cleared, so
        // nothing is drawn.
        soundImageView.setVisibility(View.VISIBLE);
        if (soundImageView.getParent() != null) {
            removeView(soundImageView);
        }
        addView(soundImageView);
    }

    @SuppressLint("SetTextI18n")
    public void updateUserName(String nickName) {
        infoTextView.setText(nickName + infoTextViewSuffix());
    }

    /**
     * The suffix numbers the channel from one, and only for users with more than one video
     * channel. Example: two channels and media id 1 give " 2"; one channel gives "".
     */
    private String infoTextViewSuffix() {
        if (videoInfo == null || videoInfo.getVideoUser() == null) {
            return "";
        }
        if (videoInfo.getVideoUser().getVideoChannelList().size() <= 1) {
            return "";
        }
        return " " + (videoInfo.getMediaId() + 1);
    }

    public void setRemoteVideoBackground(int color) {
        if (!isLocalVideo() && surfaceView != null) {
            surfaceView.setBackgroundColor(color);
        }
    }

    /**
     * The id is compared with finalRenderId, the renderer's id, not the media id. A notification
     * for another user or render, or one arriving after loading already finished, is ignored.
     */
    public void notifyLoadingFinishByUserID(long userID, long videoId) {
        if (isVideoLoading && videoInfo != null && userID == videoInfo.getUserId() && videoId == finalRenderId) {
            isVideoLoading = false;
            loadingImageView.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
            setRemoteVideoBackground(Color.TRANSPARENT);
        }
    }

    /**
     * 隐藏或显示视频
     *
     * @param hide 是否隐藏
     */
    public void hideOrShowVideo(boolean hide) {
        if (surfaceView == null) {
            return;
        }
        // Hiding, or video that is not received, shrinks the surface to 1x1.
        if (hide || isReceiveVideoDisable()) {
            setSurfaceViewParams(true);
        } else {
            ViewGroup.LayoutParams computeParam = computeSurfaceViewParams();

            ViewGroup.LayoutParams curParam = surfaceView.getLayoutParams();
            // Only width and height are compared, and params are set only on change, to avoid a
            // needless relayout.
            if (computeParam.height != curParam.height || computeParam.width != curParam.width) {
                surfaceView.setLayoutParams(computeParam);
            }
        }
    }

    /**
     * Does nothing before attach. Local and remote differ because only remote video has receiving
     * and rendering to pause.
     */
    public void pauseOrPlayVideo(boolean pause, boolean isHide) {
        if (videoInfo == null) {
            return;
        }
        if (isLocalVideo()) {
            switchLocalVideo(pause, isHide);
        } else {
            switchRemoteVideo(pause, isHide);
        }


    }

    /**
     * Only updates views and state; the camera is not touched here.
     */
    private void switchLocalVideo(boolean pause, boolean hide) {
        if (videoScreenState == VideoState.STATE_NONE) {
            return;
        }
        // A play request for video that is not received is ignored, so the tile stays paused.
        if (!pause && !videoInfo.isReceiveVideo()) {
            return;
        }
        Logger.debug(TAG, "localUser nickName = " + infoTextView.getText().toString() + " pause = " + pause);
        setViewStateWithPause(pause, hide);

        backgroundImageView.setVisibility(videoInfo.isReceiveVideo() ? INVISIBLE : VISIBLE);
    }


    /**
     * Engine calls happen only on a real transition: START to PAUSE, or PAUSE to START. Example:
     * pausing an already paused tile skips the engine and only reapplies the views with the new
     * hide flag; playing a started tile changes only the background.
     */
    private void switchRemoteVideo(boolean pause, boolean hide) {
        if (videoScreenState == VideoState.STATE_NONE) {
            return;
        }
        boolean isVideoStateChanged = false;
        if (pause) {
            isVideoStateChanged = videoScreenState == VideoState.STATE_START;
        } else {
            isVideoStateChanged = videoScreenState == VideoState.STATE_PAUSE;
        }
        boolean isReceiveVideo = videoInfo.isReceiveVideo();
        // A play request for video that is not received returns before any state or view changes.
        if (!pause && !isReceiveVideo) { // 打开敬请期待的视频不处理
            return;
        }
        if (isVideoStateChanged) {
            controlRemoteVideoByPauseState(pause);
            setViewStateWithPause(pause, hide);
        } else if (pause) {
            setViewStateWithPause(true, hide);
        }
        // Without received video the background is the only thing shown; the label, icon and
        // loading overlays are all made invisible.
        backgroundImageView.setVisibility(isReceiveVideo ? INVISIBLE : VISIBLE);
        if (!isReceiveVideo) {
            infoTextView.setVisibility(INVISIBLE);
            soundImageView.setVisibility(INVISIBLE);
            loadingImageView.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
        }

    }

    /**
     * 更新视频的ZOrder
     */
    public void updateVideoZOrder() {
        // Only a visible, received, full-screen tile goes above other media surfaces; every other
        // case is set below, overriding the value chosen at creation.
        if (surfaceView == null) {
            return;
        }
        if (!isHide && !isReceiveVideoDisable()) {
            if (isFullVideoView()) { // 视频全屏时置于最上层
                surfaceView.setZOrderMediaOverlay(true);
            } else {
                surfaceView.setZOrderMediaOverlay(false);
            }
        } else {
            surfaceView.setZOrderMediaOverlay(false);
        }

    }


    /**
     * Receiving is paused before the renderer, and the display mode is reapplied in between.
     */
    private void controlRemoteVideoByPauseState(boolean pause) {
        pauseRecvMedia(pause);
        setRemoteVideoDisplayMode(getDisplayMode());
        pauseRemoteRender(pause);
        Logger.info(TAG, "nickName = " + infoTextView.getText().toString() + " pause = " + pause);
    }

    /**
     * The state is set first, then the overlays, then the surface size, where a hidden tile
     * becomes 1x1.
     */
    private void setViewStateWithPause(boolean pause, boolean isHide) {
        setVideoScreenState(pause);
        setViewsVisibleState(pause, isHide);
        setSurfaceViewParams(isHide);
    }

    /**
     * Pausing hides the loading overlay, and hides the label and icon too when the tile is hidden.
     * Playing shows the loading overlay and sets isVideoLoading, so the next render notification
     * hides it again.
     */
    private void setViewsVisibleState(boolean pause, boolean isHide) {
        if (pause) {
            isVideoLoading = false;
            loadingImageView.setVisibility(INVISIBLE);
            infoTextView.setVisibility(isHide ? INVISIBLE : VISIBLE);
            soundImageView.setVisibility(isHide ? INVISIBLE : VISIBLE);
            progressBar.setVisibility(INVISIBLE);
        } else {
            isVideoLoading = true;
            loadingImageView.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            infoTextView.setVisibility(VISIBLE);
            soundImageView.setVisibility(VISIBLE);
            infoTextView.setLayoutParams(getTextViewParams());
            soundImageView.setLayoutParams(getSoundViewParams());
        }
    }

    private void setVideoScreenState(boolean pause) {
        videoScreenState = pause ? VideoState.STATE_PAUSE : VideoState.STATE_START;
    }

    /**
     * Leaving the list always re-enables immediate surface sizing.
     */
    public void setVideoInScrollView(boolean videoInScrollView) {
        isVideoInScrollView = videoInScrollView;
        if (!isVideoInScrollView) {
            isRestVideoParamNow = true;
        }
    }

    /**
     * Big means position 0 and not in the list; it selects display mode 3 and the big-view resize
     * checks.
     */
    public boolean isBigVideoView() {
        return videoInfo != null && videoInfo.getPosition() == 0 && !isVideoInScrollView;
    }

    public boolean isFullVideoView() {
        return videoInfo != null && videoInfo.isFullScreen();
    }

    public boolean isVideoInScrollView() {
        return isVideoInScrollView;
    }

    public boolean isLocalVideo() {
        return videoInfo != null && videoInfo.isLocalUser();
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Static, so the engine-side listener holds this view only through the field that
     * closeRemoteNormal clears.
     */
    private static class RenderNotify implements VideoRenderNotify {
        VideoScreenView videoScreenView = null;

        @Override
        public void onVideoRenderNotify(final long userID, final long videoID) {
            // The callback thread is not assumed to be the UI thread, so a main-looper Handler
            // runs the view update.
            new Handler(Looper.getMainLooper()).post(() -> onVideoRenderInUIThread(userID, videoID));
        }

        private void onVideoRenderInUIThread(final long userID, final long videoID) {
            if (videoScreenView != null) {
                videoScreenView.notifyLoadingFinishByUserID(userID, videoID);
            }
        }

        private void setVideoScreenView(VideoScreenView videoScreenView) {
            this.videoScreenView = videoScreenView;
        }
    }

    public boolean isEmptySurfaceView() {
        return surfaceView == null;
    }

    /**
     * Android destroys and recreates the surface as the view leaves and re-enters the window;
     * these callbacks rebind or suspend the video each time.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.info(TAG, "surfaceCreated");
            dealSurfaceCreate(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.info(TAG, "surfaceChanged, width = " + width + ", height = " + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.info(TAG, "surfaceDestroyed");
            dealSurfaceDestroy();
        }
    };

    /**
     * Single taps are reported only once a double tap is ruled out, so one gesture never triggers
     * both handlers.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onSingleClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleClick();
            return true;
        }

    });

    /**
     * Remote rendering is suspended only when a render id exists. For local video the camera loses
     * its holder. The loading overlays and isVideoLoading are reset so the next render
     * notification clears them.
     */
    private void dealSurfaceDestroy() {
        if (!isLocalVideo()) {
            if (videoInfo != null && finalRenderId > 0) {
                pauseRemoteRender(true);  // physical suspend the render
                setRemoteVideoDisplayMode(getDisplayMode());
            }
        } else {
            CameraDeviceController.getInstance().setSurfaceViewHolder(null);
        }
        if (infoTextView != null) {
            Logger.debug(TAG, "nickName = " + infoTextView.getText().toString() + " surfaceDestroy paused");
        }

        // For local video the loading image and spinner were never added to this view, so only the
        // background change is visible.
        backgroundImageView.setVisibility(VISIBLE);
        loadingImageView.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        isVideoLoading = true;
    }

    /**
     * A new surface needs the camera holder or remote render window bound again, then the display
     * mode and render resumed. Paused or hidden states are then reapplied on top.
     */
    private void dealSurfaceCreate(SurfaceHolder holder) {
        if (videoInfo == null) {
            return;
        }
        if (infoTextView != null) {
            Logger.debug(TAG, "nickName = " + infoTextView.getText().toString() + " SurfaceCreate");
        }
        boolean isReceiveVideo = videoInfo.isReceiveVideo();
        if (isReceiveVideo) {
            backgroundImageView.setVisibility(INVISIBLE);
        }
        if (isLocalVideo()) {
            CameraDeviceController.getInstance().setSurfaceViewHolder(holder);
        } else {
            setRemoteRenderWnd();
            int displayMode = getDisplayMode();
            Logger.warn(TAG, "dealSurfaceCreate getDisplayMode :" + infoTextView.getText().toString() + ", mode = " + displayMode);
            setRemoteVideoDisplayMode(displayMode);
            pauseRemoteRender(false);
        }
        // Video that is not received, or a hidden tile, is forced into the paused state with the
        // label and icon invisible, and a hidden tile is shrunk to 1x1.
        if (!isReceiveVideo || isHide) {
            if (!isLocalVideo()) {
                controlRemoteVideoByPauseState(true);
            }
            setViewsVisibleState(true, true);
            setVideoScreenState(true);
            if (isHide) {
                setSurfaceViewParams(true);
            }
            return;
        }

        // The view was paused before its surface was rebuilt. This re-applies the pause that
        // pauseRemoteRender(false) above has just undone, and clears the loading overlays that
        // dealSurfaceDestroy showed, since no render notification comes while paused.
        if (videoScreenState == VideoState.STATE_PAUSE && !isLocalVideo()) {
            controlRemoteVideoByPauseState(true);
            setViewsVisibleState(true, false);
        }


    }


    /**
     * videoInfo is not checked here; callers only reach this with a bound VideoInfo.
     */
    private void pauseRecvMedia(boolean pause) {
        MultiAvmp.getInstance().pauseRecvMedia(videoInfo.getUserId(), (byte) 2, videoInfo.getMediaId(), pause);
    }

    /**
     * Guards only on videoInfo; a tile with no render id still passes its id to the manager.
     */
    private void pauseRemoteRender(boolean pause) {
        if (videoInfo == null) {
            return;
        }
        VideoRenderManager.getInstance().pauseRender(finalRenderId, pause);
    }

    /**
     * Skipped when nothing is bound, the surface is missing or no renderer exists yet.
     */
    private void setRemoteVideoDisplayMode(int displayMode) {
        if (videoInfo == null || surfaceView == null || finalRenderId <= 0) {
            return;
        }
        VideoRenderManager.getInstance().setRemoteRenderDisplayMode(finalRenderId, displayMode);
    }

    /**
     * Re-points the existing render id at the current surface, which dealSurfaceCreate needs after
     * every surface rebuild.
     */
    public void setRemoteRenderWnd() {
        VideoRenderManager.getInstance().setRemoteRenderWnd(finalRenderId, surfaceView, renderNotify);
    }

    private ViewGroup.LayoutParams computeSurfaceViewParams() {
        // 本地视频按摄像头预览尺寸计算，远端视频不传尺寸
        return VideoHelper.computeSurfaceViewParam(isLocalVideo()
                ? VideoHelper.adjustCameraSize(getContext(), videoInfo,
                CameraDeviceController.getInstance().getCameraPreviewSize()) : null, getDisplayMode(), this);
    }

    /**
     * 3 for the big or full-screen tile, 2 for every other tile; the same value goes to the
     * renderer and to VideoHelper sizing.
     */
    private int getDisplayMode() {
        return (isBigVideoView() || isFullVideoView()) ? 3 : 2;

    }

    /**
     * Mutates the label's existing params rather than creating new ones, so their gravity and
     * margins survive.
     */
    private ViewGroup.LayoutParams getTextViewParams() {
        ViewGroup.LayoutParams params = infoTextView.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        return params;
    }

    private ViewGroup.LayoutParams getSoundViewParams() {
        ViewGroup.LayoutParams params = soundImageView.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * The spinner is a square one fifth of a reference width. In the list it is the tile's own
     * width, for example 300 px giving 60x60. Elsewhere it is the screen width in portrait or the
     * screen height otherwise.
     */
    private ViewGroup.LayoutParams getProgressBarParams(ViewGroup.LayoutParams params) {
        FrameLayout.LayoutParams layoutParams;
        if (isVideoInScrollView) {
            layoutParams = new FrameLayout.LayoutParams(params.width / 5, params.width / 5);
        } else {
            boolean isPortrait = ScreenUtils.isPortrait(context);
            int width = isPortrait ? ScreenUtils.getScreenWidthWithCheckOrientation(context) :
                    ScreenUtils.getScreenHeightWithCheckOrientation(context);
            layoutParams = new FrameLayout.LayoutParams(width / 5, width / 5);
        }
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * List tiles only swap the drawable. Other tiles also get a 16:9 background sized from the
     * display width.
     */
    private void setBackgroundImageViewDrawable() {
        if (isVideoInScrollView) {
            backgroundImageView.setBackgroundResource(R.drawable.smallvideo_default);
        } else {
            backgroundImageView.setBackgroundResource(R.drawable.largevideo_default);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            if (ScreenUtils.isPortrait(context)) {
                // Example: a width of 1080 gives 1080 * 9 / 16 = 607.5, truncated to 607 px high.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 9 / 16f));
                backgroundImageView.setLayoutParams(layoutParams);
            } else {
                // Three quarters of the display width at 16:9. Example: a width of 1920 gives
                // 1440x810.
                int realWidth = (int) (width * 3 / 4f);
                int realHeight = (int) (width * 0.75f * 9 / 16f);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(realWidth, realHeight);
                backgroundImageView.setLayoutParams(layoutParams);
                SwitchLog.debug("setBackgroundImageViewDrawable.width:" + realWidth + ",height:" + realHeight);
            }
        }
    }

    /**
     * Sets the background size directly; the next setLayoutParams on this view recomputes it for
     * tiles outside the list.
     */
    public void calculationBigBgSize(int width, int height){
        SwitchLog.debug("calculationBigBgSize.width:" + width + ",height:" + height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        backgroundImageView.setLayoutParams(layoutParams);
    }


    /**
     * Only the container and SurfaceView children are changed; the overlay views keep their own
     * visibility.
     */
    private void setVideoViewVisibility(int visibility) {
        int count = getChildCount();
        setVisibility(visibility);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof SurfaceView) {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }

    public void setRestVideoParamNow(boolean restVideoParamNow) {
        isRestVideoParamNow = restVideoParamNow;
    }

    /**
     * Each new tile size re-derives the label params, background drawable and spinner size from
     * the incoming params. The null checks cover calls made before the child views are built.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (infoTextView != null) {

            infoTextView.setLayoutParams(getTextViewParams());
        }

        // Runs on every call, so a size set by calculationBigBgSize is replaced for tiles outside
        // the list.
        setBackgroundImageViewDrawable();
        if (progressBar != null) {
            progressBar.setLayoutParams(getProgressBarParams(params));
        }

        // A new tile size resizes the surface only when video is received and not hidden.
        // Otherwise the surface keeps its 1x1.
        if (videoInfo != null && videoInfo.isReceiveVideo()) {
            setSurfaceViewParams(isHide);
        }

    }


    /**
     * Hidden tiles get 1x1. A list tile with delayed reset also gets 1x1. Any other tile is sized
     * by VideoHelper. Example: a list tile after setRestVideoParamNow(false) stays 1x1 until it
     * leaves the list or the flag is set true again.
     */
    public void setSurfaceViewParams(boolean isHide) {
        if (surfaceView != null) {
            if (isHide) {
                surfaceView.setLayoutParams(new LayoutParams(1, 1));
            } else {
                // 在视频列表中且不要求立即重置时，先把SurfaceView缩为1x1
                boolean isDelayRest = !isRestVideoParamNow && isVideoInScrollView;
                if (isDelayRest) {
                    Logger.info(TAG, "isDelayRest, cur = " + surfaceView.getLayoutParams().width + " " + surfaceView.getLayoutParams().height);
                    surfaceView.setLayoutParams(new LayoutParams(1, 1));
                } else {
                    Logger.info(TAG, "resetNow");
                    surfaceView.setLayoutParams(computeSurfaceViewParams());
                }
            }
        }
    }

    /**
     * Only records the flag; it takes effect on the next surface creation, layout-param change,
     * z-order update or big-view resize.
     */
    public void setHideFlag(boolean isHide) {
        this.isHide = isHide;
    }

    /**
     * Only a visible, received big or full-screen tile is resized here.
     */
    public void resetBigSurfaceViewParamsIfNeed() {
        if (surfaceView == null || !(isBigVideoView() || isFullVideoView())) {
            return;
        }
        if (isReceiveVideoDisable() || isHide) {
            return;
        }
        FrameLayout.LayoutParams computeParam = (FrameLayout.LayoutParams) computeSurfaceViewParams();
        FrameLayout.LayoutParams curParam = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        // Size and all four margins are compared, so a position-only change also triggers a reset.
        // Once the params match, later layout passes stop posting.
        boolean isParamsChanged = computeParam.height != curParam.height || computeParam.width != curParam.width
                || computeParam.leftMargin != curParam.leftMargin || computeParam.topMargin != curParam.topMargin
                || computeParam.rightMargin != curParam.rightMargin || computeParam.bottomMargin != curParam.bottomMargin;
        if (isParamsChanged) {
            resetSurfaceViewParamsDelayed(computeParam);
        }
    }

    private boolean isReceiveVideoDisable() {
        return videoInfo != null && !videoInfo.isReceiveVideo();
    }

    /**
     * Posting to the main looper applies the params after the current layout pass rather than
     * inside onLayout. The surface is checked again when the runnable runs, after 50 ms.
     */
    private void resetSurfaceViewParamsDelayed(FrameLayout.LayoutParams params) {
        getMyHandler().postDelayed(() -> {
            if (surfaceView != null) {
                surfaceView.setLayoutParams(params);
            }
        }, 50);
    }

    /**
     * Created lazily on first use and then reused for every delayed reset.
     */
    private Handler getMyHandler() {
        myHandler = myHandler == null ? new Handler(Looper.getMainLooper()) : myHandler;
        return myHandler;
    }

    /**
     * False when no user is bound.
     */
    public boolean isMainSpeaker() {
        if (videoInfo != null && videoInfo.getVideoUser() != null) {
            return videoInfo.getVideoUser().isMainSpeakerDone();
        }
        return false;
    }

    /**
     * Returns null when no VideoInfo is bound.
     */
    public String id() {
        if (videoInfo != null) {
            return "id:" + videoInfo.getUserId() + ",position:" + videoInfo.getPosition();
        }
        return null;

    }

    /**
     * Tracks whether remote receiving and rendering are currently paused, so repeated pause/play
     * requests do not repeat the engine calls.
     */
    private enum VideoState {
        STATE_NONE,
        STATE_START,
        STATE_PAUSE
    }

}
