package com.selviro.electricalwiring.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner 图片加载: local drawable ids or, through Glide, image urls.
 */
public class DefaultImageLoader extends ImageLoader {
    private boolean isLocal;

    public DefaultImageLoader() {
    }

    /**
     * @param isLocal the images are drawable resource ids
     */
    public DefaultImageLoader(boolean isLocal) {
        this.isLocal = isLocal;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (isLocal) {
            imageView.setImageResource((Integer) path);
        } else {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
