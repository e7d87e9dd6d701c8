/*
 * Immutable event payload that carries a local image's path and its pixel width and height, with
 * the type code passed up to BaseDto.
 */
package com.drabefen.fastmeetingcloud.EventDto;

/**
 * 本地图片事件：图片路径和宽高（类型 103，LOCAL_FILE_PATH）
 */
public class LocalFileDto extends BaseDto {

    public final String filePath;
    public final int width;
    public final int height;

    public LocalFileDto(int type, String filePath, int width, int height) {
        super(type);
        this.filePath = filePath;
        this.width = width;
        this.height = height;
    }
}
