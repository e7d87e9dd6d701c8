/*
 * Written only by the constructor; Gson uses the field names productId, version and platform as
 * the JSON keys.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/**
 * 更新中心的请求体（Gson 序列化后 POST）。
 */
public class UpdateRequestDto {
    // 产品（应用）标识
    private String productId;
    // 当前版本号
    private String version;
    // 平台
    private String platform;

    public UpdateRequestDto(String productId, String version, String platform) {
        this.productId = productId;
        this.version = version;
        this.platform = platform;
    }
}
