/*
 * A title bar view that inflates its own layout and routes clicks from the back area and the right
 * text to a listener. The constructors chain down to the three-argument one, which inflates the
 * layout and finds the four child views, so the setters work right after construction. A click
 * does nothing while no listener is set.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * 带返回按钮、标题和右侧文字（完成）的标题栏。点返回区调用 onBack，点右侧文字调用 onFinish。
 */
public class BackToolBar extends FrameLayout implements View.OnClickListener {

    /**
     * onFinish is called only for the right text, which can be hidden with setRightTvVisiable.
     */
    public interface BackListener {
        void onBack();

        void onFinish();
    }

    private View backLayout;
    private TextView backTextView;
    private TextView titleTextView;
    private TextView rightTextView;
    private BackListener backListener;

    public BackToolBar(Context context) {
        this(context, null);
    }

    public BackToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached into this frame, so the ids below are found among its children.
        LayoutInflater.from(context).inflate(R.layout.core_back_toolbar, this, true);
        backLayout = findViewById(R.id.toolbar_back_layout);
        backTextView = findViewById(R.id.toolbar_back_tv);
        titleTextView = findViewById(R.id.toolbar_title_tv);
        rightTextView = findViewById(R.id.toolbar_right_tv);
        // A click anywhere in the back area, not just on its text, goes to onBack.
        backLayout.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    public void setBackListener(BackListener listener) {
        backListener = listener;
    }

    public void setTitleTextView(int resId) {
        titleTextView.setText(resId);
    }

    public void setTitleTextView(String text) {
        titleTextView.setText(text);
    }

    public void setBackText(int resId) {
        backTextView.setText(resId);
    }

    public void setBackText(String text) {
        backTextView.setText(text);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setBackVisiable(int visibility) {
        backLayout.setVisibility(visibility);
    }

    public void setRightTvVisiable(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    /**
     * 全屏（延伸到状态栏下）时，标题栏顶部让出状态栏的高度
     */
    public void setToolBarHeight() {
        // Stays 0 when the system dimension is not found, which leaves no top padding.
        int statusBarHeight = 0;
        // Read from the system resources by name; a resId of 0 means not found.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        // Replaces the top padding rather than adding to it, so calling this more than once does
        // not stack the offset.
        setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void onClick(View v) {
        if (backListener == null) {
            return;
        }
        // Identity checks against the two registered views; any other view is ignored.
        if (v == backLayout) {
            backListener.onBack();
        } else if (v == rightTextView) {
            backListener.onFinish();
        }
    }
}
