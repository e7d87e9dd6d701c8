/*
 * Keeps one VideoScreenView, the big tile, inside big_video_layout and moves it there from any
 * other parent. A tile or background size that arrives before the layout is inflated is kept in
 * fields. It is applied once initViews finds the container, so callers need not wait for the view.
 * The stored size is passed to every tile that later takes the big position, and hide or show
 * requests reach the tile only while it sits in this container.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.util.UiHelper;

/**
 * 视频布局页面：显示大图块（第 0 个图块）
 */
public class VideoFragment extends BaseFragment {

    private FrameLayout bigVideoLayout;
    private VideoScreenView bigVideoScreenView;
    private VideoController videoController;
    private int bgWidth = 0;
    private int bgHeight = 0;

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    protected void initViews(View view) {
        bigVideoLayout = view.findViewById(R.id.big_video_layout);
        // 布局创建前设置的大图块在这里放入
        if (bigVideoScreenView != null) {
            setBigVideoScreenView(bigVideoScreenView);
        }
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListeners() {
    }

    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
    }

    /**
     * 把图块放入大图块位置，原来的大图块移出
     */
    public void setBigVideoScreenView(VideoScreenView videoScreenView) {
        // Stored before the null checks so that a tile set before initViews is still placed there
        // later.
        bigVideoScreenView = videoScreenView;
        if (bigVideoLayout == null || videoScreenView == null) {
            return;
        }
        videoScreenView.setVideoInScrollView(false);
        // A View can have only one parent, so the old tile is cleared and the new one detached
        // before addView; when it is already here nothing moves.
        if (videoScreenView.getParent() != bigVideoLayout) {
            bigVideoLayout.removeAllViews();
            UiHelper.removeViewFromParent(videoScreenView);
            bigVideoLayout.addView(videoScreenView);
        }
        videoScreenView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero means no size has arrived yet; the tile is then sized later by setBigVideoBg.
        if (bgWidth > 0 && bgHeight > 0) {
            videoScreenView.calculationBigBgSize(bgWidth, bgHeight);
        }
    }

    /**
     * 隐藏或显示大图块的视频（全屏或共享时隐藏）
     */
    public void hideOrShowVideoView(boolean hide) {
        // If the tile has since been moved to another container, this call leaves it untouched.
        if (bigVideoScreenView != null && bigVideoScreenView.getParent() == bigVideoLayout) {
            bigVideoScreenView.setHideFlag(hide);
            bigVideoScreenView.hideOrShowVideo(hide);
        }
    }

    /**
     * 接收视频状态变化时，暂停或恢复大图块
     */
    public void updateBigVideo(boolean recVideo, VideoScreenView videoScreenView) {
        if (videoScreenView != null) {
            // Both arguments are the inverse of recVideo: false passes (true, true), true passes
            // (false, false).
            videoScreenView.pauseOrPlayVideo(!recVideo, !recVideo);
        }
    }

    /**
     * 大图块背景大小（视频区域的 16:9 大小）
     */
    public void setBigVideoBg(int width, int height) {
        bgWidth = width;
        bgHeight = height;
        if (bigVideoScreenView != null) {
            bigVideoScreenView.calculationBigBgSize(width, height);
        }
    }
}
