/*
 * Installs itself as the process-wide handler for uncaught exceptions. It writes each crash to a
 * timestamped log file, then passes the exception on to the handler that was installed before it.
 * init must be called first, because it records the crash directory and the previous handler, and
 * uncaughtException relies on both.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.os.Build;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Java 未捕获异常处理：把崩溃信息写到崩溃目录下的日志文件，再交给原来的处理器。
 * 日志文件在下次启动时由 AnalysisCrashInfoUpload 上传。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * 原生崩溃文件的根目录（NativeCrashHelper 写入，CrashLogUpload 上传）
     */
    public static final String FSMEETING_NATIVE_CRASH_PATH =
            BaseApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "nativecrash";

    private static CrashHandler instance;

    /**
     * Handler found at init time; when it is null, the crash is only saved to file.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String crashPath;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        crashPath = CrashLogUtil.getCrashPath(context);
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复 init 时不把自己当作原来的处理器
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written before delegating, since the delegate may end the process.
        saveCrashFile(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashFile(Thread thread, Throwable ex) {
        // Millisecond precision keeps two crashes within the same second from using the same file
        // name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        File dir = new File(crashPath);
        // An existing directory is reused; if it is missing and cannot be created, the crash is
        // only logged.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error(TAG, "create crash dir fail");
            return;
        }
        File file = new File(dir, "crash_" + time + ".log");
        // try-with-resources closes the writer even when printing fails, and any failure is logged
        // rather than thrown from inside the crash handler.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("time=" + time);
            writer.println("appVersion=" + CrashLogUtil.getAppVersionName());
            writer.println("model=" + Build.MODEL);
            writer.println("android=" + Build.VERSION.RELEASE);
            writer.println("thread=" + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Logger.error(TAG, "save crash file fail", e);
        }
    }
}
