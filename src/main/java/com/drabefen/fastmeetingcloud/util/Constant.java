/*
 * Shared constants: intent extra keys and actions, request and result codes, mode and state
 * numbers, timeouts, FTP upload settings and the allowed split-screen counts. Int values repeat
 * across groups; for example, 1 is WND_VIDEO_ALL_FULL, CREATE_ROOM and NET_NONE. A bare number
 * therefore does not show which group it belongs to.
 */
package com.drabefen.fastmeetingcloud.util;

public class Constant {

    public static final int SETTING_RESOLUTION = 666;
    /**
     * In decimal, 0xc9 is 201 and 0xca is 202.
     */
    public static final int RESULT_CODE_SELECTED_USER = 0xc9;
    public static final int RESULT_CODE_CANCLE_USER = 0xca;

    /**
     * Same string as ThirdLoginConstant.BUNDLE_USERNAME, so an extra stored under either name can
     * be read with the other.
     */
    public static final String INTENT_USER_NAME = "userName";
    public static final String INTENT_USER_ID = "userId";
    public static final String INTENT_QQ_WX_LOGIN = "INTENT_QQ_WX_LOGIN";

    public final static String INTENT_LINK_SERVER = "linkServer";
    public final static String INTENT_LINK_USERNAME = "linkUserName";
    public final static String INTENT_LINK_USERPWD = "linkUserPwd";
    public final static String INTENT_LINK_ROOMID = "linkRoomId";
    public final static String INTENT_LINK_ROOMPWD = "linkRoomPwd";
    public final static String INTENT_LINK_TYPE = "linkType";
    public final static String INTENT_LOCAL_USERID = "localUserId";

    //视频缩放
    public static final int WND_VIDEO_ALL_FULL = 1;
    public static final int WND_VIDEO_ALL_EXIT = 2;
    public static final int WND_VIDEO_SINGLE_FULL = 3;
    public static final int WND_VIDEO_SINGLE_EXIT = 4;
    public static final int WND_VIDEO_SWITCH = 5;

    /**
     * StartTheMiddleTierActivity sets this action on the intent that starts LoadingActivity with a
     * third-party login bundle.
     */
    public static final String INTENT_APP_ACTION = "intent_app_action";
    public static final String INTENT_APP_USERNAME = "username";
    public static final String INTENT_APP_PASSWORD = "password";

    //房间ID
    public static final String INTENT_EXTRA_ROOMID = "roomId";

    public static final int CREATE_ROOM = 1; //创建会议室
    public static final int EDIT_ROOM = 2;   //编辑会议室

    //超时定义
    public static final int HST_CHECK_ALLTIME = 120000; //会议服务 总时间
    public static final int HST_CHECK_STEPTIME = 10000; //会议服务 步进时间
    public static final int TOOL_CHECK_ALLTIME = 60000; //工具箱  总超时
    public static final int TOOL_CHECK_STEPTIME = 10000;

    /**
     * Android 8.0 is API level 26, so this value lines up with Build.VERSION.SDK_INT.
     */
    public static final int SDK_ANDROID_8_0 = 26;
    /**
     * 320 by 240 is a 4:3 frame.
     */
    public static final int SIZE_HEIGHT = 240;
    public static final int SIZE_WIDTH = 320;

    //网络监测
    public static final int NET_NONE = 1;
    public static final int NET_WIFI = 2;
    public static final int NET_MOBILE = 3;
    public static final int NET_OTHER = 4;

    //服务器
    public static final String URL_PRIVACY = "/mc_mobile/privacy-policy.html";

    public static final String INTENT_INPUTPWD_ACCOUNT = "pwdInAccout";
    public static final String INTENT_INPUTPWD_ROOMID = "pwdInRoomId";
    public static final String INTENT_ACTION_ACCOUNT = "accountAction";
    public static final String INTENT_ACTION_ROOM = "roomAction";

    //主界面状态
    public static final int STATE_MAIN_VIDEO = 1;
    public static final int STATE_MAIN_WHITE = 2;
    public static final int STATE_MAIN_SHARE = 3;
    public static final int STATE_MAIN_UNRECEIVE_VIDEO = 4;


    //视频接收模式
    public static final int VIDEO_RECEIVE_NULL = 0;
    public static final int VIDEO_RECEIVE_WIFI_ONLY = 1;
    public static final int VIDEO_RECEIVE_WIFI_DATA = 2;

