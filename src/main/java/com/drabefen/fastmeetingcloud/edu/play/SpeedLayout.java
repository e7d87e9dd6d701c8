/*
 * Shows a radio group of four playback speeds, keeps the chosen value in curSpeed and reports each
 * change to an OnSpeedSelectListener. setCurSpeed moves the selection from code, and
 * onCheckedChanged maps a checked button id back to a speed.
 */
package com.drabefen.fastmeetingcloud.edu.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;

public class SpeedLayout extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {
    public static final float SPEED_2 = 2.0f;
    public static final float SPEED_1_5 = 1.5f;
    public static final float SPEED_1 = 1.0f;
    public static final float SPEED_0_5 = 0.5f;

    private RadioGroup speedGb;
    private float curSpeed = SPEED_1;
    private OnSpeedSelectListener onSpeedSelectListener;

    public SpeedLayout(Context context) {
        this(context, null);
    }

    public SpeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addViews(context);
    }

    /**
     * Inflates edu_live_speed with no parent, centers the speed_layout group and starts listening
     * to it before adding the inflated view here.
     */
    private void addViews(Context context) {
        View speedRB = inflate(context, R.layout.edu_live_speed,null);
        speedGb = speedRB.findViewById(R.id.speed_layout);
        LayoutParams params =
                new LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        speedGb.setLayoutParams(params);
        speedGb.setOnCheckedChangeListener(this);
        addView(speedRB);
    }

    /**
     * Matching uses exact float equality with the four constants; any other value is stored in
     * curSpeed but leaves the selection unchanged. Because RadioGroup.check notifies its listener
     * when the checked id changes, a new speed set here also reaches onSpeedSelectListener.
     */
    public void setCurSpeed(float speed) {
        curSpeed = speed;
        if(curSpeed == SPEED_2) {
            speedGb.check(R.id.speed_2_0);
        } else if(curSpeed == SPEED_1_5) {
            speedGb.check(R.id.speed_1_5);
        } else if(curSpeed == SPEED_1) {
            speedGb.check(R.id.speed_1);
        } else if(curSpeed == SPEED_0_5) {
            speedGb.check(R.id.speed_0_5);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.speed_2_0:
                curSpeed = SPEED_2;
                break;
            case R.id.speed_1_5:
                curSpeed = SPEED_1_5;
                break;
            case R.id.speed_1:
                curSpeed = SPEED_1;
                break;
            case R.id.speed_0_5:
                curSpeed = SPEED_0_5;
                break;
            // An unknown id keeps the previous curSpeed, yet the listener below is still called
            // with it.
            default:
                break;
        }
        if(onSpeedSelectListener != null) {
            onSpeedSelectListener.onSpeedSelected(curSpeed);
        }
    }

    public interface OnSpeedSelectListener{
        void onSpeedSelected(final float curSpeed);
    }

    public void setOnSpeedSelectListener(OnSpeedSelectListener onSpeedSelectListener) {
        this.onSpeedSelectListener = onSpeedSelectListener;
    }
}
