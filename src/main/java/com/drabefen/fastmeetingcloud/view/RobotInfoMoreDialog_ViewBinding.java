/*
 * Binds the views of the pen menu dialog and nulls them again on unbind: a menu layout, a rename
 * layout, the edit-name and disconnect entries, a rename EditText, and the rename confirm and
 * cancel buttons. The one-argument constructor searches the dialog window's decor view, so the
 * dialog's layout must be set first. The target is held only until unbind, and a second unbind
 * throws.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class RobotInfoMoreDialog_ViewBinding implements Unbinder {
  private RobotInfoMoreDialog target;

  @UiThread
  public RobotInfoMoreDialog_ViewBinding(RobotInfoMoreDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RobotInfoMoreDialog_ViewBinding(RobotInfoMoreDialog target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted field name in its message if the id is missing
    // or the view has another type, so the layout and the field types must stay in step.
    target.layoutRobotMore = Utils.findRequiredViewAsType(source, R.id.layout_robot_more_menu, "field 'layoutRobotMore'", LinearLayout.class);
    target.layoutRobotRename = Utils.findRequiredViewAsType(source, R.id.layout_robot_rename, "field 'layoutRobotRename'", RelativeLayout.class);
    target.tvRobotEditName = Utils.findRequiredViewAsType(source, R.id.tv_robot_edit_name, "field 'tvRobotEditName'", TextView.class);
    target.tvRobotDisconnect = Utils.findRequiredViewAsType(source, R.id.tv_robot_disconnect, "field 'tvRobotDisconnect'", TextView.class);
    target.editRobotRename = Utils.findRequiredViewAsType(source, R.id.robot_rename_edit, "field 'editRobotRename'", EditText.class);
    target.tvRobotRenameOk = Utils.findRequiredViewAsType(source, R.id.robot_rename_ok, "field 'tvRobotRenameOk'", TextView.class);
    target.tvRobotRenameCancel = Utils.findRequiredViewAsType(source, R.id.robot_rename_cancel, "field 'tvRobotRenameCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotInfoMoreDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above catches any later call.
    this.target = null;

    target.layoutRobotMore = null;
    target.layoutRobotRename = null;
    target.tvRobotEditName = null;
    target.tvRobotDisconnect = null;
    target.editRobotRename = null;
    target.tvRobotRenameOk = null;
    target.tvRobotRenameCancel = null;
  }
}
