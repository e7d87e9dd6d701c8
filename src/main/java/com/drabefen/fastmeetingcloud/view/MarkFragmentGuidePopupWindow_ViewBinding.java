/*
 * Binds the three views of the mark guide popup into its fields and clears them again on unbind.
 * The constructor looks up each view by id under the given root view, and unbind nulls the same
 * fields and may run only once.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MarkFragmentGuidePopupWindow_ViewBinding implements Unbinder {
  private MarkFragmentGuidePopupWindow target;

  @UiThread
  public MarkFragmentGuidePopupWindow_ViewBinding(MarkFragmentGuidePopupWindow target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing or the view is
    // of another type.
    target.guideTip = Utils.findRequiredViewAsType(source, R.id.mark_guide_tip, "field 'guideTip'", TextView.class);
    target.guideHand = Utils.findRequiredViewAsType(source, R.id.mark_guide_hand, "field 'guideHand'", ImageView.class);
    target.guideMarkLayout = Utils.findRequiredViewAsType(source, R.id.guide_mark_layout, "field 'guideMarkLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkFragmentGuidePopupWindow target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideTip = null;
    target.guideHand = null;
    target.guideMarkLayout = null;
  }
}
