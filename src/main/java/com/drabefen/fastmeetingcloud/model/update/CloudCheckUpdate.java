/*
 * Checks the cloud update service for a newer app version. checkUpdate stores the caller's
 * callback and sends an HTTP request built from UpdateCenterModel's request DTO. The response body
 * is parsed by Gson into an UpdateResultDto. Every outcome is posted to the main looper, where it
 * reaches mCallBack only if that field is still set: success with an UpdateResponse,
 * LOCAL_VERSION_LATEST, or CHECK_UPDATE_FAIL. cancelCheckUpdate clears mCallBack, so results
 * posted afterwards are dropped.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.log.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公有云 检测更新
 */

class CloudCheckUpdate extends BaseCheckUpdate {
    private static final String TAG = "CloudCheckUpdate";

    @Override
    void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack) {
        // Stored before the request goes out, because the HTTP callback reads mCallBack once the
        // response arrives.
        this.mCallBack = callBack;

        SwitchLog.debug("CloudServer");

        AnalysisRequest analysis = new AnalysisRequest();

        UpdateRequestDto updateRequestDto =
                UpdateCenterModel.getInstance().getUpdateRequestDto(null);

        analysis.getUpdateRequest(httpCallback, updateRequestDto);

    }

    @Override
    public void cancelCheckUpdate() {
        // A cancel is reported only while isCheckFinished is false. Clearing mCallBack afterwards
        // makes any result already queued on the main thread find null and do nothing.
        if (mCallBack!=null&&!isCheckFinished){
            mCallBack.checkCanceled();
        }
        mCallBack = null;
    }

    HttpCallback httpCallback=new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // If reading the body throws, this stays null. Gson returns null for null input, so
            // the failure branch below handles it.
            String resultCloudUpdate = null;
            try {
                resultCloudUpdate = response.body().string();
            } catch (IOException e) {
                Logger.error(TAG, "catch exception");
            }

            final UpdateResultDto updateResultDto=
                    new Gson().fromJson(resultCloudUpdate, UpdateResultDto.class) ;
            if (updateResultDto == null) {
                // An unreadable or empty body ends the check as failed.
                fail(call, 0);
                return;
            }
            // The result is posted to the main looper so that the callback runs on the UI thread.
            // mCallBack is checked at run time, so a cancel between post and run suppresses
            // delivery.
            if(updateResultDto.isHasNewVersion()){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack!=null){
                            mCallBack.checkSuccess(createUpdateResponse(updateResultDto));
                        }
                    }
                });
            }else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack!=null){
                            mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
                        }
                    }
                });
            }
        }

        // The error code is not used; every transport failure reports CHECK_UPDATE_FAIL.
        @Override
        public void fail(Call call, int e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack!=null){
                        mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
                    }
                }
            });
        }
    };

    /**
     * Maps the DTO onto UpdateResponse; the download URL comes from getUpdateUrl.
     */
    private UpdateResponse createUpdateResponse(UpdateResultDto data) {
        UpdateResponse updateResponse = new UpdateResponse();
        updateResponse.desc = data.getDesc();
        updateResponse.downloadUrl = data.getUpdateUrl();
        updateResponse.newVersion = data.getNewVersion();
        updateResponse.optionalUpdate = data.isOptionalUpdate();
        updateResponse.title = data.getTitle();
        return updateResponse;
    }
}
