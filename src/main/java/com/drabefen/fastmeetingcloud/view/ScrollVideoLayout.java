/*
 * Holds the small video tiles in one LinearLayout that moves between a HorizontalScrollView in
 * portrait and a ScrollView in landscape; only one of the two is a child of this frame at a time.
 * Callers add and reorder tiles with the addVideo methods and updateVideoScreens, and switch modes
 * with the setToolAndButtonStatus and visibility methods. Scrolls in the window, orientation
 * changes, restarts and the switch back to the video layout all call updateScrollVideosPauseState,
 * which runs after layout and pauses tiles outside the visible area. isVideoHidden and
 * isDataLayout gate that work.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import java.util.ArrayList;

/**
 * 小图块列表：竖屏时在视频区域下方横向滚动，横屏时在右侧纵向滚动。
 * 滚出可见区域的图块暂停，滚回来后恢复。
 */
public class ScrollVideoLayout extends FrameLayout {

    /**
     * Both scroll views are created once and reused; only videoContainer moves between them.
     */
    private HorizontalScrollView horizontalScrollView;
    private ScrollView verticalScrollView;
    private LinearLayout videoContainer;
    private VideoController videoController;
    /**
     * 有视频全屏时小图块的视频缩为 1x1
     */
    private boolean isVideoHidden = false;
    /**
     * 非视频布局（白板、共享）
     */
    private boolean isDataLayout = false;

