/*
 * Shows the name, address and battery level of the connected pen in a full-screen dialog, with a
 * menu button that opens RobotInfoMoreDialog. show() reads the current device from the
 * RobotPenModel singleton and subscribes to pen state changes. dismiss() unsubscribes, closes the
 * menu dialog and resets the battery view. While it is subscribed, state 6 refreshes the battery,
 * and a disconnect or state 3 closes the dialog.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.robotpen.pen.model.RobotDevice;
import cn.robotpen.pen.utils.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.robotPen.RobotPenModel;

public class RobotInfoDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener, RobotPenModel.IPenStateChangedListener, View.OnClickListener {
    private static final String TAG = "RobotInfoDialog";

    @BindView(R.id.info_robot_toolbar)
    BackToolBar penToolbar;

    @BindView(R.id.info_robot_name)
    TextView infoRobotName;
    @BindView(R.id.info_robot_address)
    TextView infoRobotAddress;
    @BindView(R.id.info_robot_battery)
    BatteryView infoRobotBattery;
    @BindView(R.id.robot_info_more)
    ImageView robotInfoMore;

    /**
     * Created once in initValues and reused, and dismiss closes it together with this dialog.
     */
    private RobotInfoMoreDialog robotInfoMoreDialog;

    public RobotInfoDialog(Context context, boolean statusBarVisible) {
        super(context, statusBarVisible);
        setContentView(R.layout.dialog_robot_info);
        // Views are bound before the init hooks because initViews and initListener use them.
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        penToolbar.setTitleTextView(context.getString(R.string.my_device));
    }

    @Override
    protected void initValues() {
        robotInfoMoreDialog = new RobotInfoMoreDialog(context);
    }

    @Override
    protected void initListener() {
        penToolbar.setBackListener(this);
        robotInfoMore.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        RobotDevice device = RobotPenModel.getInstance().getConnectedDevice();
        // With no connected device the views keep their earlier values and no listener is
        // registered, so the open dialog does not react to later pen events.
        if (null == device) {
            return;
        }

        infoRobotName.setText(device.getName());
        infoRobotAddress.setText(Utils.reverseMac(device.getAddress()));
        infoRobotBattery.setBattery(device.getBatteryEm().value);
        RobotPenModel.getInstance().addPenStateChangedListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        robotInfoMoreDialog.dismiss();
        // Pairs with the registration in show, so the singleton stops calling this dialog once it
        // is closed.
        RobotPenModel.getInstance().removePenStateChangedListener(this);
        // Resets the battery so that a later show without a device does not display the previous
        // level.
        infoRobotBattery.setBattery(0);
    }

    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        robotInfoMoreDialog.show();
    }

    public void setToolBarHeight() {
        penToolbar.setToolBarHeight();
    }

    @Override
    public void onPenStateChanged(int state, String paramData) {
        switch (state) {
            case 6:
                // refresh the battery level of the connected pen
                RobotDevice device = RobotPenModel.getInstance().getConnectedDevice();
                if (null == device) {
                    // Without a device there is nothing to read, so the battery keeps its last
                    // value.
                    break;
                }
                infoRobotBattery.setBattery(device.getBatteryEm().value);
                break;
            case RobotPenModel.STATE_DISCONNECTED:
            case 3:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish() {

    }
}
