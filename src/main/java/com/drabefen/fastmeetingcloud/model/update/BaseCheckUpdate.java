/*
 * Package-private contract: checkUpdate starts a check that reports through the callback and
 * cancelCheckUpdate ends it; the two fields are state shared with subclasses.
 */
package com.drabefen.fastmeetingcloud.model.update;

/**
 * 检测更新的基类：公有云（CloudCheckUpdate）与私有云（PrivateCheckUpdate）各自实现，由 CheckUpdateManager 选择。
 */
abstract class BaseCheckUpdate {

    /**
     * 检测结果的回调，取消后置空
     */
    CheckUpdateManager.CheckUpdateCallBack mCallBack;

    /**
     * 本次检测是否已结束（成功、失败、超时或取消）
     */
    boolean isCheckFinished = false;

    abstract void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack);

    abstract void cancelCheckUpdate();
}
