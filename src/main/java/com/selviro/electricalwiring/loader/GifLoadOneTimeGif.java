/*
 * Loads a GIF resource through Glide and reports when playback ends. When the load succeeds, the
 * drawable's loop count is set and an animation callback calls the listener at the end. When it
 * fails, the listener is called at once.
 */
package com.selviro.electricalwiring.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.Animatable2Compat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 播放gif指定次数, then tells the listener
 */
public class GifLoadOneTimeGif {

    /**
     * Callers get a call when playback has finished or when loading failed.
     */
    public interface GifListener {
        void gifPlayComplete();
    }

    /**
     * Plays the gif loopCount times in imageView, then calls gifPlayComplete; a gif that cannot be
     * loaded completes at once.
     */
    public static void loadOneTimeGif(Context context, int gifRes, ImageView imageView, final int loopCount, final GifListener listener) {
        Glide.with(context).asGif().load(gifRes).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                listener.gifPlayComplete();
                // Returning false lets Glide go on with its usual failure handling for the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                resource.setLoopCount(loopCount);
                resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        // Runs when the last of the loopCount loops has ended.
                        listener.gifPlayComplete();
                    }
                });
                // Returning false lets Glide still set the drawable into imageView.
                return false;
            }
        }).into(imageView);
    }
}
