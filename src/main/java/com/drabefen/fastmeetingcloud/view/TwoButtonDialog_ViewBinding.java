/*
 * Finds the message view, both buttons, the title view and the close icon of a TwoButtonDialog in
 * a root view and assigns them to the dialog's fields; unbind nulls all five along with the stored
 * target. Each lookup requires the id to exist with the stated widget type, and the quoted field
 * name labels the error raised otherwise.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class TwoButtonDialog_ViewBinding implements Unbinder {
  private TwoButtonDialog target;

  @UiThread
  public TwoButtonDialog_ViewBinding(TwoButtonDialog target) {
    // The decor view is the search root, so setContentView must already have run on the dialog.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TwoButtonDialog_ViewBinding(TwoButtonDialog target, View source) {
    this.target = target;

    target.msgTextView = Utils.findRequiredViewAsType(source, R.id.msg_textview, "field 'msgTextView'", TextView.class);
    target.leftButton = Utils.findRequiredViewAsType(source, R.id.left_button, "field 'leftButton'", Button.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right_button, "field 'rightButton'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCancle = Utils.findRequiredViewAsType(source, R.id.cancle_iv, "field 'ivCancle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoButtonDialog target = this.target;
    // A second unbind is rejected because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTextView = null;
    target.leftButton = null;
    target.rightButton = null;
    target.tvTitle = null;
    target.ivCancle = null;
  }
}
