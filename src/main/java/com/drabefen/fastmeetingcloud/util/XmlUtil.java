/*
 * Persists app settings and session data in Android SharedPreferences through static methods,
 * mostly get/set pairs that share one key and one named preference file. Most values live in the
 * XML_TABLE file. Education credentials, meeting ids and the login-dialog flag use XML_EDUTABLE,
 * per-user school JSON uses XML_EDUSCHOOLTABLE, seen-course and seen-test records use
 * XML_EDU_NEW_CT_TABLE, and prompted update versions use XML_VERSION_TABLE. A null Context never
 * reaches the preferences: getters return a fixed fallback and setters return without writing.
 * showGuide combines the stored introduce flag with a comparison between the installed version
 * name and the one saved by setVersion.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.drabefen.log.Logger;

/**
 * 这个工具类是用来保存一些在界面及其Adapter中可能使用到的一些开关选项，如聊天栏提醒等
 */
public class XmlUtil {

    /**
     * Log tag passed to Logger by getApkVersion, setNativeCrashFlag and getNativeCrashFlag.
     */
    private static final String TAG = "XmlUtil";

    /**
     * Name of the preference file that holds every XML_ITEM_* key below, from the speech and sound
     * switches to the guide flags, user and room data, crash data and edu server settings.
     */
    private static String XML_TABLE            = "HstXml";
    /**
     * Preference file for the encrypted DJ and MCU entries, the meeting course and task ids, and
     * the hide-login-dialog flag.
     */
    private static String XML_EDUTABLE         = "HstEduXml";
    private static String XML_ITEM_SPEECH      = "speech";
    private static String XML_ITEM_SOUND       = "soundSwitch";
    private static String XML_ITEM_CAHT_MSG    = "chatMsg";
    /**
     * Preference file shared by the new-course and new-test records, so clearing it removes both
     * kinds at once.
     */
    private static String XML_EDU_NEW_CT_TABLE = "HstEduCourseTask";
    /**
     * Preference file holding only school info entries, one per user id, which clearEduSchoolInfo
     * wipes as a whole.
     */
    private static String XML_EDUSCHOOLTABLE   = "HstEduSchool";
    // 数据网络提醒
    private static String XML_ITEM_DATANET_REMIND = "dataNetRemind";
    private static String XML_ITEM_FIRST_TRYOUT_DIALOG = "firstTryoutDialog";
    private static String XML_ITEM_FIRST_SHOW_POPUP = "firstShowPopup";
    /** 接收视频的模式 **/
    private static final String XML_ITEM_RECEIVE_VIDEO = "receiveVideo";
    /**
     * Key names inside the XML_TABLE file; changing a value here orphans whatever was already
     * saved under the old name on installed devices.
     */
    private static final String XML_ITEM_ROOM_NAME = "room_name";
    private static final String XML_ITEM_NICK_NAME = "nick_name";
    private static final String XML_ITEM_USER_ID = "userId";
    private static final String XML_ITEM_USERNAME = "username";
    private static final String XML_ITEM_USER_LEVEL = "userLevel";
    private static final String XML_ITEM_ROOM_ID = "room_id";
    private static final String XML_ITEM_CRASH_TIME = "crash_time";
    private static final String XML_ITEM_POST_FILE_NAME = "postCrashFile";
    private static final String XML_ITEM_EDU_PORT = "edu_server_port";
    private static final String XML_ITEM_EDU_SERVER = "edu_server_ip";
    private static final String XML_ITEM_EDU_SERVER_ENABLE = "edu_server_port_enable";
    private static final String XML_ITEM_MAIN_GUIDE = "mainGuide";
    private static final String XML_ITEM_MARK_GUIDE = "mardGiude";

    /** 显示操作引导界面 **/
    public static String XML_VERSION_TABLE = "version_table";
    /**
     * Key prefix in XML_VERSION_TABLE; the version string is appended, so version "3.2" is stored
     * under "version_3.2".
     */
    public static String XML_VERSION_CODE = "version_";
    /**
     * Read by getIntoduceNeed with a default of true, so a fresh install reports that the
     * introduction is needed until setIntoduceNeed(false) runs.
     */
    private static final String XML_ITEM_INTRODUCE_NEED = "introduceNeed";
    /**
     * Holds the version name recorded by setVersion, which showGuide compares with the installed
     * version name.
     */
    private static final String XML_ITEM_VERSION = "version";

    /** 账户名记忆 **/
    private static final String XML_ITEM_ACCOUNT_SAVE = "accountSave";

    /** 更新标记 **/
    private static final String XML_ITEM_NEED_UPDATE = "needUpdate";

