/*
 * Helpers for cache paths, the picked-image uri, APK installation and deleting files or directory
 * trees. installApk relies on getFileUri, which picks a FileProvider uri on Android 7 and up and a
 * plain file uri below that.
 */
package com.selviro.electricalwiring.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 缓存目录 (external when mounted) + "/" + sub
     */
    public static String getDiskCacheDir(Context context, String sub) {
        File cache = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cache = context.getExternalCacheDir();
        }
        // Falls back to the internal cache when storage is not mounted or getExternalCacheDir
        // returns null.
        if (cache == null) {
            cache = context.getCacheDir();
        }
        return cache.getPath() + File.separator + sub;
    }

    /**
     * The picture chosen in the album
     */
    public static Uri getURI(Intent data, Context context) {
        return data.getData();
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting from a context that is not an activity; the read grant lets the
        // installer open a content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getFileUri(context, file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * A file's uri for other apps: through the app's FileProvider from Android 7
     */
    static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared for the app.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 删除目录及其内容
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        // listFiles gives null on an I/O error; in that case only the directory itself is tried.
        if (files != null) {
            for (File file : files) {
                // Recursion empties subdirectories first; the first failure stops the walk and
                // returns false, leaving the rest in place.
                if (file.isDirectory() ? !deleteDirectory(file.getPath()) : !file.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
