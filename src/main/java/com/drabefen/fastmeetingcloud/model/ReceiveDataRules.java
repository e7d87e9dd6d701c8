/*
 * Static rules for whether video may be received, combining a static foreground flag, the
 * receive-video setting read through XmlUtil and the current network type. isReceiveVideoEnable is
 * the check. notifyReceiveVideoTypeChanged passes a decision to VideoModel without touching the
 * flag, and showGotoSettingDialog leads to the settings screen when receiving is off.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.EduSettingActivity;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.StandardDialog;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.NetUtils;

/**
 * 接收视频的规则：设置中的接收模式（不接收 / 仅 Wi-Fi / Wi-Fi 和移动网络）、当前网络、应用是否在前台
 */
public class ReceiveDataRules {

    private static final String TAG = "ReceiveDataRules";

    /**
     * Starts true and changes only through setAppForeground; one value is shared by all callers in
     * the process.
     */
    private static boolean isAppForeground = true;

    public static void setAppForeground(boolean foreground) {
        isAppForeground = foreground;
    }

    /**
     * 是否接收视频：应用在后台时不接收；否则按设置的接收模式和当前网络判断
     */
    public static boolean isReceiveVideoEnable() {
        if (!isAppForeground) {
            return false;
        }
        // Example: Wi-Fi-only mode on a mobile network gives false; any mode other than the two
        // named cases counts as allowed.
        switch (XmlUtil.getReceiveVideo(HstApplication.getContext())) {
            case Constant.VIDEO_RECEIVE_NULL:
                return false;
            case Constant.VIDEO_RECEIVE_WIFI_ONLY:
                return NetUtils.getNetType() == ConnectivityManager.TYPE_WIFI;
            default:
                return true;
        }
    }

    /**
     * 通知视频模块开始或停止接收视频（前后台切换时）
     */
    public static void notifyReceiveVideoTypeChanged(boolean isReceive) {
        Logger.info(TAG, "notifyReceiveVideoTypeChanged, isReceive = " + isReceive);
        VideoModel.getInstance().setVideoEnable(isReceive);
    }

    /**
     * 视频接收已关闭：提示去设置中打开
     */
    public static void showGotoSettingDialog(final Context context) {
        // The right button opens the settings activity and the left only closes; both dismiss the
        // dialog first.
        final StandardDialog dialog = new StandardDialog(context, StandardDialog.DialogLayout.MIDDLE_134_HEIGHT);
        dialog.setMsgText(R.string.receive_video_goto_setting);
        dialog.setCancelButtonText(R.string.cancel);
        dialog.setOkButtonText(R.string.goto_setting);
        dialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                dialog.dismiss();
                context.startActivity(new Intent(context, EduSettingActivity.class));
            }
        });
        dialog.show();
    }
}