    /** native crash标志 **/
    private static final String XML_ITEM_NATIVE_CRASH = "nativeCrash";

    /** 公开课/易教的开关 **/
    private static final String XML_ITEM_APK_TYPE = "apk_type";

    /** 设备id的XML标题名 **/
    private static final String XML_ITEM_DEVICE_ID = "deviceId";
    /**
     * Keys in XML_EDUTABLE whose values are written through AESEncryptUtils.encrypt and read back
     * through AESEncryptUtils.decrypt.
     */
    public static String XML_DJ_UNAME           = "dj_u_name";
    public static String XML_DJ_PASSWD          = "dj_passwd";
    /**
     * Key in XML_EDUTABLE for the user name passed to setXmlMcuUser, stored in encrypted form.
     */
    public static String XML_MCU_UNAME          = "mcu_passwd";
    /**
     * Key prefix in XML_EDUSCHOOLTABLE; the user id is appended, giving one JSON entry per user.
     */
    private static String XML_SCHOOL_INFO       = "id_school_info_";
    /**
     * Key prefixes in XML_EDU_NEW_CT_TABLE; the class id is appended, so each class keeps its own
     * course record and its own test record.
     */
    private static String XML_NEW_COURSE_INFO   = "id_new_course_checked_";
    private static String XML_NEW_TEST_INFO     = "id_new_test_checked_";
    /**
     * Key in XML_EDUTABLE for the flag written by setHidenLoginDialog.
     */
    public static String XML_IS_HIDEN_LOGIN_DIALOG   = "hideLoginUI";

