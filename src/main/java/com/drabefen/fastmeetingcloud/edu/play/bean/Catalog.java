/*
 * Holds one chapter as Gson parses it: index, name and task list, which PlayCoursePresenter later
 * replaces with the filtered list.
 */
package com.drabefen.fastmeetingcloud.edu.play.bean;

import java.util.List;

public class Catalog {

    public int chapterIdx;
    public String chapterName;
    public List<Task> tasks;

    @Override
    public String toString() {
        return "Catalog{" +
                "chapterIdx=" + chapterIdx +
                ", chapterName='" + chapterName + '\'' +
                ", tasks=" + tasks +
                '}';
    }
}
