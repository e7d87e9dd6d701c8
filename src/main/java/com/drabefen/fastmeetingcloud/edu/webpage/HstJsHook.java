/*
 * Bridges page JavaScript in a WebView to native code: each @JavascriptInterface method forwards
 * its arguments to the EduInterface or TabBarStateInterface set on it. When the matching interface
 * is unset, calls do nothing and getters return null, or false for getShowLoginBoxStatus. The two
 * setters must be called before the page uses the bridge; the class keeps no other state. WebView
 * calls these methods on a background thread, not the UI thread, so implementations that touch
 * views must switch threads.
 */
package com.drabefen.fastmeetingcloud.edu.webpage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.drabefen.fastmeetingcloud.edu.SwitchLog;

public class HstJsHook {
    /**
     * Receives nearly every call; if unset, every call except setTabBarState is a no-op.
     */
    private EduInterface eduInterface;

    /**
     * Receives only setTabBarState calls.
     */
    private TabBarStateInterface tabBarState;

    public void setTabBarStateInterface(TabBarStateInterface tabBarState) {
        this.tabBarState = tabBarState;
    }

    public void setEduInterface(EduInterface eduInterface) {
        this.eduInterface = eduInterface;
    }


    /**
     * Native side of the bridge; most methods share a name with their JavaScript entry point,
     * while shareCourse maps to share, jumpLogin to onJumpLogin and getLoginInfo to getLoginCache.
     */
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

    /**
     * Shows or hides the native tab bar on the page's request.
     */
    public interface TabBarStateInterface {
        void show();

        void dismiss();
    }

    /**
     * Returns the cached login string unchanged; a null result reaches JavaScript as null.
     */
    @JavascriptInterface
    public String getLoginInfo() {

        if (eduInterface == null) {
            return null;
        }

        SwitchLog.debug("getLoginInfo");
        return eduInterface.getLoginCache();
    }

    @JavascriptInterface
    public void setLoginInfo(String loginData) {

        if (eduInterface == null) {
            return;
        }

        eduInterface.setLoginInfo(loginData);

    }

    /**
     * Logs the request even when no tab-bar handler is set.
     */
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
        // The log line includes room, address, course and task but leaves out password and
        // nickname.
        SwitchLog.debug("enterMeetingRoom " + enterType + " roomId " + roomId + " ip " + ip + "  port " + port + ",courseId:" + courseId + ",taskId:" + taskId);
        if (eduInterface == null) {
            return;
        }

        // A null enterType throws NullPointerException, as the annotations are not enforced;
        // values other than "1" or "2" are ignored.
        if (enterType.equals("1")) {
            // The account path uses courseId and taskId but not the password.
            eduInterface.enterRoomWithAccount(ip, port, roomId, nickname, courseId, taskId);
        } else if (enterType.equals("2")) {
            // The room-ID path uses the password but drops courseId and taskId.
            eduInterface.enterRoomWithRoomID(ip, port, roomId, password, nickname);
        }

    }

    @JavascriptInterface
    public String getEduBaseUrl() {
        if (eduInterface == null) {
            return null;
        } else {
            return eduInterface.getEdubaseUrl();
        }
    }

    @JavascriptInterface
    public void onHstBackPress() {

        if (eduInterface == null) {
            return;
        }

        eduInterface.onHstBackPress();
    }


    @JavascriptInterface
    public void setCurVideoState(boolean isPlaying) {
        SwitchLog.debug("setCurVideoState " + isPlaying);
        if (eduInterface == null) {
            return;
        }

        eduInterface.setCurVideoState(isPlaying);
    }

    /**
     * The name, data and global flag pass through unchanged; their storage is up to the
     * implementation.
     */
    @JavascriptInterface
    public void hstJsSet(String name, String data, boolean global) {
        if (eduInterface != null) {
            eduInterface.hstJsSet(name, data, global);
        }
    }

    /**
     * Returns null without an interface, which the page cannot tell apart from a missing value.
     */
    @JavascriptInterface
    public String hstJsGet(String name, boolean global) {
        if (eduInterface != null) {
            return eduInterface.hstJsGet(name, global);
        } else {
            return null;
        }
    }

    @JavascriptInterface
    public void refreshCurPage() {
        SwitchLog.debug("refreshCurPage--------");
        if (eduInterface != null) {

            eduInterface.refreshCurPage();
        }
    }

    @JavascriptInterface
    public void requestLogin() {
        if (eduInterface != null) {
            eduInterface.requestLogin();
        }
    }

    @JavascriptInterface
    public void setCurHomePage(String home) {
        if (eduInterface != null) {
            eduInterface.setCurHomePage(home);
        }
    }

    @JavascriptInterface
    public void shareCourse(String courseId, String courseName) {
        if (eduInterface != null) {
            eduInterface.share(courseId, courseName);
        }
    }

    /**
     * selectedTaskId arrives as a JavaScript number converted to long.
     */
    @JavascriptInterface
    public void playVideo(String classInfo, long selectedTaskId) {
        if (eduInterface != null) {
            eduInterface.playVideo(classInfo, selectedTaskId);
        }
    }

    @JavascriptInterface
    public void liveBroadcast(String title, String liveUrl, long courseId, long taskId, String beginTime, String endTime) {
        if (eduInterface != null) {
            eduInterface.liveBroadcast(title, liveUrl, courseId, taskId, beginTime, endTime);
        }
    }

    @JavascriptInterface
    public void onLogout() {
        if (eduInterface != null) {
            eduInterface.onLogout();
        }
    }

    @JavascriptInterface
    public void jumpLogin() {
        if (eduInterface != null) {
            eduInterface.onJumpLogin();
        }
    }

    /**
     * Defaults to false when no interface is set.
     */
    @JavascriptInterface
    public boolean getShowLoginBoxStatus() {
        if (eduInterface != null) {
            return eduInterface.getShowLoginBoxStatus();
        } else {
            return false;
        }
    }

    /**
     * The index passes through unchecked; its range is up to the implementation.
     */
    @JavascriptInterface
    public void jumpInterface(int interfaceIndex) {
        if (eduInterface != null) {
            eduInterface.jumpInterface(interfaceIndex);
        }
    }

    @JavascriptInterface
    public String getSchoolClassInfo() {
        // Logged before the null check, so the call shows in the log even without an interface.
        SwitchLog.debug("getSchoolClassInfo");
        if (eduInterface != null) {
            return eduInterface.getSchoolClassInfo();
        } else {
            return null;
        }
    }

    @JavascriptInterface
    public void setSchoolClassInfo(String info) {
        if (eduInterface != null) {
            eduInterface.setSchoolClassInfo(info);
        }
    }
}
