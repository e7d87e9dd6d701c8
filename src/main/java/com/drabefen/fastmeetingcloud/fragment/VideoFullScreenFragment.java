/*
 * Hosts a single VideoScreenView filling full_video_layout; a tile given before onCreateView is
 * kept and attached once the layout exists.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.util.UiHelper;

/**
 * 全屏视频页面
 */
public class VideoFullScreenFragment extends Fragment {

    private FrameLayout fullVideoLayout;
    private VideoScreenView fullVideoScreenView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_full_screen, container, false);
        fullVideoLayout = view.findViewById(R.id.full_video_layout);
        if (fullVideoScreenView != null) {
            setFullVideoLayout(fullVideoScreenView);
        }
        return view;
    }

    /**
     * 全屏视频已被移走（退出全屏或图块被移除）
     */
    public boolean isFullVideoLayoutEmpty() {
        // Also true before the view is created, and after the tile has been re-parented elsewhere,
        // since moving it out leaves this layout with no children.
        return fullVideoLayout == null || fullVideoLayout.getChildCount() == 0;
    }

    public void setFullVideoLayout(VideoScreenView videoScreenView) {
        fullVideoScreenView = videoScreenView;
        if (fullVideoLayout == null) {
            return;
        }
        // Any previous tile is dropped and the new one is detached from its old parent before
        // being added, even if it was already the child here.
        fullVideoLayout.removeAllViews();
        UiHelper.removeViewFromParent(videoScreenView);
        videoScreenView.setVideoInScrollView(false);
        fullVideoLayout.addView(videoScreenView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
