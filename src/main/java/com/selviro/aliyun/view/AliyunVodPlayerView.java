/*
 * Hosts one AliyunVodPlayer at a time and keeps the control bar, tips line and surrounding layout
 * in step with it. setAuthInfo and setLocalSource go through openPlayer, which releases the old
 * player and creates a new one with the stored speed and log flag. It registers callbacks that
 * update the bar and then call listeners kept in this view's fields, so caller listeners carry
 * over from one player to the next. refresh syncs the play icon and restarts a polling loop that
 * reposts itself only while the player is Started.
 */
package com.selviro.aliyun.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.selviro.aliyun.control.ControlView;
import com.selviro.aliyun.more.SpeedValue;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放器界面: the player with its control bar and a line of tips (loading, title, errors). Full
 * screen hides the views handed in by setImm, setCourseL1 and setTwoBar and turns the screen to
 * landscape; small screen shows them again at 16:9. Each new source gets a new player.
 */
public class AliyunVodPlayerView extends RelativeLayout {
    /**
     * Polling interval for the position while playing.
     */
    private static final int UPDATE_MS = 500;
    private final ControlView controlView;
    private final TextView tipsView;
    /**
     * Null before the first source and after releasePlayer; every use checks it.
     */
    private AliyunVodPlayer player;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private LinearLayout imm;
    private LinearLayout courseL1;
    private LinearLayout twoBar;
    private boolean autoPlay;
    private boolean nativeLog;
    /**
     * Set only when onStop paused a playing video, so onResume resumes that case and leaves a
     * video the user paused alone.
     */
    private boolean pausedByStop;
    /**
     * Remembers a loss, so onReNetConnected fires once when the network returns and not for every
     * broadcast while connected.
     */
    private boolean netLost;
    /**
     * Kept here so each new player starts at the chosen speed.
     */
    private float speed = 1f;
    private BroadcastReceiver netReceiver;
    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private IAliyunVodPlayer.OnCompletionListener onCompletionListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener onFirstFrameStartListener;
    private IAliyunVodPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private NetConnectedListener netConnectedListener;
    private OnOrientationChangeListener orientationChangeListener;
    private OnPlayStateBtnClickListener onPlayStateBtnClickListener;
    private OnSeekStartListener onSeekStartListener;

    /**
     * Reposting only while Started makes the loop end by itself when playback stops; refresh is
     * what starts it again.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                controlView.setProgress(player.getCurrentPosition(), player.getDuration());
                if (player.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
                    postDelayed(this, UPDATE_MS);
                }
            }
        }
    };

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.WHITE);
        LayoutParams tipsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsParams.addRule(CENTER_IN_PARENT);
        addView(tipsView, tipsParams);
        controlView = new ControlView(context);
        LayoutParams controlParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        controlParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(controlView, controlParams);
        controlView.setOnControlListener(new ControlView.OnControlListener() {
            @Override
            public void onPlayStateClick() {
                if (player == null) {
                    return;
                }
                IAliyunVodPlayer.PlayerState state = player.getPlayerState();
                // The listener gets the state before the toggle; any state but Started is answered
                // with start.
                if (onPlayStateBtnClickListener != null) {
                    onPlayStateBtnClickListener.onPlayBtnClick(state);
                }
                if (state == IAliyunVodPlayer.PlayerState.Started) {
                    player.pause();
                } else {
                    player.start();
                }
                refresh();
            }

            @Override
            public void onScreenModeClick() {
                changeScreenMode(screenMode == AliyunScreenMode.Small ? AliyunScreenMode.Full : AliyunScreenMode.Small);
            }

            @Override
            public void onSeekStart() {
                if (onSeekStartListener != null) {
                    onSeekStartListener.onSeekStart();
                }
            }

            @Override
            public void onSeekEnd(int positionMs) {
                if (player != null) {
                    // The value is in milliseconds, since the bar's maximum was set to the
                    // duration.
                    player.seekTo(positionMs);
                }
            }
        });
    }

    /**
     * 播放凭证: a vid with its play auth. With auto play on, playback starts once prepared.
     */
    public void setAuthInfo(AliyunPlayAuth aliyunPlayAuth) {
        // openPlayer registers every callback before prepareAsync, so onPrepared cannot fire
        // before its handler is set.
        openPlayer(aliyunPlayAuth.getTitle()).prepareAsync(aliyunPlayAuth);
    }

    /**
     * 本地视频
     */
    public void setLocalSource(AliyunLocalSource aliyunLocalSource) {
        openPlayer(aliyunLocalSource.getTitle()).prepareAsync(aliyunLocalSource);
    }

