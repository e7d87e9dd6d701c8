/*
 * Shows a full-width "connection lost" bar over the top of the current Activity's content while
 * the meeting connection is down, and removes it when the connection returns. showConnectState is
 * the single switch between the two states. onResume asks the presenter to refresh, and onDestroy
 * hands off to the presenter's own onDestroy before detaching the bar. The presenter is optional,
 * and both lifecycle methods skip it when it was never set.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.presenter.ConnectStatePresenterImpl;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.UiHelper;

/**
 * 连接断开提示条：断开时加到页面顶部，恢复后移除
 */
public class ConnectStateView extends TextView {

    /**
     * Optional. onResume and onDestroy skip the presenter calls while this is null.
     */
    private ConnectStatePresenterImpl presenter;

    public ConnectStateView(Context context) {
        super(context);
        // 8 dp is converted to pixels once and used on all four sides.
        int padding = DensityUtil.dp2pxOver(context, 8);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.textColorWhite));
        setBackgroundColor(getResources().getColor(R.color.room_connect_lost_bg));
        setText(R.string.room_connect_lost);
    }

    public void setPresenter(ConnectStatePresenterImpl presenter) {
        this.presenter = presenter;
    }

    /**
     * 断开时显示提示条，连接正常时移除
     */
    public void showConnectState(boolean connected) {
        // Removing first means a later disconnect can add the bar again.
        if (connected) {
            UiHelper.removeViewFromParent(this);
            return;
        }
        // A bar that already has a parent is left alone, because addView rejects a view that is
        // already attached. A non-Activity context has no content view to look up, so nothing is
        // shown.
        if (getParent() != null || !(getContext() instanceof Activity)) {
            return;
        }
        // android.R.id.content is a FrameLayout, so FrameLayout params with Gravity.TOP overlay
        // the bar at the top of the page instead of pushing the content down.
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(this, params);
    }

    public void onResume() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        // The bar is detached even when no presenter was set.
        UiHelper.removeViewFromParent(this);
    }
}
