/*
 * Holds one course task as parsed from the catalog and task-detail replies; PlayCoursePresenter
 * filters on liveState and fills the playback fields afterwards.
 */
package com.drabefen.fastmeetingcloud.edu.play.bean;

import java.util.List;

public class Task {
    public long courseId;
    public long taskId;
    public String courseName;
    public String taskName;
    /**
     * Serves as the template for per-file URLs: assembleUrl overwrites its tail with a FileInfo
     * name.
     */
    public String playUrl;
    public int playNum;
    public List<FileInfo> fileInfos;
    public double totalDuration;
    public long lastPlayTime;
    public int studyState;
    /**
     * Only tasks with liveState 1 survive the catalog filter.
     */
    public int liveState;


    @Override
    public String toString() {
        return "Task{" +
                "courseId=" + courseId +
                ", taskId=" + taskId +
                ", courseName='" + courseName + '\'' +
                ", taskName='" + taskName + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", playNum=" + playNum +
                ", fileInfos=" + fileInfos +
                ", totalDuration=" + totalDuration +
                ", lastPlayTime=" + lastPlayTime +
                ", studyState=" + studyState +
                ", liveState=" + liveState +
                '}';
    }
}
