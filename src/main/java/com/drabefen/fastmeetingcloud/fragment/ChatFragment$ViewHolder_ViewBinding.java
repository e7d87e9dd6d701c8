/*
 * Binds the two text views of a chat list row by id into the ViewHolder's fields; unbind sets them
 * to null again.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ChatFragment$ViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.ViewHolder target;

  @UiThread
  public ChatFragment$ViewHolder_ViewBinding(ChatFragment.ViewHolder target, View source) {
    this.target = target;

    target.msgTitle = Utils.findRequiredViewAsType(source, R.id.tv_chatobj, "field 'msgTitle'", TextView.class);
    target.msgContent = Utils.findRequiredViewAsType(source, R.id.tv_chatcontent, "field 'msgContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment.ViewHolder target = this.target;
    // A second unbind throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTitle = null;
    target.msgContent = null;
  }
}
