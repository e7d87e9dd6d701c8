package com.drabefen.fastmeetingcloud.edu.webpage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.drabefen.fastmeetingcloud.edu.SwitchLog;

public class HstJsHook {
    private EduInterface meetingRoomInterface;

    private TabBarStateInterface tabBarState;

    public void setTabBarStateInterface(TabBarStateInterface tabBarState) {
        this.tabBarState = tabBarState;
    }

    public void setEduInterface(EduInterface meetingRoomInterface) {
        this.meetingRoomInterface = meetingRoomInterface;
    }


    public interface EduInterface {
        String getLoginCache();

        void setLoginInfo(String credential);

        void enterRoomWithAccount(String ip, String port, String roomId,
                                  String nickname, String courseId, String taskId);

        void enterRoomWithRoomID(String ip, String port, String roomId,
                                 String password, String nickname);

        void onHstBackPress();

        void setCurVideoState(boolean isPlaying);

        String getEdubaseUrl();

        void hstJsSet(String name, String data, boolean global);

        String hstJsGet(String name, boolean global);

        void refreshCurPage();

        void requestLogin();

        void setCurHomePage(String page);

        void share(String courseId, String courseName);

        void playVideo(String classInfo, long selectedTaskId);

        void liveBroadcast(final String title, final String liveUrl,
                           final long courseId, final long taskId,
                           final String beginTime, final String endTime);

        void onLogout();

        void onJumpLogin();

        boolean getShowLoginBoxStatus();

        void jumpInterface(int interfaceIndex);

        String getSchoolClassInfo();

        void setSchoolClassInfo(String info);
    }

    public interface TabBarStateInterface {
        void show();

        void dismiss();
    }

    @JavascriptInterface
    public String getLoginInfo() {

        if (meetingRoomInterface == null) {
            return null;
        }

        SwitchLog.debug("getLoginInfo");
        return meetingRoomInterface.getLoginCache();
    }

    @JavascriptInterface
    public void setLoginInfo(String loginData) {

        if (meetingRoomInterface == null) {
            return;
        }

        meetingRoomInterface.setLoginInfo(loginData);

    }

    @JavascriptInterface
    public void setTabBarState(boolean isShow) {
        SwitchLog.debug("setTabBarState.isShow:" + isShow);
        if (tabBarState == null) {
            return;
        }
        if (isShow) {
            tabBarState.show();
        } else {
            tabBarState.dismiss();
        }
    }

    /**
     * Enters a meeting room: enterType "1" enters with the account,
     * "2" enters with the room ID and password.
     */
    @JavascriptInterface
    public void enterMeetingRoom(@NonNull String enterType, @NonNull String ip, @NonNull String port, String
            roomId, @Nullable String password, @Nullable String nickname, @NonNull String courseId, @NonNull String taskId) {
        SwitchLog.debug("enterMeetingRoom " + enterType + " roomId " + roomId + " ip " + ip + "  port " + port + ",courseId:" + courseId + ",taskId:" + taskId);
        if (meetingRoomInterface == null) {
            return;
        }

        if (enterType.equals("1")) {
            meetingRoomInterface.enterRoomWithAccount(ip, port, roomId, nickname, courseId, taskId);
        } else if (enterType.equals("2")) {
            meetingRoomInterface.enterRoomWithRoomID(ip, port, roomId, password, nickname);
        }

    }

    @JavascriptInterface
    public String getEduBaseUrl() {
        if (meetingRoomInterface == null) {
            return null;
        } else {
            return meetingRoomInterface.getEdubaseUrl();
        }
    }

    @JavascriptInterface
    public void onHstBackPress() {

        if (meetingRoomInterface == null) {
            return;
        }

        meetingRoomInterface.onHstBackPress();
    }


    @JavascriptInterface
    public void setCurVideoState(boolean isPlaying) {
        SwitchLog.debug("setCurVideoState " + isPlaying);
        if (meetingRoomInterface == null) {
            return;
        }

        meetingRoomInterface.setCurVideoState(isPlaying);
    }

    @JavascriptInterface
    public void hstJsSet(String name, String data, boolean global) {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.hstJsSet(name, data, global);
        }
    }

    @JavascriptInterface
    public String hstJsGet(String name, boolean global) {
        if (meetingRoomInterface != null) {
            return meetingRoomInterface.hstJsGet(name, global);
        } else {
            return null;
        }
    }

    @JavascriptInterface
    public void refreshCurPage() {
        SwitchLog.debug("refreshCurPage--------");
        if (meetingRoomInterface != null) {

            meetingRoomInterface.refreshCurPage();
        }
    }

    @JavascriptInterface
    public void requestLogin() {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.requestLogin();
        }
    }

    @JavascriptInterface
    public void setCurHomePage(String home) {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.setCurHomePage(home);
        }
    }

    @JavascriptInterface
    public void shareCourse(String courseId, String courseName) {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.share(courseId, courseName);
        }
    }

    @JavascriptInterface
    public void playVideo(String classInfo, long selectedTaskId) {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.playVideo(classInfo, selectedTaskId);
        }
    }

    @JavascriptInterface
    public void liveBroadcast(String title, String liveUrl, long courseId, long taskId, String beginTime, String endTime) {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.liveBroadcast(title, liveUrl, courseId, taskId, beginTime, endTime);
        }
    }

    @JavascriptInterface
    public void onLogout() {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.onLogout();
        }
    }

    @JavascriptInterface
    public void jumpLogin() {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.onJumpLogin();
        }
    }

    @JavascriptInterface
    public boolean getShowLoginBoxStatus() {
        if (meetingRoomInterface != null) {
            return meetingRoomInterface.getShowLoginBoxStatus();
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public void jumpInterface(int interfaceIndex) {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.jumpInterface(interfaceIndex);
        }
    }

    @JavascriptInterface
    public String getSchoolClassInfo() {
        SwitchLog.debug("getSchoolClassInfo");
        if (meetingRoomInterface != null) {
            return meetingRoomInterface.getSchoolClassInfo();
        } else {
            return null;
        }
    }

    @JavascriptInterface
    public void setSchoolClassInfo(String info) {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.setSchoolClassInfo(info);
        }
    }
}
