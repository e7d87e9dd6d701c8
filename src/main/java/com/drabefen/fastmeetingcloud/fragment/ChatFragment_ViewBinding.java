/*
 * Looks up the chat screen's views by id in source and assigns them to the fragment's fields. Each
 * lookup checks that the view exists and has the expected type. unbind drops the target and sets
 * every bound field to null, so the fragment holds no views after its layout is gone.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionEditText;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    target.sendMsgImageButton = Utils.findRequiredViewAsType(source, R.id.send_msg_imagebutton, "field 'sendMsgImageButton'", ImageView.class);
    // The message box must be an EmotionEditText; a plain EditText at this id would fail the type
    // check.
    target.msgEditText = Utils.findRequiredViewAsType(source, R.id.msg_edittext, "field 'msgEditText'", EmotionEditText.class);
    target.msgListView = Utils.findRequiredViewAsType(source, R.id.msg_listview, "field 'msgListView'", ListView.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.chatToolBar = Utils.findRequiredViewAsType(source, R.id.nav_toolbar, "field 'chatToolBar'", Toolbar.class);
    // Only ViewGroup is required here, so any layout type at emoji_layout passes.
    target.emojiLayout = Utils.findRequiredViewAsType(source, R.id.emoji_layout, "field 'emojiLayout'", ViewGroup.class);
    target.emojiSwitcher = Utils.findRequiredViewAsType(source, R.id.chat_emoji_switcher, "field 'emojiSwitcher'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // Calling unbind twice throws instead of silently doing nothing, because this.target is
    // cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendMsgImageButton = null;
    target.msgEditText = null;
    target.msgListView = null;
    target.backImageView = null;
    target.titleTextView = null;
    target.chatToolBar = null;
    target.emojiLayout = null;
    target.emojiSwitcher = null;
  }
}
