/*
 * Plays either a live stream or a recorded course through IjkMediaPlayer drawn on a SurfaceView,
 * picking the mode from an intent extra. For a recorded course, the presenter answers through the
 * ICourseView callbacks with the current task and the chapter list. switchTask asks it for task
 * info, and onGetInitialData and the menu feed URLs into resetAndPlay, which rebuilds the player
 * and queues play() on a single-thread executor. onPreparedListener then starts playback and
 * applies any pending seek. A task may span several files, so a task-wide position is kept as
 * finishedVideoLength plus the player's position inside the current file. uiHandler shows and
 * hides the toolbars, tips and menu selection, while EventBus network events pause the player and
 * later rebuild it at the saved offset.
 */
package com.drabefen.fastmeetingcloud.edu.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.edu.play.bean.Catalog;
import com.drabefen.fastmeetingcloud.edu.play.bean.FileInfo;
import com.drabefen.fastmeetingcloud.edu.play.bean.Task;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.AnimationUtil;
import com.drabefen.fastmeetingcloud.util.SystemUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.view.MobileNetDialog;
import com.drabefen.fastmeetingcloud.view.NetworkDisableDialog;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The activity is its own listener for clicks, control-bar callbacks, the speed RadioGroup,
 * presenter callbacks, dialog dismissal and the mobile-network "no tip" checkbox, so all of these
 * land in the methods below.
 */
