/*
 * Sets up process-wide services at startup and exposes them through static fields: a five-thread
 * executor, the greenDAO session over selviro.db, the Aliyun download manager and the application
 * context. Two main-thread handlers pass each message to one registered listener. Other components
 * post a Message, and the screen that last called setOnHandlerListener or setjPushListener
 * receives it. getmDaoSession and getDownloadManager return null until onCreate has run.
 */
package com.selviro.electricalwiring;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.sms.SMSSDK;

import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.greendao.DaoMaster;
import com.selviro.greendao.DaoSession;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class SelviRoApplication extends Application {
    /**
     * Shared by callers of getExecutorService. At most five tasks run at once and further tasks
     * wait in the pool's queue.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(5);
    public static Context context; //APP运行的context上下文
    private static DaoSession mDaoSession;
    public static final String DB_NAME = "selviro.db";
    /**
     * Only one listener is held, so a later registration replaces the earlier one.
     */
    private static HandlerListener mListener = null;
    private static JPushListener jPushListener = null;
    public static AliyunDownloadManager downloadManager;
    /**
     * Bound to the main looper, so the listener runs on the UI thread whichever thread sends the
     * message. A listener must be registered before any message reaches this handler.
     */
    public static final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mListener.heandleMessage(msg);
        }
    };
    /**
     * Unlike mHandler, this handler catches any exception from the listener, including the case
     * where none is set, and only logs it.
     */
    public static final Handler jPushHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                jPushListener.toUpdate(msg);
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }

        }
    };
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that static callers of getContext can reach it from here on.
        setContext(getApplicationContext());
        CrashReport.initCrashReport(getApplicationContext(), "", true);
        x.Ext.init(this);
        x.Ext.setDebug(false);
        SMSSDK.getInstance().initSdk(this);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // Registers the value from SpfHelper.getPhone() as this device's JPush alias. It runs
        // after JPushInterface.init in this sequence.
        JPushInterface.setAlias(this, 2000, SpfHelper.getPhone());
        // Opens the database synchronously on the main thread, before the Aliyun setup below.
        initGreenDao();

        //为aliyun SDK 传入Context
        AliVcMediaPlayer.init(getApplicationContext());
        //配置下载参数
        AliyunDownloadConfig config = new AliyunDownloadConfig();
        //加密文件路径
        config.setSecretImagePath(Environment.getExternalStorageDirectory().getAbsolutePath() +"/encrypt/encryptedApp.dat");
        // Downloads go to the root of external storage, the same root that holds the encrypted
        // file path above.
        config.setDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() +"");
        config.setMaxNums(4);//最大允许同时在下载4支视频
		// The configured manager is kept in a static field for getDownloadManager.
		downloadManager = AliyunDownloadManager.getInstance(this);
        downloadManager.setDownloadConfig(config);
    }

    public static void setOnHandlerListener(HandlerListener listener) {
        mListener = listener;
    }

    public static HandlerListener getListener() {
        return mListener;
    }


    public interface HandlerListener {
        void heandleMessage(Message msg);
    }

    public static void setjPushListener(JPushListener jpushListener) {
        jPushListener = jpushListener;
    }

    public static JPushListener getjPushListener() {
        return jPushListener;
    }


    public interface JPushListener {
        void toUpdate(Message msg);
    }

    public static DaoSession getmDaoSession() {
        return mDaoSession;
    }

    /**
     * Opens or creates selviro.db for writing and keeps a single DaoSession for the whole process.
     * The DAOs obtained from it share this one connection.
     */
    private void initGreenDao() {
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, DB_NAME);

        SQLiteDatabase db = devOpenHelper.getWritableDatabase();

        DaoMaster daoMaster = new DaoMaster(db);

        mDaoSession = daoMaster.newSession();
    }

    /**
     * 获取上下文
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 设置上下文
     */
    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static ExecutorService getExecutorService() {
        return executorService;
    }

    public static AliyunDownloadManager getDownloadManager() {
        return downloadManager;
    }
}
