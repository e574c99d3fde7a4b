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
    private OnDownloadButtonClickListener onDownloadButtonClickListener;
    private OnScreenCastButtonClickListener onScreenCastButtonClickListener;
    private OnBarrageButtonClickListener onBarrageButtonClickListener;
    private OnSpeedCheckedChangedListener onSpeedCheckedChangedListener;
    private OnLightSeekChangeListener onLightSeekChangeListener;
    private OnVoiceSeekChangeListener onVoiceSeekChangeListener;

    public ShowMoreView(Context context, AliyunShowMoreValue value) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alivc_show_more_view, this, true);
        RadioGroup speed = (RadioGroup) findViewById(R.id.alivc_more_speed);
        float s = value.getSpeed();
        speed.check(s >= 2f ? R.id.rb_speed_twice : s >= 1.5f ? R.id.rb_speed_onehalf
                : s >= 1.25f ? R.id.rb_speed_onequartern : R.id.rb_speed_normal);
        SeekBar light = (SeekBar) findViewById(R.id.alivc_more_light);
        SeekBar voice = (SeekBar) findViewById(R.id.alivc_more_voice);
        light.setProgress(value.getScreenBrightness());
        voice.setProgress(value.getVolume());

        findViewById(R.id.alivc_more_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDownloadButtonClickListener != null) {
                    onDownloadButtonClickListener.onDownloadClick();
                }
            }
        });
        findViewById(R.id.alivc_more_cast).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScreenCastButtonClickListener != null) {
                    onScreenCastButtonClickListener.onScreenCastClick();
                }
            }
        });
        findViewById(R.id.alivc_more_barrage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBarrageButtonClickListener != null) {
                    onBarrageButtonClickListener.onBarrageClick();
                }
            }
        });
        speed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (onSpeedCheckedChangedListener != null) {
                    onSpeedCheckedChangedListener.onSpeedChanged(group, checkedId);
                }
            }
        });
        light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onLightSeekChangeListener != null) {
                    onLightSeekChangeListener.onProgress(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onLightSeekChangeListener != null) {
                    onLightSeekChangeListener.onStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onLightSeekChangeListener != null) {
                    onLightSeekChangeListener.onStop(seekBar);
                }
            }
        });
        voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onVoiceSeekChangeListener != null) {
                    onVoiceSeekChangeListener.onProgress(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onVoiceSeekChangeListener != null) {
                    onVoiceSeekChangeListener.onStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onVoiceSeekChangeListener != null) {
                    onVoiceSeekChangeListener.onStop(seekBar);
                }
            }
        });
    }

    public void setOnDownloadButtonClickListener(OnDownloadButtonClickListener l) {
        onDownloadButtonClickListener = l;
    }

    public void setOnScreenCastButtonClickListener(OnScreenCastButtonClickListener l) {
        onScreenCastButtonClickListener = l;
    }

    public void setOnBarrageButtonClickListener(OnBarrageButtonClickListener l) {
        onBarrageButtonClickListener = l;
    }

    public void setOnSpeedCheckedChangedListener(OnSpeedCheckedChangedListener l) {
        onSpeedCheckedChangedListener = l;
    }

    public void setOnLightSeekChangeListener(OnLightSeekChangeListener l) {
        onLightSeekChangeListener = l;
    }

    public void setOnVoiceSeekChangeListener(OnVoiceSeekChangeListener l) {
        onVoiceSeekChangeListener = l;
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

    public interface OnLightSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    public interface OnVoiceSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }
}
