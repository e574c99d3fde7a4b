package com.aliyun.vodplayer.media;

/**
 * Stand-in for the Aliyun VOD SDK's player interface (no registry serves that SDK): the listener
 * types and the player states the app and the stand-in player use.
 */
public interface IAliyunVodPlayer {

    enum PlayerState {Idle, Prepared, Started, Paused, Completed, Error}

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnUrlTimeExpiredListener {
        void onUrlTimeExpired(String vid, String quality);
    }

    interface OnTimeExpiredErrorListener {
        void onTimeExpiredError();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnErrorListener {
        void onError(int code, int event, String msg);
    }
}
