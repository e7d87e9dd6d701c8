/*
 * Static helpers for three UI tasks: opening the dialer with a number, finishing an activity with
 * a custom transition, and checking whether an activity is on top of the top task. Each does
 * nothing, or returns false, when its context, activity or string argument is null or empty.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;

import java.util.List;

public final class AndroidUiHelper {

    private AndroidUiHelper(){
    }

    /**
     * 跳转到拨号盘
     *
     * @param context   上下文
     * @param telNumber 电话号码
     */
    public static void turnToPhone(Context context, String telNumber) {
        if (context == null || TextUtils.isEmpty(telNumber)) {
            return;
        }
        try {
            // ACTION_DIAL only fills the number into the dialer, and the user still has to place
            // the call. The NEW_TASK flag lets a non-activity context start it.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + telNumber);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(data);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Logger.error(context.getClass().getSimpleName(), e);
            ToastUtils.shortToast(R.string.call_phone_fail);
        }
    }

    /**
     * 给Activity在调用完finish方法的时候加一个动画
     *
     * @param activity activity
     */
    public static void finishWithLeftEnterAndQuitAnimation(Activity activity) {
        if(activity != null) {
            activity.finish();
            // Called after finish so that the exit uses these two animations instead of the
            // default transition.
            activity.overridePendingTransition(R.anim.activity_translate8,
                    R.anim.activity_translate7);
        }
    }

    /**
     * 判断Activity是否位于前台
     *
     * @param context   上下文
     * @param className 表示Activity的类名
     * @return 如果位于前台返回true，否将返回false
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            return className.equals(cpn.getClassName());
        }
        return false;
    }
}
