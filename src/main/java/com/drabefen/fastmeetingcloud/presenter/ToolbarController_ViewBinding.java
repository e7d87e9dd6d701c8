/*
 * Assigns ToolbarController's three @BindView fields from views found under the source view, and
 * nulls them on unbind. Utils.findRequiredViewAsType fails when an id is missing or has the wrong
 * type, naming the quoted field in its message.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ToolbarController_ViewBinding implements Unbinder {
    private ToolbarController target;

    @UiThread
    public ToolbarController_ViewBinding(ToolbarController target, View source) {
        this.target = target;

        target.meetingTitleTextView = Utils.findRequiredViewAsType(source, R.id.meeting_title_textview, "field 'meetingTitleTextView'", TextView.class);
        target.meetingExitTextView = Utils.findRequiredViewAsType(source, R.id.meeting_exit_textview, "field 'meetingExitTextView'", TextView.class);
        target.volumeImageButton = Utils.findRequiredViewAsType(source, R.id.volume_image_button, "field 'volumeImageButton'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ToolbarController target = this.target;
        // unbind works once; the target is cleared on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.meetingTitleTextView = null;
        target.meetingExitTextView = null;
        target.volumeImageButton = null;
    }
}
