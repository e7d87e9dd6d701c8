/*
 * Finds crash files and sends them one by one as multipart POSTs with OkHttp, deleting a file only
 * after the server confirms it. Files that fail to upload or fail to delete stay on disk, so the
 * next call lists and sends them again.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 崩溃文件的目录、查找与上传。
 */
public class CrashLogUtil {

    private static final String TAG = "CrashLogUtil";

    public static String getAppVersionName() {
        Context context = BaseApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty version instead of an exception.
            return "";
        }
    }

    /**
     * @return Java 崩溃日志的目录
     */
    public static String getCrashPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "crash";
    }

    /**
     * @return 目录及其子目录下的所有文件
     */
    static List<File> listFiles(String path) {
        List<File> files = new ArrayList<>();
        collect(new File(path), files);
        return files;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        // listFiles returns null for a missing path or a plain file, which ends that branch with
        // nothing added; an absent crash directory therefore gives an empty list.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Descends into subdirectories, so files at any depth are collected but
                // directories themselves never are.
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /**
     * 把所有文件逐个上传，上传成功的删除（在调用者的线程上同步执行）
     */
    static void uploadAndDelete(List<File> files, String url, String crashType, CrashUploadParam param) {
        if (TextUtils.isEmpty(url)) {
            // Without a URL, nothing is sent and every file is kept.
            return;
        }
        // One client with short timeouts serves all files in this call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        for (File file : files) {
            // delete runs only after a confirmed upload, because && stops at a false result.
            if (upload(client, url, file, crashType, param) && !file.delete()) {
                Logger.error(TAG, "delete sent crash file fail: " + file.getName());
            }
        }
    }

    /**
     * multipart 表单：file 为崩溃文件，其余为参数。服务器答 200 且 head 为 (1, "SUCCESS") 才算成功
     */
    private static boolean upload(OkHttpClient client, String url, File file, String crashType, CrashUploadParam param) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("crashType", crashType)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (param != null) {
            // Each value goes through String.valueOf, so a null productId or appVersion is sent as
            // the text null.
            body.addFormDataPart("productId", String.valueOf(param.productId))
                    .addFormDataPart("appVersion", String.valueOf(param.appVersion))
                    .addFormDataPart("deviceModel", String.valueOf(param.deviceModel))
                    .addFormDataPart("osVersion", String.valueOf(param.osVersion));
        }
        try {
            Request request = new Request.Builder().url(url).post(body.build()).build();
            try (Response response = client.newCall(request).execute()) {
                if (response.code() != 200) {
                    return false;
                }
                // A body that is not JSON, or that lacks head, retcode or msg, throws, and the
                // catch below turns that into false.
                JSONObject head = new JSONObject(response.body().string()).getJSONObject("head");
                return head.getInt("retcode") == 1 && "SUCCESS".equals(head.getString("msg"));
            }
        } catch (Exception e) {
            // An invalid url also makes Request.Builder throw here, so every file fails and none
            // is deleted.
            Logger.error(TAG, "upload crash file fail", e);
            return false;
        }
    }
}
