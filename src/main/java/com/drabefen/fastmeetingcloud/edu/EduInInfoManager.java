/*
 * Holds session data in memory: login info, user info, school info and a map of four menu page
 * URLs, each backed by a cache file named by FileUtils. Getters load lazily: a null object, or an
 * empty menu map, triggers a read and JSON parse of its cache file, and empty text leaves the
 * value unset. The from-login methods parse login, user and menu data handed in, and only the menu
 * one also writes its cache file. clearInfos empties all four in memory and blanks three of the
 * cache files.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabefen.fastmeetingcloud.edu.webpage.bean.EduUserInfoBean;
import com.drabefen.fastmeetingcloud.edu.webpage.bean.UserSchoolInfo;
import com.drabefen.fastmeetingcloud.util.FileUtils;

import java.io.File;
import java.util.HashMap;

public class EduInInfoManager {
    /**
     * volatile, so the double-checked getInstatnce never hands out a partly built instance.
     */
    private static volatile EduInInfoManager eduInInfoManager;
    /**
     * Used only to locate the cache files.
     */
    private Context context;
    private LoginInfo loginInfo;
    private EduUserInfoBean userInfoBean;
    private UserSchoolInfo userSchoolInfo;
    /**
     * Keyed by the four KEY_PAGE_* names. getEduMenuInfoBeens returns this same map, so callers
     * see later clears and reloads.
     */
    private HashMap<String, String> eduMenuInfos = new HashMap<>();
    public static final String KEY_PAGE_HOME = "homepage";
    public static final String KEY_PAGE_CLASS = "classpage";
    public static final String KEY_PAGE_TEST = "testpage";
    public static final String KEY_PAGE_MY = "mypage";

    public EduInInfoManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; contexts passed on later calls are ignored.
     */
    public static EduInInfoManager getInstatnce(Context context) {
        if (eduInInfoManager == null) {
            synchronized (EduInInfoManager.class) {
                if (eduInInfoManager == null) {
                    eduInInfoManager = new EduInInfoManager(context);
                }
            }
        }
        return eduInInfoManager;
    }

    /**
     * 从本地获取Login缓存
     */
    public void initLoginInfoFromLocal() {
        String string = FileUtils.readFile(new File(FileUtils.getEcpLoginCacheFile(context)));
        // Empty text leaves any loginInfo already in memory unchanged, rather than setting it to
        // null.
        if (!TextUtils.isEmpty(string)) {
            loginInfo = new Gson().fromJson(string, LoginInfo.class);
        }
    }

    /**
     * 从login中初始化登陆信息
     */
    public void initLoginInfoFromLogin(String data) {
        // Parses only. The login cache file is not written here, so it keeps whatever was stored
        // before.
        if (!TextUtils.isEmpty(data)) {
            loginInfo = new Gson().fromJson(data, LoginInfo.class);
        }
    }

    /**
     * 获取登录时，server返回的和登录相关的信息
     */
    public LoginInfo getLoginInfo() {
        // Falls back to the cache file only while nothing is in memory. A null result means
        // neither source had data.
        if(loginInfo == null){
            initLoginInfoFromLocal();
        }
        return loginInfo;
    }

    /**
     * clear cache of login
     */
    public void clearLoginInfo() {
        // Both the file and the memory copy are emptied. Clearing only the memory copy would let
        // getLoginInfo restore it from the file.
        FileUtils.saveTextValue(FileUtils.getEcpLoginCacheFile(context), "", false);
        SwitchLog.debug("clearLoginInfo");
        loginInfo = null;
    }

    /**
     * 从本地获取用户信息缓存
     */
    public void initUserInfoFromLocal() {
        String string = FileUtils.readFile(new File(FileUtils.getEcpUserCacheFile(context)));
        if (!TextUtils.isEmpty(string)) {
            userInfoBean = new Gson().fromJson(string, EduUserInfoBean.class);
        }
    }

    /**
     * initUserInfo from login
     */
    public void initUserInfoFromLogin(String data) {
        if (!TextUtils.isEmpty(data)) {
            userInfoBean = new Gson().fromJson(data, EduUserInfoBean.class);
        }
    }

    /**
     * 获取用户信息
     */
    public EduUserInfoBean getUserInfo() {
        // Same lazy fallback as getLoginInfo, using the user cache file.
        if(userInfoBean == null){
            initUserInfoFromLocal();
        }
        return userInfoBean;
    }

    /**
     * clear cache of userinfo
     */
    public void clearUserInfo() {
        // File and memory are both emptied, for the same reason as clearLoginInfo.
        FileUtils.saveTextValue(FileUtils.getEcpUserCacheFile(context), "", false);
        this.userInfoBean = null;
    }


    /**
     * 从本地获取学校信息缓存
     */
    public void initSchoolInfoFromLocal() {
        String string = FileUtils.readFile(new File(FileUtils.getEcpSchoolCacheFile(context)));
        if (!TextUtils.isEmpty(string)) {
            userSchoolInfo = new Gson().fromJson(string, UserSchoolInfo.class);
        }
    }

    /**
     * School info has no from-login setter, so it comes only from its cache file.
     */
    public UserSchoolInfo getUserSchoolInfo() {
        if(userSchoolInfo == null){
            initSchoolInfoFromLocal();
        }
        return userSchoolInfo;
    }


    /**
     * clear cache of school info
     */
    public void clearSchoolInfo() {
        FileUtils.saveTextValue(FileUtils.getEcpSchoolCacheFile(context), "", false);
        this.userSchoolInfo = null;
    }

    /**
     * 获取展示menu的数据
     */
    public HashMap<String, String> getEduMenuInfoBeens() {
        // Reloads only while the map is empty. A partial map left by an earlier failed parse is
        // returned as it is.
        if (eduMenuInfos != null && eduMenuInfos.size() == 0) {
            initEduMenuInfoFromLocal();
        }
        return eduMenuInfos;
    }

    /**
     * 清空menu内容
     */
    public void clearMenuInfo() {
        // Clears memory only. The menu cache file stays, so the next getEduMenuInfoBeens reads it
        // back.
        if (eduMenuInfos != null) {
            eduMenuInfos.clear();
        }
    }

    /**
     * 从本地获取menu缓存内容
     */
    public void initEduMenuInfoFromLocal() {
        String data = FileUtils.readFile(new File(FileUtils.getEduMenuInfoCacheFile(context)));
        if (!TextUtils.isEmpty(data)) {
            // The map is cleared only when the file has text, so an empty file keeps the current
            // entries.
            eduMenuInfos.clear();
            try {
                // All four keys must be present. A missing key makes get return null and
                // getAsString throw, and the caught exception keeps only the keys read before it.
                // For example, JSON with just homepage and classpage leaves those two entries.
                JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
                String homePageUrl = jsonObject.get(KEY_PAGE_HOME).getAsString();
                eduMenuInfos.put(KEY_PAGE_HOME, homePageUrl);
                String classPageUrl = jsonObject.get(KEY_PAGE_CLASS).getAsString();
                eduMenuInfos.put(KEY_PAGE_CLASS, classPageUrl);
                String testPageUrl = jsonObject.get(KEY_PAGE_TEST).getAsString();
                eduMenuInfos.put(KEY_PAGE_TEST, testPageUrl);
                String myPageUrl = jsonObject.get(KEY_PAGE_MY).getAsString();
                eduMenuInfos.put(KEY_PAGE_MY, myPageUrl);
            } catch (NullPointerException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * 从登陆中获取menu的相关信息
     */
    public void initEduMenuInfoFromLogin(String data) {
        if (!TextUtils.isEmpty(data)) {
            SwitchLog.debug("initEduMenuInfoFromLogin " + data);
            eduMenuInfos.clear();
            try {
                JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
                //先把所有的参数解析出来
                String homePageUrl = jsonObject.get(KEY_PAGE_HOME).getAsString();
                eduMenuInfos.put(KEY_PAGE_HOME, homePageUrl);
                String classPageUrl = jsonObject.get(KEY_PAGE_CLASS).getAsString();
                eduMenuInfos.put(KEY_PAGE_CLASS, classPageUrl);
                String testPageUrl = jsonObject.get(KEY_PAGE_TEST).getAsString();
                eduMenuInfos.put(KEY_PAGE_TEST, testPageUrl);
                String myPageUrl = jsonObject.get(KEY_PAGE_MY).getAsString();
                eduMenuInfos.put(KEY_PAGE_MY, myPageUrl);
                // The text is saved only after all four keys parse, so a partial result is never
                // written to the cache file.
                FileUtils.saveTextValue(FileUtils.getEduMenuInfoCacheFile(context), data, false);
            } catch (NullPointerException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Order does not matter, because each clear touches only its own field and file.
     */
    public void clearInfos() {
        clearUserInfo();
        clearLoginInfo();
        clearMenuInfo();
        clearSchoolInfo();
    }
}
