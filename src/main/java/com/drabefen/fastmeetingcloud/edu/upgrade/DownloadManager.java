/*
 * Downloads one file over HTTP on an AsyncTask and reports start, progress and result through
 * DownLoadCallback. downloadAPK keeps the new task in the static asyncDownload, which cancelDown
 * acts on, so only the most recently started download can be stopped. The worker streams the body
 * into the file in 2048-byte reads, and the finally block closes response and streams through
 * onClose whatever happens.
 */
package com.drabefen.fastmeetingcloud.edu.upgrade;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载APK
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static AsyncDownload asyncDownload;

    /**
     * 异步下载APK,将APK写入指定文件
     *
     * @param url      apk下载地址
     * @param file     写入指定文件
     * @param callback 下载进度及结果
     */
    public static void downloadAPK(String url, File file, DownLoadCallback callback) {
        // An empty url or null file returns at once and no callback fires.
        if (TextUtils.isEmpty(url) || null == file) {
            return;
        }
        // The url may hold several addresses separated by semicolons; the worker requests
        // urls[urlIndex].
        String[] urls = url.split(";");
        asyncDownload = new AsyncDownload(urls, file, callback);
        asyncDownload.execute();
    }

    /**
     * 停止升级
     */
    public static void cancelDown() {
        if (null == asyncDownload || asyncDownload.isCancelled()) {
            return;
        }
        // Cancelling the OkHttp call first makes a blocked read fail and the loop check stop;
        // AsyncTask.cancel then keeps onPostExecute from running, so result is not delivered
        // afterwards.
        asyncDownload.cancelCall();
        asyncDownload.cancel(true);
    }

    private static class AsyncDownload extends AsyncTask<Void, Long, Boolean> {
        /**
         * Static, so shared by every download; it starts at 0 and nothing here assigns it, so the
         * first address is used.
         */
        private static int urlIndex;
        private final String[] urls;
        private final File file;
        private Call call;
        private DownLoadCallback downLoadCallback;

        public AsyncDownload(String[] urls, File file, DownLoadCallback downLoadCallback) {
            this.urls = urls;
            this.file = file;
            this.downLoadCallback = downLoadCallback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connecting gives up after 2 seconds and a read may stall up to 30 seconds before an
            // exception ends the download as failed.
            builder.connectTimeout(2, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            Request.Builder reqBuilder = new Request.Builder();
            Response response = null;
            InputStream input = null;
            FileOutputStream output = null;
            Boolean flag = false;
            try {
                reqBuilder.url(urls[urlIndex]);
                call = client.newCall(reqBuilder.build());
                response = call.execute();
                // Any status but 200, including other 2xx codes, returns false without calling
                // onStart.
                if (response.code() != 200) {
                    return false;
                }
                input = response.body().byteStream();
                // OkHttp gives -1 when the length is unknown, and that value is passed on as the
                // total.
                long fileLength = response.body().contentLength();
                if (null != downLoadCallback) {
                    // onStart runs on this worker thread, while progress and result arrive on the
                    // main thread through AsyncTask.
                    downLoadCallback.onStart(DownLoadCallback.TipType.TYPE_START);
                }
                publishProgress(0L, fileLength);
                output = new FileOutputStream(file);
                long downLength = 0;
                int dataLength;
                int count = 0;
                byte[] buffer = new byte[2048];
                while ((dataLength = input.read(buffer)) != -1) {
                /*
                  已取消则停止下载
                 */
                    if (call.isCanceled()) {
                        SwitchLog.debug("call canceled.");
                        return false;
                    }
                    downLength += dataLength;
                    output.write(buffer, 0, dataLength);
                    // 每读6次上报一次进度
                    if (count < 5) {
                        ++count;
                        continue;
                    }
                    publishProgress(downLength, fileLength);
                    count = 0;
                }
                /*
                  flush
                 */
                output.flush();
                flag = true;
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                onClose(input, output, response);
            }
            return flag;
        }

        /**
         * 关闭连接，保存文件。
         */
        private void onClose(InputStream input, FileOutputStream output, Response response) {
            if (null != response) {
                response.body().close();
            }
            if (null != call && !call.isCanceled()) {
                call.cancel();
            }
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }
            if (null != output) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            downLoadCallback.progress(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            downLoadCallback.result(aBoolean, file);
        }

        public void cancelCall() {
            if (null != call) {
                call.cancel();
            }
        }
    }

    /**
     * 接口 下载进度
     */
    public interface DownLoadCallback {

        void progress(long currentPro, long fileTotal);

        void result(boolean success, File file);

        void onStart(int tipType);

        public class TipType {
            public static final int TYPE_START = 0x10;                  // 开始升级，第一次onProgress

            public static final int TYPE_NO_SDCARD = 0x11;              // 无SD卡

            public static final int TYPE_NOENOUGH_SPACE = 0x12;         // 空间不足

            private TipType() {
            }
        }
    }

}