    /**
     * Kept in a field so that onDetachedFromWindow removes the same instance that
     * onAttachedToWindow added.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = this::updateScrollVideosPauseState;

    public ScrollVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        verticalScrollView = new ScrollView(context);
        verticalScrollView.setVerticalScrollBarEnabled(false);
        videoContainer = new LinearLayout(context);
        // The starting orientation comes from the screen; later changes arrive through
        // onConfigurationChanged.
        attachContainer(ScreenUtils.isPortrait(context));
    }

    /**
     * 按屏幕方向把图块容器放进横向或纵向的滚动控件
     */
    private void attachContainer(boolean isPortrait) {
        ViewGroup scrollView = isPortrait ? horizontalScrollView : verticalScrollView;
        // No work when the container is already in the right scroll view, so repeated calls with
        // the same orientation keep the current scroll position and children.
        if (videoContainer.getParent() == scrollView) {
            return;
        }
        // Read before detaching, because getScrollView decides by the container's parent; for
        // example, an INVISIBLE horizontal list stays INVISIBLE after moving to the vertical one.
        int visibility = getScrollView().getVisibility();
        UiHelper.removeViewFromParent(videoContainer);
        // Removes the previous scroll view from this frame, so only the new one is added below.
        removeAllViews();
        videoContainer.setOrientation(isPortrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // WRAP_CONTENT lets the container grow past the viewport, which is what makes the list
        // scrollable.
        scrollView.addView(videoContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.setVisibility(visibility);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private ViewGroup getScrollView() {
        // Falls back to the horizontal view while the container has no parent, which is the case
        // during the first attachContainer call.
        return videoContainer.getParent() == verticalScrollView ? verticalScrollView : horizontalScrollView;
    }

    private LinearLayout.LayoutParams getVideoParams() {
        // Size depends on the current orientation, with the landscape flag passed as the negated
        // portrait check. The result is cast, so the helper must return LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) VideoHelper.computeVideoViewLayoutParams(
                getContext(), !ScreenUtils.isPortrait(getContext()), true);
        // A new params object is built on every call, so tiles never share one instance when
        // margins are applied.
        params.setMargins(VideoHelper.VIDEO_INTERVAL_LEFT, VideoHelper.VIDEO_INTERVAL_TOP,
                VideoHelper.VIDEO_INTERVAL_RIGHT, VideoHelper.VIDEO_INTERVAL_BOTTOM);
        return params;
    }

    private void addVideo(VideoScreenView videoScreenView, int index) {
        // Detaching first is needed because addView rejects a view with a parent; when the tile is
        // already in this container, the children after it shift down by one.
        UiHelper.removeViewFromParent(videoScreenView);
        videoScreenView.setVideoInScrollView(true);
        // An index of -1 appends to the end of the LinearLayout.
        videoContainer.addView(videoScreenView, index, getVideoParams());
        // A tile added while a full-screen video is up starts hidden as well.
        videoScreenView.setHideFlag(isVideoHidden);
    }

    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
    }

    public void addVideoAtLastPosition(VideoScreenView videoScreenView) {
        addVideo(videoScreenView, -1);
    }

    public void addVideoAtFirstPosition(VideoScreenView videoScreenView) {
        addVideo(videoScreenView, 0);
    }

    /**
     * 按列表顺序排列小图块，不在列表中的图块移出
     */
    public void updateVideoScreens(ArrayList<VideoScreenView> videoScreenViews) {
        // Tiles are moved into position one index at a time. For example, container [A,B,C] and
        // list [B,C]: index 0 moves B to the front giving [B,A,C], index 1 moves C giving [B,C,A],
        // then the tail loop removes A.
        for (int index = 0; index < videoScreenViews.size(); index++) {
            VideoScreenView videoScreenView = videoScreenViews.get(index);
            if (videoContainer.getChildAt(index) != videoScreenView) {
                addVideo(videoScreenView, index);
            }
        }
        // Anything left past the list length is removed from the end, and removed tiles are told
        // they are no longer in the scroll list.
        while (videoContainer.getChildCount() > videoScreenViews.size()) {
            View child = videoContainer.getChildAt(videoContainer.getChildCount() - 1);
            videoContainer.removeView(child);
            if (child instanceof VideoScreenView) {
                ((VideoScreenView) child).setVideoInScrollView(false);
            }
        }
    }

    /**
     * 暂停滚出可见区域的图块，恢复可见的图块（布局完成后执行）
     */
    public void updateScrollVideosPauseState() {
        // Posted so it runs after pending layout, when tile positions and widths are current; many
        // scroll events in a row each post their own pass.
        post(() -> {
            // While a video is full screen or tiles are hidden, play state is left to the hide and
            // full-screen logic.
            if (VideoModel.getInstance().hasVideoFullScreen() || isVideoHidden) {
                return;
            }
            for (int index = 0; index < videoContainer.getChildCount(); index++) {
                // The cast requires every child of the container to be a VideoScreenView.
                VideoScreenView videoScreenView = (VideoScreenView) videoContainer.getChildAt(index);
                // Tiles with no video info, or not yet measured (width 0), are skipped instead of
                // being judged invisible.
                if (videoScreenView.getVideoInfo() == null || videoScreenView.getWidth() == 0) {
                    continue;
                }
                // isShown also checks the ancestors, so an INVISIBLE scroll view pauses every tile
                // even when they are in range.
                boolean visible = videoScreenView.isShown() && VideoHelper.isVideoInVisibleLocation(videoScreenView);
                videoScreenView.pauseOrPlayVideo(!visible, !visible);
            }
        });
    }

    /**
     * 有视频全屏时隐藏小图块的视频，退出全屏时恢复
     */
    public void setVideoParamsWithHiddenState(boolean hide) {
        // Stored first so that tiles added later through addVideo get the same state.
        isVideoHidden = hide;
        for (int index = 0; index < videoContainer.getChildCount(); index++) {
            VideoScreenView videoScreenView = (VideoScreenView) videoContainer.getChildAt(index);
            videoScreenView.setHideFlag(hide);
            videoScreenView.hideOrShowVideo(hide);
        }
    }

    public void setScrollViewVisibility(int visibility) {
        getScrollView().setVisibility(visibility);
    }

    /**
     * 重新设置所有小图块的大小
     */
    public void adjustScreenViews() {
        for (int index = 0; index < videoContainer.getChildCount(); index++) {
            // Params are rebuilt per child because their size depends on the orientation read at
            // call time.
            videoContainer.getChildAt(index).setLayoutParams(getVideoParams());
        }
    }

    public void setToolAndButtonStatusInDataLayout() {
        // Only records the mode; it does not hide the list, it only stops
        // resetLayoutStateOnLayoutChange from forcing it visible.
        isDataLayout = true;
    }

    public void setToolAndButtonStatusInVideoLayout() {
        isDataLayout = false;
        setScrollViewVisibility(VISIBLE);
    }

    /**
     * 接收视频状态变化：不接收时暂停并隐藏，接收时恢复
     */
    public void updateVideoViewWithReceiveState(boolean isReceive, ArrayList<VideoScreenView> videoScreenViews) {
        // Works on the given list, not on the container, and skips entries with no video info.
        for (VideoScreenView videoScreenView : videoScreenViews) {
            if (videoScreenView.getVideoInfo() != null) {
                videoScreenView.pauseOrPlayVideo(!isReceive, !isReceive);
            }
        }
    }

    /**
     * 纯音频会议：不显示任何小图块
     */
    public void setAllStuffInvisible() {
        setScrollViewVisibility(INVISIBLE);
    }

    /**
     * 回到前台后 Surface 重建，重新设置图块大小和暂停状态
     */
    public void updateScrollVideosLayoutParamsOnRestart() {
        // Sizes are set before the pause pass, which is posted and so measures the new layout.
        adjustScreenViews();
        updateScrollVideosPauseState();
    }

    public void resetLayoutStateOnLayoutChange() {
        adjustScreenViews();
        // In the data layout the current visibility is left as it is.
        if (!isDataLayout) {
            setScrollViewVisibility(VISIBLE);
        }
    }

    /**
     * 切到视频布局时展开小图块列表
     */
    public void expendScrollVideoOnVideoLayoutAndNotify() {
        setToolAndButtonStatusInVideoLayout();
        updateScrollVideosPauseState();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, is treated as portrait and
        // gets the horizontal list.
        attachContainer(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
        adjustScreenViews();
        // After the move and resize, the pause state is worked out again for the new geometry.
        updateScrollVideosPauseState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any scroll anywhere in this window's view tree, not only in this list, triggers a
        // pause-state pass.
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the superclass detaches, while the tree observer is still the one the
        // listener was added to.
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }
}
