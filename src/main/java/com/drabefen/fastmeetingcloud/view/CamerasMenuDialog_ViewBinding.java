/*
 * Looks up five views of the camera menu dialog by id into its fields, and nulls them in unbind. A
 * missing id or a view of the wrong type throws during binding.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class CamerasMenuDialog_ViewBinding implements Unbinder {
  private CamerasMenuDialog target;

  @UiThread
  public CamerasMenuDialog_ViewBinding(CamerasMenuDialog target) {
    // Searches the dialog window's decor view, so the dialog's content must be set before this
    // runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CamerasMenuDialog_ViewBinding(CamerasMenuDialog target, View source) {
    this.target = target;

    target.frontTextView = Utils.findRequiredViewAsType(source, R.id.front_camera_textview, "field 'frontTextView'", TextView.class);
    target.backTextView = Utils.findRequiredViewAsType(source, R.id.back_camera_textview, "field 'backTextView'", TextView.class);
    target.backCameraContainer = Utils.findRequiredViewAsType(source, R.id.back_camera_linearlayout, "field 'backCameraContainer'", LinearLayout.class);
    target.closeTextView = Utils.findRequiredViewAsType(source, R.id.close_camera_textview, "field 'closeTextView'", TextView.class);
    target.closeCameraContainer = Utils.findRequiredViewAsType(source, R.id.close_camera_linearlayout, "field 'closeCameraContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CamerasMenuDialog target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frontTextView = null;
    target.backTextView = null;
    target.backCameraContainer = null;
    target.closeTextView = null;
    target.closeCameraContainer = null;
  }
}
