/*
 * Looks up the toolbar's views by id into its package-visible fields and nulls them again in
 * unbind. Each lookup uses findRequiredViewAsType, which throws if the id is missing or the view
 * has another type, and puts the quoted field description in the message.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class BottomToolBar_ViewBinding implements Unbinder {
  private BottomToolBar target;

  @UiThread
  public BottomToolBar_ViewBinding(BottomToolBar target) {
    // The toolbar itself is the search root, because it holds its inflated layout as children.
    this(target, target);
  }

  @UiThread
  public BottomToolBar_ViewBinding(BottomToolBar target, View source) {
    this.target = target;

    target.speechTextView = Utils.findRequiredViewAsType(source, R.id.meeting_speech_textview, "field 'speechTextView'", TextView.class);
    target.videoTextView = Utils.findRequiredViewAsType(source, R.id.meeting_video_textview, "field 'videoTextView'", TextView.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'videoContainer'", RelativeLayout.class);
    target.shareTextView = Utils.findRequiredViewAsType(source, R.id.meeting_share_textview, "field 'shareTextView'", TextView.class);
    target.usersTextView = Utils.findRequiredViewAsType(source, R.id.meeting_users_textview, "field 'usersTextView'", TextView.class);
    target.chatTextView = Utils.findRequiredViewAsType(source, R.id.meeting_chat_textview, "field 'chatTextView'", TextView.class);
    target.moreTextView = Utils.findRequiredViewAsType(source, R.id.meeting_more_textview, "field 'moreTextView'", TextView.class);
    target.raisehandsTexiView = Utils.findRequiredViewAsType(source, R.id.raisehands_textview, "field 'raisehandsTexiView'", TextView.class);
    target.microphoneTexiView = Utils.findRequiredViewAsType(source, R.id.microphone_textview, "field 'microphoneTexiView'", TextView.class);
    target.speakerTexiView = Utils.findRequiredViewAsType(source, R.id.speaker_textview, "field 'speakerTexiView'", TextView.class);
    target.exitTexiView = Utils.findRequiredViewAsType(source, R.id.exit_textview, "field 'exitTexiView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomToolBar target = this.target;
    // A second unbind throws. The target reference is cleared first so the binding no longer holds
    // the toolbar.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the toolbar's view fields are null, so its click and state methods must not run
    // again.
    target.speechTextView = null;
    target.videoTextView = null;
    target.videoContainer = null;
    target.shareTextView = null;
    target.usersTextView = null;
    target.chatTextView = null;
    target.moreTextView = null;
    target.raisehandsTexiView = null;
    target.microphoneTexiView = null;
    target.speakerTexiView = null;
    target.exitTexiView = null;
  }
}
