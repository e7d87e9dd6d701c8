/*
 * Turns a course catalog JSON into the list of chapters that hold playable tasks, finds the task
 * to play and loads its playback details for an ICourseView. setInitialData filters each chapter
 * through chooseVodTasks and chooseVodCatalogs, and when the requested task id is found starts
 * getTaskInfo, whose GetTaskInfoCallback copies server fields into currTask and hands it to the
 * view. catalogs, curCatalogsNum, currentTaskNum and currTask are shared state filled in that
 * order, so setCourseView must come before setInitialData for the view to hear anything.
 */
package com.drabefen.fastmeetingcloud.edu.play;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabefen.fastmeetingcloud.edu.EduInInfoManager;
import com.drabefen.fastmeetingcloud.edu.LoginInfo;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.edu.play.bean.Catalog;
import com.drabefen.fastmeetingcloud.edu.play.bean.Task;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayCoursePresenter {
    private Gson gson = new Gson();
    private ICourseView courseView;
    private Task currTask;
    /**
     * Chapters that kept at least one task with liveState 1, in the order visited; rebuilt on each
     * setInitialData call.
     */
    ArrayList<Catalog> catalogs;
    int curCatalogsNum = 0;
    /**
     * Only logs the upload response body; a failed upload reaches no one.
     */
    private HttpCallback uploadPlayRecordCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            String body;
            try {
                body = response.body().string();
                SwitchLog.debug("uploadPlayRecordCallback body " + body);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int errCode) {
        }
    };

    public void setCourseView(ICourseView courseView) {
        this.courseView = courseView;
    }

    /**
     * A null or empty parse result leaves catalogs empty and notifies nothing. For every chapter
     * with a non-empty task list, onGetTasks is sent with the chapters collected so far once
     * currTask is set, so the view may hear it several times in one call.
     */
    public void setInitialData(Context context, String result, long playTaskId) {
        Map<String, Catalog> catalogsMap = gson.fromJson(result, new TypeToken<Map<String, Catalog>>() {
        }.getType());
        catalogs = new ArrayList<>();
        curCatalogsNum = 0;
        if (catalogsMap != null && catalogsMap.size() > 0) {
            // Example: chapters A (no liveState 1 tasks), B (tasks 7, 9) and C (task 12) with
            // playTaskId 9: A is skipped, B becomes catalogs[0] with curCatalogsNum 0 and
            // currentTaskNum 1, and onGetTasks fires after B and again after C.
            for (Map.Entry<String, Catalog> entry : catalogsMap.entrySet()) {  // 遍历目录
                List<Task> tmptasks = entry.getValue().tasks;
                ArrayList<Task> tasks = new ArrayList<>();
                if (tmptasks != null && tmptasks.size() > 0) {
                    chooseVodTasks(tmptasks, tasks);
                    chooseVodCatalogs(context, playTaskId, entry, tasks);
                    if (courseView != null && currTask != null) {
                        courseView.onGetTasks(catalogs, curCatalogsNum, currTask.taskId);
                    }
                }
            }
        }
    }

    /**
     * 选出回放任务
     */
    private void chooseVodTasks(List<Task> allTasks, List<Task> curTasks) {
        for (int i = 0; i < allTasks.size(); i++) {
            // Keeps tasks whose liveState is exactly 1 in their order; curTasks is appended to,
            // not cleared.
            if (allTasks.get(i).liveState == 1) {
                curTasks.add(allTasks.get(i));
            }
        }
    }

    private int currentTaskNum = 0;

    /**
     * 保留有回放任务的目录，并定位要播放的任务
     */
    private void chooseVodCatalogs(Context context, long playTaskId, Map.Entry<String, Catalog> entry, List<Task> tasks) {
        // Chapters whose filtered list is empty are never added, so catalogs indices count only
        // kept chapters.
        if (tasks.size() != 0) {
            catalogs.add(entry.getValue());
            boolean isEntryWillPlay = false;
            for (int i = 0; i < tasks.size(); i++) {
                if (playTaskId == tasks.get(i).taskId) {
                    isEntryWillPlay = true;
                    break;
                }
            }
            if (isEntryWillPlay) {
                currentTaskNum = 0;
                for (int i = 0; i < tasks.size(); i++) {
                    if (playTaskId == tasks.get(i).taskId) {
                        currentTaskNum = i;
                        // The chapter just appended is the last one, so its index is
                        // catalogs.size() - 1.
                        curCatalogsNum = catalogs.size() - 1;
                        currTask = tasks.get(currentTaskNum);
                        // The request is asynchronous; both indices travel with it, and isFirstGet
                        // true marks the initial load.
                        getTaskInfo(context, currTask.courseId, currTask.taskId, true, curCatalogsNum, currentTaskNum);
                        break;
                    }
                }
            }
            // Swaps in the filtered list; currTask is one of these same objects, so details copied
            // into it later also show in catalogs.
            catalogs.get(catalogs.size() - 1).tasks = tasks;
        }
    }

    /**
     * Uses the stored access key, or an empty key without login info; a JSONException while
     * building the request is only printed and the view hears nothing.
     */
    public void getTaskInfo(Context context, long courseId, long taskId, boolean isFirstGet, int curCatalogsNumCallback, int currentTaskNumCallback) {
        HttpRequest request;
        LoginInfo loginInfo = getLoginInfo(context);
        if (null != loginInfo) {
            request = new HttpRequest();
            try {
                request.ecpRequestGetTaskInfo(loginInfo.accesskey, courseId, taskId,
                        new GetTaskInfoCallback(isFirstGet, curCatalogsNumCallback, currentTaskNumCallback));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            request = new HttpRequest();
            try {
                request.ecpRequestGetTaskInfo("", courseId, taskId,
                        new GetTaskInfoCallback(isFirstGet, curCatalogsNumCallback, currentTaskNumCallback));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class GetTaskInfoCallback implements HttpCallback {
        private boolean isFirstGet;
        private int curCatalogsNumCallback;
        private int currentTaskNumCallback;

        public GetTaskInfoCallback(boolean isFirstGet, int curCatalogsNumCallback, int currentTaskNumCallback) {
            this.isFirstGet = isFirstGet;
            this.curCatalogsNumCallback = curCatalogsNumCallback;
            this.currentTaskNumCallback = currentTaskNumCallback;
        }

        @Override
        public void success(Call call, Response response) {
            String body;
            try {
                body = response.body().string();
                SwitchLog.debug("getTaskInfoCallback body " + body);
                JSONObject json = new JSONObject(body);
                JSONObject jsonheader = json.getJSONObject("head");
                int retCode = jsonheader.getInt("retcode");
                String msg = jsonheader.getString("msg");
                // Success needs both retcode 1 and msg SUCCESS; anything else is reported as a
                // failed GET_TASK_INFO.
                if (retCode == 1 && "SUCCESS".equals(msg)) {
                    JSONObject jsonbody = json.getJSONObject("body");
                    Task taskdatas = gson.fromJson(jsonbody.toString(), Task.class);
                    // Only these six fields are copied, so currTask keeps its ids, names and
                    // liveState from the catalog.
                    currTask.playNum = taskdatas.playNum;
                    currTask.playUrl = taskdatas.playUrl;
                    currTask.fileInfos = taskdatas.fileInfos;
                    currTask.totalDuration = taskdatas.totalDuration;
                    currTask.lastPlayTime = taskdatas.lastPlayTime;
                    currTask.studyState = taskdatas.studyState;
                    if (courseView != null) {
                        courseView.onGetInitialData(currTask, curCatalogsNumCallback, currentTaskNumCallback, isFirstGet);
                    }
                } else {
                    if (courseView != null) {
                        courseView.onNetResult(ICourseView.NetType.GET_TASK_INFO, false);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int errCode) {
            if (courseView != null) {
                courseView.onNetResult(ICourseView.NetType.GET_TASK_INFO, false);
            }
        }
    }

    private LoginInfo getLoginInfo(Context context) {
        return EduInInfoManager.getInstatnce(context).getLoginInfo();
    }

    /**
     * Nothing is sent when no login info is stored.
     */
    public void uploadPlayRecord(Context context, long courseId, long taskId, int playType, long lastPlayTime, long duration) {
        HttpRequest request;
        LoginInfo loginInfo = getLoginInfo(context);
        if (null != loginInfo) {
            request = new HttpRequest();
            try {
                SwitchLog.debug("uploadPlayRecord.courseId:" + courseId +
                        ",taskId:" + taskId + "lastPlayTime:" + lastPlayTime);
                request.ecpUploadPlayRecord(loginInfo.accesskey, courseId,
                        taskId, playType, lastPlayTime, duration, uploadPlayRecordCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    public String assembleUrl(int position, Task currTask) {
        if (currTask != null && currTask.fileInfos.size() > position) {
            StringBuilder playBuild = new StringBuilder(currTask.playUrl);
            String fileName = currTask.fileInfos.get(position).fileName;
            playBuild.replace(playBuild.length() - (fileName.length()), playBuild.length(), fileName);
            return playBuild.toString();
        } else {
            return "";
        }
    }

    public Task getCurrTask() {
        return currTask;
    }

    public void setCurrTask(Task currTask) {
        this.currTask = currTask;
    }
}
