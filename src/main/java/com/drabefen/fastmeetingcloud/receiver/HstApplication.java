/*
 * Sets up the application process when it starts. It hands the meeting core its configuration name
 * and a pad or phone platform chosen by screen type. It then installs the crash handler with an
 * upload address built from the saved server settings, plus the app id and version. The address is
 * read again at each start, so a server change applies from the next launch.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.BuildConfig;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.interfaces.MeetingCore;

/**
 * 应用入口：把 assets/config.xml 交给会议核心，安装崩溃处理，并把上次保存的崩溃文件传到用户设置的 ECP 服务器。
 */
public class HstApplication extends BaseApplication {

    // 会议核心的配置名
    private static final String CORE_XML_NAME = "meeting_config";
    // ECP 服务器上的崩溃上传接口（multipart：file、crashType、productId、appVersion、deviceModel、osVersion）
    private static final String ECP_UPLOAD_CRASH = "/tpi/other/uploadCrash";

    @Override
    public void onCreate() {
        super.onCreate();
        initConfig(CORE_XML_NAME, ScreenUtils.isTabletDevice(this)
                ? MeetingCore.MeetingCorePlatform.PLATFORM_PAD
                : MeetingCore.MeetingCorePlatform.PLATFORM_PHONE);
        initCrashHandler(true, true, getCrashUploadUrl(),
                new CrashUploadParam(BuildConfig.APPLICATION_ID, BuildConfig.VERSION_NAME));
    }

    /**
     * @return 用户设置的 ECP 服务器上的崩溃上传地址；还没有设置服务器时为 null（不上传，文件留到下次）
     */
    private String getCrashUploadUrl() {
        String server = XmlUtil.getEduServer(this);
        String port = XmlUtil.getEduServerPort(this);
        // Both host and port are required; if either is empty, crash uploads are off for this run
        // and the URL is null.
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(port)) {
            return null;
        }
        // 不用 HttpRequest.getEcpBaseUrl()：它缓存的地址在换服务器后的下次启动前可能是旧的
        String base = server.startsWith("http://") || server.startsWith("https://") ? server + ":" + port : "http://" + server + ":" + port;
        return base + ECP_UPLOAD_CRASH;
    }
}
