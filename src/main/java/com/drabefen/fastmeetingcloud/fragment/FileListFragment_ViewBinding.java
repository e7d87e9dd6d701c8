/*
 * Binds the file list screen's two buttons, list, title and toolbar by id into FileListFragment,
 * with a type check on each; unbind sets all five fields back to null.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class FileListFragment_ViewBinding implements Unbinder {
  private FileListFragment target;

  @UiThread
  public FileListFragment_ViewBinding(FileListFragment target, View source) {
    this.target = target;

    // The back and close controls must be Buttons; a missing id or a wrong type makes the lookup
    // fail here, in the constructor.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.file_list_back_btn, "field 'backButton'", Button.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.file_list_close_btn, "field 'closeButton'", Button.class);
    target.docsListView = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'docsListView'", ListView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.file_list_title_tv, "field 'titleTextView'", TextView.class);
    target.fileListToolbar = Utils.findRequiredViewAsType(source, R.id.file_list_toolbar, "field 'fileListToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileListFragment target = this.target;
    // Once cleared, the binding cannot be used again, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.closeButton = null;
    target.docsListView = null;
    target.titleTextView = null;
    target.fileListToolbar = null;
  }
}
