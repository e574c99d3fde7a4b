/*
 * Sets its controls from an AliyunShowMoreValue when built and reports later changes through one
 * listener per control. The values are applied in the constructor, before any listener can be
 * attached, so the initial check and bar positions call nobody back. The brightness and volume
 * bars share one forwarding routine; their listener types differ only in name, so each setter
 * takes its own type.
 */
package com.selviro.aliyun.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.selviro.electricalwiring.R;

/**
 * 更多: download, screen cast and barrage buttons, the speed choice and the brightness and volume
 * bars, opened on the values given. Each change goes to the listener set for it.
 */
public class ShowMoreView extends LinearLayout {

    public ShowMoreView(Context context, AliyunShowMoreValue value) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alivc_show_more_view, this, true);
        // Picks the largest offered speed not above the given one: 1.3 selects 1.25, and anything
        // under 1.25, including an unset 0, selects normal.
        float s = value.getSpeed();
        ((RadioGroup) findViewById(R.id.alivc_more_speed)).check(s >= 2f ? R.id.rb_speed_twice : s >= 1.5f ? R.id.rb_speed_onehalf
                : s >= 1.25f ? R.id.rb_speed_onequartern : R.id.rb_speed_normal);
        ((SeekBar) findViewById(R.id.alivc_more_light)).setProgress(value.getScreenBrightness());
        ((SeekBar) findViewById(R.id.alivc_more_voice)).setProgress(value.getVolume());
    }

    public void setOnDownloadButtonClickListener(final OnDownloadButtonClickListener l) {
        findViewById(R.id.alivc_more_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onDownloadClick();
            }
        });
    }

    public void setOnScreenCastButtonClickListener(final OnScreenCastButtonClickListener l) {
        findViewById(R.id.alivc_more_cast).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onScreenCastClick();
            }
        });
    }

    public void setOnBarrageButtonClickListener(final OnBarrageButtonClickListener l) {
        findViewById(R.id.alivc_more_barrage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onBarrageClick();
            }
        });
    }

    /**
     * The checked id is passed on unchanged; matching it to a SpeedValue is left to the listener.
     */
    public void setOnSpeedCheckedChangedListener(final OnSpeedCheckedChangedListener l) {
        ((RadioGroup) findViewById(R.id.alivc_more_speed)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                l.onSpeedChanged(group, checkedId);
            }
        });
    }

    public void setOnLightSeekChangeListener(OnLightSeekChangeListener l) {
        setSeekListener(R.id.alivc_more_light, l);
    }

    public void setOnVoiceSeekChangeListener(OnVoiceSeekChangeListener l) {
        setSeekListener(R.id.alivc_more_voice, l);
    }

    /**
     * Forwards all three seek-bar events and the fromUser flag, so the listener can tell a drag
     * from progress set in code.
     */
    private void setSeekListener(int id, final OnSeekChangeListener l) {
        ((SeekBar) findViewById(id)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                l.onProgress(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                l.onStart(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                l.onStop(seekBar);
            }
        });
    }

    public interface OnDownloadButtonClickListener {
        void onDownloadClick();
    }

    public interface OnScreenCastButtonClickListener {
        void onScreenCastClick();
    }

    public interface OnBarrageButtonClickListener {
        void onBarrageClick();
    }

    public interface OnSpeedCheckedChangedListener {
        void onSpeedChanged(RadioGroup group, int checkedId);
    }

    /**
     * One callback set for both bars; onProgress may arrive many times between onStart and onStop
     * during a drag.
     */
    public interface OnSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    /**
     * Adds nothing to the base; it only gives the brightness setter its own parameter type.
     */
    public interface OnLightSeekChangeListener extends OnSeekChangeListener {
    }

    public interface OnVoiceSeekChangeListener extends OnSeekChangeListener {
    }
}
