/*
 * A playback control bar: a pause/play icon, a seek bar and labels for the current and total time,
 * with progress kept as a percentage of the total duration. onStartPlay supplies a Handler and
 * starts run() ticking, which polls the listener's curPosition and redraws the bar, rescheduling
 * itself every 1000/rate ms until onStopPlay or onPause(true) removes it. setTotal must come
 * first, since every percentage is taken against total. A user drag goes onStartTrackingTouch,
 * onProgressChanged, onStopTrackingTouch, which reports the chosen time to the listener through
 * onSeek.
 */
package com.drabefen.fastmeetingcloud.edu.play;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.util.FormatUtils;

public class ControlLayout extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        Runnable {
    /**
     * The progress scale; setTotal sets the seek bar's max to the same 100.
     */
    private static final float MAX_PERCENTAGE = 100.0f;

    private ImageView pauseIv;
    private SeekBar seekBar;
    private TextView curTv;
    private TextView tolTv;

    /**
     * Total duration in ms and the divisor of every percentage conversion; it stays 0 until
     * setTotal is called.
     */
    private long total;
    /**
     * Given by onStartPlay and null before it, which is why onStopPlay and onPause check it.
     */
    private Handler handler;
    /**
     * Set true by a user drag and cleared only through setIsSeeking; while true, run() leaves the
     * bar and label alone but keeps rescheduling.
     */
    private boolean isSeeking = false;

    private OnControllListener onControllListener;
    /**
     * Percentage the seek is sent to when the touch ends; it is reset to 0 after the seek is
     * reported.
     */
    private int lastProgress = 0;

    /**
     * Playback speed that divides the poll interval: at 2.0 the bar updates every 500 ms, at 0.5
     * every 2000 ms.
     */
    private float rate = 1;

    public ControlLayout(Context context) {
        this(context, null);
    }

    public ControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context);
    }

    private void initParams(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        addViews(context);
    }

    private void addViews(Context context) {
        // Inflated without a parent and then attached as this layout's child by addView below.
        View view = View.inflate(context, R.layout.edu_live_control, null);
        pauseIv = view.findViewById(R.id.pause_iv);
        seekBar = view.findViewById(R.id.play_sb);
        curTv = view.findViewById(R.id.curr_time_tv);
        tolTv = view.findViewById(R.id.total_time_tv);

        pauseIv.setOnClickListener(this);
        // The pause icon starts unclickable and is only enabled by onStartPlay, onStopPlay(true)
        // or setPauseAble.
        pauseIv.setClickable(false);

        seekBar.setOnSeekBarChangeListener(this);

        addView(view);
    }

    /**
     * Toggles both the icon and the seek bar, while setPauseAble touches only the icon.
     */
    private void setEnable(boolean enable) {
        pauseIv.setClickable(enable);
        seekBar.setEnabled(enable);
    }

    public void setPauseAble(boolean able) {
        pauseIv.setClickable(able);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause_iv:
                if (onControllListener != null) {
                    onControllListener.onPauseClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removing pending callbacks before posting keeps a single tick chain, so repeated calls do
     * not make the bar update twice as often; the first tick comes after 1000 ms whatever the
     * rate.
     */
    public void onStartPlay(Handler handler, boolean isReset) {
        this.handler = handler;
        pauseIv.setImageResource(R.drawable.edu_live_pause);
        setEnable(true);
        if (isReset) {
            seek(0, 0);
            curTv.setText("00:00");
        }
        handler.removeCallbacks(this);
        handler.postDelayed(this, 1000);
    }

    public void setTotal(long millisecond) {
        this.total = millisecond;
        tolTv.setText(FormatUtils.ms2HMSAutoChange(millisecond));
        seekBar.setMax(100);
    }

    /**
     * Stops the tick chain and shows the play icon; the argument decides whether the controls stay
     * usable while stopped.
     */
    public void onStopPlay(boolean isPauseEnabled) {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        pauseIv.setImageResource(R.drawable.edu_live_play);
        setEnable(isPauseEnabled);
    }

    /**
     * Example with total 200000: position 50000 and seekPosition 30000 give progress 25 and
     * secondary 40; a sum above 198000 snaps secondary to 100. With total still 0, 0/0f is NaN,
     * which casts to 0.
     */
    private void seek(long position, long seekPosition) {
        seekBar.setProgress((int) (position / (float) total * MAX_PERCENTAGE));
        seekBar.setSecondaryProgress(
                position + seekPosition > total * 0.99 ? 100 : (int) ((position + seekPosition) / (float) total * MAX_PERCENTAGE)
        );
    }

    public void setIsSeeking(boolean isSeeking) {
        this.isSeeking = isSeeking;
    }

    /**
     * Pausing removes the tick; resuming posts one after 1000 ms and the chain then continues at
     * the current rate.
     */
    public void onPause(boolean isPaused) {
        if (isPaused) {
            pauseIv.setImageResource(R.drawable.edu_live_play);
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        } else {
            pauseIv.setImageResource(R.drawable.edu_live_pause);
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    }

    public void setOnControllListener(OnControllListener onControllListener) {
        this.onControllListener = onControllListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count, so the setProgress calls made by seek() do not touch lastProgress
        // or isSeeking; e.g. progress 30 of a 600000 ms total labels 180000 ms.
        if (fromUser) {
            lastProgress = progress;
            curTv.setText(FormatUtils.isMsOverHour(total) ?
                    FormatUtils.ms2HMS((long) (progress / MAX_PERCENTAGE * total)) :
                    FormatUtils.ms2HMSAutoChange((long) (progress / MAX_PERCENTAGE * total)));
            isSeeking = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A touch that does not move the thumb reports no progress; it seeks to where the thumb
        // stands.
        lastProgress = seekBar.getProgress();
        if (onControllListener != null) {
            onControllListener.onSeeking(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (onControllListener != null) {
            SwitchLog.debug("onStopTrackingTouch.progress:" + lastProgress + ",total:" + total);
            // Example: lastProgress 100 sends msec equal to total with isEnd true. With no
            // listener set, nothing is sent and lastProgress is not reset.
            onControllListener.onSeek((long) (lastProgress / MAX_PERCENTAGE * total), lastProgress == 100);
            lastProgress = 0;
            onControllListener.onSeeking(false);
        }
    }

    /**
     * curPosition returns two values: index 0 is the played position and index 1 is added to it
     * for the secondary (buffer) progress.
     */
    public interface OnControllListener {
        void onSeek(long msec, boolean isEnd);

        void onPauseClick();

        long[] curPosition();

        void onSeeking(boolean isSeeking);
    }

    @Override
    public void run() {
        // With no listener the task is not reposted, so polling stops.
        if (onControllListener != null) {
            if (!isSeeking) {
                long msec[] = onControllListener.curPosition();
                seek(msec[0], msec[1]);
                curTv.setText(FormatUtils.isMsOverHour(total) ?
                        FormatUtils.ms2HMS(msec[0]) :
                        FormatUtils.ms2HMSAutoChange(msec[0]));
            }
            handler.postDelayed(this, (long) (1000 / rate));
        }
    }

    /**
     * Applies the same bar and label update as one tick, for positions pushed in from outside.
     */
    public void setPosition(long msec, long buffer) {
        seek(msec, buffer);
        curTv.setText(FormatUtils.isMsOverHour(total) ?
                FormatUtils.ms2HMS(msec) :
                FormatUtils.ms2HMSAutoChange(msec));
    }

    /**
     * Takes effect when run() next reposts itself.
     */
    public void setRate(float rate) {
        this.rate = rate;
    }
}
