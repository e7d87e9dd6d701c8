/*
 * Binds the media share layout and its two image views (pause and default background) into
 * MediaShareFragment by id, with type checks; unbind sets the three fields to null again.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MediaShareFragment_ViewBinding implements Unbinder {
  private MediaShareFragment target;

  @UiThread
  public MediaShareFragment_ViewBinding(MediaShareFragment target, View source) {
    this.target = target;

    // The container must be a RelativeLayout; another layout class at this id fails the type
    // check.
    target.mediaShareLayout = Utils.findRequiredViewAsType(source, R.id.media_share_layout, "field 'mediaShareLayout'", RelativeLayout.class);
    target.pauseImageView = Utils.findRequiredViewAsType(source, R.id.pause_image_view, "field 'pauseImageView'", ImageView.class);
    target.defaultBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.default_background_image_view, "field 'defaultBackgroundImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaShareFragment target = this.target;
    // A repeated unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaShareLayout = null;
    target.pauseImageView = null;
    target.defaultBackgroundImageView = null;
  }
}