    /**
     * 返回是否为语音播报模式
     *
     * @return true:语音播报模式/false:出席长模式
     */
    public static boolean getSpeechMode(Context context) {
        // A null context yields false, the same value as a key that was never written.
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences;
        // MODE_PRIVATE keeps the file readable only by this app; repeated calls with the same name
        // return the same shared instance.
        sharedPreferences = context.getSharedPreferences(
                XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        // Defaults to false until setSpeechMode has stored a value.
        return sharedPreferences.getBoolean(XML_ITEM_SPEECH, false);
    }

    /**
     * 设置是否为语音播报模式
     *
     * @param isSpeech true:语音播报模式/false:出席长模式
     */
    public static void setSpeechMode(Context context, boolean isSpeech) {
        if (context != null) {
            Editor editor;
            editor = context.getSharedPreferences(XmlUtil.XML_TABLE,
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(XML_ITEM_SPEECH, isSpeech);
            // commit writes to disk synchronously on the calling thread and returns a success
            // flag, which is ignored here; the apply-based setters below write asynchronously
            // instead.
            editor.commit();
        }
    }

    /**
     * 返回声音开关是否打开
     *
     * @return true:打开/false:关闭
     */
    public static boolean getSoundSwitch(Context context) {
        // A null context reports the sound switch as off, matching the stored default.
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(
                XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(XML_ITEM_SOUND, false);
    }

    /**
     * 设置声音开关是否打开
     *
     * @param isOpen true:打开/false:关闭
     */
    public static void setSoundSwitch(Context context, boolean isOpen) {
        if (context != null) {
            Editor editor;
            editor = context.getSharedPreferences(XmlUtil.XML_TABLE,
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(XML_ITEM_SOUND, isOpen);
            editor.commit();
        }
    }

    /**
     * 返回账户名
     */
    public static String getAccount(Context context) {
        if (context == null) {
            // A null context gives null, while a missing key gives "", so callers can receive
            // either value when no account is available.
            return null;
        }
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(
                XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(XML_ITEM_ACCOUNT_SAVE, "");
    }

    /**
     * 设置账户名
     */
    public static void setAccount(Context context, String accountText) {
        if (context != null) {
            Editor editor;
            editor = context.getSharedPreferences(XmlUtil.XML_TABLE,
                    Context.MODE_PRIVATE).edit();
            // Passing null as accountText removes the key, after which getAccount returns "".
            editor.putString(XML_ITEM_ACCOUNT_SAVE, accountText);
            editor.commit();
        }
    }

    /**
     * 设置是否需要介绍界面(升级后/初次安装启动程序时)
     */
    public static void setIntoduceNeed(Context context,
                                       boolean needed) {
        if (context != null) {
            Editor editor;
            editor = context.getSharedPreferences(XmlUtil.XML_TABLE,
                    Context.MODE_PRIVATE).edit();
            // Pairs with getIntoduceNeed; showGuide still returns true after this stores false if
            // the installed version differs from the one saved by setVersion.
            editor.putBoolean(XML_ITEM_INTRODUCE_NEED, needed);
            editor.commit();
        }
    }

    /**
     * 是否需要进入引导页面并多点触摸
     */
    public static boolean showGuide(Context context) {
        // Each of the three reads handles a null context itself, so this method needs no check of
        // its own: with null it gets true, "" and "" and returns true.
        boolean introduceNeed = getIntoduceNeed(context);
        String apkVersion = getApkVersion(context);
        String previous = getVersion(context);
        boolean isNewVersion = true;
        // With both names present, only an exact string match counts as not new: stored "2.0" and
        // installed "2.1" give true, while "2.1" and "2.1" give false.
        if (!TextUtils.isEmpty(previous) && !TextUtils.isEmpty(apkVersion)) {
            if (apkVersion.equals(previous)) {
                isNewVersion = false;
            }
        } else {
            // Reached when at least one name is empty or null: a missing stored version, as on
            // first launch, gives true, but a stored version with an unreadable installed version
            // gives false.
            isNewVersion = TextUtils.isEmpty(previous);
        }
        // Example: introduce flag false and both versions "2.1" gives false; the same with the
        // flag still at its default of true gives true.
        return introduceNeed || isNewVersion;
    }

    /**
     * 获取当前apk版本号
     */
    private static String getApkVersion(Context context) {
        // Returns "" for a null context, which showGuide treats the same as an unreadable version.
        if (null == context) {
            return "";
        }
        String verName = "";
        // The package's own info is looked up with flags 0, which is enough for versionName.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest sets none. showGuide checks it with
            // TextUtils.isEmpty, which treats null like "".
            verName = packageInfo.versionName;
        } catch (Exception e) {
            // The log line omits the exception itself; the method then returns the initial "".
            Logger.error(TAG, "catch exception");
        }
        return verName;
    }

    /**
     * 获取存入sharedPreferences中的版本信息
     */
    public static String getVersion(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(
                XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        // Returns "" until setVersion has run once, which makes showGuide treat the app as newly
        // installed or upgraded.
        return sharedPreferences.getString(XML_ITEM_VERSION, "");
    }

    /**
     * 当前软件是否需要强制用户阅读引导页
     */
    public static boolean getIntoduceNeed(Context context) {
        if (context == null) {
            // A null context reports the introduction as needed, the same as a fresh install.
            return true;
        }
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(
                XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(XML_ITEM_INTRODUCE_NEED, true);
    }

    /**
     * 设置当前版本，与各种渠道合适做已引导页面
     */
    public static void setVersion(Context context) {
        // After this runs, showGuide sees no new version until the installed version name changes;
        // the introduce flag must also be false for showGuide to return false.
        if (context != null) {
            Editor editor;
            editor = context.getSharedPreferences(XmlUtil.XML_TABLE,
                    Context.MODE_PRIVATE).edit();
            // Stores whatever getApkVersion returns, including "" when the lookup throws.
            // showGuide then treats the next start like a first run.
            editor.putString(XML_ITEM_VERSION, getApkVersion(context));
            editor.commit();
        }
    }

    /**
     * 保存接收视频的模式
     *
     * @param context   上下文对象
     * @param modeValue 模式值，只接受0、1、2
     */
    public static void setReceiveVideo(Context context, int modeValue) {
        if (context == null) {
            return;
        }
        // Only the three Constant video modes are stored; any other value is dropped silently and
        // the previously saved mode stays in place.
        if (Constant.VIDEO_RECEIVE_NULL == modeValue
                || Constant.VIDEO_RECEIVE_WIFI_ONLY == modeValue
                || Constant.VIDEO_RECEIVE_WIFI_DATA == modeValue) {
            // 更新数据
            Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
            editor.putInt(XML_ITEM_RECEIVE_VIDEO, modeValue);
            // apply updates the in-memory values immediately and writes the file in the
            // background, so a following getReceiveVideo already sees the new mode.
            editor.apply();
        }
    }

    /**
     * 获取上次保存的接收视频的模式<br>
     * 默认为2
     *
     * @param context 上下文对象
     * @return 模式值0、1或2
     */
    public static int getReceiveVideo(Context context) {
        if (context == null) {
            // Both a null context and a mode that was never saved fall back to
            // VIDEO_RECEIVE_WIFI_DATA.
            return Constant.VIDEO_RECEIVE_WIFI_DATA;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        return sharedPreferences.getInt(XML_ITEM_RECEIVE_VIDEO, Constant.VIDEO_RECEIVE_WIFI_DATA);
    }

    /**
     * 获取我是否看过主界面操作引导
     */
    public static boolean getMainGuide(Context context) {
        if (context == null) {
            // A null context reports the main guide as already seen, while a real context with no
            // stored value reports false, so the two fallbacks differ.
            return true;
        }
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(
                XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(XML_ITEM_MAIN_GUIDE, false);
    }

    /**
     * 设置我是否看过主界面操作引导
     */
    public static void setMainGuide(Context context,
                                    boolean value) {
        if (context != null) {
            Editor editor;
            editor = context.getSharedPreferences(XmlUtil.XML_TABLE,
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(XML_ITEM_MAIN_GUIDE, value);
            editor.commit();
        }
    }

    /**
     * 获取我是否看过批注模式界面操作引导
     */
    public static boolean getMarkGuide(Context context) {
        if (context == null) {
            // Same split as getMainGuide: null context gives true, a missing key gives false.
            return true;
        }
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(
                XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(XML_ITEM_MARK_GUIDE, false);
    }

    /**
     * 设置我是否看过批注模式界面操作引导
     */
    public static void setMarkGuide(Context context,
                                    boolean value) {
        if (context != null) {
            Editor editor;
            editor = context.getSharedPreferences(XmlUtil.XML_TABLE,
                    Context.MODE_PRIVATE).edit();
            editor.putBoolean(XML_ITEM_MARK_GUIDE, value);
            editor.commit();
        }
    }

    /**
     * 返回聊天栏消息
     */
    public static String getChatMsg(Context context) {
        if (context == null) {
            // A null context gives null, a missing key gives "".
            return null;
        }
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(
                XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(XML_ITEM_CAHT_MSG, "");
    }

    /**
     * 设置聊天栏信息
     */
    public static void setChatMsg(Context context, String chatText) {
        if (context != null) {
            Editor editor;
            editor = context.getSharedPreferences(XmlUtil.XML_TABLE,
                    Context.MODE_PRIVATE).edit();
            editor.putString(XML_ITEM_CAHT_MSG, chatText);
            editor.commit();
        }
    }

    /**
     * 是否需要提醒数据网络
     */
    public static boolean getDataRemind(Context context) {
        if (context == null) {
            // Both fallbacks are true, so the data network reminder stays on until
            // setDataRemind(false) is stored.
            return true;
        }
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(XML_ITEM_DATANET_REMIND, true);
    }

    /**
     * 设置在数据网络提醒开关的值
     */
    public static void setDataRemind(Context context, boolean isOpen) {
        if (context != null) {
            SharedPreferences.Editor editor = context.
                    getSharedPreferences(XmlUtil.XML_TABLE,
                            Context.MODE_PRIVATE).edit();
            editor.putBoolean(XML_ITEM_DATANET_REMIND, isOpen);
            editor.commit();
        }
    }

    /**
     * 获取试用弹窗是否第一次显示
     *
     * @param context 上下文句柄{@link Context}
     */
    public static boolean isFirstShowTryoutDialog(Context context) {
        if (context == null) {
            // Both a null context and a missing key report the first showing, so the dialog counts
            // as unseen until setFirstShowTryoutDialog(false) is stored.
            return true;
        }
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(XML_ITEM_FIRST_TRYOUT_DIALOG, true);
    }

    /**
     * 设置是否第一次显示试用弹窗
     *
     * @param context          上下文句柄{@link Context}
     * @param isFirstShowValue 是否第一次
     */
    public static void setFirstShowTryoutDialog(Context context, boolean isFirstShowValue) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putBoolean(XML_ITEM_FIRST_TRYOUT_DIALOG, isFirstShowValue);
        editor.apply();
    }

    /**
     * 获取更新标记,为true表示需要更新配置项
     *
     * @param context 上下文句柄{@link Context}
     */
    public static boolean getNeedUpdateFlag(Context context) {
        if (context == null) {
            // Both a null context and a missing key report that no update is needed.
            return false;
        }
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(XML_ITEM_NEED_UPDATE, false);
    }

    /**
     * 设置更新标记,为true表示需要更新配置项
     *
     * @param context  上下文句柄{@link Context}
     */
    public static void setNeedUpdateFlag(Context context, boolean needFlag) {
        if (context == null) {
            return;
        }
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putBoolean(XML_ITEM_NEED_UPDATE, needFlag);
        editor.apply();
    }

    /**
     * 获取加入房间弹窗是否第一次显示
     *
     * @param context 上下文句柄{@link Context}
     */
    public static boolean isFirstShowJoinPopup(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        // Both fallbacks are true until setFirstShowJoinPopup(false) is stored.
        return sharedPreferences.getBoolean(XML_ITEM_FIRST_SHOW_POPUP, true);
    }

    /**
     * 设置加入房间弹窗是否第一次显示
     *
     * @param context          上下文句柄{@link Context}
     * @param isFirstShowValue 是否第一次
     */
    public static void setFirstShowJoinPopup(Context context, boolean isFirstShowValue) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putBoolean(XML_ITEM_FIRST_SHOW_POPUP, isFirstShowValue);
        editor.apply();
    }

    /**
     * 设置发生了native crash
     *
     * @param context 上下文句柄{@link Context}
     */
    public static void setNativeCrashFlag(Context context, boolean crashed) {
        if (context == null) {
            return;
        }
        // The flag is logged before writing, and commit is used so the value is on disk when the
        // method returns.
        Logger.info(TAG, "setNativeCrashFlag() flag=" + crashed);
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putBoolean(XML_ITEM_NATIVE_CRASH, crashed);
        editor.commit();
    }

    /**
     * 获取是否发上native crash
     *
     * @param context 上下文句柄{@link Context}
     */
    public static boolean getNativeCrashFlag(Context context) {
        if (context == null) {
            // A null context reports a crash, while a real context with no stored flag reports
            // none; every read is logged.
            return true;
        }
        SharedPreferences sharedPreferences = context.
                getSharedPreferences(XmlUtil.XML_TABLE, Context.MODE_PRIVATE);
        boolean ret = sharedPreferences.getBoolean(XML_ITEM_NATIVE_CRASH, false);
        Logger.info(TAG, "getNativeCrashFlag() flag=" + ret);
        return ret;
    }

    /**
     * 保存用户名到本地
     *
     * @param context  上下文
     * @param userName 用户名
     */
    public static void saveUserName(Context context, String userName) {
        // Null or empty names are ignored, so the previously saved user name survives.
        if (context == null || TextUtils.isEmpty(userName)) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putString(XML_ITEM_USERNAME, userName);
        editor.apply();
    }

    /**
     * 获取用户名
     *
     * @param context 上下文
     * @return 用户名
     */
    public static String getUsername(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        return prefs.getString(XML_ITEM_USERNAME, "");
    }

    /**
     * 保存userId到本地
     *
     * @param context 上下文
     * @param userId  用户id
     */
    public static void saveUserId(Context context, String userId) {
        // Unlike the other save methods there is no empty check: "" is stored as is, and null
        // removes the key so getUserId returns "-1" again.
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putString(XML_ITEM_USER_ID, userId);
        editor.commit();
    }

    /**
     * 获取userId
     *
     * @param context 上下文
     * @return userId
     */
    public static String getUserId(Context context) {
        if (context == null) {
            return "-1";
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        // "-1" is the fallback for both a null context and an id that was never saved.
        return prefs.getString(XML_ITEM_USER_ID, "-1");
    }

    /**
     * 保存用户等级到本地
     *
     * @param context   上下文
     * @param userLevel 用户等级
     */
    public static void saveUserLevel(Context context, String userLevel) {
        // Null or empty levels are ignored, so the previous level is kept.
        if (context == null || TextUtils.isEmpty(userLevel)) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putString(XML_ITEM_USER_LEVEL, userLevel);
        editor.apply();
    }

    /**
     * 获取用户等级
     *
     * @param context 上下文
     * @return 用户等级
     */
    public static String getUserLevel(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        return prefs.getString(XML_ITEM_USER_LEVEL, "");
    }

    /**
     * 保存房间号到本地
     *
     * @param context 上下文
     * @param roomId  房间号
     */
    public static void saveRoomId(Context context, String roomId) {
        // Null or empty room ids are ignored, so the previous room id is kept.
        if (context == null || TextUtils.isEmpty(roomId)) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putString(XML_ITEM_ROOM_ID, roomId);
        editor.apply();
    }

    /**
     * 获取房间号
     *
     * @param context 上下文
     * @return 房间号
     */
    public static String getRoomId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        return prefs.getString(XML_ITEM_ROOM_ID, "");
    }

    /**
     * 保存房间名称到本地
     *
     * @param context  上下文
     * @param roomName 房间名称
     */
    public static void saveRoomName(Context context, String roomName) {
        if (context == null || TextUtils.isEmpty(roomName)) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putString(XML_ITEM_ROOM_NAME, roomName);
        // Written with commit, unlike saveRoomId, so this write finishes before the method
        // returns.
        editor.commit();
    }

    /**
     * 获取房间名称
     *
     * @param context 上下文
     * @return 房间名称
     */
    public static String getRoomName(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        return prefs.getString(XML_ITEM_ROOM_NAME, "");
    }

    /**
     * 保存本次输入的昵称
     *
     * @param context 上下文句柄{@link Context}
     * @param nick    本次输入的昵称
     */
    public static void saveNickName(Context context, String nick) {
        // Null or empty nicknames are ignored, so the last non-empty nickname is kept.
        if (context == null || TextUtils.isEmpty(nick)) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putString(XML_ITEM_NICK_NAME, nick);
        editor.apply();
    }

    /**
     * 获取本次输入的昵称
     *
     * @param context 上下文句柄{@link Context}
     * @return 保存的昵称, 如果不存在则返回空字符串
     */
    public static String getNickName(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        return prefs.getString(XML_ITEM_NICK_NAME, "");
    }

    /**
     * 保存是公开课还是易教
     *
     * @param context 上下文句柄{@link Context}
     * @param isOpen  false为易教 true为公开课
     */
    public static void saveApkType(Context context, boolean isOpen) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        // true is stored for the public-course build and false for the other type; getApkType
        // falls back to false.
        editor.putBoolean(XML_ITEM_APK_TYPE, isOpen);
        editor.apply();
    }

    /**
     * 获取本次是公开还是易教
     *
     * @param context 上下文句柄{@link Context}
     * @return 保存的值, 如果不存在则返回 false
     */
    public static boolean getApkType(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        return prefs.getBoolean(XML_ITEM_APK_TYPE, false);
    }

    /**
     * 存储设备id
     *
     * @param context  上下文句柄{@link Context}
     * @param deviceId 设备id
     */
    public static void setDeviceId(Context context, String deviceId) {
        // Null or empty ids are ignored, so an already stored device id is not replaced by an
        // empty one.
        if (context == null || TextUtils.isEmpty(deviceId)) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putString(XML_ITEM_DEVICE_ID, deviceId);
        editor.commit();
    }

    /**
     * 获取存储的设备id
     *
     * @param context 上下文句柄{@link Context}
     * @return 存储的设备id
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        return prefs.getString(XML_ITEM_DEVICE_ID, "");
    }

    /**
     * 保存发生crash时的时间戳
     *
     * @param context 上下文句柄{@link Context}
     */
    public static void saveCrashTime(Context context) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        // Stores the current wall-clock time in epoch milliseconds, replacing any earlier crash
        // time.
        editor.putLong(XML_ITEM_CRASH_TIME, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 获取发生crash时的时间戳
     *
     * @param context 上下文句柄{@link Context}
     * @return 保存的时间戳, 如果不存在则返回-1
     */
    public static long getCrashTime(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        // -1 means no crash time is available, either from a null context or because saveCrashTime
        // never ran.
        return prefs.getLong(XML_ITEM_CRASH_TIME, -1);
    }

    /**
     * 要发送的崩溃文件的文件名
     *
     * @param context      上下文句柄{@link Context}
     * @param crashFileNam 文件名(path \n errorMsg)
     */
    public static void setPostCrashFileName(Context context, String crashFileNam) {
        // Null or empty values are ignored, so the earlier stored value stays.
        if (context == null || TextUtils.isEmpty(crashFileNam)) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putString(XML_ITEM_POST_FILE_NAME, crashFileNam);
        editor.commit();
    }

    /**
     * 获取发送的文件名
     *
     * @param context 上下文句柄{@link Context}
     * @return 文件名(path \n errorMsg)
     */
    public static String getPostCrashFileName(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        return prefs.getString(XML_ITEM_POST_FILE_NAME, "");
    }

    /**
     * 获取手动设置的云课服务器地址
     * @return 若没有设置则返回null
     */
    public static String getEduServer(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        // The null default separates "never set" from an empty address; setEduServer(null) removes
        // the key and brings back that null.
        return prefs.getString(XML_ITEM_EDU_SERVER, null);
    }

    /**
     * 设置手动设置的云课服务器地址
     * @param eduServer 云课服务器地址
     */
    public static void setEduServer(Context context, String eduServer) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putString(XML_ITEM_EDU_SERVER, eduServer);
        // No validation: any string, including "", is stored as is.
        editor.apply();
    }

    /**
     * 获取手动设置的云课服务器端口
     * @return 若没有设置则返回null
     */
    public static String getEduServerPort(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        // Same as getEduServer: null means no port was ever stored or it was removed with
        // setEduServerPort(null).
        return prefs.getString(XML_ITEM_EDU_PORT, null);
    }

    /**
     * 获取手动设置的云课服务器端口使能
     * @return 若没有设置则返回false
     */
    public static boolean getEduServerPortEnable(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE);
        // Only a stored true enables the port; a null context or a missing key gives false.
        return prefs.getBoolean(XML_ITEM_EDU_SERVER_ENABLE, false);
    }

    /**
     * 设置手动设置的云课服务器端口使能
     */
    public static void setEduServerEnable(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putBoolean(XML_ITEM_EDU_SERVER_ENABLE, enable);
        editor.apply();
    }

    /**
     * 设置手动设置的云课服务器端口
     * @param eduPort 云课服务器端口
     */
    public static void setEduServerPort(Context context, String eduPort) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_TABLE, Activity.MODE_PRIVATE).edit();
        editor.putString(XML_ITEM_EDU_PORT, eduPort);
        editor.apply();
    }

    /**
     * 获取DJ用户名，用来做推教育，加密过
     */
    public static String getXmlDjUname(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_EDUTABLE, Activity.MODE_PRIVATE);
        String djUname = prefs.getString(XmlUtil.XML_DJ_UNAME, "");
        // The missing-key default "" is still passed through decrypt, so the result for a missing
        // name depends on AESEncryptUtils.
        return AESEncryptUtils.decrypt(djUname);
    }

    /**
     * 获取DJ密码，用来做推教育，加密过
     */
    public static String getXmlDjPasswd(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_EDUTABLE, Activity.MODE_PRIVATE);
        String djPasswd = prefs.getString(XmlUtil.XML_DJ_PASSWD, "");
        // Read from the same file and through the same decrypt step as the DJ user name written by
        // setDjUserNamePasswd.
        return AESEncryptUtils.decrypt(djPasswd);
    }

    /**
     * Stores the user name through AESEncryptUtils.encrypt in XML_EDUTABLE; there is no empty
     * check, so "" is encrypted and stored like any other value.
     */
    public static void setXmlMcuUser(Context context, String userName) {
        if (context == null) {
            return;
        }
        Editor editor = context.getSharedPreferences(XML_EDUTABLE, Activity.MODE_PRIVATE).edit();
        userName = AESEncryptUtils.encrypt(userName);
        editor.putString(XML_MCU_UNAME, userName);
        editor.apply();
    }

    public static String getXmlMcuUser(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(XML_EDUTABLE, Activity.MODE_PRIVATE);
        String userName = prefs.getString(XML_MCU_UNAME, "");
        // Reverses the write in setXmlMcuUser; a missing key still passes "" through decrypt.
        userName = AESEncryptUtils.decrypt(userName);
        return userName;
    }

    /**
     * 保存meetingid，用来做推教育
     */
    public static void setXmlMeetingId(Context context, long courseId, long taskId) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_EDUTABLE, Activity.MODE_PRIVATE).edit();
        // Both ids are written in one editor and applied together, so readers see both new values
        // once apply returns.
        editor.putLong("meeting_courseId", courseId);
        editor.putLong("meeting_taskId", taskId);
        editor.apply();
    }

    public static long getMeetingCourseId(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XmlUtil.XML_EDUTABLE, Activity.MODE_PRIVATE);
        // -1 is returned for a null context or when setXmlMeetingId has not run.
        return sharedPreferences.getLong("meeting_courseId", -1);
    }

