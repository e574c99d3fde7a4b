/*
 * Unlike the SDK player, which decodes the stream and renders it, this stub shows and plays
 * nothing: it only moves a position counter forward by 200 ms times the speed every 200 ms on the
 * main thread, and the debug info holds only the timings it records itself.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the Aliyun VOD SDK's player (no registry serves that SDK). It draws no picture:
 * it takes a vid with its play auth or a local file, reports prepared, then runs a clock over the
 * media's length (the auth's VideoMeta Duration, or the "duration" the stand-in downloader wrote
 * into the file) at the chosen speed, and reports completion. Callbacks come on the main thread.
 */
public class AliyunVodPlayer implements IAliyunVodPlayer {
    private static final int TICK_MS = 200;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long createTime = System.currentTimeMillis();
    private final Map<String, String> debugInfo = new HashMap<>();
    private PlayerState state = PlayerState.Idle;
    private long duration;
    private long position;
    private float speed = 1f;
    private boolean preparing;
    private boolean startWhenPrepared;
    private boolean firstFrameShown;
    private boolean nativeLog;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position += (long) (TICK_MS * speed);
            if (position < duration) {
                handler.postDelayed(this, TICK_MS);
                return;
            }
            position = duration;
            setState(PlayerState.Completed);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    };

    public AliyunVodPlayer(Context context) {
        debugInfo.put("create_player", String.valueOf(createTime));
    }

    public void prepareAsync(AliyunPlayAuth auth) {
        open(auth.getDuration());
    }

    public void prepareAsync(AliyunLocalSource source) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(source.getSource()))) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            fail(4001, "cannot open " + source.getSource());
            return;
        }
        // The local file is read as key=value text to get its duration, not decoded as media,
        // unlike the SDK player.
        open(Long.parseLong(p.getProperty("duration", "0")));
    }

    private void open(long seconds) {
        debugInfo.put("open-url", String.valueOf(System.currentTimeMillis() - createTime));
        duration = seconds * 1000;
        position = 0;
        preparing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                preparing = false;
                long t = System.currentTimeMillis() - createTime;
                debugInfo.put("find-stream", String.valueOf(t));
                debugInfo.put("open-stream", String.valueOf(t));
                setState(PlayerState.Prepared);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
    }

    private void fail(final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setState(PlayerState.Error);
                if (onErrorListener != null) {
                    onErrorListener.onError(code, 0, msg);
                }
            }
        });
    }

    public void start() {
        if (preparing) {
            startWhenPrepared = true;
            return;
        }
        if (state == PlayerState.Completed) {
            position = 0;
        } else if (state != PlayerState.Prepared && state != PlayerState.Paused) {
            return;
        }
        setState(PlayerState.Started);
        if (!firstFrameShown) {
            firstFrameShown = true;
            if (onFirstFrameStartListener != null) {
                onFirstFrameStartListener.onFirstFrameStart();
            }
        }
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state == PlayerState.Started) {
            handler.removeCallbacks(tick);
            setState(PlayerState.Paused);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        preparing = false;
        setState(PlayerState.Idle);
    }

    public void seekTo(int ms) {
        position = Math.max(0, Math.min(ms, duration));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    private void setState(PlayerState s) {
        state = s;
        if (nativeLog) {
            Log.d("AliyunVodPlayer", "state " + s + " at " + position + "/" + duration);
        }
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void setPlaySpeed(float speed) {
        this.speed = speed;
    }

    public void enableNativeLog() {
        nativeLog = true;
    }

    public Map<String, String> getAllDebugInfo() {
        return new HashMap<>(debugInfo);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
        onFirstFrameStartListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }
}