    private AliyunVodPlayer openPlayer(final String title) {
        releasePlayer();
        // The callbacks below use this local p, the player they were registered on.
        final AliyunVodPlayer p = new AliyunVodPlayer(getContext());
        player = p;
        if (nativeLog) {
            p.enableNativeLog();
        }
        p.setPlaySpeed(speed);
        showTips("加载中...");
        // Clears the bar left by the previous source while the new one loads.
        controlView.setProgress(0, 0);
        controlView.setPlaying(false);
        p.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The title replaces the loading text once preparation ends.
                showTips(title);
                controlView.setProgress(0, p.getDuration());
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                // With auto play off, the player stays prepared until start() or the play button.
                if (autoPlay) {
                    p.start();
                }
            }
        });
        p.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                // Syncs the icon and starts polling once the first frame shows.
                refresh();
                if (onFirstFrameStartListener != null) {
                    onFirstFrameStartListener.onFirstFrameStart();
                }
            }
        });
        p.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                refresh();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        p.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                refresh();
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
        p.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int code, int event, String msg) {
                showTips("播放失败: " + msg);
                // Syncs the icon; polling goes on only if the player still reports Started.
                refresh();
            }
        });
        return p;
    }

    private void showTips(String text) {
        tipsView.setText(text);
        // Null hides the line, as updateScreenShow uses it.
        tipsView.setVisibility(text == null ? GONE : VISIBLE);
    }

    /** Puts the control bar in step with the player's state and keeps the position moving. */
    private void refresh() {
        // Removing first keeps at most one pending loop; without it each refresh would add another
        // chain and the bar would update ever more often.
        removeCallbacks(progressUpdater);
        controlView.setPlaying(player != null && player.getPlayerState() == IAliyunVodPlayer.PlayerState.Started);
        // Runs at once, so the bar shows the position without waiting a full interval.
        progressUpdater.run();
    }

    private void releasePlayer() {
        // Stops polling before the player goes away.
        removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            // Nulling makes later calls such as start and changeSpeed reach no player until a new
            // source is opened.
            player = null;
        }
    }

    public void start() {
        if (player != null) {
            player.start();
            refresh();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The stand-in player streams nothing, so there is nothing to cache.
     */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void enableNativeLog() {
        // The flag makes every later player log as well.
        nativeLog = true;
        if (player != null) {
            player.enableNativeLog();
        }
    }

    /**
     * 切换播放源前重置界面
     */
    public void updateScreenShow() {
        // After this, start() does nothing until setAuthInfo or setLocalSource opens a new player.
        releasePlayer();
        showTips(null);
        controlView.setProgress(0, 0);
        controlView.setPlaying(false);
    }

    public void onResume() {
        // Resumes only what onStop paused; clearing the flag makes a second onResume do nothing.
        if (pausedByStop && player != null) {
            pausedByStop = false;
            player.start();
            refresh();
        }
    }

    public void onStop() {
        if (player != null && player.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
            player.pause();
            pausedByStop = true;
            refresh();
        }
    }

    public void onDestroy() {
        releasePlayer();
    }

    public Map<String, String> getAllDebugInfo() {
        // An empty map when no player is open.
        return player != null ? player.getAllDebugInfo() : new HashMap<String, String>();
    }

    public float getCurrentSpeed() {
        return speed;
    }

    public void changeSpeed(SpeedValue speedValue) {
        // Stored even without a player, so the next player gets it.
        speed = speedValue.getSpeed();
        if (player != null) {
            player.setPlaySpeed(speed);
        }
    }

    /**
     * 媒体音量, 0-100
     */
    public int getCurrentVolume() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scales the music stream to percent: step 9 of a maximum of 15 gives 60. A zero maximum
        // yields 0 instead of a division by zero.
        return max == 0 ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public void setCurrentVolume(int progress) {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Turns percent back into steps, rounded down by integer division: 50 with a maximum of 15
        // gives 750 / 100 = 7. Flag 0 shows no system volume panel.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, progress * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, 0);
    }

    /**
     * 屏幕亮度, 0-100: the window's own, else the system setting.
     */
    public int getCurrentScreenBrigtness() {
        Activity activity = getActivity();
        // No Activity is treated like a window without its own brightness.
        float b = activity == null ? -1 : activity.getWindow().getAttributes().screenBrightness;
        // A negative window value means no override, so the system setting is read instead; 0.4
        // gives 40.
        if (b >= 0) {
            return (int) (b * 100);
        }
        // The system setting runs from 0 to 255 and is read as 255 when missing: 128 gives 128 *
        // 100 / 255 = 50.
        return Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) * 100 / 255;
    }

    public void setCurrentScreenBrigtness(int progress) {
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Only this window's brightness changes, 40 becoming 0.4; the system setting is left
            // as it is.
            lp.screenBrightness = progress / 100f;
            activity.getWindow().setAttributes(lp);
        }
    }

    private Activity getActivity() {
        Context c = getContext();
        // A view may be built with a wrapped context, so wrappers are peeled off until an Activity
        // or an unwrapped context is reached; the latter yields null.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private void changeScreenMode(AliyunScreenMode mode) {
        // Read before the field changes, so the listener learns the mode that was left.
        boolean fromSmall = screenMode == AliyunScreenMode.Small;
        screenMode = mode;
        int visibility = mode == AliyunScreenMode.Full ? GONE : VISIBLE;
        for (View v : new View[]{imm, courseL1, twoBar}) {
            // Views not handed in yet are skipped; views handed in later take effect at the next
            // switch.
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Small screen uses 16:9 of the shorter side, which is the width once in portrait: a
            // 1080 by 1920 display gives 1080 * 9 / 16 = 607 px. Taking the shorter side matters
            // when leaving full screen while still in landscape.
            lp.height = mode == AliyunScreenMode.Full ? ViewGroup.LayoutParams.MATCH_PARENT
                    : Math.min(dm.widthPixels, dm.heightPixels) * 9 / 16;
            setLayoutParams(lp);
        }
        Activity activity = getActivity();
        if (activity != null) {
            // Full screen follows the sensor between both landscape directions, while small screen
            // is held in portrait.
            activity.setRequestedOrientation(mode == AliyunScreenMode.Full
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        controlView.setScreenMode(mode);
        if (orientationChangeListener != null) {
            orientationChangeListener.orientationChange(fromSmall, mode);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once: when offline, onNetUnConnected fires straight away.
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    netLost = true;
                    if (netConnectedListener != null) {
                        netConnectedListener.onNetUnConnected();
                    }
                } else if (netLost) {
                    netLost = false;
                    if (netConnectedListener != null) {
                        netConnectedListener.onReNetConnected(true);
                    }
                }
            }
        };
        getContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the receiver and polling but keeps the player; only onDestroy or a new
        // source releases it.
        getContext().unregisterReceiver(netReceiver);
        removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }

    /**
     * Only stored; visibility is applied at the next screen-mode change.
     */
    public void setImm(LinearLayout imm) {
        this.imm = imm;
    }

    public void setCourseL1(LinearLayout courseL1) {
        this.courseL1 = courseL1;
    }

    public void setTwoBar(LinearLayout twoBar) {
        this.twoBar = twoBar;
    }

    /**
     * A replaced listener takes effect at once, since each player callback reads the field when it
     * fires; null clears it.
     */
    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener l) {
        onFirstFrameStartListener = l;
    }

    public void setOnSeekCompleteListener(IAliyunVodPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setNetConnectedListener(NetConnectedListener l) {
        netConnectedListener = l;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener l) {
        orientationChangeListener = l;
    }

    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener l) {
        onPlayStateBtnClickListener = l;
    }

    public void setOnSeekStartListener(OnSeekStartListener l) {
        onSeekStartListener = l;
    }

    /**
     * Goes straight to the control bar's more button.
     */
    public void setOnShowMoreClickListener(ControlView.OnShowMoreClickListener l) {
        controlView.setOnShowMoreClickListener(l);
    }

    // The stand-in player has one quality, its auths do not expire, nothing here stops it, and the
    // control bar has no download button, so the next five are never called back.
    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener l) {
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener l) {
    }

    public void setOnUrlTimeExpiredListener(IAliyunVodPlayer.OnUrlTimeExpiredListener l) {
    }

    public void setOnTimeExpiredErrorListener(IAliyunVodPlayer.OnTimeExpiredErrorListener l) {
    }

    public void setmOnPlayerViewClickListener(OnPlayerViewClickListener l) {
    }

    public enum PlayViewType {
        Download
    }

    public interface OnPlayerViewClickListener {
        void onClick(AliyunScreenMode screenMode, PlayViewType viewType);
    }

    public interface NetConnectedListener {
        /**
         * This view always passes true.
         */
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    public interface OnOrientationChangeListener {
        /**
         * from is true when the switch started in small screen.
         */
        void orientationChange(boolean from, AliyunScreenMode currentMode);
    }

    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick(IAliyunVodPlayer.PlayerState playerState);
    }

    public interface OnSeekStartListener {
        void onSeekStart();
    }
}
