/*
 * Expandable list whose expand and collapse animate the height of a group's child area. The list
 * forwards each animated request to its adapter. The adapter builds a ChildrenHolder from fresh
 * real child views, keeps it per group, and drives its shownHeight with a ValueAnimator. Animation
 * runs only when setAdapter received an AnimatedExpandableListAdapter.
 */
package com.drabefen.fastmeetingcloud.edu.play;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 带动画的可折叠列表：展开/折叠分组时，子项区域的高度逐渐变化。
 * While a group animates, the adapter shows one placeholder row in place of its children; the
 * placeholder holds the real child rows and clips them to the animated height. When the animation
 * ends the real rows come back (expand) or the group is collapsed (collapse).
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type leaves this null, and the animated methods then fall back to
        // plain expandGroup and collapseGroup.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /**
     * 展开分组（带动画），已展开时不做处理
     */
    public boolean expandGroupWithAnimation(int group) {
        if (isGroupExpanded(group)) {
            return false;
        }
        if (adapter != null) {
            // The holder is registered before expandGroup, so when the list lays out the newly
            // expanded group it already sees one placeholder child at height 0.
            adapter.startAnimation(this, group, true);
        }
        return expandGroup(group);
    }

    /**
     * 折叠分组（带动画），未展开时不做处理
     */
    public boolean collapseGroupWithAnimation(int group) {
        if (!isGroupExpanded(group)) {
            return false;
        }
        if (adapter == null) {
            return collapseGroup(group);
        }
        // collapseGroup is deferred to the animation's end. Here the group stays expanded while
        // notifyDataSetChanged swaps its children for the placeholder at full height. The return
        // is true although the group is not yet collapsed.
        adapter.startAnimation(this, group, false);
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Adapter whose children are given through getRealChildView/getRealChildrenCount, so that an
     * animating group can show its placeholder row instead.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private final SparseArray<ValueAnimator> animators = new SparseArray<>();
        private final SparseArray<ChildrenHolder> holders = new SparseArray<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition) {
            // An animating group reports exactly one child, the placeholder: a group with 5 real
            // children reports 1 until its animation ends.
            return holders.get(groupPosition) != null ? 1 : getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildrenHolder holder = holders.get(groupPosition);
            if (holder != null) {
                return holder;
            }
            // A recycled ChildrenHolder is never passed to the subclass as convertView, because it
            // is not one of the subclass's row views.
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView instanceof ChildrenHolder ? null : convertView, parent);
        }

        @Override
        public int getChildTypeCount() {
            // Type 1 is the placeholder and type 0 the real rows, so the list recycles them in
            // separate pools.
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return holders.get(groupPosition) != null ? 1 : 0;
        }

        private void startAnimation(final AnimatedExpandableListView listView, final int group, final boolean expand) {
            // Restarting a group mid-animation removes the old animator's listeners before
            // cancelling it, so its end handler cannot drop the new holder or collapse the group.
            ValueAnimator running = animators.get(group);
            if (running != null) {
                running.removeAllListeners();
                running.cancel();
            }

            final ChildrenHolder holder = new ChildrenHolder(listView.getContext());
            int count = getRealChildrenCount(group);
            for (int i = 0; i < count; i++) {
                // Real rows are built fresh, with no convertView, and the holder is their parent;
                // the last one is flagged as the last child.
                holder.addView(getRealChildView(group, i, i == count - 1, null, holder));
            }
            // Rows are measured at the list's current width. Three rows of 40 px give a total of
            // 120, so an expand animates 0 to 120 and a collapse animates 120 to 0.
            int total = holder.contentHeight(listView.getWidth());
            holder.shownHeight = expand ? 0 : total;
            holders.put(group, holder);

            ValueAnimator animator = ValueAnimator.ofInt(expand ? 0 : total, expand ? total : 0);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(animation -> {
                holder.shownHeight = (int) animation.getAnimatedValue();
                holder.requestLayout();
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Dropping the holder brings the real children back. For a collapse the group
                    // is collapsed first, then the data change redraws either case.
                    animators.remove(group);
                    holders.remove(group);
                    if (!expand) {
                        listView.collapseGroup(group);
                    }
                    notifyDataSetChanged();
                }
            });
            animators.put(group, animator);
            animator.start();
        }
    }

    /**
     * 动画期间代替子项显示：按原高度排列子项，只显示 shownHeight 以内的部分
     */
    private static class ChildrenHolder extends ViewGroup {
        private int shownHeight;

        ChildrenHolder(Context context) {
            super(context);
        }

        int contentHeight(int width) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height += child.getMeasuredHeight();
            }
            return height;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Children are measured at full height even though only shownHeight is reported, so
            // onLayout can stack them at their natural sizes.
            contentHeight(width);
            setMeasuredDimension(width, shownHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int top = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Rows stack from the top. Those below shownHeight lie outside the holder's bounds
                // and are clipped, since a ViewGroup clips its children by default.
                child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            }
        }
    }
}
