package com.drabefen.fastmeetingcloud.edu.upgrade;

import android.content.Context;

import java.io.File;

public interface IUpgradeView {
    /**
     * 回调 是否需要升级
     * @param needUpg 是否需要升级
     * @param shouldUpg 是否必须强制升级
     * @param size 升级包大小
     * @param verNumber 版本号
     * @param remarks 升级版本说明
     */
    void needUpgrade(boolean needUpg, boolean shouldUpg, double size, String verNumber, String remarks, String hashPwd);

    /**
     * 给出升级进度
     * @param progress byte
     * @param count byte
     */
    void onUpgradeProgress(long progress, long count);

    /**
     * 提示升级出错
     * @param type checkUpgrade or upgrade
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    void onErr(Type type, int errCode, String errMsg);

    /**
     * 文件升级包下载完成
     * @param file 对应的文件
     */
    void onUpgradeFinish(File file);

    /**
     * 获取上下文环境
     */
    Context getContext();

    enum Type {
        TYPE_CHECK, // 检查更新
        TYPE_UPGRADE // 更新
    }

}
