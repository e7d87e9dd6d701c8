/*
 * Read-only after Gson fills the private fields by JSON key name; a key missing from the reply
 * leaves its field null or false, so hasNewVersion then reads as no update.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/**
 * 更新中心的应答（Gson 解析）。
 */
public class UpdateResultDto {
    private boolean hasNewVersion;
    private String title;
    private String desc;
    private String newVersion;
    private String updateUrl;
    private boolean optionalUpdate;

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public boolean isOptionalUpdate() {
        return optionalUpdate;
    }
}
