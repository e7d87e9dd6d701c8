/*
 * Takes account and room parameters from the launching intent, logs in to the meeting core, enters
 * the room and opens MeetingActivity on success. If GlobalData reports a meeting already open, it
 * broadcasts a quit request and polls that flag on a main-thread handler before logging in. Each
 * asynchronous callback first checks isFinishing, so a closed loading screen takes no further
 * action, and onDestroy drops any pending poll.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity.ThirdLoginConstant;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;

/**
 * 进入课堂的加载页：StartTheMiddleTierActivity 已把服务器地址和端口写入会议核心，
 * 这里用传来的账号登录、进入房间，成功后打开 MeetingActivity；登录或进房被拒时提示并关闭。
 * 已有会议打开时先通知它退出，等它结束后再登录。
 */
public class LoadingActivity extends BaseActivity {

    private static final String TAG = "LoadingActivity";
    /** 等待旧会议结束的检查间隔 */
    private static final long WAIT_OLD_MEETING_INTERVAL = 100;

    /**
     * Main-looper handler for the wait loop, so the flag checks and the login call run on the UI
     * thread and onDestroy can cancel them in one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String userName;
    private String userPwd;
    private String roomId;
    private String roomPassWd;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        initViews();
        initValues();
        initListeners();
        enterMeeting();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
        Intent intent = getIntent();
        userName = intent.getStringExtra(ThirdLoginConstant.BUNDLE_USERNAME);
        userPwd = intent.getStringExtra(ThirdLoginConstant.BUNDLE_PASSWORD);
        roomId = intent.getStringExtra(ThirdLoginConstant.BUNDLE_ROOMID);
        roomPassWd = intent.getStringExtra(ThirdLoginConstant.BUNDLE_ROOMPASSWD);
        nickname = intent.getStringExtra(ThirdLoginConstant.BUNDLE_NICKNAME);

        // 外部应用带来的课程和课堂 id 留给学习记录；网页进入时已由网页保存
        String courseId = intent.getStringExtra(ThirdLoginConstant.BUNDLE_COURSEID);
        String taskId = intent.getStringExtra(ThirdLoginConstant.BUNDLE_TASKID);
        // Both ids are parsed before the save, so one non-numeric id stores neither: courseId "12"
        // with taskId "x" is only logged.
        if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(taskId)) {
            try {
                XmlUtil.setXmlMeetingId(getApplicationContext(), Long.parseLong(courseId), Long.parseLong(taskId));
            } catch (NumberFormatException e) {
                Logger.error(TAG, e);
            }
        }
    }

    @Override
    protected void initListeners() {
    }

    private void enterMeeting() {
        // A meeting is already open, so the broadcast asks it to quit and login is deferred until
        // the flag clears.
        if (GlobalData.isMeetingEnter()) {
            Logger.info(TAG, "a meeting is open, quit it first");
            sendBroadcast(new Intent(Constant.BROADCAST_INTENT_ENTER_MEETING));
            waitOldMeetingEnd();
        } else {
            login();
        }
    }

    private void waitOldMeetingEnd() {
        // Re-posts itself every 100 ms while the flag stays set, and stops only when the flag
        // clears, the activity is finishing, or onDestroy removes the pending callback.
        handler.postDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            if (GlobalData.isMeetingEnter()) {
                waitOldMeetingEnd();
            } else {
                login();
            }
        }, WAIT_OLD_MEETING_INTERVAL);
    }

    private void login() {
        // The account goes to WriteLoginParamUtils before login starts, so this happens even when
        // the login is refused.
        WriteLoginParamUtils.setLoginAccount(userName, userPwd);
        MeetingModel.getInstance().login(this, userName, userPwd, (success, result) -> {
            if (isFinishing()) {
                return;
            }
            if (!success) {
                Logger.error(TAG, "login refused, result = " + result);
                ToastUtils.shortToast(R.string.loading_login_failed);
                finish();
                return;
            }
            enterRoom();
        });
    }

    private void enterRoom() {
        // A missing or non-numeric roomId is only logged and leaves id at 0, so roomId "abc" or
        // null still sends a request for room 0.
        long id = 0;
        try {
            id = Long.parseLong(roomId);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "roomId = " + roomId);
        }
        MeetingModel.getInstance().enterRoom(id, roomPassWd, nickname, (success, result) -> {
            if (isFinishing()) {
                // 加载页已关闭，没有界面承接这次进房
                MeetingModel.getInstance().quitRoom();
                return;
            }
            if (!success) {
                Logger.error(TAG, "enter room refused, result = " + result);
                ToastUtils.shortToast(R.string.loading_enter_room_failed);
                finish();
                return;
            }
            // The flag is raised before MeetingActivity starts, so a later LoadingActivity sees a
            // meeting open and waits for it to quit first.
            GlobalData.setIsMeetingEnter(true);
            startActivity(new Intent(this, MeetingActivity.class));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any pending wait check so it cannot call login after this screen is gone. The
        // login and room callbacks are not cancelled here and rely on their isFinishing checks.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
