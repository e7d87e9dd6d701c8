/*
 * Bottom-anchored menu for the connected smart pen with two panels that are never shown together:
 * an action menu (rename, disconnect) and a rename panel with a text field. Every show resets to
 * the action menu. The rename entry fills the text field with the current device name and switches
 * panels, and cancel switches back. OK and disconnect call the RobotPenModel singleton and then
 * close the dialog.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.robotpen.pen.model.RobotDevice;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.manager.robotPen.RobotPenModel;

/**
 * 智能笔更多菜单：重命名、断开连接；重命名时切换到输入面板
 */
public class RobotInfoMoreDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.layout_robot_more_menu)
    LinearLayout layoutRobotMore;
    @BindView(R.id.layout_robot_rename)
    RelativeLayout layoutRobotRename;
    @BindView(R.id.tv_robot_edit_name)
    TextView tvRobotEditName;
    @BindView(R.id.tv_robot_disconnect)
    TextView tvRobotDisconnect;
    @BindView(R.id.robot_rename_edit)
    EditText editRobotRename;
    @BindView(R.id.robot_rename_ok)
    TextView tvRobotRenameOk;
    @BindView(R.id.robot_rename_cancel)
    TextView tvRobotRenameCancel;

    public RobotInfoMoreDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_robot_info_more);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // Attaches the dialog window to the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        tvRobotEditName.setOnClickListener(this);
        tvRobotDisconnect.setOnClickListener(this);
        tvRobotRenameOk.setOnClickListener(this);
        tvRobotRenameCancel.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Resetting to the action menu before showing means a dialog closed on the rename panel
        // does not reopen on it.
        showMenu(true);
        super.show();
    }

    /**
     * true shows the action menu and hides the rename panel; false does the opposite, so exactly
     * one panel is visible.
     */
    private void showMenu(boolean menu) {
        layoutRobotMore.setVisibility(menu ? View.VISIBLE : View.GONE);
        layoutRobotRename.setVisibility(menu ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_robot_edit_name:
                RobotDevice device = RobotPenModel.getInstance().getConnectedDevice();
                // With no connected device the text field starts empty instead of failing on a
                // null device.
                editRobotRename.setText(device == null ? "" : device.getName());
                showMenu(false);
                break;
            case R.id.robot_rename_cancel:
                showMenu(true);
                break;
            case R.id.robot_rename_ok:
                // Surrounding spaces are trimmed, so input of only spaces counts as empty and
                // rename is skipped; for example " Pen1 " is sent as "Pen1".
                String name = editRobotRename.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    RobotPenModel.getInstance().renameDevice(name);
                }
                // The dialog closes whether or not a rename was sent.
                dismiss();
                break;
            case R.id.tv_robot_disconnect:
                // The disconnect request goes out before the dialog closes.
                RobotPenModel.getInstance().disconnectDevice();
                dismiss();
                break;
            default:
                break;
        }
    }
}
