/*
 * Fills seven view fields of the meeting info dialog by id lookup and releases them on unbind. The
 * one-argument constructor uses the dialog window's decor view as the search root, so the dialog's
 * content must already be set when binding. The two-argument form accepts any root view. Each
 * lookup throws an exception naming the field when a view is missing or of the wrong type.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MeetingInfoDialog_ViewBinding implements Unbinder {
  private MeetingInfoDialog target;

  @UiThread
  public MeetingInfoDialog_ViewBinding(MeetingInfoDialog target) {
    // Searching from the decor view covers the whole dialog window, including the content view set
    // on it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeetingInfoDialog_ViewBinding(MeetingInfoDialog target, View source) {
    this.target = target;

    target.backImageView = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageView'", ImageView.class);
    target.meetingNameTextView = Utils.findRequiredViewAsType(source, R.id.meeting_name_textview, "field 'meetingNameTextView'", TextView.class);
    target.meetingIdTextView = Utils.findRequiredViewAsType(source, R.id.meeting_id_textview, "field 'meetingIdTextView'", TextView.class);
    target.onlineUserNumTextView = Utils.findRequiredViewAsType(source, R.id.online_user_num_textview, "field 'onlineUserNumTextView'", TextView.class);
    target.myRoleTextView = Utils.findRequiredViewAsType(source, R.id.my_role_textview, "field 'myRoleTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.meetingInfoToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_meeting_info, "field 'meetingInfoToolBar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Takes and clears target first so that a repeated call is rejected, then nulls every bound
    // field so the dialog no longer holds its views.
    MeetingInfoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImageView = null;
    target.meetingNameTextView = null;
    target.meetingIdTextView = null;
    target.onlineUserNumTextView = null;
    target.myRoleTextView = null;
    target.titleTextView = null;
    target.meetingInfoToolBar = null;
  }
}
