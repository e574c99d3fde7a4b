/*
 * Single shared copier. copyAssetsToSD starts a worker thread that walks the assets tree
 * recursively and writes each file under the external storage root. When done it posts one result
 * to the main thread through a main-looper Handler, where the stored callback gets either success
 * or the first error.
 */
package com.selviro.aliyun.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拷贝assets下的目录到SD卡: copies an assets directory, with its sub-directories, to a directory
 * of external storage on a worker thread, then reports on the main thread.
 */
public class Common {
    /**
     * Built once from the application context, so the singleton does not hold an Activity.
     */
    private static Common instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FileOperateCallback callback;

    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private Common(Context context) {
        this.context = context;
    }

    public static Common getInstance(Context context) {
        if (instance == null) {
            instance = new Common(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The callback is read when the copy ends, so it may be set right after this call.
     */
    public Common copyAssetsToSD(final String srcPath, final String sdPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    // Example: srcPath "fonts" holding "fonts/a.ttf" and sdPath "app" write the
                    // file to app/a.ttf under the external storage root.
                    copy(srcPath, new File(Environment.getExternalStorageDirectory(), sdPath));
                } catch (IOException e) {
                    // The first failing file ends the whole copy; files already written stay.
                    error = e.toString();
                }
                final String result = error;
                // Posting runs the callback on the main thread, so it may touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(result);
                        }
                    }
                });
            }
        }).start();
        return this;
    }

    private void copy(String src, File dest) throws IOException {
        AssetManager assets = context.getAssets();
        String[] names = assets.list(src);
        // assets.list returns a directory's entries; a non-empty result means a directory to
        // recurse into, and anything else is copied as a file.
        if (names != null && names.length > 0) {
            for (String name : names) {
                copy(src + "/" + name, new File(dest, name));
            }
            return;
        }
        InputStream in = assets.open(src);
        File parent = dest.getParentFile();
        // Missing parent directories are created only when a file is about to be written into
        // them.
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream is = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            // Reads until the stream reports its end; write takes only the n bytes just read,
            // since the last read may not fill the buffer.
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }
}
