/*
 * Binder in the ButterKnife style that looks up ten views, either from the activity's window or
 * from a given root view, and assigns them to MeetingActivity fields. unbind sets those fields
 * back to null. The binding is one-shot: the target is held only until unbind, and a second unbind
 * throws.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.InterruptibleRelativeLayout;
import com.drabefen.fastmeetingcloud.view.ScrollVideoLayout;
import com.drabefen.fastmeetingcloud.view.WhiteBoardToolBall;

public class MeetingActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null here marks the bindings as cleared.
   */
  private MeetingActivity target;

  @UiThread
  public MeetingActivity_ViewBinding(MeetingActivity target) {
    // With no explicit root, views are searched from the window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetingActivity_ViewBinding(MeetingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is absent from the layout or the
    // view has another class, so a layout change that drops any of these ids stops binding.
    target.meetingSettingIv = Utils.findRequiredViewAsType(source, R.id.meeting_setting_iv, "field 'meetingSettingIv'", ImageView.class);
    target.meetingVideoLayout = Utils.findRequiredViewAsType(source, R.id.meeting_video_layout, "field 'meetingVideoLayout'", RelativeLayout.class);
    target.meetingChildLayout = Utils.findRequiredViewAsType(source, R.id.meeting_child_layout, "field 'meetingChildLayout'", FrameLayout.class);
    target.localVideoLayout = Utils.findRequiredViewAsType(source, R.id.local_video_layout, "field 'localVideoLayout'", FrameLayout.class);
    target.contextView = Utils.findRequiredViewAsType(source, R.id.context, "field 'contextView'", RelativeLayout.class);
    target.meetingRelativeLayout = Utils.findRequiredViewAsType(source, R.id.meeting_relative_layout, "field 'meetingRelativeLayout'", RelativeLayout.class);
    target.scrollVideoLayout = Utils.findRequiredViewAsType(source, R.id.scroll_video_layout, "field 'scrollVideoLayout'", ScrollVideoLayout.class);
    target.whiteBoardToolBall = Utils.findRequiredViewAsType(source, R.id.white_board_tool_ball, "field 'whiteBoardToolBall'", WhiteBoardToolBall.class);
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.ll_top_bar, "field 'topToolbar'", InterruptibleRelativeLayout.class);
    target.bottomToolBar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'bottomToolBar'", BottomToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingActivity target = this.target;
    // Guards against a second unbind. target is cleared before the fields, so this binder cannot
    // be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling releases the activity's references to its views, and code touching these fields
    // after unbind sees null.
    target.meetingSettingIv = null;
    target.meetingVideoLayout = null;
    target.meetingChildLayout = null;
    target.localVideoLayout = null;
    target.contextView = null;
    target.meetingRelativeLayout = null;
    target.scrollVideoLayout = null;
    target.whiteBoardToolBall = null;
    target.topToolbar = null;
    target.bottomToolBar = null;
  }
}
