/*
 * Callback contract for a course list screen: it receives the catalogs with the selected catalog
 * number and task id, the initial task with its positions, and NetType-keyed network results.
 */
package com.drabefen.fastmeetingcloud.edu.play;

import android.content.Context;

import com.drabefen.fastmeetingcloud.edu.play.bean.Catalog;
import com.drabefen.fastmeetingcloud.edu.play.bean.Task;

import java.util.ArrayList;

public interface ICourseView{
    void onGetTasks(ArrayList<Catalog> catalogs, int selectedCatalogNum, long selectedTaskId);

    Context getContext();

    void onGetInitialData(Task task, int groupPosition, int childPosition, boolean needRefresh);

    void onNetResult(int type, boolean result);

    /**
     * Request codes passed as the type argument of onNetResult.
     */
    class NetType {
        public static final int GET_TASK_INFO = 0;

        private NetType() {}
    }
}
