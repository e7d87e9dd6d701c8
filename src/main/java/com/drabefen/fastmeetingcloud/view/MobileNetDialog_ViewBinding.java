/*
 * Assigns the mobile-data dialog's check box and its two action TextViews to their fields, and
 * nulls them on unbind. The one-argument constructor searches the dialog's decor view, which is
 * the form ButterKnife.bind uses for a dialog, so setContentView must run first.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MobileNetDialog_ViewBinding implements Unbinder {
  private MobileNetDialog target;

  @UiThread
  public MobileNetDialog_ViewBinding(MobileNetDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileNetDialog_ViewBinding(MobileNetDialog target, View source) {
    this.target = target;

    // Throws an exception naming the field if a required id is missing or the view has another
    // type.
    target.noTipCheckBox = Utils.findRequiredViewAsType(source, R.id.no_tip_radiobutton, "field 'noTipCheckBox'", CheckBox.class);
    target.continueTextView = Utils.findRequiredViewAsType(source, R.id.continue_textview, "field 'continueTextView'", TextView.class);
    target.exitTextView = Utils.findRequiredViewAsType(source, R.id.exit_textview, "field 'exitTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileNetDialog target = this.target;
    // Throws on a second call, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noTipCheckBox = null;
    target.continueTextView = null;
    target.exitTextView = null;
  }
}
