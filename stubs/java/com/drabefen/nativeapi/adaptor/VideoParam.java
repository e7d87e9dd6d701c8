// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the send parameters of a video channel.
package com.drabefen.nativeapi.adaptor;

public class VideoParam {
    public int width = 640;
    public int heigth = 360;
    public int frameRate = 15;

    public VideoParam copy() {
        VideoParam p = new VideoParam();
        p.width = width;
        p.heigth = heigth;
        p.frameRate = frameRate;
        return p;
    }
}
