/*
 * Application base class that stores the application context statically when the app is created
 * and offers subclasses crash-reporting and meeting-core setup helpers. initCrashHandler installs
 * the native and Java crash handlers and then runs crash info and log uploads on a pool thread.
 * Native crashes come back through the static nativeCrashCallback, which forwards to the
 * overridable onNativeCrashed hook via the stored context. initConfig reads a bundled config.xml
 * asset and starts MeetingCore with it. It then caches login and network parameters adjusted by
 * the loaded config.
 */
package com.drabefen.manager.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.drabefen.log.Logger;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.crash.AnalysisCrashInfoUpload;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashLogUpload;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.NativeCrashHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class BaseApplication extends Application {

    /**
     * Set in onCreate; null before that, which nativeCrashCallback checks for.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        ScreenDeskUtil.registerLifecycleCallbacks(this);
    }

    /**
     * Handlers are installed on the calling thread before the uploads are queued. The two uploads
     * run one after the other inside a single pool task, info first and then the log.
     */
    protected final void initCrashHandler(boolean enableNativeCrashHandler, boolean initLogCrashUpload, String url, CrashUploadParam uploadParam) {
        if (enableNativeCrashHandler) {
            initNativeCrash();
        }
        initJavaCrashHandler();

        ThreadPoolManager.getInstance().execute(() -> {
            initCrashInfoUpload(url, uploadParam);
            initCrashLogUpload(initLogCrashUpload, url, uploadParam);
        });

    }

    protected void initJavaCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    protected void initCrashInfoUpload(String url, CrashUploadParam param) {
        AnalysisCrashInfoUpload uploadCrashInfo = new AnalysisCrashInfoUpload();
        uploadCrashInfo.uploadCrashInfo(getApplicationContext(), url, param);
    }

    protected void initCrashLogUpload(boolean initCrashLogUpload, String url, CrashUploadParam uploadParam) {
        CrashLogUpload crashLogUpload = new CrashLogUpload();
        crashLogUpload.uploadCrashLog(getApplicationContext(), initCrashLogUpload, url, uploadParam);
    }

    private void initNativeCrash() {
        try {
            // Native code reports crashes through this static method, looked up by name
            Method method = getClass().getMethod("nativeCrashCallback", boolean.class, String.class);

            // One directory per app version name and Android release, joined by an underscore,
            // under the native crash root.
            String crashPath = CrashHandler.FSMEETING_NATIVE_CRASH_PATH + File.separator + CrashLogUtil.getAppVersionName() + "_" + Build.VERSION.RELEASE;
            File crashDir = new File(crashPath);
            if (!crashDir.exists()) {
                boolean mkdirRet = crashDir.mkdirs();
                // If the directory cannot be created the native helper is never initialised, but
                // Java crash handling still goes ahead in initCrashHandler.
                if (!mkdirRet) {
                    Logger.error("NativeCrashHelper", "create native crash dir fail, so return");
                    return;
                }
            }

            int resultCode = NativeCrashHelper.getInstance().initHelper(crashPath, method);
            Logger.info("NativeCrashHelper", "initNativeCrash() resultCode=" + resultCode);
        } catch (Exception e) {
            Logger.error("NativeCrashHelper", "", e);
        }
    }

    public static void nativeCrashCallback(boolean isSucceed, String crashFilePath) {
        Logger.info("NativeCrashHelper", "succeeded = " + isSucceed + ", crashFilePath = " + crashFilePath);
        // The stored context comes from getApplicationContext; the instanceof check guards the
        // cast and returns quietly before onCreate has run.
        if (context == null || !(context instanceof BaseApplication)) {
            return;
        }

        ((BaseApplication) context).onNativeCrashed(isSucceed, crashFilePath);
    }

    /**
     * Empty by default; subclasses override it to act on a native crash report.
     */
    protected void onNativeCrashed(boolean isSucceed, String crashFilePath) {
    }

    protected void initConfig(String xmlName, MeetingCore.MeetingCorePlatform platform) {
        // Loaded before MeetingCore starts; its server fields are applied to the login parameters
        // read afterwards.
        ConfigEntity configEntity = ConfigService.loadConfig(null, this);
        String filePath = getFilesDir().getAbsolutePath();
        String config = getAssetFile("config.xml");
        // The files directory is passed with a trailing slash appended.
        MeetingCore.getInstance().init(
                xmlName,
                config,
                filePath + "/",
                platform
        );

        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // With the default server kept, the address flag is cleared; otherwise the flag is set and
        // the configured server IP becomes the last server address.
        if (configEntity.isSaveDefaultServer) {
            loginParam.setServerAddr = false;
        } else {
            loginParam.setServerAddr = true;
            loginParam.lastServerAddr = configEntity.serverIp;
        }

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfConfig.getInstance().readNetworkParam();
        // The server port flag is cleared no matter what the config says.
        networkParam.setServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
    }

    private String getAssetFile(String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
            String str = null;
            // readLine strips line endings, so a multi-line asset comes back as one line with no
            // separators.
            while ((str = reader.readLine()) != null) {
                builder.append(str);
            }
            return builder.toString();
        } catch (Exception e) {
            Logger.debug("BaseApplication", "error");
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                Logger.debug("BaseApplication", "error");
            }
        }
        return builder.toString();
    }
}
