/*
 * Bar whose display is driven entirely from outside and whose taps and drags are all passed
 * outward. The player view calls setProgress on a timer, setPlaying when the state changes and
 * setScreenMode after a switch. All positions are milliseconds, because setProgress makes the
 * bar's maximum the duration. The tracking flag, set between the start and end of a drag, is the
 * one state shared by the drag handlers and setProgress, so timed updates do not pull the thumb
 * back under the finger.
 */
package com.selviro.aliyun.control;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selviro.aliyun.view.AliyunScreenMode;
import com.selviro.electricalwiring.R;

import java.util.Locale;

/**
 * 播放控制栏: play/pause, position, seek bar, length, "more" and full screen. The player view
 * handles the taps through OnControlListener; "more" goes to OnShowMoreClickListener.
 */
public class ControlView extends LinearLayout {
    private final ImageView play;
    private final TextView position;
    private final TextView duration;
    private final TextView screen;
    private final SeekBar seek;
    /**
     * True from the start of a drag until it ends; setProgress reads it to skip updates meanwhile.
     */
    private boolean tracking;

    public interface OnShowMoreClickListener {
        void showMore();
    }

    public interface OnControlListener {
        void onPlayStateClick();

        void onScreenModeClick();

        void onSeekStart();

        void onSeekEnd(int positionMs);
    }

    public ControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alivc_control_view, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        // Half-transparent black (alpha 0x80), so the video stays visible behind the bar.
        setBackgroundColor(0x80000000);
        play = (ImageView) findViewById(R.id.alivc_control_play);
        position = (TextView) findViewById(R.id.alivc_control_position);
        duration = (TextView) findViewById(R.id.alivc_control_duration);
        screen = (TextView) findViewById(R.id.alivc_control_screen);
        seek = (SeekBar) findViewById(R.id.alivc_control_seek);
    }

    public void setOnShowMoreClickListener(final OnShowMoreClickListener l) {
        findViewById(R.id.alivc_control_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.showMore();
            }
        });
    }

    /**
     * Each call replaces the handlers on the play button, screen button and seek bar; the player
     * view sets them once in its constructor.
     */
    public void setOnControlListener(final OnControlListener l) {
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onPlayStateClick();
            }
        });
        screen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onScreenModeClick();
            }
        });
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags rewrite the label here, so it follows the thumb; progress set by
                // setProgress already wrote its own label.
                if (fromUser) {
                    position.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                l.onSeekStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // The progress is in milliseconds because setProgress set the maximum to the
                // duration, so it can go straight to a seek.
                l.onSeekEnd(seekBar.getProgress());
            }
        });
    }

    public void setPlaying(boolean playing) {
        play.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Times in ms. Ignored while the user drags the seek bar.
     */
    public void setProgress(long positionMs, long durationMs) {
        if (tracking) {
            return;
        }
        seek.setMax((int) durationMs);
        seek.setProgress((int) positionMs);
        position.setText(format(positionMs));
        duration.setText(format(durationMs));
    }

    public void setScreenMode(AliyunScreenMode mode) {
        // The label names the action a tap will take: leave full screen while in it, otherwise
        // enter it.
        screen.setText(mode == AliyunScreenMode.Full ? "退出全屏" : "全屏");
    }

    /**
     * Whole seconds as minutes and seconds, with minutes not wrapped at an hour: 3725000 ms gives
     * 3725 s, shown as "62:05".
     */
    private static String format(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