    public static long getMeetingTaskId(Context context) {
        if (context == null) {
            return -1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XmlUtil.XML_EDUTABLE, Activity.MODE_PRIVATE);
        // Same -1 fallback as getMeetingCourseId; the key is the same literal used by
        // setXmlMeetingId.
        return sharedPreferences.getLong("meeting_taskId", -1);
    }

    /**
     * 保存用户名和密码，加密了
     */
    public static void setDjUserNamePasswd(Context context, String uName, String uPasswd) {
        if (context == null) {
            return;
        }
        // Name and password are encrypted separately, then stored in one commit so both entries
        // are updated together.
        Editor editor = context.getSharedPreferences(XML_EDUTABLE, Activity.MODE_PRIVATE).edit();
        uName = AESEncryptUtils.encrypt(uName);
        uPasswd = AESEncryptUtils.encrypt(uPasswd);
        editor.putString(XML_DJ_UNAME, uName);
        editor.putString(XML_DJ_PASSWD, uPasswd);
        editor.commit();
    }

    /**
     * 保存所有学校信息到本地
     *
     * @param userId  用户id，通过userId来查班级id
     * @param info    保存jsonstr学校信息
     */
    public static void setEduSchoolInfo(Context context, String userId, String info) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_EDUSCHOOLTABLE, Activity.MODE_PRIVATE).edit();
        // The key is the prefix plus userId, e.g. user "42" gives "id_school_info_42"; a null
        // userId becomes "id_school_info_null" by string concatenation.
        editor.putString(XML_SCHOOL_INFO + userId, info);
        editor.apply();
    }

    /**
     * 清除所有学校信息
     */
    public static void clearEduSchoolInfo(Context context) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_EDUSCHOOLTABLE, Activity.MODE_PRIVATE).edit();
        // clear removes every entry in XML_EDUSCHOOLTABLE, i.e. the school info of all users, and
        // touches no other file.
        editor.clear();
        editor.apply();
    }

    /**
     * 通过userid来获得学校信息,jsonString
     */
    public static String getEduSchoolInfo(Context context, String userId) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XmlUtil.XML_EDUSCHOOLTABLE, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(XML_SCHOOL_INFO + userId, "");
    }

    /**
     * 保存已经看过的新课程提醒
     *
     * @param classId 通过班级id记录进入过课程页
     * @param info    jsonStr
     */
    public static void setEduNewCourseInfo(Context context, String classId, String info) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_EDU_NEW_CT_TABLE, Activity.MODE_PRIVATE).edit();
        // Overwrites the record for this class; the course key and the test key differ only by
        // prefix, so one does not replace the other.
        editor.putString(XML_NEW_COURSE_INFO + classId, info);
        editor.apply();
    }

    /**
     * 保存已经看过的新考试提醒
     *
     * @param classId 通过班级id记录进入过课程页
     * @param info    jsonStr
     */
    public static void setEduNewTestInfo(Context context, String classId, String info) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_EDU_NEW_CT_TABLE, Activity.MODE_PRIVATE).edit();
        // Stored beside the course record in the same file, under the test prefix plus the class
        // id.
        editor.putString(XML_NEW_TEST_INFO + classId, info);
        editor.apply();
    }

    /**
     * 清除记录消息，尽可能不要清
     */
    public static void clearEduNewCourseInfo(Context context) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_EDU_NEW_CT_TABLE, Activity.MODE_PRIVATE).edit();
        // Clears the whole XML_EDU_NEW_CT_TABLE file, so both the course and the test records of
        // every class are lost.
        editor.clear();
        editor.apply();
    }

    /**
     * 记录进入过该课程，是否还有新的课程
     *
     * @return 课程信息如果为空，说明没有进去过
     */
    public static String getEduCourseInfo(Context context, String classId) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XmlUtil.XML_EDU_NEW_CT_TABLE, Activity.MODE_PRIVATE);
        // "" means no record exists for this class id.
        return sharedPreferences.getString(XML_NEW_COURSE_INFO + classId, "");
    }

    /**
     * 记录进入过该课程，是否还有新的考试/测验
     *
     * @return 课程信息如果为空，说明没有进去过
     */
    public static String getEduTestInfo(Context context, String classId) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XmlUtil.XML_EDU_NEW_CT_TABLE, Activity.MODE_PRIVATE);
        // "" means no test record exists for this class id.
        return sharedPreferences.getString(XML_NEW_TEST_INFO + classId, "");
    }

    /**
     * 保存检测的新版本号，下次就不提示了
     */
    public static void setEduVersionInfo(Context context, String version, String info) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_VERSION_TABLE, Activity.MODE_PRIVATE).edit();
        // Example: version "3.2" with info "x" stores "x" under "version_3.2" in
        // XML_VERSION_TABLE.
        editor.putString(XML_VERSION_CODE + version, info);
        editor.apply();
    }

    /**
     * 若强制更新，提示更新的版本时才清空
     */
    public static void clearEduVersionInfo(Context context) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_VERSION_TABLE, Activity.MODE_PRIVATE).edit();
        // Removes every stored version entry, so getEduVersionInfo returns "" for all versions
        // afterwards.
        editor.clear();
        editor.apply();
    }

    /**
     * 判断当前版本是否提示过
     */
    public static String getEduVersionInfo(Context context, String version) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(XmlUtil.XML_VERSION_TABLE, Activity.MODE_PRIVATE);
        // "" means this version was never recorded by setEduVersionInfo.
        return sharedPreferences.getString(XML_VERSION_CODE + version, "");
    }

    /**
     * 记录是否可以自动登陆推教育，不隐藏登陆框就不走下一步
     */
    public static void setHidenLoginDialog(Context context, boolean hidden) {
        if (context == null) {
            return;
        }
        // 更新数据
        Editor editor = context.getSharedPreferences(XML_EDUTABLE, Activity.MODE_PRIVATE).edit();
        // Stored in XML_EDUTABLE, not in XML_TABLE.
        editor.putBoolean(XML_IS_HIDEN_LOGIN_DIALOG, hidden);
        editor.apply();
    }

    /**
     * Returns a boxed Boolean; both paths box a primitive false or the stored boolean, so the
     * result is not null.
     */
    public static Boolean getHidenLoginDialog(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(XML_EDUTABLE, Activity.MODE_PRIVATE);
        return preferences.getBoolean(XML_IS_HIDEN_LOGIN_DIALOG, false);
    }

}
