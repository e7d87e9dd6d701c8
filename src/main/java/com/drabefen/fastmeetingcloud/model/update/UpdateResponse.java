/*
 * Plain holder with public fields, filled by either checker and read by the callback.
 */
package com.drabefen.fastmeetingcloud.model.update;

/**
 * 检测更新的结果，公有云与私有云两种检测统一成这个形式交给回调。
 */
public class UpdateResponse {
    public String title;
    public String desc;
    public String newVersion;
    public String downloadUrl;
    /**
     * true 可选更新，false 强制更新
     */
    public boolean optionalUpdate;
}