public class PlayActivity extends AppCompatActivity implements View.OnClickListener, ControlLayout.OnControllListener, RadioGroup.OnCheckedChangeListener, ICourseView, DialogInterface.OnDismissListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message codes handled by uiHandler; TIPS_SHOW and REFRESH_TASK_UI carry their data in arg1
     * and arg2.
     */
    private static final int TOOLBAR_SHOW = 0;
    private static final int TOOLBAR_HIDE = 1;
    private static final int TIPS_HIDE = 2;
    private static final int TIPS_SHOW = 3;
    private static final int REFRESH_TASK_UI = 4;

    //网络类型：-1无网络，0/2移动网络，1WiFi
    private int lastNetType = ConnectivityManager.TYPE_WIFI;
    /**
     * Kept so dismisNetDialog can close whichever prompt is open; onDismiss sets the matching
     * field back to null.
     */
    private MobileNetDialog mobileNetDialog;
    private NetworkDisableDialog netDisableDialog;
    private boolean mobileTips = true;//切换到移动网络时是否弹框提示
    /**
     * View references filled once by initViews; the handler, listeners and callbacks below use
     * them without null checks, apart from loadingView.
     */
    private LinearLayout backLayout;
    private RelativeLayout topLayout;
    private ControlLayout bottomLayout;
    private TextView speedTv, decodeTv, tipsTv;
    private ImageView menuIv;
    private RelativeLayout rightLayout, menuLayout;
    private RadioGroup speedRg;
    private TextView titleTv;
    private ProgressBar loadingView;
    /**
     * Stays -1 when the intent has no KEY_PLAY_TYPE, in which case initPlayInfo runs neither
     * branch and nothing is played.
     */
    private int classType = -1;
    private String liveUrl;
    private String title;
    private AnimatedExpandableListView menuLv;
    private SurfaceView surfaceView;

    /**
     * Intent extra keys read by initPlayInfo; the classInfo, selectedTaskId and type keys drive
     * recorded courses, and the rest drive live streams.
     */
    public static final String KEY_PLAY_TYPE = "classType";
    public final static String KEY_PLAY_LIVEURL = "liveUrl";
    public static final String KEY_PLAY_COURSEID = "courseId";
    public static final String KEY_PLAY_TASKID = "taskId";
    public static final String KEY_PLAY_TIMEDIF = "timeDif";
    public static final String KEY_PLAY_CLASSINFO = "classInfo";
    public static final String KEY_PLAY_SELECTED_TASKID = "selectedTaskId";
    public static final String KEY_PLAY_TITLE = "title";
    /**
     * Values of classType: TYPE_HTTP is a recorded course split into chapters and tasks, TYPE_LIVE
     * a single live URL.
     */
    public static final int TYPE_HTTP = 0;
    public static final int TYPE_LIVE = 1;
    private IjkMediaPlayer ijkMediaPlayer;
    /**
     * Mirrors the decoder mode given to the last setPlayerParams call; the decode toggle rebuilds
     * the player with the opposite value.
     */
    private boolean isMediacodec = false;
    /**
     * Set by the control bar while the progress bar is dragged; TOOLBAR_HIDE is skipped while it
     * is true.
     */
    private boolean isSeeking = false;
    private CourseAdapter adapter;
    private PlayCoursePresenter playCoursePresenter = new PlayCoursePresenter();
    private Task curTask;//当前播放的任务
    private long finishedVideoLength = 0;//已经播放完成的视频长度
    private int currentPlayNum;//当前播放的视频编号
    /**
     * A seek that must wait until the next prepare. targetSeekPosition is in milliseconds inside
     * the current file, not along the whole task.
     */
    private boolean needSeek = false;
    private long targetSeekPosition = 0;
    /**
     * Reapplied by resetAndPlay after every player reset, since a rebuilt player starts at normal
     * speed.
     */
    private float targetSpeed = 1.0f;
    private boolean isNewTask = true;//是否为待播放的任务,切换任务时该标志位改为true
    private int selectedCatalogNum = 0;//选中的章节编号
    private int selectedTaskNum = 0;//选中的任务编号
    /**
     * Set only by stopWhileHanging and cleared by onNetResume; while true, player errors show no
     * tip.
     */
    private boolean isPaused = false;
    /**
     * position[0] is the task-wide play position in ms and position[1] the cached duration. The
     * array is reused and only refreshed while playing, so it keeps the last values while paused.
     */
    private long[] position = new long[2];
    /**
     * Used only for live play in onBackPressed, and only when positive, so the default of -1 means
     * no record is uploaded.
     */
    private long timeDif;
    private long courseId;//课程Id,用来上传播放记录
    private long taskId;
    /**
     * Start and end of the current study session in wall-clock ms; their difference is uploaded as
     * study time.
     */
    private long timeStartPlay = 0;
    private long timeEndPlay = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * play() runs here so setDataSource and prepareAsync stay off the main thread, and queued
     * requests run one at a time in order.
     */
    private ExecutorService playService = Executors.newSingleThreadExecutor();//单线程执行播放请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen and keep-screen-on for the whole life of the page.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.edu_activity_live);

        initViews();
        initValues();
        // Registered after the views and player exist, because onEventMainThread uses both; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        topLayout = findViewById(R.id.top_layout);
        backLayout = findViewById(R.id.back_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        rightLayout = findViewById(R.id.right_layout);
        speedRg = findViewById(R.id.speed_rg);
        surfaceView = findViewById(R.id.liveView);
        titleTv = findViewById(R.id.title_tv);
        speedTv = findViewById(R.id.speed_tv);
        menuIv = findViewById(R.id.menu_iv);
        decodeTv = findViewById(R.id.decode_tv);
        menuLayout = findViewById(R.id.menu_layout);
        menuLv = findViewById(R.id.menu_lv);
        tipsTv = findViewById(R.id.tips_tv);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);

        backLayout.setOnClickListener(this);
        speedTv.setOnClickListener(this);
        bottomLayout.setOnControllListener(this);
        // The surface callback attaches the player's display once the surface exists, which covers
        // the live path that starts play() without calling setDisplay.
        surfaceView.getHolder().addCallback(callback);
        // First auto-hide of the toolbars, three seconds after opening; recalculationHidenTime
        // later replaces it.
        uiHandler.sendEmptyMessageDelayed(TOOLBAR_HIDE, 3000);
    }

    private void initValues() {
        // Screen size in pixels, kept for changeVideoSize as the box the video must fit.
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        classType = getIntent().getIntExtra(KEY_PLAY_TYPE, -1);
        initPlayInfo(classType);
    }

    @Override
    protected void onStop() {
        // 页面离开时，Activity不可见，关闭播放器
        stopWhileHanging();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        recalculationHidenTime();
        replayWhileRecovery();
    }

    /**
     * Acts only while actually playing and not already paused, so a repeated call (onStop followed
     * by a network change) does nothing. For a course it saves the offset inside the current file,
     * for example position[0] 125000 minus finishedVideoLength 100000 gives 25000, for onNetResume
     * to seek back to.
     */
    private void stopWhileHanging() {
        if (!isPaused && ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
            isPaused = true;
            ijkMediaPlayer.pause();
            // After stop the player needs a reset and prepare again, which onNetResume does
            // through resetAndPlay.
            ijkMediaPlayer.stop();
            if (classType == TYPE_HTTP) {
                targetSeekPosition = position[0] - finishedVideoLength;
                SwitchLog.debug("onStop.targetSeekPosition:" + targetSeekPosition);
                bottomLayout.onPause(true);
            }
        }
    }

    /**
     * 页面恢复可视时，重新播放播放
     */
    private void replayWhileRecovery() {
        // Only resumes what stopWhileHanging paused; a player the user paused by hand has isPaused
        // false and stays paused.
        if (isPaused && ijkMediaPlayer != null) {
            onNetResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The executor is shut down last. Shutdown still lets a queued play() run, and play() then
        // finds the player null and returns.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissLoading();
        destoryPlayer();
        playService.shutdown();
    }

    /**
     * Shares the activity lock with play(), so the player is never released in the middle of
     * setDataSource or prepareAsync.
     */
    private synchronized void destoryPlayer() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.stop();
            ijkMediaPlayer.release();
            ijkMediaPlayer = null;
        }
    }

    /**
     * The player object is created here for both modes. For a course, options and listeners are
     * set later by resetAndPlay through initIjk once task data arrives; a live stream sets them at
     * once with hardware decoding requested.
     */
    private void initPlayInfo(int classType) {
        //加载播放器库
        loadNative();
        //初始化播放器
        ijkMediaPlayer = new IjkMediaPlayer();
        // Makes the first prepared course video jump to the task's lastPlayTime.
        isNewTask = true;
        switch (classType) {
            case TYPE_HTTP:
                speedRg.setOnCheckedChangeListener(this);
                menuIv.setOnClickListener(this);

                bottomLayout.setVisibility(View.VISIBLE);
                decodeTv.setVisibility(View.GONE);

                String classInfo = getIntent().getStringExtra(KEY_PLAY_CLASSINFO);
                // Defaults to 0 when the extra is missing; the presenter receives it together with
                // the class info string.
                long taskId4Play = getIntent().getLongExtra(KEY_PLAY_SELECTED_TASKID, 0);
                playCoursePresenter.setCourseView(this);//设置课程页面接口，用来进行数据回调
                playCoursePresenter.setInitialData(this, classInfo, taskId4Play);
                break;
            case TYPE_LIVE:
                initIjk(classType, true);
                liveUrl = getIntent().getStringExtra(KEY_PLAY_LIVEURL);
                title = getIntent().getStringExtra(KEY_PLAY_TITLE);
                courseId = getIntent().getLongExtra(KEY_PLAY_COURSEID, -1);
                taskId = getIntent().getLongExtra(KEY_PLAY_TASKID, -1);
                timeDif = getIntent().getLongExtra(KEY_PLAY_TIMEDIF, -1);
                titleTv.setText(title);

                bottomLayout.setVisibility(View.GONE);
                menuIv.setVisibility(View.GONE);
                speedTv.setVisibility(View.GONE);
                decodeTv.setVisibility(View.GONE);
                // The decode toggle listener is set only for live play, so resetAndPlay(liveUrl,
                // ...) from a click always has a live URL.
                decodeTv.setOnClickListener(this);

                showLoading();
                // Loading stays visible until onPreparedListener or onErrorListener hides it.
                playService.execute(() -> play(liveUrl));
                break;
        }

    }

    /**
     * 触屏触发重新计算控制栏(上方控制栏、底部控制栏)、提示框的隐藏时间
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch shows the toolbars and restarts their three-second timer. The speed panel
        // and course menu close only when the touch falls outside them.
        recalculationHidenTime();

        if (rightLayout.getVisibility() == View.VISIBLE && !UiHelper.isTouchPointInView(rightLayout, event.getX(), event.getY())) {
            rightLayout.setVisibility(View.GONE);
            rightLayout.setAnimation(AnimationUtils.makeOutAnimation(this, true));
        }

        if (menuLayout.getVisibility() == View.VISIBLE && !UiHelper.isTouchPointInView(menuLayout, event.getX(), event.getY())) {
            menuLayout.setVisibility(View.GONE);
            menuLayout.setAnimation(AnimationUtils.makeOutAnimation(this, true));
        }

        return super.onTouchEvent(event);
    }


    /**
     * 显示工具栏并重新计算其隐藏时间
     */
    private void recalculationHidenTime() {
        // Removes the earlier pending hide so only the newest timer fires; otherwise an older one
        // would hide the bars early.
        if (uiHandler.hasMessages(TOOLBAR_HIDE)) {
            uiHandler.removeMessages(TOOLBAR_HIDE);
        }

        uiHandler.sendEmptyMessage(TOOLBAR_SHOW);
        uiHandler.sendEmptyMessageDelayed(TOOLBAR_HIDE, 3000);
    }

    private void loadNative() {
        // Loads the native player libraries before any IjkMediaPlayer is built; the profile calls
        // take the library file names.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer.native_profileBegin("libijkffmpeg.so");
        IjkMediaPlayer.native_profileBegin("libijksdl.so");
    }

    /**
     * 设置播放器参数
     *
     * @param mediacodec 是否使用硬解码
     */
    private void setPlayerParams(boolean mediacodec) {
        // Options take effect on the next prepare, so this runs after each reset from initIjk. The
        // decode button shows the mode that a click will switch to: hardware decoding on shows the
        // software label and the reverse.
        isMediacodec = mediacodec;
        //倍速播放时保持音调
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        if (mediacodec) {
            decodeTv.setText(R.string.software_decode);
            //使用硬解码
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            isMediacodec = true;
        } else {
            decodeTv.setText(R.string.hardware_decode);
            //使用软解码
            isMediacodec = false;
        }

        //设置播放前的最大探测时间
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100);

        // Live play aims for a quick first frame with a small probe size and no packet buffering.
        // Course play keeps buffering and enables fast seek, since it seeks often across files.
        if (classType == TYPE_LIVE) {
            //跳过环路滤波
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

            //播放前的探测Size，改小一点会出画面更快,单位是BYTE
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 16384);
            //关闭播放器缓冲
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);

        } else if (classType == TYPE_HTTP) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 0);

            //开启播放器缓冲
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);

            //快速seek
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
        }

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);

        //CPU处理较慢时丢帧，保证音画同步
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // 开启精准seek
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

        //启用重连机制
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", "true");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 3);
        //清除DNS缓存
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
    }

    /**
     * Called after every reset so options and listeners are set again on the same player. One
     * device model is always forced to software decoding, and only course play gets completion and
     * seek-complete listeners.
     */
    private void initIjk(int classType, boolean mediacodec) {
        if (SystemUtil.getSystemModel().equals("BAH2-W09")) {//该机型不使用硬解码
            mediacodec = false;
        }
        setPlayerParams(mediacodec);

        ijkMediaPlayer.setOnPreparedListener(onPreparedListener);
        ijkMediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        ijkMediaPlayer.setOnErrorListener(onErrorListener);
        if (classType == TYPE_HTTP) {
            ijkMediaPlayer.setOnCompletionListener(onCompletionListener);
            ijkMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        }
    }


    /**
     * 播放下一个任务
     *
     * @param selectedCatalogNum 章节编号
     * @param selectedTaskNum    章节中任务的编号
     */
    public void playNextTask(int selectedCatalogNum, int selectedTaskNum) {
        // Needs onGetTasks to have built the adapter. When the next index passes the chapter's
        // end, it recurses with the next chapter and -1, so the next index becomes 0. For example,
        // chapter 1 with 3 tasks and task 2 leads to playNextTask(2, -1), which plays task 0 of
        // chapter 2; empty chapters are skipped the same way.
        if (selectedCatalogNum < adapter.getCataligsSize()) {
            int nextTaskNum = selectedTaskNum + 1;
            if (nextTaskNum < adapter.getTaskSize(selectedCatalogNum)) {
                this.selectedCatalogNum = selectedCatalogNum;
                this.selectedTaskNum = nextTaskNum;
                SwitchLog.debug("欲播章节：" + this.selectedCatalogNum + ",欲播课时：" + this.selectedTaskNum + "当前章节课时数：" + adapter.getTaskSize(selectedCatalogNum));
                ToastUtils.shortToast(R.string.play_next_tips);
                switchTask(adapter.getTask(selectedCatalogNum, nextTaskNum));
                // Posted through uiHandler so the menu is updated on the main thread, even when
                // this runs from a player callback.
                sendRefreshTaskUIMsg(selectedCatalogNum, nextTaskNum);//更新选中的课程
            } else {//下一章节
                playNextTask(selectedCatalogNum + 1, -1);
            }
        } else {
            // Past the last chapter: playback stops and isNewTask is set, so the play button
            // reloads the current task through onPauseClick.
            SwitchLog.debug("playNextTask..");
            isNewTask = true;
            dismissLoading();
            bottomLayout.onStopPlay(true);
            bottomLayout.setPauseAble(true);
        }
    }

    /**
     * Opens the chapter and marks the task in the menu; the group-expand listener then collapses
     * every other chapter.
     */
    private void refreshTaskUI(int selectedCatalogNum, int selectedTaskNum) {
        if (menuLv != null) {
            menuLv.expandGroupWithAnimation(selectedCatalogNum);//更新菜单中选中的章节
            adapter.setSelectedGroup(selectedCatalogNum);
            adapter.setSelectedChild(selectedTaskNum);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing, not even show loading, when the URL or player is null. The order matters:
     * reset, then options and listeners through initIjk, then display and speed, and only then the
     * queued prepare.
     */
    private void resetAndPlay(String url, boolean mediacodec) {
        if (ijkMediaPlayer != null && url != null) {
            showLoading();
            uiHandler.sendEmptyMessage(TIPS_HIDE);
            ijkMediaPlayer.reset();
            initIjk(classType, mediacodec);
            ijkMediaPlayer.setDisplay(surfaceView.getHolder());//设置显示视频内容的来源于SurfaceView绑定
            if (classType == TYPE_HTTP) {
                ijkMediaPlayer.setSpeed(targetSpeed);
            }
            playService.execute(() -> play(url));
        }
    }

    /**
     * Runs on playService. prepareAsync returns at once; playback starts in onPreparedListener.
     * Synchronized with destoryPlayer, so a task still queued when the page closes finds no player.
     */
    private synchronized void play(String url) {
        SwitchLog.debug("ijk.playUrl:" + url);
        if (ijkMediaPlayer == null) {
            return;
        }
        try {
            ijkMediaPlayer.setDataSource(url);
            ijkMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理工具栏、提示框及课程菜单的界面刷新
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIPS_HIDE://隐藏提示框
                    if (tipsTv.getVisibility() == View.VISIBLE) {
                        tipsTv.setVisibility(View.GONE);
                    }
                    break;
                case TIPS_SHOW:
                    dismissLoading();
                    tipsTv.setVisibility(View.VISIBLE);
                    // arg1 is a string resource id; arg2 0 clears the click listener and 1 lets a
                    // tap on the tip call onNetResume.
                    tipsTv.setText(msg.arg1);
                    if (msg.arg2 == 0) {//不需要点击重试
                        tipsTv.setOnClickListener(null);
                    } else if (msg.arg2 == 1) {//需要点击事件重新播放
                        tipsTv.setOnClickListener(PlayActivity.this);
                    }
                    break;
                case TOOLBAR_SHOW://显示工具栏
                    if (topLayout.getVisibility() == View.GONE) {
                        topLayout.setVisibility(View.VISIBLE);
                        topLayout.setAnimation(AnimationUtil.moveAboveToViewLocation());
                    }

                    // The bottom bar and speed button appear only in course mode; live mode shows
                    // the top bar alone.
                    if (classType == TYPE_HTTP) {
                        if (bottomLayout.getVisibility() == View.GONE) {
                            bottomLayout.setAnimation(AnimationUtil.moveBottomToViewLocation());
                            bottomLayout.setVisibility(View.VISIBLE);
                        }

                        if (speedTv.getVisibility() == View.GONE) {
                            speedTv.setAnimation(AnimationUtil.moveBottomToViewLocation());
                            speedTv.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case TOOLBAR_HIDE://隐藏工具栏
                    // While the progress bar is dragged nothing hides; onSeeking(false) schedules
                    // a new hide.
                    if (!isSeeking) {
                        if (menuLayout.getVisibility() == View.VISIBLE) {
                            menuLayout.setAnimation(AnimationUtils.makeOutAnimation(PlayActivity.this, true));
                            menuLayout.setVisibility(View.GONE);
                        }

                        if (rightLayout.getVisibility() == View.VISIBLE) {
                            rightLayout.setAnimation(AnimationUtils.makeOutAnimation(PlayActivity.this, true));
                            rightLayout.setVisibility(View.GONE);
                        }

                        topLayout.setVisibility(View.GONE);
                        topLayout.setAnimation(AnimationUtil.moveToViewAbove());

                        bottomLayout.setVisibility(View.GONE);
                        bottomLayout.setAnimation(AnimationUtil.moveToViewBottom());

                        speedTv.setVisibility(View.GONE);
                        speedTv.setAnimation(AnimationUtil.moveToViewBottom());
                    }
                    break;
                case REFRESH_TASK_UI:
                    refreshTaskUI(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置播放界面显示的视频大小
     *
     * @param width       原始宽度
     * @param height      原始高度
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     */
    public void changeVideoSize(int width, int height,
                                int videoWidth, int videoHeight) {
        SwitchLog.debug("changeVideoSize.videoWidth:" + videoWidth + ",videoHeight:" + videoHeight);
        float widthRatio = videoWidth / (float) width;
        float heightRatio = videoHeight / (float) height;

        int destWidth, destHeight;
        if (widthRatio > heightRatio) {
            destHeight = (int) Math.ceil(videoHeight / widthRatio);
            destWidth = width;
        } else if (widthRatio < heightRatio) {
            destWidth = (int) Math.ceil(videoWidth / heightRatio);
            destHeight = height;
        } else {
            destWidth = width;
            destHeight = height;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(destWidth, destHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.player_layout);
        surfaceView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.decode_tv://软解码和硬解码切换
                // Rebuilds the live player with the other decoder; the stream restarts, since live
                // play never seeks.
                resetAndPlay(liveUrl, !isMediacodec);
                break;
            case R.id.menu_iv:
                recalculationHidenTime();
                if (menuLayout.getVisibility() == View.GONE) {
                    menuLayout.setVisibility(View.VISIBLE);
                    menuLayout.setAnimation(AnimationUtils.makeInAnimation(this, false));
                    // Re-marks the current chapter and task each time the menu opens.
                    sendRefreshTaskUIMsg(selectedCatalogNum, selectedTaskNum);
                }
                break;
            case R.id.speed_tv:
                recalculationHidenTime();
                if (rightLayout.getVisibility() == View.GONE) {
                    rightLayout.setVisibility(View.VISIBLE);
                    rightLayout.setAnimation(AnimationUtils.makeInAnimation(this, false));
                }
                break;

            case R.id.tips_tv://点击提示->重连
                // Reached only when the tip was shown with arg2 1, meaning a retry is allowed.
                onNetResume();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the player after a pause, network change or retry tap. A live stream restarts
     * without a seek. A course reloads the same file index and seeks back by position[0] minus
     * finishedVideoLength; with 0 it plays from the file start.
     */
    private void onNetResume() {
        isPaused = false;
        if (classType == TYPE_LIVE) {
            needSeek = false;
            resetAndPlay(liveUrl, isMediacodec);
        } else if (classType == TYPE_HTTP) {
            if (playCoursePresenter != null && ijkMediaPlayer != null) {
                targetSeekPosition = position[0] - finishedVideoLength;
                if (targetSeekPosition != 0) {
                    needSeek = true;
                } else {
                    needSeek = false;
                }
                // Course files are always rebuilt with hardware decoding requested, whatever the
                // last mode was.
                resetAndPlay(playCoursePresenter.assembleUrl(currentPlayNum, curTask), true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Uploads the record before the player is released, because both branches read the
        // player's current position.
        if (classType == TYPE_HTTP) {
            uploadWhiltExit();
        } else if (classType == TYPE_LIVE) {
            if (playCoursePresenter != null && timeDif > 0) {
                long currentTime;
                int taskStatus;
                // Live completion rule: reaching 95% of timeDif counts as finished (status 2,
                // position 0). For timeDif 3600000, a position of 3420000 or more is finished,
                // while 1000000 uploads status 1 with position 1000000.
                if (timeDif * 0.95 <= ijkMediaPlayer.getCurrentPosition()) {
                    taskStatus = 2;
                    currentTime = 0;
                } else {
                    taskStatus = 1;
                    currentTime = ijkMediaPlayer.getCurrentPosition();
                }

                timeEndPlay = System.currentTimeMillis();

                playCoursePresenter.uploadPlayRecord(this, courseId, taskId, taskStatus, currentTime, timeEndPlay - timeStartPlay);
            }
        }

        // Released here as well as in onDestroy; destoryPlayer sets the field to null, so the
        // second call does nothing.
        destoryPlayer();
        super.onBackPressed();
    }

    /**
     * 上传当前课时的播放记录
     * 如果播完了,就更新为已完成，没播完则上传学习状态和播放位置
     */
    private void uploadWhiltExit() {
        if (playCoursePresenter != null && curTask != null) {
            timeEndPlay = System.currentTimeMillis();
            SwitchLog.debug("onBackPressed.curPosition:" + ((ijkMediaPlayer.getCurrentPosition() + finishedVideoLength) / 1000) + ",curTask.totalDuration:" + curTask.totalDuration + ",studyDuration:" + (timeEndPlay - timeStartPlay));
            if (Math.abs((ijkMediaPlayer.getCurrentPosition() + finishedVideoLength) / 1000 - curTask.totalDuration) > 2) {
                playCoursePresenter.uploadPlayRecord(this, curTask.courseId, curTask.taskId, curTask.studyState != 0 ? curTask.studyState : 1, ijkMediaPlayer.getCurrentPosition() + finishedVideoLength, timeEndPlay - timeStartPlay);
            } else {
                playCoursePresenter.uploadPlayRecord(this, curTask.courseId, curTask.taskId, 2, 0, timeEndPlay - timeStartPlay);
            }
        }
    }

    /**
     * 播放/暂停切换，新任务时重新加载任务
     */
    @Override
    public void onPauseClick() {
        SwitchLog.debug("onPauseClick.isNewTask:" + isNewTask);
        if (isNewTask) {//点击播放按钮时，如果是新任务则重新加载
            if (tipsTv.getVisibility() == View.VISIBLE) {
                tipsTv.setVisibility(View.GONE);
            }
            // 首次获取任务信息失败时还没有当前任务，重新获取要播放的任务
            Task task = curTask != null ? curTask : playCoursePresenter.getCurrTask();
            if (task != null) {
                switchTask(task);
            }
        } else {
            if (ijkMediaPlayer.isPlaying()) {
                bottomLayout.onPause(true);
                ijkMediaPlayer.pause();
            } else {
                if (ijkMediaPlayer.isPlayable()) {
                    bottomLayout.onPause(false);
                    ijkMediaPlayer.start();
                }
            }
        }
    }

    /**
     * @param time 进度条上的进度时间，区间为[0,总时长)，通过time获取具体是那个视频
     */
    @Override
    public void onSeek(long time, boolean isEnd) {
        if (isEnd) {
            onSeekToEnd();
            return;
        }

        if (curTask != null) {
            List<FileInfo> fileInfoList = curTask.fileInfos;
            double currentFileTime = 0;
            if (fileInfoList != null && fileInfoList.size() > 0) {
                for (int i = 0; i < fileInfoList.size(); i++) {
                    finishedVideoLength = (long) currentFileTime;
                    currentFileTime += fileInfoList.get(i).duration * 1000.0;
                    SwitchLog.debug("onSeek.finishedVideoLength:" + finishedVideoLength + ",currentfile.duration:" + currentFileTime + ",ijk.duration:" + ijkMediaPlayer.getDuration());
                    //当time小于文件总时长的时候,一定能找到目标文件
                    if (time < currentFileTime) {
                        seekTo(time, finishedVideoLength, i);
                        break;
                    } else if (i == fileInfoList.size() - 1) {
                        onSeekToEnd();
                    }
                }
            }
        }
    }

    /**
     * Treats a seek to the end as finishing the task: the record is uploaded as complete and the
     * next task starts.
     */
    private void onSeekToEnd() {
        if (ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
            ijkMediaPlayer.pause();
            ijkMediaPlayer.stop();//停止播放
        }
        speedTv.setClickable(false);
        bottomLayout.setIsSeeking(false);
        onTaskCompleted();
    }

    /**
     * A different file is rebuilt with a pending seek. The same file seeks at once if playing, or
     * else is rebuilt with needSeek so onPreparedListener seeks. For time 350000 with 300000
     * already finished, the in-file target is 50000.
     */
    public void seekTo(long time, long finishedVideoLength, int targetPlayerNum) {
        SwitchLog.debug("seekTo:" + time + ",targetPlayerNum:" + targetPlayerNum + ",currentPlayNum:" + currentPlayNum);
        if (playCoursePresenter != null) {
            showLoading();
            if (targetPlayerNum != currentPlayNum) {
                SwitchLog.debug("curTask:" + curTask);
                seekNextVideo(time, finishedVideoLength, targetPlayerNum);
            } else {
                SwitchLog.debug("targetPlayerNum == currentPlayNum:" + ijkMediaPlayer.isPlaying() + ",curTask.playUrl:" + curTask.playUrl);
                needSeek = false;
                targetSeekPosition = time - finishedVideoLength;
                if (ijkMediaPlayer.isPlaying()) {
                    ijkMediaPlayer.seekTo(targetSeekPosition);
                } else {
                    needSeek = true;
                    resetAndPlay(playCoursePresenter.assembleUrl(targetPlayerNum, curTask), true);
                }
            }
        }
    }

    /**
     * 跳转到指定的视频文件
     *
     * @param time              进度条/API获取到的总时长
     * @param finishedVideoTime 前面所有视频合并起来的时间总和
     * @param targetPlayerNum   下一个视频的播放编号
     */
    private void seekNextVideo(long time, long finishedVideoTime, int targetPlayerNum) {
        if (curTask != null) {
            if (!TextUtils.isEmpty(curTask.playUrl)) {
                if (time != 0) {
                    needSeek = true;
                    targetSeekPosition = time - finishedVideoTime;
                    SwitchLog.debug("seekTo.targetSeekPosition:" + targetSeekPosition);
                } else {
                    needSeek = false;
                    targetSeekPosition = 0;
                }
                String url = playCoursePresenter.assembleUrl(targetPlayerNum, curTask);
                resetAndPlay(url, true);
                this.currentPlayNum = targetPlayerNum;
                SwitchLog.debug("seekTo:" + time + ",targetPlayerNum:" + targetPlayerNum + "file:" + url);
            } else {
                ToastUtils.shortToast(R.string.play_err);
            }
        }
    }

    @Override
    public void onSeeking(boolean isSeeking) {//拖动进度条时，不能自动隐藏工具栏
        this.isSeeking = isSeeking;
        if (!isSeeking) {
            recalculationHidenTime();
        }
    }

    /**
     * Uploads the task as finished (state 2, position 0) and moves to the next task using the
     * stored chapter and task indices.
     */
    private void onTaskCompleted() {
        if (playCoursePresenter != null) {
            timeEndPlay = System.currentTimeMillis();
            playCoursePresenter.uploadPlayRecord(this, curTask.courseId, curTask.taskId, 2, 0, timeEndPlay - timeStartPlay);
        }
        playNextTask(selectedCatalogNum, selectedTaskNum);
    }

    /**
     * 视频播放完成回调：当前课时还有视频时顺序播放下一个视频，否则当前课时播放完成
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = iMediaPlayer -> {
        speedTv.setClickable(false);
        // Puts the bar at the full duration so it shows the end while the next file or task loads.
        bottomLayout.setPosition(ijkMediaPlayer.getDuration(), 0);
        if (currentPlayNum < curTask.playNum - 1) {//多个视频
            isNewTask = false;
            SwitchLog.debug("setOnCompletionListener.currentPlayNum:" + currentPlayNum + ",curTask.playNum:" + curTask.playNum + ",currentTaskNum:" + selectedTaskNum);
            finishedVideoLength += curTask.fileInfos.get(currentPlayNum).duration * 1000.0;
            currentPlayNum++;
            resetAndPlay(playCoursePresenter.assembleUrl(currentPlayNum, curTask), true);
        } else {
            SwitchLog.debug("OnCompletion:播放课时完成" + ".currentCatalogNum:" + selectedCatalogNum + ",currentTaskNum:" + selectedTaskNum);
            onTaskCompleted();
        }
    };

    @Override
    public long[] curPosition() {
        if (ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {//播放中
            position[0] = ijkMediaPlayer.getCurrentPosition() + finishedVideoLength;
            position[1] = ijkMediaPlayer.getVideoCachedDuration();
        }
        return position;
    }

    @Override
    public void onGetInitialData(Task curTask, int selectedCatalogNum, int selectedTaskNum, boolean needRefresh) {
        this.curTask = curTask;
        if (needRefresh) {
            this.selectedCatalogNum = selectedCatalogNum;
            this.selectedTaskNum = selectedTaskNum;
            sendRefreshTaskUIMsg(selectedCatalogNum, selectedTaskNum);
            SwitchLog.debug("onGetInitialData.currentCatalogNum:" + selectedCatalogNum + "currentTaskNum:" + selectedTaskNum);
        }

        runOnUiThread(() -> {
            bottomLayout.setTotal((long) (curTask.totalDuration * 1000.0));
            titleTv.setText(this.curTask.courseName);
            resetAndPlay(curTask.playUrl, true);
        });
    }

    @Override
    public void onGetTasks(ArrayList<Catalog> courseCatalogues, int selectedCatalogNum, long selectedTaskId) {
        adapter = new CourseAdapter(this, courseCatalogues, selectedCatalogNum, selectedTaskId);
        menuLv.setAdapter(adapter);

        menuLv.setOnGroupClickListener((expandableListView, view, groupPosition, id) -> {
            if (menuLv.isGroupExpanded(groupPosition)) {
                menuLv.collapseGroupWithAnimation(groupPosition);
            } else {
                menuLv.expandGroupWithAnimation(groupPosition);
            }
            return true;
        });

        menuLv.setOnGroupExpandListener(groupPosition -> {
            recalculationHidenTime();
            //折叠除了选中组以外的其他组
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                if (groupPosition != i) {
                    menuLv.collapseGroupWithAnimation(i);
                }
            }

        });
        //点击菜单列表
        menuLv.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Task task = adapter.getTask(groupPosition, childPosition);
            // Clicking the task that is already playing only shows a notice and keeps the menu
            // open longer.
            if (curTask != null && task.taskId == curTask.taskId && ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
                recalculationHidenTime();//修改隐藏菜单的时间
                ToastUtils.shortToast(R.string.task_playing);
            } else {
                menuLayout.setAnimation(AnimationUtils.makeOutAnimation(this, true));
                menuLayout.setVisibility(View.GONE);
                adapter.setSelectedGroup(groupPosition);
                adapter.setSelectedChild(childPosition);
                adapter.notifyDataSetChanged();
                // Uploads the old task's record before switchTask replaces curTask and resets
                // timeStartPlay.
                uploadWhiltExit();//切换课时时上传播放记录
                if (task != null) {
                    this.selectedCatalogNum = groupPosition;
                    selectedTaskNum = childPosition;
                    switchTask(task);
                }

            }
            // Returns false, so the list's default child-click handling still runs after this
            // listener.
            return false;
        });
    }

    @Override
    public void onNetResult(int requestType, boolean isSuccess) {
        if (requestType == NetType.GET_TASK_INFO) {
            if (isSuccess) {
                uiHandler.sendEmptyMessage(TOOLBAR_HIDE);
            } else {
                sendPlayErrMsg(R.string.get_task_info_fail, 0);
                isNewTask = true;
            }
        }
    }

    /**
     * arg2 1 makes the tip a retry button; see TIPS_SHOW.
     */
    private void sendPlayErrMsg(int strResId, int hasRetryButton) {//是否需要重试(网络断开,点击事件重新播放)
        Message msg = Message.obtain();
        msg.what = TIPS_SHOW;
        msg.arg1 = strResId;
        msg.arg2 = hasRetryButton;
        uiHandler.sendMessage(msg);
    }

    private void sendRefreshTaskUIMsg(int currentCatalogNum, int currentTaskNum) {
        Message msg = Message.obtain();
        msg.what = REFRESH_TASK_UI;
        msg.arg1 = currentCatalogNum;
        msg.arg2 = currentTaskNum;
        uiHandler.sendMessage(msg);
    }

    /**
     * Resets the per-task play state (file index, offset, speed, pending seek, study start) and
     * sets the bar's total. It then asks the presenter for the task info, so playback starts in a
     * later callback, not here.
     */
    public void switchTask(Task task) {
                /*
                重置标志位
                 */
        showLoading();
        uiHandler.sendEmptyMessage(TIPS_HIDE);
        isNewTask = true;
        targetSpeed = 1.0f;
        currentPlayNum = 0;
        timeStartPlay = System.currentTimeMillis();

        needSeek = false;
        finishedVideoLength = 0;

                /*
                更新进度条
                 */
        bottomLayout.onStopPlay(true);
        // Resets the speed selection to 1x; the RadioGroup listener then closes the speed panel.
        speedRg.check(R.id.speed_1);

                /*
                获取课程请求
                 */
        bottomLayout.setTotal((long) task.totalDuration * 1000);
        curTask = task;
        playCoursePresenter.setCurrTask(curTask);
        playCoursePresenter.getTaskInfo(this, curTask.courseId, curTask.taskId, false, 0, 0);
    }

    /**
     * Starts playback on every prepare. A pending seek keeps loading visible until
     * onSeekCompleteListener. Without one, the first prepare of a new task jumps to lastPlayTime
     * through onSeek, which treats it as task-wide ms and may rebuild the player for another file.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener = iMediaPlayer -> {
        SwitchLog.debug("OnPreparedListener");
        ijkMediaPlayer.start();

        // Sets the start only when no session has started yet; switchTask sets it itself, so this
        // covers live play.
        if (timeStartPlay == 0) {
            timeStartPlay = System.currentTimeMillis();
        }
        if (classType == TYPE_HTTP) {
            bottomLayout.onStartPlay(uiHandler,false);
            speedTv.setClickable(true);
            if (needSeek) {
                //跳转到恢复播放的位置
                SwitchLog.debug("needSeed.targetSeekPosition:" + targetSeekPosition);
                ijkMediaPlayer.seekTo(targetSeekPosition);
                needSeek = false;
                targetSeekPosition = 0;
            } else {
                dismissLoading();
                if (isNewTask) {
                    //新任务从上次播放的位置开始播放
                    if (curTask != null && curTask.lastPlayTime != 0) {
                        onSeek(curTask.lastPlayTime, false);
                    }
                    isNewTask = false;
                }
            }
        } else if (classType == TYPE_LIVE) {
            dismissLoading();
        }
    };

    /**
     * Errors while paused, for example after the stop in stopWhileHanging, show nothing. Otherwise
     * the error shows a tip that retries through onNetResume when tapped.
     */
    private IMediaPlayer.OnErrorListener onErrorListener = (iMediaPlayer, errCode, extra) -> {
        SwitchLog.debug("errCode:" + errCode + ",extra:" + extra);
        if (isPaused) {
            return false;
        }
        dismissLoading();
        sendPlayErrMsg(R.string.play_video_err1, 1);
        if (classType == TYPE_HTTP) {
            bottomLayout.onStopPlay(true);
        }
        return true;
    };

    /**
     * Ends every seek: loading hides and the control bar resumes, whether the seek came from the
     * bar or from a prepare.
     */
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = iMediaPlayer -> {
        dismissLoading();
        bottomLayout.setIsSeeking(false);
        bottomLayout.onStartPlay(uiHandler,false);
    };

    /**
     * Scales to the screen size saved in initValues, not to the surface's current size.
     */
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = (iMediaPlayer, width, height, sar_num, sar_den) ->
            changeVideoSize(screenWidth, screenHeight,
                    width, height);

    /**
     * Attaches the display again each time the surface is created, for example when the page
     * becomes visible again.
     */
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.setDisplay(surfaceView.getHolder());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 倍速播放切换监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        rightLayout.setAnimation(AnimationUtils.makeOutAnimation(this, true));
        rightLayout.setVisibility(View.GONE);
        switch (checkedId) {
            case R.id.speed_0_5:
                onSpeedCheck(0.5f);
                break;
            case R.id.speed_1:
                onSpeedCheck(1f);
                break;
            case R.id.speed_1_5:
                onSpeedCheck(1.5f);
                break;
            case R.id.speed_2_0:
                onSpeedCheck(2f);
                break;
            default:
                break;
        }
    }

    /**
     * 切换网络状态时弹框提示被勾选的监听
     *
     * @param buttonView button
     * @param isChecked  ischecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mobileTips = !isChecked;
    }

    /**
     * Applied only while playing; otherwise targetSpeed stays unchanged and the new rate is not
     * used.
     */
    public void onSpeedCheck(float speed) {
        if (ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
            targetSpeed = speed;
            ijkMediaPlayer.setSpeed(speed);
        }
    }

    @Subscribe
    public void onEventMainThread(BaseDto dto) {
        switch (dto.getType()) {
            case BaseDto.NETWORK_CHANGED://网络变化
                int netType = dto.getIntValue();
                if (lastNetType == netType) {
                    return;
                }
                if (!AndroidUiHelper.isForeground(this, this.getClass().getName())) {
                    return;
                }

                SwitchLog.debug("NETWORK_CHANGED.lastNetType:" + lastNetType + ",type:" + netType);
                // Pauses before a dialog can appear, so onNetResume later rebuilds the player from
                // the saved offset.
                stopWhileHanging();
                onNetChange(netType);
                lastNetType = netType;
                break;
            case BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL://关闭页面
                finish();
                break;
            case BaseDto.NETWORK_MOBILE_CONTINUE://恢复播放
                onNetResume();
                break;
            default:
                break;
        }
    }

    private void onNetChange(int netState) {
        // Only changes between none, WiFi and mobile are handled; a switch between the two mobile
        // values (0 and 2) is handled as a change to mobile. A change from an unknown type does
        // nothing.
        if (lastNetType == NetUtils.NET_TYPE_NONE) {
            if (netState == ConnectivityManager.TYPE_WIFI) {
                onNetToWifi();
            } else if (netState == ConnectivityManager.TYPE_MOBILE || netState == ConnectivityManager.TYPE_MOBILE_MMS) {
                onNetToMobile();
            }
        } else if (lastNetType == ConnectivityManager.TYPE_WIFI) {
            if (netState == ConnectivityManager.TYPE_MOBILE || netState == ConnectivityManager.TYPE_MOBILE_MMS) {
                onNetToMobile();
            } else if (netState == NetUtils.NET_TYPE_NONE) {
                onNetToNone();
            }
        } else if (lastNetType == ConnectivityManager.TYPE_MOBILE || lastNetType == ConnectivityManager.TYPE_MOBILE_MMS) {
            if (netState == ConnectivityManager.TYPE_WIFI) {
                onNetToWifi();
            } else if (netState == NetUtils.NET_TYPE_NONE) {
                onNetToNone();
            } else if (netState == ConnectivityManager.TYPE_MOBILE || netState == ConnectivityManager.TYPE_MOBILE_MMS) {
                onNetToMobile();
            }
        }
    }

    /**
     * Playback stays paused; it resumes when a later change reaches WiFi or mobile.
     */
    private void onNetToNone() {
        dismisNetDialog();
        getNetDisableDialog().show();
    }

    /**
     * Shows the mobile-data prompt unless it was turned off, in which case playback resumes at
     * once.
     */
    private void onNetToMobile() {
        dismisNetDialog();
        SwitchLog.debug("onNetToMobile.mobileTips:" + mobileTips + ",ijkMediaPlayer.isPlaying():" + ijkMediaPlayer.isPlaying());
        if (mobileTips) {
            getMobileNetDialog().show();
        } else {
            onNetResume();
        }
    }

    public void onNetToWifi() {
        SwitchLog.debug("onNetToWifi");
        dismisNetDialog();
        onNetResume();
    }

    /**
     * A new dialog is made on each call and replaces the field; dismisNetDialog runs first in each
     * caller, so the previous dialog is already closed.
     */
    private NetworkDisableDialog getNetDisableDialog() {
        netDisableDialog = new NetworkDisableDialog(this);
        netDisableDialog.setExitWhileGoSetting(false);
        netDisableDialog.setOnDismissListener(this);
        netDisableDialog.setCanceledOnTouchOutside(false);
        return netDisableDialog;
    }

    private MobileNetDialog getMobileNetDialog() {
        mobileNetDialog = new MobileNetDialog(this);
        mobileNetDialog.setNoTipCheckBoxChangedListener(this);
        mobileNetDialog.setOnDismissListener(this);
        return mobileNetDialog;
    }

    private void dismisNetDialog() {
        if (netDisableDialog != null && netDisableDialog.isShowing()) {
            netDisableDialog.dismiss();
        }

        if (mobileNetDialog != null && mobileNetDialog.isShowing()) {
            mobileNetDialog.dismiss();
        }
    }

    /**
     * Matches by identity, so only the dialog that was closed has its field set to null.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == netDisableDialog) {
            netDisableDialog = null;
        } else if (dialog == mobileNetDialog) {
            mobileNetDialog = null;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
