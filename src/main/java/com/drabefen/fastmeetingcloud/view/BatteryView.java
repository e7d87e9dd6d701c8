/*
 * Draws a battery icon: an outlined body, a small terminal on the right and a fill whose width
 * follows the level. setBattery clamps the level to 0-100 and triggers a redraw.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

/**
 * 电量图标：外框加按电量（0-100）填充的电池
 */
public class BatteryView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int battery = 0;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(getResources().getColor(R.color.textColorBlackLight));
        levelPaint.setColor(getResources().getColor(R.color.battery_level));
    }

    public void setBattery(int battery) {
        // Out-of-range values are clamped; for example, 120 draws as full and -5 as empty.
        this.battery = Math.max(0, Math.min(100, battery));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = framePaint.getStrokeWidth();
        // The terminal takes the right tenth of the width; a 50 px wide view has a 5 px terminal
        // and a body ending at 45 px.
        float head = getWidth() / 10f;
        float right = getWidth() - head;
        // Half-stroke insets keep the outline inside the body, because a stroke is centered on the
        // rectangle's edge.
        canvas.drawRect(stroke / 2, stroke / 2, right - stroke / 2, getHeight() - stroke / 2, framePaint);
        // The terminal spans the middle third of the height.
        canvas.drawRect(right, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, levelPaint);
        // The fill starts inside the stroke and scales with the level. With a 45 px body, a 2 px
        // stroke and a level of 50, its right edge is 2 + 41 × 0.5 = 22.5 px.
        canvas.drawRect(stroke, stroke, stroke + (right - 2 * stroke) * battery / 100f, getHeight() - stroke, levelPaint);
    }
}
