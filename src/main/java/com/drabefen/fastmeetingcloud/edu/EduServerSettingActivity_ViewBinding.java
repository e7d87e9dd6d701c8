/*
 * Connects EduServerSettingActivity to its layout: the constructor finds each annotated view by id
 * and assigns it to the activity's field. It also routes save-button clicks through a debouncing
 * listener to clickSave. unbind reverses this by clearing the fields and the click listener, and a
 * second call throws.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

public class EduServerSettingActivity_ViewBinding implements Unbinder {
  private EduServerSettingActivity target;

  private View saveBtView;

  @UiThread
  public EduServerSettingActivity_ViewBinding(EduServerSettingActivity target) {
    // Uses the window's decor view as the root, so it only finds the views once the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EduServerSettingActivity_ViewBinding(final EduServerSettingActivity target, View source) {
    this.target = target;

    View view;
    target.backToolBar = Utils.findRequiredViewAsType(source, R.id.setting_toolbar, "field 'backToolBar'", BackToolBar.class);
    target.serverSs = Utils.findRequiredViewAsType(source, R.id.server_setting_switch, "field 'serverSs'", SwitchCompat.class);
    target.serverInputContainer = Utils.findRequiredViewAsType(source, R.id.server_input_container, "field 'serverInputContainer'", RelativeLayout.class);
    target.serverAddressLayout = Utils.findRequiredViewAsType(source, R.id.server_address_layout, "field 'serverAddressLayout'", TextInputLayout.class);
    target.ipEt = Utils.findRequiredViewAsType(source, R.id.ip_et, "field 'ipEt'", EditText.class);
    target.portEt = Utils.findRequiredViewAsType(source, R.id.port_et, "field 'portEt'", EditText.class);
    // The save button is looked up once and used both for the saveBt field and for the click
    // handler. The view is also kept in saveBtView so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.save_bt, "field 'saveBt' and method 'clickSave'");
    target.saveBt = Utils.castView(view, R.id.save_bt, "field 'saveBt'", Button.class);
    saveBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EduServerSettingActivity target = this.target;
    // target is set to null below, so a second unbind call reaches this check and throws instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backToolBar = null;
    target.serverSs = null;
    target.serverInputContainer = null;
    target.serverAddressLayout = null;
    target.ipEt = null;
    target.portEt = null;
    target.saveBt = null;

    saveBtView.setOnClickListener(null);
    saveBtView = null;
  }
}
