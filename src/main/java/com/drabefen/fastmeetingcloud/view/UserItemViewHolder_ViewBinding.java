/*
 * Assigns the role, camera, microphone and main-speaker image views and the user-name text view of
 * a UserItemViewHolder from the row view passed as source, and nulls them again on unbind. There
 * is no constructor without a view, because the holder is not a window; UserItemViewHolder passes
 * its inflated row.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class UserItemViewHolder_ViewBinding implements Unbinder {
  private UserItemViewHolder target;

  @UiThread
  public UserItemViewHolder_ViewBinding(UserItemViewHolder target, View source) {
    this.target = target;

    target.roleImageView = Utils.findRequiredViewAsType(source, R.id.iv_role, "field 'roleImageView'", ImageView.class);
    target.videoImageView = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'videoImageView'", ImageView.class);
    target.audioImageView = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'audioImageView'", ImageView.class);
    target.mainImageView = Utils.findRequiredViewAsType(source, R.id.iv_main, "field 'mainImageView'", ImageView.class);
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'userNameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserItemViewHolder target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roleImageView = null;
    target.videoImageView = null;
    target.audioImageView = null;
    target.mainImageView = null;
    target.userNameTextView = null;
  }
}
