/*
 * Feeds a list of chapter catalogs, each holding tasks, to an animated expandable list: groups are
 * catalogs, children are their tasks. Group rows show the chapter name coloured and iconed by
 * expanded state, and child rows show the task name, marked when their position equals the
 * selected group and child set by the caller. Row and item ids are plain positions.
 */
package com.drabefen.fastmeetingcloud.edu.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.play.bean.Catalog;
import com.drabefen.fastmeetingcloud.edu.play.bean.Task;

import java.util.ArrayList;

public class CourseAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Both default to 0, so the first task of the first catalog is marked until the setters are
     * called.
     */
    private int selectedGroup = 0;
    private int selectedChild = 0;

    private ArrayList<Catalog> catalogs;
    private Context context;

    /**
     * Holders are stored in each row's tag so recycled rows skip the findViewById lookups.
     */
    static class GroupHolder {
        TextView catalogName;
        ImageView catalogIv;
    }

    static class ChildHolder {
        TextView courseTv;
        TextView cicleTv;
    }

    public CourseAdapter(Context context, ArrayList<Catalog> catalogs, int selectedCatalogNum, long selectedTaskId) {
        this.catalogs = catalogs;
        this.context = context;
    }

    /**
     * Returns null when the list, the catalog or its tasks are null; an index out of range still
     * throws from ArrayList.get.
     */
    public Task getTask(int group, int child) {
        return catalogs != null && catalogs.get(group) != null && catalogs.get(group).tasks != null ?
                catalogs.get(group).tasks.get(child) : null;
    }

    public Catalog getCatalog(int group) {
        return catalogs != null ? catalogs.get(group) : null;
    }

    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public void setSelectedChild(int selectedChild) {
        this.selectedChild = selectedChild;
    }

    /**
     * Same count as getGroupCount, 0 when there is no list.
     */
    public int getCataligsSize() {
        return catalogs == null ? 0 : catalogs.size();
    }

    public int getTaskSize(int group) {
        return catalogs != null && catalogs.get(group) != null && catalogs.get(group).tasks != null ?
                catalogs.get(group).tasks.size() : 0;
    }


    @Override
    public int getGroupCount() {
        return catalogs == null ? 0 : catalogs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return catalogs == null ? null : catalogs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return catalogs == null ? null : catalogs.get(groupPosition).tasks.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, yet hasStableIds reports true.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpand, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.edu_live_course_item_group, null);
            holder = new GroupHolder();
            holder.catalogName = view.findViewById(R.id.catalog_tv);
            holder.catalogIv = view.findViewById(R.id.catalog_iv);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        // Both branches set colour and icon, because a recycled row may carry the other state.
        if (isExpand) {
            holder.catalogName.setTextColor(context.getResources().getColor(R.color.speed_text_blue));
            holder.catalogIv.setImageResource(R.drawable.edu_catalog_close);
        } else {
            holder.catalogName.setTextColor(context.getResources().getColor(R.color.white));
            holder.catalogIv.setImageResource(R.drawable.edu_catalog_open);
        }

        holder.catalogName.setText(catalogs.get(groupPosition).chapterName);
        return view;
    }

    @Override
    public int getRealChildrenCount(int group) {
        // Returns 0 when a catalog has no task list.
        return catalogs != null && catalogs.get(group).tasks != null ?
                catalogs.get(group).tasks.size() : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getRealChildView(int group, int child, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.edu_live_course_item_child, null);
            holder = new ChildHolder();
            holder.cicleTv = view.findViewById(R.id.cicle_tv);
            holder.courseTv = view.findViewById(R.id.course_tv);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }

        holder.courseTv.setText(catalogs.get(group).tasks.get(child).taskName);

        // INVISIBLE rather than GONE keeps the marker's space, so task names stay aligned whether
        // or not a row is selected.
        if (selectedGroup == group && selectedChild == child) {
            holder.cicleTv.setVisibility(View.VISIBLE);
            holder.courseTv.setTextColor(context.getResources().getColor(R.color.speed_text_blue));
        } else {
            holder.cicleTv.setVisibility(View.INVISIBLE);
            holder.courseTv.setTextColor(context.getResources().getColor(R.color.white));
        }

        return view;
    }
}
