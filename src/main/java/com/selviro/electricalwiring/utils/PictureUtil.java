/*
 * Launches the camera and gallery pickers for an activity and decodes image files down to about
 * screen size. The camera writes the photo to a file whose Uri comes from FileUtils, so the caller
 * reads the picture from that path once the activity result arrives. decode is package-private and
 * is also used by PubFunction.imageToBase64.
 */
package com.selviro.electricalwiring.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * 拍照, 相册 and picture decoding
 */
public class PictureUtil {

    /**
     * 拍照 into getDiskCacheDir(activity, "images/") + fileName; answers request 3001
     */
    public static void takePhoto(Activity activity, String fileName) {
        // The capture app writes into this folder, so it has to exist before the intent starts;
        // mkdirs also creates missing parents, and its result is not checked.
        File dir = new File(FileUtils.getDiskCacheDir(activity, "images/"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(activity, new File(dir, fileName)));
        // Gives the receiving camera app write access to the output Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 3001);
    }

    /**
     * 相册选择; answers request 3000
     */
    public static void getPicFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 3000);
    }

    /**
     * The picture at path, scaled down to about the screen's size; null when it is no picture
     */
    public static Bitmap getBitmap(Context context, String path) {
        return decode(path, context.getResources().getDisplayMetrics());
    }

    static Bitmap decode(String path, DisplayMetrics dm) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size goes into outWidth and outHeight; no pixel
        // memory is allocated, and this call returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sizes still reach the screen's size. Example: a
        // 4000x3000 image on a 720x1280 screen: at sample 1, 2000 >= 720 and 1500 >= 1280, so the
        // sample becomes 2; at sample 2, 750 < 1280 ends the loop, and the image decodes at
        // 2000x1500.
        while (options.outWidth / (sample * 2) >= dm.widthPixels && options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // For a file that is not a picture, the bounds come back as -1, the loop never runs, and
        // this decode returns null.
        return BitmapFactory.decodeFile(path, options);
    }
}
