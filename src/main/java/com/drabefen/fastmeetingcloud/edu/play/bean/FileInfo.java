/*
 * Holds one playable file's details; assembleUrl uses fileName to build that file's URL.
 */
package com.drabefen.fastmeetingcloud.edu.play.bean;

public class FileInfo {
    public int width;
    public int height;
    public double totalDuration;
    public int sample;
    public double duration;
    public String fileName;
}
