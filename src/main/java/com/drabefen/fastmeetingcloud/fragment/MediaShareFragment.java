/*
 * Media share screen fields bound by ButterKnife: the share container, a pause image and a default
 * background image.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;

/**
 * 媒体共享页面
 */
public class MediaShareFragment extends Fragment {

    @BindView(R.id.media_share_layout)
    RelativeLayout mediaShareLayout;
    @BindView(R.id.pause_image_view)
    ImageView pauseImageView;
    @BindView(R.id.default_background_image_view)
    ImageView defaultBackgroundImageView;
}
