/*
 * Turns the native entrance-config callbacks into Android Handler messages. Each result is sent as
 * a Message whose what is handlerWhat and whose data Bundle uses the key constants below. Success
 * builds a fresh Bundle with the address, the server type and true. Failure adds false and the
 * error code to the Bundle given at construction, or to a new one. Both callbacks lock on the
 * instance and, when releaseAfterCallback is set, drop the handler so that later callbacks send
 * nothing.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

public class ConfigCenterCallBack implements EntranceConfigNotify {
    /**
     * Keys the receiving Handler reads from Message.getData(). The result flag is present on both
     * paths; the address and server keys are set only on success, and the number key only on
     * failure.
     */
    public static final String CONFIG_CENTER_ADDRESS = "address";
    public static final String CONFIG_CENTER_RESULT = "isSuccess";
    public static final String RESULT_NUMBER = "result";
    public static final String SERVER_TYPE = "server";

    Handler handler = null;
    int handlerWhat = 0;
    /**
     * 消息发送之后是否释放资源。
     */
    boolean releaseAfterCallback = true;

    /**
     * Read only by the failure path. Success always sends a new Bundle, so the caller's extras
     * reach the receiver only on failure.
     */
    private Bundle bundle = null;

    public ConfigCenterCallBack(Handler handler, int handlerWhat, boolean releaseAfterCallback, Bundle bundle){
        this.handler = handler;
        this.handlerWhat = handlerWhat;
        this.releaseAfterCallback = releaseAfterCallback;
        this.bundle = bundle;
    }

    /**
     * Releases after the first callback and carries no extra bundle.
     */
    public ConfigCenterCallBack(Handler handler, int handlerWhat){
        this(handler, handlerWhat, true, null);
    }

    public ConfigCenterCallBack(Handler handler, int handlerWhat, Bundle bundle){
        this(handler, handlerWhat, true, bundle);
    }

    /**
     * 获取参数成功时调用
     * @param type  返回地址的类型。
     * @param address   地址;
     */
    @Override
    public void onEntranceConfigRep(String type, String address) {
        // The lock makes the null check, the send and the release one step, so once the handler
        // has been cleared a concurrent callback cannot send through it.
        synchronized (this){
            // A null handler means none was given or it was already released, so the callback is
            // ignored.
            if(null == handler)return;
            Logger.info("ConfigCenter", "onEntranceConfigRep "+ "platformType: " + type + ". address: " + address);
            Message message = new Message();
            message.what = handlerWhat;
            Bundle bundle = new Bundle();
            bundle.putString(CONFIG_CENTER_ADDRESS, address);
            bundle.putString(SERVER_TYPE, type);
            bundle.putBoolean(CONFIG_CENTER_RESULT, true);
            message.setData(bundle);
            handler.sendMessage(message);
            //不再回调，释放资源。
            if (releaseAfterCallback){
                handler = null;
            }
        }
    }

    /**
     * 获取参数失败时调用
     * @param error 错误码;
     */
    @Override
    public void onEntranceConfigFailed(int error) {
        synchronized (this){
            if(null == handler)return;
            Logger.info("ConfigCenter----", "onEntranceConfigFailed " + "result: " + error);
            Message message = new Message();
            message.what = handlerWhat;
            // The caller's Bundle is filled in place and reused. A repeated failure (when not
            // released) resends the same object with its values overwritten.
            if (null == bundle){
                bundle = new Bundle();
            }
            bundle.putBoolean(CONFIG_CENTER_RESULT, false);
            bundle.putInt(RESULT_NUMBER, error);
            message.setData(bundle);
            handler.sendMessage(message);
            //不再回调，释放资源。
            if (releaseAfterCallback){
                handler = null;
            }
        }
    }
}
