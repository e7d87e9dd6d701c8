package com.drabefen.manager.config;

/**
 * 一份保存的配置。默认配置（名字为 null）决定会议服务器地址，android_video_config 记录上次进入的会议室。
 */
public class ConfigEntity {

    // 是否使用默认的会议服务器地址；为 false 时使用 serverIp
    public boolean isSaveDefaultServer = true;
    public String serverIp = "";
    // 上次进入的会议室
    public long roomID;
    // 保存的视频配置是否属于当前会议室
    public boolean isConfigValid;
}
