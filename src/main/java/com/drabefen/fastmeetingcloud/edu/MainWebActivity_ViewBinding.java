/*
 * Binds MainWebActivity's view fields by id and clears them again. The one-argument constructor
 * searches the activity window's decor view; the two-argument one looks up each id under the given
 * root, and the lookup throws if a view is missing or has the wrong type. The label string names
 * the field in that error. unbind nulls every bound field and the stored target.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MainWebActivity_ViewBinding implements Unbinder {
  private MainWebActivity target;

  @UiThread
  public MainWebActivity_ViewBinding(MainWebActivity target) {
    // Using the window's decor view as the root lets any view in the activity's content be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainWebActivity_ViewBinding(MainWebActivity target, View source) {
    this.target = target;

    target.rgNavigation = Utils.findRequiredViewAsType(source, R.id.rg_navigation, "field 'rgNavigation'", RadioGroup.class);
    target.rbHome = Utils.findRequiredViewAsType(source, R.id.rb_home, "field 'rbHome'", RadioButton.class);
    target.rbHomework = Utils.findRequiredViewAsType(source, R.id.rb_homework, "field 'rbHomework'", RadioButton.class);
    target.rbInteractive = Utils.findRequiredViewAsType(source, R.id.rb_interactive, "field 'rbInteractive'", RadioButton.class);
    target.rbMy = Utils.findRequiredViewAsType(source, R.id.rb_my, "field 'rbMy'", RadioButton.class);
    target.layoutInteractive = Utils.findRequiredViewAsType(source, R.id.layout_interactive, "field 'layoutInteractive'", RelativeLayout.class);
    target.layoutHomework = Utils.findRequiredViewAsType(source, R.id.layout_homework, "field 'layoutHomework'", RelativeLayout.class);
    target.layoutHome = Utils.findRequiredViewAsType(source, R.id.layout_home, "field 'layoutHome'", RelativeLayout.class);
    target.layoutMy = Utils.findRequiredViewAsType(source, R.id.layout_my, "field 'layoutMy'", RelativeLayout.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.rlBootomBar = Utils.findRequiredViewAsType(source, R.id.rl_bootom_bar, "field 'rlBootomBar'", LinearLayout.class);
    // The two badge views are bound as plain View, with no type cast, which matches their declared
    // field type.
    target.ivHomework = Utils.findRequiredView(source, R.id.iv_homework, "field 'ivHomework'");
    target.ivInteractive = Utils.findRequiredView(source, R.id.iv_interactive, "field 'ivInteractive'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainWebActivity target = this.target;
    // The target is checked and cleared before the fields, so a second unbind call throws
    // IllegalStateException rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgNavigation = null;
    target.rbHome = null;
    target.rbHomework = null;
    target.rbInteractive = null;
    target.rbMy = null;
    target.layoutInteractive = null;
    target.layoutHomework = null;
    target.layoutHome = null;
    target.layoutMy = null;
    target.flContent = null;
    target.rlBootomBar = null;
    target.ivHomework = null;
    target.ivInteractive = null;
  }
}
