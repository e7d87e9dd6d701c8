/*
 * Roll-call dialog that registers itself with the MeetingModel singleton as soon as it is built
 * and reacts to its callbacks. onRollCallStart shows it and starts a one-second loop that rewrites
 * the message from the model's remaining seconds. onRollCallEnd dismisses it, and the dismiss
 * listener stops the loop. The answer button only tells the model; closing the dialog waits for
 * the end callback. Plain dismissal keeps the listener registered, so later roll calls reopen it;
 * dismissAndRemoveMsg stops the listener as well.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;

/**
 * 点名：会议核心发起点名时自己弹出，倒计时显示剩余秒数，签到后应答发回核心。
 * 点名结束（已签到或超时）时关闭；返回键只是暂时收起，回到会议时若点名仍在进行再弹出
 */
public class RollCallDialog extends BaseDialog implements MeetingModel.IRollCallListener {

    private static final String TAG = "RollCallDialog";

    private Context context;
    private TextView msgTextView;
    private Button answerButton;
    /**
     * Main-looper handler, so the countdown always updates the text on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            MeetingModel.RollCall rollCall = MeetingModel.getInstance().getRollCall();
            // The loop ends as soon as the model has no roll call, because it does not re-post
            // itself.
            if (rollCall == null) {
                return;
            }
            msgTextView.setText(context.getString(R.string.roll_call_tip, rollCall.getRemainSeconds()));
            // Re-posts itself every 1000 ms; the text comes from the model each tick, so missed
            // ticks do not make the count drift.
            handler.postDelayed(this, 1000);
        }
    };

    public RollCallDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_roll_call);
        // A touch outside the dialog does not close it, so the user has to answer.
        setCanceledOnTouchOutside(false);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        msgTextView = findViewById(R.id.roll_call_msg_textview);
        answerButton = findViewById(R.id.roll_call_answer_button);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        answerButton.setOnClickListener(v -> {
            Logger.info(TAG, "answer roll call");
            MeetingModel.getInstance().answerRollCall();
        });
        // Every way of closing the dialog stops the countdown, so nothing keeps updating a hidden
        // dialog.
        setOnDismissListener(dialog -> handler.removeCallbacks(countDownTask));
        // Runs inside the constructor, so the dialog hears roll calls from the moment it exists
        // until dismissAndRemoveMsg or the finishing check in showRollCall unregisters it.
        MeetingModel.getInstance().addRollCallListener(this);
    }

    /**
     * 回到会议界面时，点名仍在进行则再显示
     */
    public void reStartToShow() {
        // The isShowing check avoids restarting the countdown on a dialog that is already on
        // screen.
        if (MeetingModel.getInstance().getRollCall() != null && !isShowing()) {
            showRollCall();
        }
    }

    /**
     * 关闭并不再接收点名
     */
    public void dismissAndRemoveMsg() {
        handler.removeCallbacks(countDownTask);
        MeetingModel.getInstance().removeRollCallListener(this);
        dismiss();
    }

    private void showRollCall() {
        // 会议界面已关闭时不再弹出
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            MeetingModel.getInstance().removeRollCallListener(this);
            return;
        }
        // Removing first keeps a single one-second chain, and the direct run fills in the text
        // right away instead of one second later.
        handler.removeCallbacks(countDownTask);
        countDownTask.run();
        show();
    }

    @Override
    public void onRollCallStart(MeetingModel.RollCall rollCall) {
        Logger.info(TAG, "roll call start from " + rollCall.getInitiatorName());
        showRollCall();
    }

    @Override
    public void onRollCallEnd(MeetingModel.RollCall rollCall, boolean answered) {
        Logger.info(TAG, "roll call end, answered = " + answered);
        // Closes for both outcomes; the dismiss listener stops the countdown, but the roll-call
        // listener stays registered.
        dismiss();
    }
}