    public static final String INTENT_ACTION_LINK_MODE = "INTENT_ACTION_LINK_MODE";
    public static final String INTENT_ACTION_ROOM_LIST = "INTENT_ACTION_ROOM_LIST";
    public static final String INTENT_ACTION_ROOM_LIST_JOIN_MEETING = "INTENT_ACTION_ROOM_LIST_JOIN_MEETING";
    public static final String INTENT_ACTION_SEARCH_ROOM = "INTENT_ACTION_SEARCH_ROOM";
    public static final String INTENT_ACTION_JOIN_MEETING = "INTENT_ACTION_JOIN_MEETING";
    public static final String INTENT_ACTION_TRYOUT_MEETING = "INTENT_ACTION_TRYOUT_MEETING";
    public static final String INTENT_ACCOUNT_AND_PASSWORD_LOGING = "INTENT_ACCOUNT_AND_PASSWORD_LOGING";

    public static final String INTENT_CREATER_ROOM = "INTENT_CREATER_ROOM";
    public static final String INTENT_EDIT_ROOM = "INTENT_EDIT_ROOM";
    public static final String INTENT_EXTRA_LOGIN_TYPE = "INTENT_EXTRA_LOGIN_TYPE";
    public final static String INTENT_EXTRA_ACCOUNT_LOGING_USERNAME = "INTENT_EXTRA_ACCOUNT_LOGING_USERNAME";
    public final static String INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD = "INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD";

    //密码
    public static final int ACTIVITY_REQUEST_PWD = 100;
    public static final int ACTIVITY_RESPONCE_PWD = 101;

    //数据缓存条数
    public static final int MAX_HIS_RECODR = 5;

    /**
     * 30 lies outside the 1 to 5 range of the SELECT_* codes below, so it cannot clash with them.
     */
    public static final int RESOULT_SELECT_PIC = 30;
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    public static final int SELECT_DOCMENT_BY_ITEM = 3;
    public static final int SELECT_WB_SMALL = 4;
    public static final int SELECT_WHITE_ITEM_CANCLE = 5;

    /**
     * Remote directories are written with forward slashes, independent of the device's
     * File.separator.
     */
    public static final String FTP_ANDROID_FEEDBACK_DIR = "android/manual";
    public static final String FTP_CRASH_DIR = "android/crash";
    public static final String FTP_SERVER = "ftp.example";
    public static final String FTP_USERNAME = "FTP_USERNAME_PLACEHOLDER";
    public static final String FTP_PASSWORD = "FTP_PASSWORD_PLACEHOLDER";
    public static final String FTP_REPORT_NAME = "Report.xml";

    public static final String INTENT_ACTION_EXC_ACCOUNT = "exc_action_accout";
    public static final String INTENT_ACTION_EXC_ROOMID = "exc_action_roomid";
    public static final String INTENT_EXC_USERNAME = "exc_username";
    public static final String INTENT_EXC_PASSWORD = "exc_password";
    public static final String INTENT_EXC_ROOMID = "exc_roomid";

    public static final String BROADCAST_INTENT_ENTER_MEETING = "BROADCAST_INTENT_ENTER_MEETING";
    public static final String BROADCAST_INTENT_USER_DATA_CHANGE = "BROADCAST_INTENT_USER_DATA_CHANGE";

    public static final String INTENT_NAME_DOC = "fileItem";
    public static final String INTENT_NAME_USER_SELECET = "userSelect";
    public static final String INTENT_CHAT_P2P = "isRoomP2PChat";
    public static final String INTENT_CHAT_PUB = "isRoomPubChat";

    public static final int LOGIN_RESOULT_JS = 1;
    public static final int LOGIN_RESOULT_MY = 2;
    public static final int LOGIN_RESOULT_GET_USERINFO = 2;

    //资源类型
    public static final int RESOUCE_TYPE_SHARESCREEN = 1;
    public static final int RESOUCE_TYPE_LOCALVIDEO = 2;
    public static final int RESOUCE_TYPE_WHITEBROAD = 3;

    public final static int VIDEO_DEFALUT_SCOLLER_COUNT = 3;

    /**
     * 有效的分屏数量
     */
    public static byte[] screenNums = {1, 2, 4, 6, 9, 12, 16, 25, 36, 49, 64};

    /**
     * The default count, 4, is one of the entries in screenNums.
     */
    public final static int VIDEO_DEFAULT = 4;
}
