/*
 * Binds the guide popup's single RelativeLayout into its field from a given root view, and unbind
 * nulls it again. The binding keeps the target only until unbind, which throws if it is called a
 * second time.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MeetingGuidePopWindow_ViewBinding implements Unbinder {
  private MeetingGuidePopWindow target;

  @UiThread
  public MeetingGuidePopWindow_ViewBinding(MeetingGuidePopWindow target, View source) {
    this.target = target;

    // Fails with an exception naming guideRelativeLayout if the id is absent or is not a
    // RelativeLayout.
    target.guideRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rLayout_guide_info, "field 'guideRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingGuidePopWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideRelativeLayout = null;
  }
}
