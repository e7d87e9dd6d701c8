/*
 * A small rounded red counter, drawn as a TextView, that inserts itself over a target view. At
 * construction it styles itself and then replaces the target in its parent with a new FrameLayout
 * holding both the target and the badge. It then positions the badge with a gravity chosen by the
 * position constant. The badge starts hidden; show and hide change only the badge, and
 * setBadgePosition can move it at any time.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.DensityUtil;

/**
 * 角标：把目标 View 包进一个 FrameLayout，在其上叠一个红底数字
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;
    /**
     * 顶部居中偏右：落在按钮顶部图标的右上角（工具栏按钮的图标居中）
     */
    public static final int POSITION_TOP_ICON_RIGHT = 6;

    /**
     * 位置 6 时角标相对按钮中线右移的距离（dp），约为图标宽度的一半加角标半宽
     */
    private static final int ICON_OFFSET_DP = 20;

    private Context context;
    private View target;
    /**
     * The badge sits in the top-right corner until setBadgePosition is called.
     */
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        this.context = context;
        this.target = target;
        initViews();
        applyTo(target);
    }

    private void initViews() {
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Sizes are converted from dp: 4 dp side padding, a 16 dp minimum width and an 8 dp corner
        // radius. With the 16 dp height set in applyLayoutParams, a single digit gives a circle
        // and longer numbers stretch into a pill.
        int padding = DensityUtil.dp2pxOver(context, 4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(DensityUtil.dp2pxOver(context, 16));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtil.dp2pxOver(context, 8));
        background.setColor(context.getResources().getColor(R.color.badge_bg));
        setBackgroundDrawable(background);
    }

    private void applyTo(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // The target must already be attached to a ViewGroup; a null parent fails at the
        // indexOfChild call.
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(context);
        // 容器代替目标占位，目标隐藏时容器也隐藏
        container.setVisibility(target.getVisibility());
        // The index is taken before removal, so the container goes into the exact slot the target
        // had. It also takes the target's own layout params, so the parent lays it out the same
        // way.
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        parent.addView(container, index, lp);
        // Inside the container the target fills the width and wraps its height.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The badge is hidden until show is called, and it is added after the target so it draws
        // above it.
        setVisibility(View.GONE);
        container.addView(this);
        applyLayoutParams();
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        // Height is fixed at 16 dp, and the width wraps the text.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2pxOver(context, 16));
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_ICON_RIGHT:
                // The badge is centered horizontally at the top, then moved right by the left
                // margin. At density 2, the 20 dp offset puts it about 40 px right of the button's
                // center line.
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                lp.leftMargin = DensityUtil.dp2pxOver(context, ICON_OFFSET_DP);
                break;
            case POSITION_TOP_RIGHT:
            // Unknown position values fall back to the top-right corner.
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // New params are set each time, so the position can change after the badge is shown.
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
