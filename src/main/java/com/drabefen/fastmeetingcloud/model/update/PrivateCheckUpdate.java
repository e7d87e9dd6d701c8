/*
 * Checks a private server for updates, taking one of two paths chosen by
 * GlobalData.isOldPrivateServer. Old servers use the native ClientUpdate, which answers through
 * the ClientUpdateNotify methods, and a 30 s main-thread timeout limits the wait. Newer servers
 * use the HTTP request and Gson parsing also used for the cloud check. Native outcomes, the
 * timeout and cancel all pass through releaseAndInvokeCallback. It lets only the first one
 * through, releases ClientUpdate on a pool thread, delivers on the main thread, then clears the
 * callback state. The HTTP callback posts straight to mCallBack instead.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.nativeapi.interfaces.ClientUpdate;
import com.drabefen.nativeapi.interfaces.ClientUpdateNotify;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PrivateCheckUpdate extends BaseCheckUpdate implements ClientUpdateNotify {
    private static final String TAG = "PrivateCheckUpdate";

    /**
     * In milliseconds: 30000 ms = 30 s before timeOutRunnable reports CHECK_UPDATE_FAIL.
     */
    private static final int CHECK_UPDATE_TIME_OUT = 30000;

    private ClientUpdate clientUpdate;
    private Handler timeOut;
    private Runnable timeOutRunnable = () ->
            onCheckFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);

    /**
     * Hold the outcome between the pool thread and the main-thread post. Fail reads state and
     * success reads response.
     */
    private CheckUpdateManager.CheckUpdateState state;
    private UpdateResponse response;

    @Override
    void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack) {
        // Must run before the timeout is posted. It creates ClientUpdate and the timeout handler
        // only when clientUpdate is null, that is on the first check or after a release.
        init();
        this.mCallBack = callBack;

        if (GlobalData.isOldPrivateServer()) {
            // The timeout is armed before the native check starts, so a check that never answers
            // still ends as a failure.
            timeOut.postDelayed(timeOutRunnable, CHECK_UPDATE_TIME_OUT);
            clientUpdate.checkUpdate(this);

            SwitchLog.debug("OldPrivateServer");
        } else {
            SwitchLog.debug("NewPrivateServer");

            AnalysisRequest analysis = new AnalysisRequest();

            UpdateRequestDto updateRequestDto =
                    UpdateCenterModel.getInstance().getUpdateRequestDto(null);

            analysis.getUpdateRequest(httpCallback, updateRequestDto);
        }

    }

    @Override
    void cancelCheckUpdate() {
        // Cancel uses the same once-only gate, so it does nothing after another outcome has been
        // handled.
        releaseAndInvokeCallback(CheckAction.CHECK_CANCEL);
    }

    @Override
    public void onCheckUpdateFail(int i) {
        Logger.info(TAG, "OnCheckUpdateFail = " + i);

        onCheckFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
    }

    @Override
    public void onNotNeedUpdate() {
        Logger.info(TAG, "OnNotNeedUpdate");

        // Clears the updatable flag only while the check is still running. onCheckFail below also
        // drops the late notification.
        if (!isCheckFinished) {
            CheckUpdateHelper.setUpdatable(false);
        }

        onCheckFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
    }

    @Override
    public void onNeedUpdate(boolean mustBeUpdate, String strUpgradeVersion,
                             String[] lsDownloadUrl) {
        Logger.info(TAG, "OnNeedUpdate, mustBeUpdate = " + mustBeUpdate
                + " strUpgradeVersion:" + strUpgradeVersion + " lsDownloadUrl:" + lsDownloadUrl[0]);

        CheckUpdateHelper.setUpdatable(true);

        // Only the first download URL is kept, and no title or description is set. mustBeUpdate
        // true becomes optionalUpdate false.
        UpdateResponse response = new UpdateResponse();
        response.optionalUpdate = !mustBeUpdate;
        response.newVersion = strUpgradeVersion;
        response.downloadUrl = lsDownloadUrl[0];

        onCheckSuccess(response);
    }

    private void init() {
        if (clientUpdate == null) {
            clientUpdate = new ClientUpdate();
            // Bound to the main looper, so the timeout runnable runs on the UI thread.
            timeOut = new Handler(Looper.getMainLooper());
        }
    }

    private void onCheckSuccess(UpdateResponse updateResponse) {
        response = updateResponse;
        releaseAndInvokeCallback(CheckAction.CHECK_SUCCESS);
    }

    private void onCheckFail(CheckUpdateManager.CheckUpdateState stateNow) {
        state = stateNow;
        releaseAndInvokeCallback(CheckAction.CHECK_FAIL);
    }

    private void releaseAndInvokeCallback(CheckAction action) {
        // Once-only gate. The first outcome sets isCheckFinished and removes the timeout; later
        // ones return here. Example: an onNeedUpdate arriving after the 30 s timeout has already
        // failed the check is dropped.
        if (isCheckFinished){
            return;
        }
        resetTimeOutAndFinished();
        // On the pool thread, stop and release finish before the result is posted to the main
        // thread.
        ThreadPoolManager.getInstance().execute(() -> {
            releaseCheckUpdate();
            invokeCallbackByCheckAction(action);
        });
    }

    private void resetTimeOutAndFinished() {
        isCheckFinished = true;

        if (timeOut!=null) {
            // Removes the pending timeout runnable, and nulls the field so that a later call skips
            // this block.
            timeOut.removeCallbacksAndMessages(null);
            timeOut = null;
        }
    }

    /**
     * Synchronized so that stop, release and nulling happen as one step per instance.
     */
    private synchronized void releaseCheckUpdate() {
        if (clientUpdate != null) {
            clientUpdate.stop();
            clientUpdate.release();
            clientUpdate = null;
        }
    }

    private void invokeCallbackByCheckAction(CheckAction action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // If mCallBack is already null, nothing is delivered and the stored state is not
            // reset.
            if (mCallBack != null) {
                if (action == CheckAction.CHECK_CANCEL) {
                    mCallBack.checkCanceled();
                } else if (action == CheckAction.CHECK_FAIL) {
                    mCallBack.checkFail(state);
                } else {
                    mCallBack.checkSuccess(response);
                }

                // Cleared after delivery so that each callback gets at most one result and stale
                // state or response is not reused.
                resetParams();
            }
        });
    }

    private void resetParams() {
        mCallBack = null;
        state = null;
        response = null;
    }

    /**
     * Used by the new-server path. It bypasses releaseAndInvokeCallback: it neither sets
     * isCheckFinished nor clears mCallBack after delivering.
     */
    private HttpCallback httpCallback=new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            String resultCloudUpdate = null;
            try {
                resultCloudUpdate = response.body().string();
            } catch (IOException e) {
                Logger.error("CloudCheckUpdate", "catch exception");
            }

            final UpdateResultDto updateResultDto=
                    new Gson().fromJson(resultCloudUpdate, UpdateResultDto.class) ;
            if (updateResultDto == null) {
                // An unreadable or empty body ends the check as failed.
                fail(call, 0);
                return;
            }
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
     * Selects which callback method invokeCallbackByCheckAction calls.
     */
    private enum CheckAction {
        CHECK_SUCCESS,
        CHECK_CANCEL,
        CHECK_FAIL
    }

    /**
     * Same field mapping as the cloud check; downloadUrl comes from getUpdateUrl.
     */
    final UpdateResponse createUpdateResponse(UpdateResultDto data) {
        UpdateResponse updateResponse = new UpdateResponse();
        updateResponse.desc = data.getDesc();
        updateResponse.downloadUrl = data.getUpdateUrl();
        updateResponse.newVersion = data.getNewVersion();
        updateResponse.optionalUpdate = data.isOptionalUpdate();
        updateResponse.title = data.getTitle();
        return updateResponse;
    }
}
