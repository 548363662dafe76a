/*
 * A composite seek bar that pairs an AppCompatSeekBar with a hidden time label and forwards the
 * bar's events to one outside listener. While the user drags, the label shows "current/duration",
 * the bar grows taller, and progress changes are kept from the outside listener. On release the
 * bar shrinks back, and the listener gets onStopTrackingTouch followed by one onProgressChanged
 * carrying the final position. The tracking flag is shared by the inner listener and setProgress,
 * so outside updates are ignored during a drag. Progress values are treated as milliseconds.
 */
package com.calnelor.video.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.calnelor.video.R;
import com.calnelor.video.utils.DimenUtils;

public class VideoSeekBar extends LinearLayout {

    /**
     * Used for the zero padding on the inner seek bar.
     */
    public static final int ZERO = 0;
    public AppCompatSeekBar seekBar;
    /**
     * Shown as-is after the slash in the label, so callers set it before progress text is drawn.
     */
    public String durationText;
    public TextView progressText;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; gates both forwarding and
     * setProgress.
     */
    public boolean tracking;
    public OnSeekBarChangeListener onSeekBarChangeListener;

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflation must run before the findViewById calls below, because both views come from
        // this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_seekbar, this, true);
        progressText = findViewById(R.id.progress_text);
        progressText.setVisibility(View.GONE);
        seekBar = findViewById(R.id.seek_bar);
        // setClipToOutline exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setClipToOutline(false);
        }
        // Clears the bar's own padding so it lines up with the edges of this layout.
        seekBar.setPadding(ZERO, ZERO, ZERO, ZERO);

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is refreshed on every change, including during a drag, even when the
                // event is not forwarded.
                updateProgressText(progress);
                // During a drag, changes are kept from the outside listener; the final value is
                // sent once in onStopTrackingTouch.
                if (tracking) {
                    return;
                }
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                progressText.setVisibility(View.VISIBLE);
                // The bar is 18dp tall while dragging and returns to 2dp on release; requestLayout
                // applies the new height.
                seekBar.getLayoutParams().height = DimenUtils.dp2px(18);
                seekBar.setMinimumHeight(DimenUtils.dp2px(4));
                seekBar.requestLayout();
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                progressText.setVisibility(View.GONE);
                seekBar.getLayoutParams().height = DimenUtils.dp2px(2);
                seekBar.setMinimumHeight(DimenUtils.dp2px(2));
                seekBar.requestLayout();
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStopTrackingTouch(seekBar);
                    // Sent after the stop event with fromUser true, because every change made
                    // during the drag was held back above.
                    onSeekBarChangeListener.onProgressChanged(seekBar, seekBar.getProgress(), true);
                }
            }
        });
    }

    public final void updateProgressText(int progress) {
        // Progress is in milliseconds; for example, 75500 becomes 75 seconds and reads "01:15".
        String currentText = formatTime(progress / 1000);
        String time = String.format("%s/%s", currentText, durationText);
        progressText.setText(time);
    }

    /**
     * Minutes are not wrapped into hours: 45 gives "00:45", 75 gives "01:15" and 3725 gives
     * "62:05".
     */
    public static String formatTime(int second) {
        String ss;
        String mm;
        if (second < 60) {
            return "00:" + padTwoDigits(second);
        } else {
            mm = padTwoDigits(second / 60);
            ss = padTwoDigits(second % 60);
            return mm + ":" + ss;
        }
    }

    public static String padTwoDigits(int value) {
        // Only 0 to 9 get a leading zero: 7 gives "07", 12 gives "12" and -3 gives "-3".
        if (value >= 0 && value < 10) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    public void setProgress(int progress) {
        // Outside updates, such as playback position, are dropped while the user is dragging so
        // they do not pull the thumb.
        if (tracking) {
            return;
        }
        // The animated two-argument setProgress exists only from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(progress, true);
        } else {
            seekBar.setProgress(progress);
        }
        updateProgressText(progress);
    }

}
