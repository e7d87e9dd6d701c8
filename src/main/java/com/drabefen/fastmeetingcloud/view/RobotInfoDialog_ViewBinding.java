/*
 * Binds the pen info dialog's toolbar, name, address, battery and menu views to its fields, and
 * nulls them on unbind. The one-argument constructor searches the dialog window's decor view, so
 * the content layout must be in place first. Each lookup throws an exception naming the field if
 * the id is missing or the view is not the expected type, including the BackToolBar and
 * BatteryView types.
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

public class RobotInfoDialog_ViewBinding implements Unbinder {
  private RobotInfoDialog target;

  @UiThread
  public RobotInfoDialog_ViewBinding(RobotInfoDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RobotInfoDialog_ViewBinding(RobotInfoDialog target, View source) {
    this.target = target;

    target.penToolbar = Utils.findRequiredViewAsType(source, R.id.info_robot_toolbar, "field 'penToolbar'", BackToolBar.class);
    target.infoRobotName = Utils.findRequiredViewAsType(source, R.id.info_robot_name, "field 'infoRobotName'", TextView.class);
    target.infoRobotAddress = Utils.findRequiredViewAsType(source, R.id.info_robot_address, "field 'infoRobotAddress'", TextView.class);
    target.infoRobotBattery = Utils.findRequiredViewAsType(source, R.id.info_robot_battery, "field 'infoRobotBattery'", BatteryView.class);
    target.robotInfoMore = Utils.findRequiredViewAsType(source, R.id.robot_info_more, "field 'robotInfoMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotInfoDialog target = this.target;
    // Rejects a second unbind, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.penToolbar = null;
    target.infoRobotName = null;
    target.infoRobotAddress = null;
    target.infoRobotBattery = null;
    target.robotInfoMore = null;
  }
}
