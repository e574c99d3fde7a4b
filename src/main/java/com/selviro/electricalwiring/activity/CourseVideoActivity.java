/*
 * Shows a course's videos: it fetches the course catalogue into an expandable list, checks each
 * lesson against the course's limit flag and the stored member grade, then fetches a play
 * credential and starts the chosen video in the player view. It also drives offline downloads: a
 * download manager is configured once the asset copy succeeds, the "more" dialog prepares, starts
 * and records downloads in a local DAO, and the download list views are refreshed from download
 * callbacks. Player and download events arrive through nested listener classes, most of them
 * static, which hold the activity weakly and forward to private handlers. playAuth and
 * aliyunPlayAuth, set by doCourseMsg and doStartVideo, must exist before a download from the more
 * dialog can be prepared; currentScreenMode is shared by the two dialog-hiding handlers.
 */
package com.selviro.electricalwiring.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshPlayAuthCallback;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.selviro.aliyun.control.ControlView;
import com.selviro.aliyun.dialog.AlivcShowMoreDialog;
import com.selviro.aliyun.download.AddDownloadView;
import com.selviro.aliyun.download.AlivcDialog;
import com.selviro.aliyun.download.AlivcDownloadMediaInfo;
import com.selviro.aliyun.download.DownloadChoiceDialog;
import com.selviro.aliyun.download.DownloadDataProvider;
import com.selviro.aliyun.download.DownloadView;
import com.selviro.aliyun.more.AliyunShowMoreValue;
import com.selviro.aliyun.more.ShowMoreView;
import com.selviro.aliyun.more.SpeedValue;
import com.selviro.aliyun.tipsview.ErrorInfo;
import com.selviro.aliyun.utils.Common;
import com.selviro.aliyun.utils.FixedToastUtils;
import com.selviro.aliyun.utils.PlayParameter;
import com.selviro.aliyun.utils.ScreenUtils;
import com.selviro.aliyun.view.AliyunScreenMode;
import com.selviro.aliyun.view.AliyunVodPlayerView;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.modular.Modular1Activity;
import com.selviro.electricalwiring.adapter.CourseExpandableAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.MediaInfo;
import com.selviro.electricalwiring.bean.StringDataEntitiy;
import com.selviro.electricalwiring.bean.VideoDetailEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Besides being the screen, the activity is its own click listener for the tab, header and bottom
 * buttons, and its own child-click listener for the catalogue once doQueryCourse has set the
 * adapter.
 */
public class CourseVideoActivity extends BaseImmersiveActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Message.what code used when a download error is packed into a Message in
     * MyDownloadInfoListener.onError. It shares the value 1 with REQUEST_EXTERNAL_STORAGE, but the
     * two go to separate channels (messages and permission requests).
     */
    private static final int DOWNLOAD_ERROR = 1;
    private static final int TAB_VIDEO_LIST = 1; //视频列表
    private static final int TAB_LOG = 2; //Log日志
    private static final int TAB_DOWNLOAD_LIST = 3; //已缓存列表
    /**
     * Request code passed with PERMISSIONS_STORAGE, so a permission result can be matched back to
     * the download request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both read and write storage are asked for together, because downloads and the copied assets
     * live under external storage.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String DOWNLOAD_ERROR_KEY = "error_key";
    private LinearLayout submit;
    private ImageView introduction;
    private Button qBank;
    private LinearLayout share;
    private LinearLayout order;
    private ExpandableListView listView;//专辑对应视频列表框
    private CourseExpandableAdapter adapter;
    private AliyunVodPlayerView mAliyunVodPlayerView = null;//播放主界面
    private AliyunPlayAuth aliyunPlayAuth = null;
    private AliVcMediaPlayer mPlayer;

    /**
     * Grows for the whole life of the activity. Every player handler that appends here then logs
     * the entire list, so each dump repeats all earlier entries.
     */
    private List<String> logStrs = new ArrayList<>();
    /**
     * Time pattern for log lines. SS is the millisecond field with a minimum width of two, so 123
     * ms prints as 123 and 7 ms prints as 07.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SS");//日志显示的时间格式化类
    /**
     * Tracks network state only. onNetUnConnected sets it to UnConnectInternet and
     * onReNetConnected resets it to Normal.
     */
    private ErrorInfo currentError = ErrorInfo.Normal;
    private Dialog downloadDialog = null;
    private RelativeLayout rlDownloadManagerContent;
    private AliyunDownloadManager downloadManager = null;
    private AliyunDownloadInfoListener downloadInfoListener;

    private long currentDownloadIndex = 0;
    /**
     * Play credential string returned by the auth request. It is read again by the download
     * manager's refresh callback in showMore, so it must outlive the playback call that first used
     * it.
     */
    private String playAuth = "";

    /**
     * Last screen mode seen by the dialog hiders; hideDownloadDialog dismisses only when the mode
     * differs from this value.
     */
    private AliyunScreenMode currentScreenMode = AliyunScreenMode.Small;
    private int currentTab = TAB_VIDEO_LIST;
    private AliyunDownloadMediaInfo aliyunDownloadMediaInfo;
    private DownloadDataProvider downloadDataProvider;
    private DownloadView dialogDownloadView;
    private DownloadView downloadView;
    private Common commonUtils;
    /**
     * Filled only by onDownloadPrepared, with a fresh copy each time. It stays null until a
     * prepare result arrives, and the network handlers check for null and empty before touching
     * it.
     */
    List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfoList;
    /**
     * Vid of the lesson last picked or started. It is cleared to an empty string when access is
     * refused, and showAddDownloadView compares it with the first prepared item.
     */
    private String preparedVid;
    private AlivcShowMoreDialog showMoreDialog;
    private TextView introductionTab;
    private TextView catalogueTab;
    private PopupWindow pop;
    private FrameLayout fl;
    private RelativeLayout index;
    private ImageView ivDownloadVideo;
    private TextView tvTabDownloadVideo;
    private TextView offLine;
    /**
     * Handles the add-download dialog. Both actions dismiss the dialog first; onDownload then
     * either asks for storage permission or queues the item at once.
     */
    private AddDownloadView.OnViewClickListener viewClickListener = new AddDownloadView.OnViewClickListener() {
        @Override
        public void onCancel() {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
        }

        @Override
        public void onDownload(AliyunDownloadMediaInfo infoList) {

            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
            // Stored before the permission branch, so the field holds the last chosen item
            // whichever path is taken.
            aliyunDownloadMediaInfo = infoList;
            // The check runs only for API levels above 21. On 21 and below, or when write access
            // is already granted, the item goes straight to addNewInfo; otherwise the system
            // prompt is shown and nothing is queued here.
            if (Build.VERSION.SDK_INT > 21 && ContextCompat.checkSelfPermission(CourseVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(CourseVideoActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                addNewInfo(infoList);
            }
        }
    };
    private LinearLayout immersiveLl;
    private long oldTime;
    private LinearLayout courseLl;
    /**
     * Video ids indexed as [group][child]. Like limits, it is filled only after a successful
     * doQueryCourse, and the same success branch is the one that registers the child-click
     * listener.
     */
    private String videoIDs[][];
    /**
     * One flag per group. The value "1" lets every child of that group play regardless of member
     * grade.
     */
    private String[] limits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made while the base class is
        // being created already finds these views.
        setContentView(R.layout.activity_course_video);
        super.onCreate(savedInstanceState);

        initVideo();
        initList();
        copyAssets();
    }

    /**
     * 拷贝assets 下encrypt目录
     */
    private void copyAssets() {
        // Copies the assets' encrypt folder into a SelviRo folder on external storage. The
        // callback below then builds the download config only when that copy reports success.
        commonUtils = Common.getInstance(getApplicationContext())
                .copyAssetsToSD("encrypt", "SelviRo");
        commonUtils.setFileOperateCallback(new Common.FileOperateCallback() {
            @Override
            public void onSuccess() {
                AliyunDownloadConfig config = new AliyunDownloadConfig();
                // The download config points at encryptedApp.dat inside the copied folder, so it
                // is set only after the copy has succeeded.
                config.setSecretImagePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SelviRo/encryptedApp.dat");
                File saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SelviRo/Video/");
                // mkdir creates only the last path segment, so it succeeds only if the SelviRo
                // folder already exists.
                if (!saveDir.exists()) {
                    saveDir.mkdir();
                }
                config.setDownloadDir(saveDir.getAbsolutePath());//准备好的路径
                // Passes 2 to the download manager as its maximum number of downloads.
                config.setMaxNums(2);

                // Replaces the manager taken from the application in initView with the library
                // singleton, and gives it this config.
                downloadManager = AliyunDownloadManager.getInstance(getApplicationContext());
                downloadManager.setDownloadConfig(config);

            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    private void initVideo() {
    }

    private void initList() {
    }

    /**
     * Prepared items are copied into a new list, so each prepare result replaces the previous one
     * rather than adding to it.
     */
    private void onDownloadPrepared(List<AliyunDownloadMediaInfo> infoList) {
        aliyunDownloadMediaInfoList = new ArrayList<>();
        aliyunDownloadMediaInfoList.addAll(infoList);
    }

    /**
     * Records the lost connection and stops every prepared download as a batch. With no prepared
     * list, only the error state changes.
     */
    private void onNetUnConnected() {
        currentError = ErrorInfo.UnConnectInternet;
        if (aliyunDownloadMediaInfoList != null && aliyunDownloadMediaInfoList.size() > 0) {
            downloadManager.stopDownloadMedias(aliyunDownloadMediaInfoList);
        }
    }

    /**
     * Receives player-view button taps. Only the Download type has a case, and it takes no action;
     * every other view type falls through the switch untouched.
     */
    private class MyPlayViewClickListener implements AliyunVodPlayerView.OnPlayerViewClickListener {

        @Override
        public void onClick(AliyunScreenMode screenMode, AliyunVodPlayerView.PlayViewType viewType) {
            switch (viewType) {
                case Download:
                    break;
            }
        }
    }

    /**
     * Opens the add-download dialog only when the first prepared item's vid equals preparedVid, so
     * that prepared download info belongs to the video that is playing. In full-screen mode the
     * dialog can swap to the local download list.
     */
    private void showAddDownloadView(AliyunScreenMode screenMode) {
        if (aliyunDownloadMediaInfoList.get(0).getVid().equals(preparedVid)) {
            downloadDialog = new DownloadChoiceDialog(CourseVideoActivity.this, screenMode);
            AddDownloadView addDownloadView = new AddDownloadView(CourseVideoActivity.this, screenMode);
            addDownloadView.onPrepared(aliyunDownloadMediaInfoList);
            addDownloadView.setOnViewClickListener(viewClickListener);
            // This inflated layout is kept only to reach its DownloadView. That view is stored in
            // dialogDownloadView, which the download callbacks update whenever it is non-null.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.alivc_dialog_download_video, null, false);
            dialogDownloadView = (DownloadView) view.findViewById(R.id.download_view);

            downloadDialog.setContentView(addDownloadView);
            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

            downloadDialog.show();
            downloadDialog.setCanceledOnTouchOutside(true);
            if (screenMode == AliyunScreenMode.Full) {
                addDownloadView.setOnShowVideoListLisener(new AddDownloadView.OnShowNativeVideoBtnClickListener() {
                    @Override
                    public void onShowVideo() {
                        // Fills the dialog's download list before it replaces the add view as the
                        // dialog's content.
                        downloadViewSetting(dialogDownloadView);
                        downloadDialog.setContentView(view);
                    }
                });
            }
        }
    }

    /**
     * Loads every record from downloadDataProvider into the given view and wires its start, stop,
     * delete and item-click actions to the download manager and the player.
     */
    private void downloadViewSetting(DownloadView downloadView) {
        downloadView.addAllDownloadMediaInfo(downloadDataProvider.getAllDownloadMediaInfo());
        downloadView.setOnDownloadViewListener(new DownloadView.OnDownloadViewListener() {
            @Override
            public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                downloadManager.startDownloadMedia(aliyunDownloadMediaInfo);
            }

            @Override
            public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                downloadManager.stopDownloadMedia(aliyunDownloadMediaInfo);
            }

            @Override
            public void onDeleteDownloadInfo(final ArrayList<AlivcDownloadMediaInfo> alivcDownloadMediaInfos) {
                // Deletion goes through a confirm dialog. Only on confirm, with a non-empty
                // selection, are both the page list, the dialog list (if open) and the provider's
                // stored records cleared.
                final AlivcDialog alivcDialog = new AlivcDialog(CourseVideoActivity.this);
                alivcDialog.setDialogIcon(R.mipmap.icon_delete_tips);
                alivcDialog.setMessage(getResources().getString(R.string.alivc_delete_confirm));
                alivcDialog.setOnConfirmclickListener(getResources().getString(R.string.alivc_dialog_sure), new AlivcDialog.onConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        alivcDialog.dismiss();
                        if (alivcDownloadMediaInfos != null && alivcDownloadMediaInfos.size() > 0) {
                            downloadView.deleteDownloadInfo();
                            if (dialogDownloadView != null) {
                                dialogDownloadView.deleteDownloadInfo();
                            }
                            downloadDataProvider.deleteAllDownloadInfo(alivcDownloadMediaInfos);
                        } else {
                            FixedToastUtils.show(CourseVideoActivity.this, "没有删除的视频选项...");
                        }
                    }
                });
                alivcDialog.setOnCancelOnclickListener(getResources().getString(R.string.alivc_dialog_cancle), new AlivcDialog.onCancelOnclickListener() {
                    @Override
                    public void onCancel() {
                        alivcDialog.dismiss();

                    }
                });
                alivcDialog.show();
            }

        });

        //点击事件
        downloadView.setOnDownloadedItemClickListener(new DownloadView.OnDownloadItemClickListener() {
            // Rebuilds the list order the view shows, then picks by position. Example: arr = [A
            // 100%, B 40%, C 100%] keeps [A, C], reverses to [C, A], appends arr's last item C to
            // give [C, A, C], then adds the items not yet present, giving [C, A, C, B]; position 2
            // then plays C.
            @Override
            public void onDownloadedItemClick(int position) {
                ArrayList<AliyunDownloadMediaInfo> arr = downloadDataProvider.getAllDownloadMediaInfo();
                ArrayList<AliyunDownloadMediaInfo> downloadedList = new ArrayList<AliyunDownloadMediaInfo>();
                int listsize = arr.size();
                for (int j = 0; j < listsize; j++) {
                    if (arr.get(j).getProgress() == 100) {
                        downloadedList.add(arr.get(j));
                    }
                }
                Collections.reverse(downloadedList); //list反转
                downloadedList.add(arr.get(arr.size() - 1));//添加最新的下载的item
                for (int j = 0; j < listsize; j++) {//遍历数组，不是最新下载的item进行添加操作
                    AliyunDownloadMediaInfo aliyunDownloadMediaInfo = arr.get(j);
                    if (!downloadedList.contains(aliyunDownloadMediaInfo)) {
                        downloadedList.add(aliyunDownloadMediaInfo);
                    }
                }
                // The negative-position check comes after the list is built, so the list is
                // rebuilt even for a rejected tap.
                if (position < 0) {
                    FixedToastUtils.show(CourseVideoActivity.this, "视频资源不存在");
                    return;
                }
                AliyunDownloadMediaInfo aliyunDownloadMediaInfo
                        = downloadedList.get(position);
                // The global play type is switched to local before the null check, so it changes
                // even when no item is found.
                PlayParameter.PLAY_PARAM_TYPE = "localSource";
                if (aliyunDownloadMediaInfo != null) {
                    PlayParameter.PLAY_PARAM_URL = aliyunDownloadMediaInfo.getSavePath();
                    mAliyunVodPlayerView.updateScreenShow();
                    changePlayLocalSource(PlayParameter.PLAY_PARAM_URL, aliyunDownloadMediaInfo.getTitle());
                }
            }

            @Override
            public void onDownloadingItemClick(ArrayList<AlivcDownloadMediaInfo> arr, int position) {
                // Only items in Error or Wait state are restarted by a tap; taps on running or
                // finished items do nothing.
                AliyunDownloadMediaInfo aliyunDownloadMediaInfo = arr.get(position).getAliyunDownloadMediaInfo();
                AliyunDownloadMediaInfo.Status status = aliyunDownloadMediaInfo.getStatus();
                if (status == AliyunDownloadMediaInfo.Status.Error || status == AliyunDownloadMediaInfo.Status.Wait) {
                    downloadManager.startDownloadMedia(aliyunDownloadMediaInfo);
                }
            }
        });
    }

    /**
     * Builds a local-file source from the saved path and title and hands it to the player view,
     * which replaces the credential-based source.
     */
    private void changePlayLocalSource(String url, String title) {
        AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        asb.setSource(url);
        asb.setTitle(title);
        AliyunLocalSource aliyunLocalSource = asb.build();
        mAliyunVodPlayerView.setLocalSource(aliyunLocalSource);
    }


    /**
     * Static class with a weak reference, so a registered download listener does not keep a
     * finished activity alive. Each callback returns quietly once the activity is gone.
     */
    private static class MyDownloadInfoListener implements AliyunDownloadInfoListener {

        private WeakReference<CourseVideoActivity> weakReference;
        public MyDownloadInfoListener(CourseVideoActivity activity){
            weakReference = new WeakReference<CourseVideoActivity>(activity);
        }
        @Override
        public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
            // Logs the first item's title before sorting, so it names the first item as the
            // manager delivered it.
            Log.e("radish : ", "downLoad onPrepared: " + infos.get(0).getTitle());
            // 按文件大小升序排列
            Collections.sort(infos, new Comparator<AliyunDownloadMediaInfo>() {
                @Override
                public int compare(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, AliyunDownloadMediaInfo t1) {
                    if (aliyunDownloadMediaInfo.getSize() > t1.getSize()) {
                        return 1;
                    } else if (aliyunDownloadMediaInfo.getSize() < t1.getSize()) {
                        return -1;
                    } else if (aliyunDownloadMediaInfo.getSize() == t1.getSize()) {
                        return 0;
                    }
                    return 0;
                }
            });
            CourseVideoActivity activity =  weakReference.get();
            if(activity != null) {

                activity.onDownloadPrepared(infos);

            }
        }

        @Override
        public void onStart(AliyunDownloadMediaInfo infoList) {
            CourseVideoActivity activity =  weakReference.get();
            if(activity != null) {
                FixedToastUtils.show(activity, "开始下载");
                // A start can be reported more than once for the same media, so it is added to the
                // provider only if not already there.
                if (!(activity.downloadDataProvider.hasAdded(infoList))) {
                    activity.downloadDataProvider.addDownloadMediaInfo(infoList);
                }
            }
        }

        @Override
        public void onStop(AliyunDownloadMediaInfo infoList) {
            Log.d("yds100", "onStop");
            CourseVideoActivity activity =  weakReference.get();
            if(activity != null) {
                activity.downloadView.updateInfo(infoList);
                if (activity.dialogDownloadView != null) {
                    activity.dialogDownloadView.updateInfo(infoList);
                }
            }
        }

        @Override
        public void onProgress(AliyunDownloadMediaInfo infoList, int percent) {
            CourseVideoActivity activity =  weakReference.get();
            if(activity != null) {
                activity.downloadView.updateInfo(infoList);
                if (activity.dialogDownloadView != null) {
                    activity.dialogDownloadView.updateInfo(infoList);
                }
            }
        }

        @Override
        public void onError(AliyunDownloadMediaInfo infoList, int code, String msg, String requestId) {
            Log.d("yds100", "onError"+msg);
            CourseVideoActivity activity =  weakReference.get();
            if(activity != null) {
                activity.downloadView.updateInfoByError(infoList);
                if (activity.dialogDownloadView != null) {
                    activity.dialogDownloadView.updateInfoByError(infoList);
                }
                // Packs the error text under DOWNLOAD_ERROR_KEY, with what set to DOWNLOAD_ERROR.
                Message message = Message.obtain();
                Bundle b = new Bundle();
                b.putString(DOWNLOAD_ERROR_KEY, msg);
                message.setData(b);
                message.what = DOWNLOAD_ERROR;

            }
        }

        @Override
        public void onCompletion(AliyunDownloadMediaInfo infoList) {
            Log.d("yds100", "onCompletion");
            CourseVideoActivity activity =  weakReference.get();
            if(activity != null) {
                activity.downloadView.updateInfoByComplete(infoList);
                if (activity.dialogDownloadView != null) {
                    activity.dialogDownloadView.updateInfoByComplete(infoList);
                }
                // Completion adds the record again without the hasAdded check used in onStart.
                activity.downloadDataProvider.addDownloadMediaInfo(infoList);
            }
        }

        @Override
        public void onWait(AliyunDownloadMediaInfo infoList) {
            Log.d("yds100", "onWait");
        }

        @Override
        public void onM3u8IndexUpdate(AliyunDownloadMediaInfo infoList, int index) {
            Log.d("yds100", "onM3u8IndexUpdate");
        }

    }
    /**
     * Adds the item to the manager, asks for it to be prepared with fresh credentials, then starts
     * it, in that order. With no manager or a null item it does nothing.
     */
    private void addNewInfo(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
        //添加到下载列表
        if (downloadManager == null || aliyunDownloadMediaInfo == null) {
            return;
        }
        downloadManager.addDownloadMedia(
                aliyunDownloadMediaInfo);
        callDownloadPrepare(aliyunDownloadMediaInfo.getVid(), aliyunDownloadMediaInfo.getTitle());
        downloadManager.startDownloadMedia(aliyunDownloadMediaInfo);


    }

    /**
     * Builds a vid-plus-temporary-credential request from the static values in PlayParameter. The
     * prepared media come back through the registered download listener's onPrepared.
     */
    private void callDownloadPrepare(String vid, String title) {
        AliyunVidSts vidSts = new AliyunVidSts();
        vidSts.setVid(vid);
        vidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID);
        vidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE);
        vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);
        vidSts.setTitle(title);
        downloadManager.prepareDownloadMedia(vidSts);
    }

    /**
     * Binds views and takes the application's download manager; copyAssets may replace that
     * manager later. order and share come from base-class header helpers, and onClick routes the
     * right_ll1 and right_ll2 ids to ordering and sharing.
     */
    @Override
    public void initView() {
        showBack();
        downloadManager = SelviRoApplication.getDownloadManager();
        order = showright1(R.mipmap.ic_order, getResources().getString(R.string.ording));
        share = showright2(R.mipmap.ic_share, getResources().getString(R.string.share));
        offLine = (TextView) findViewById(R.id.course_course_off_line);
        listView = (ExpandableListView) findViewById(R.id.course_expandableListView);
        introductionTab = (TextView) findViewById(R.id.course_course_introduction);
        catalogueTab = (TextView) findViewById(R.id.course_course_catalogue);
        qBank = (Button) findViewById(R.id.course_question_bank);
        introduction = (ImageView) findViewById(R.id.course_introduction_img);
        submit = (LinearLayout) findViewById(R.id.course_submit_ll);
        mAliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.video_view);
        immersiveLl = (LinearLayout) findViewById(R.id.immersive_ll);
        courseLl = (LinearLayout) findViewById(R.id.course_course_ll);
        index = (RelativeLayout) findViewById(R.id.course_course_index);
        fl = (FrameLayout) findViewById(R.id.course_course_fl);
        // Hands the immersive and course layouts to the player view so it can work on them, for
        // example when the screen mode changes.
        mAliyunVodPlayerView.setImm(immersiveLl);
        mAliyunVodPlayerView.setCourseL1(courseLl);
        listView.setGroupIndicator(null);
    }

    @Override
    public void initListener() {
        order.setOnClickListener(this);
        share.setOnClickListener(this);
        introductionTab.setOnClickListener(this);
        catalogueTab.setOnClickListener(this);
        qBank.setOnClickListener(this);
        submit.setOnClickListener(this);
        offLine.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Jzvd gets the back press first; when it returns true, the press is consumed there and
        // the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // The player view is destroyed and nulled first, so the null-checked resume and stop calls
        // ignore it afterwards.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
        // Detaches the listener that showMore registered; downloadInfoListener holds the same
        // instance that was added there.
        downloadManager.removeDownloadInfoListener(downloadInfoListener);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, not only on creation, so coming back to the screen refetches the
        // catalogue and rebuilds the adapter.
        super.onStart();
        //获取课程列表
        doQueryCourse();
    }

    /**
     * Requests the play credential for one video. On success it stores the credential in playAuth
     * and, when isPlay is true, starts playback with it. A server failure shows the server's
     * message; network errors are only logged.
     */
    private void doCourseMsg(String videoId, boolean isPlay) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.app-server.example/ElectricUtility/my/auth");
        params.addQueryStringParameter("videoId", videoId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("凭证--->received");
                StringDataEntitiy entitiy = JSON.parseObject(result, StringDataEntitiy.class);
                if (entitiy.isSuccess()) {
                    playAuth = entitiy.getData();

                    if (isPlay) {
                        doStartVideo(videoId, playAuth);
                    }
                } else {
                    Toast.makeText(CourseVideoActivity.this, entitiy.getContent(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The two tabs act as a toggle: the chosen tab gets the filled background and white
            // text, and the other gets the outlined background and dark text. The image and the
            // list swap visibility.
            case R.id.course_course_introduction:
                introduction.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                introductionTab.setBackgroundResource(R.drawable.fill_10dp_ff8d34_bg);
                introductionTab.setTextColor(Color.parseColor("#FFFFFF"));
                catalogueTab.setBackgroundResource(R.drawable.shape_10dp_ff8d34_bg);
                catalogueTab.setTextColor(Color.parseColor("#333333"));
                break;
            case R.id.course_course_catalogue:
                introduction.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                introductionTab.setBackgroundResource(R.drawable.shape_10dp_ff8d34_bg);
                introductionTab.setTextColor(Color.parseColor("#333333"));
                catalogueTab.setBackgroundResource(R.drawable.fill_10dp_ff8d34_bg);
                catalogueTab.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case R.id.course_course_off_line:
                startActivity(new Intent(CourseVideoActivity.this, MyDownloadActivity.class));
                break;
            case R.id.course_question_bank:
                intent = new Intent(CourseVideoActivity.this, QuestionBankActivity.class);
                startActivity(intent);
                break;
            // Opens the module screen and closes this one, so back navigation does not return
            // here.
            case R.id.course_submit_ll:
                startActivity(new Intent(CourseVideoActivity.this, Modular1Activity.class));
                finish();
                break;
            case R.id.right_ll1:
                intent = new Intent(CourseVideoActivity.this, MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.right_ll2:
                // The share popup opens only when PubFunction.isWeixinAvilible finds the app;
                // otherwise a toast asks the user to install it.
                if (PubFunction.isWeixinAvilible(v.getContext())) {
                    initPopwindow(v);
                } else {
                    Toast.makeText(v.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Builds a full-screen, focusable share popup. Tapping the background or cancel dismisses it;
     * the two share buttons open WxShareActivity with isWx true or false and leave the popup open.
     */
    private void initPopwindow(View view) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        pop = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

        RelativeLayout shareBg = (RelativeLayout) inflate.findViewById(R.id.pop_share_bg);
        LinearLayout shareWx = (LinearLayout) inflate.findViewById(R.id.pop_share_wx);
        LinearLayout sharePyq = (LinearLayout) inflate.findViewById(R.id.pop_share_pyq);
        TextView shareCancel = (TextView) inflate.findViewById(R.id.pop_share_cancel);

        shareBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        shareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CourseVideoActivity.this, WxShareActivity.class).
                        putExtra("isWx", true));
            }
        });
        sharePyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CourseVideoActivity.this, WxShareActivity.class).
                        putExtra("isWx", false));
            }
        });
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        // Lets the popup extend over the status bar before it is shown.
        PubFunction.fitPopupWindowOverStatusBar(true, pop);

        pop.setTouchable(true);
        //设置点击窗口外边窗口消失
        pop.setOutsideTouchable(true);
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    //播放示例
    public void doStartVideo(String videoId, String playAuth)//传入视频号及凭证信息
    {
        preparedVid = videoId;
        AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        aliyunPlayAuthBuilder.setVid(videoId);
        aliyunPlayAuthBuilder.setPlayAuth(playAuth);
        aliyunPlayAuthBuilder.setQuality("LD");
        this.aliyunPlayAuth = aliyunPlayAuthBuilder.build();
        initAliyunPlayerView(aliyunPlayAuth);
    }

    private void initAliyunPlayerView(AliyunPlayAuth aliyunPlayAuth) { //播放动作可控制的方法
        // The view is looked up again, and every listener is set anew on each call. Each wrapper
        // is a new object that refers back to this activity weakly.
        mAliyunVodPlayerView = findViewById(R.id.video_view);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setAuthInfo(aliyunPlayAuth);

        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String cacheUrl = sdDir + "/test_save_cache";
        // The first argument false leaves play caching off. 60 * 60 = 3600 and 300 are passed as
        // the cache limits along with a folder under external storage.
        mAliyunVodPlayerView.setPlayingCache(false, cacheUrl, 60 * 60, 300);

        mAliyunVodPlayerView.setAutoPlay(true);

        mAliyunVodPlayerView.setOnPreparedListener(new CourseVideoActivity.MyPrepareListener(this));

        mAliyunVodPlayerView.setNetConnectedListener(new CourseVideoActivity.MyNetConnectedListener(this));

        mAliyunVodPlayerView.setOnCompletionListener(new CourseVideoActivity.MyCompletionListener(this));

        mAliyunVodPlayerView.setOnFirstFrameStartListener(new CourseVideoActivity.MyFrameInfoListener(this));

        mAliyunVodPlayerView.setOnChangeQualityListener(new CourseVideoActivity.MyChangeQualityListener(this));

        mAliyunVodPlayerView.setOnStoppedListener(new CourseVideoActivity.MyStoppedListener(this));

        mAliyunVodPlayerView.setmOnPlayerViewClickListener(new CourseVideoActivity.MyPlayViewClickListener());

        mAliyunVodPlayerView.setOrientationChangeListener(
                new CourseVideoActivity.MyOrientationChangeListener(this));

        mAliyunVodPlayerView.setOnUrlTimeExpiredListener(new CourseVideoActivity.MyOnUrlTimeExpiredListener(this));

        mAliyunVodPlayerView.setOnTimeExpiredErrorListener(new CourseVideoActivity.MyOnTimeExpiredErrorListener(this));
        mAliyunVodPlayerView.setOnShowMoreClickListener(new CourseVideoActivity.MyShowMoreClickLisener(this));
        mAliyunVodPlayerView.setOnPlayStateBtnClickListener(new CourseVideoActivity.MyPlayStateBtnClickListener(this));
        mAliyunVodPlayerView.setOnSeekCompleteListener(new CourseVideoActivity.MySeekCompleteListener(this));
        mAliyunVodPlayerView.setOnSeekStartListener(new CourseVideoActivity.MySeekStartListener(this));
        mAliyunVodPlayerView.enableNativeLog();
    }

    private void onSeekStart() {
        LogUtil.e(format.format(new Date()) + getString(R.string.log_seek_start) + "\n");
    }

    private void onSeekComplete() {
        LogUtil.e(format.format(new Date()) + getString(R.string.log_seek_completed));
    }

    private void onStopped() {
        FixedToastUtils.show(getApplicationContext(), R.string.log_play_stopped);
    }


    private void onUrlTimeExpired(String videoId, String quality) {
    }


    private void onTimeExpiredError() {
    }

    private static class MyShowMoreClickLisener implements ControlView.OnShowMoreClickListener {

        WeakReference<CourseVideoActivity> weakReference;
        MyShowMoreClickLisener(CourseVideoActivity activity){
            weakReference = new WeakReference<CourseVideoActivity>(activity);
        }
        @Override
        public void showMore() {
            // Unlike the other wrappers, this one calls through without a null check.
            CourseVideoActivity activity = weakReference.get();
            activity.showMore(activity);
        }
    }

    /**
     * Opens the more dialog, seeded with the player's current speed, volume and brightness. Its
     * controls act directly on mAliyunVodPlayerView.
     */
    private void showMore(final CourseVideoActivity activity)
    {
        showMoreDialog = new AlivcShowMoreDialog(activity);

        AliyunShowMoreValue value = new AliyunShowMoreValue();
        value.setSpeed(mAliyunVodPlayerView.getCurrentSpeed());
        value.setVolume(mAliyunVodPlayerView.getCurrentVolume());
        value.setScreenBrightness(mAliyunVodPlayerView.getCurrentScreenBrigtness());

        ShowMoreView showMoreView = new ShowMoreView(activity,value);
        showMoreDialog.setContentView(showMoreView);

        showMoreDialog.show();
        showMoreView.setOnDownloadButtonClickListener(new ShowMoreView.OnDownloadButtonClickListener() {
            @Override
            public void onDownloadClick() {
                showMoreDialog.dismiss();
                // Downloading is allowed only when the global play type is vidsts; any other type
                // shows a toast and returns.
                if (!"vidsts".equals(PlayParameter.PLAY_PARAM_TYPE)) {
                    FixedToastUtils.show(activity, "Url类型不支持下载");
                    return;
                }
                // Uses the library singleton and sets a refresh callback, because credential-based
                // downloads need new credentials when the manager asks for them.
                downloadManager = AliyunDownloadManager.getInstance(activity);
                //下载方式，如果使用playauth方式，则需要重新设置刷新playauth回调
                downloadManager.setRefreshAuthCallBack(new AliyunRefreshPlayAuthCallback() {
                    @Override
                    public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean encrypted) {
                        // playAuth starts as an empty string, so null here can only come from the
                        // server returning no data.
                        if (playAuth == null) {
                            return null;
                        }
                        AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                        aliyunPlayAuthBuilder.setPlayAuth(playAuth);
                        aliyunPlayAuthBuilder.setVid(vid);
                        aliyunPlayAuthBuilder.setTitle(title);
                        aliyunPlayAuthBuilder.setQuality(quality);
                        aliyunPlayAuthBuilder.setFormat(format);
                        aliyunPlayAuthBuilder.setIsEncripted(encrypted ? 1 : 0);
                        return aliyunPlayAuthBuilder.build();
                    }
                });

                // The previous listener is removed before the new one is added, so repeated opens
                // of this dialog leave one active listener. The assignment inside the call keeps
                // the reference that onDestroy removes.
                downloadManager.removeDownloadInfoListener(downloadInfoListener);
                downloadManager.addDownloadInfoListener(downloadInfoListener = new AliyunDownloadInfoListener() {
                    @Override
                    public void onPrepared(List<AliyunDownloadMediaInfo> list) {
                        // Takes only the first prepared item, adds it and starts it at once,
                        // without showing a choice.
                        AliyunDownloadMediaInfo downloadMediaInfo = list.get(0);

                        downloadManager.addDownloadMedia(downloadMediaInfo);
                        downloadManager.startDownloadMedia(downloadMediaInfo);
                    }

                    @Override
                    public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                        // On start, records the download in the local database. Numeric and enum
                        // fields are stored as strings, and the record is tagged with the stored
                        // phone number.
                        MediaInfo mediaInfo = new MediaInfo();
                        mediaInfo.setCoverUrl(aliyunDownloadMediaInfo.getCoverUrl());
                        mediaInfo.setDownloadIndex(""+aliyunDownloadMediaInfo.getDownloadIndex());
                        mediaInfo.setDuration(""+aliyunDownloadMediaInfo.getDuration());
                        mediaInfo.setFormat(aliyunDownloadMediaInfo.getFormat());
                        mediaInfo.setProgress(""+aliyunDownloadMediaInfo.getProgress());
                        mediaInfo.setQuality(aliyunDownloadMediaInfo.getQuality());
                        mediaInfo.setSavePath(aliyunDownloadMediaInfo.getSavePath());
                        mediaInfo.setSize(""+aliyunDownloadMediaInfo.getSize());
                        mediaInfo.setSizeStr(aliyunDownloadMediaInfo.getSizeStr());
                        mediaInfo.setStatus(""+aliyunDownloadMediaInfo.getStatus());
                        mediaInfo.setTitle(aliyunDownloadMediaInfo.getTitle());
                        mediaInfo.setVid(aliyunDownloadMediaInfo.getVid());
                        mediaInfo.setPhone(SpfHelper.getPhone());
                        SelviRoApplication.getmDaoSession().getMediaInfoDao().save(mediaInfo);
                    }

                    @Override
                    public void onProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i) {

                    }

                    @Override
                    public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

                    }

                    @Override
                    public void onCompletion(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

                    }

                    @Override
                    public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i, String s, String s1) {
                    }

                    @Override
                    public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {

                    }

                    @Override
                    public void onM3u8IndexUpdate(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i) {

                    }
                });

                // Prepares using the credential built by doStartVideo. The result comes back
                // through onPrepared above.
                downloadManager.prepareDownloadMedia(aliyunPlayAuth);
            }
        });

        showMoreView.setOnScreenCastButtonClickListener(new ShowMoreView.OnScreenCastButtonClickListener() {
            @Override
            public void onScreenCastClick() {
                FixedToastUtils.show(CourseVideoActivity.this,"功能开发中, 敬请期待...");
            }
        });

        showMoreView.setOnBarrageButtonClickListener(new ShowMoreView.OnBarrageButtonClickListener() {
            @Override
            public void onBarrageClick() {
                FixedToastUtils.show(CourseVideoActivity.this,"功能开发中, 敬请期待...");
            }
        });

        showMoreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup group, int checkedId) {
                // Maps each radio button to a speed; a checked id that matches none of them
                // changes nothing.
                if(checkedId == R.id.rb_speed_normal){
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.One);
                }else if(checkedId == R.id.rb_speed_onequartern){
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.OneQuartern);
                }else if(checkedId == R.id.rb_speed_onehalf){
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.OneHalf);
                }else if(checkedId == R.id.rb_speed_twice) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.Twice);
                }
            }
        });

        showMoreView.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar progress is passed straight to the player as brightness, with no
                // scaling.
                mAliyunVodPlayerView.setCurrentScreenBrigtness(progress);
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });

        showMoreView.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar progress is passed straight to the player as volume, with no
                // scaling.
                mAliyunVodPlayerView.setCurrentVolume(progress);
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });


    }

    /**
     * Forwards credential expiry errors to onTimeExpiredError while the activity is still alive.
     */
    public static class MyOnTimeExpiredErrorListener implements IAliyunVodPlayer.OnTimeExpiredErrorListener {

        WeakReference<CourseVideoActivity> weakReference;

        public MyOnTimeExpiredErrorListener(CourseVideoActivity activity) {
            weakReference = new WeakReference<CourseVideoActivity>(activity);
        }

        @Override
        public void onTimeExpiredError() {
            CourseVideoActivity activity = weakReference.get();
            if (activity != null) {
                activity.onTimeExpiredError();
            }
        }
    }

    /**
     * Forwards the expired vid and quality to onUrlTimeExpired while the activity is still alive.
     */
    private static class MyOnUrlTimeExpiredListener implements IAliyunVodPlayer.OnUrlTimeExpiredListener {
        WeakReference<CourseVideoActivity> weakReference;

        public MyOnUrlTimeExpiredListener(CourseVideoActivity activity) {
            weakReference = new WeakReference<CourseVideoActivity>(activity);
        }

        @Override
        public void onUrlTimeExpired(String videoId, String quality) {
            CourseVideoActivity activity = weakReference.get();
            if (activity != null) {
                activity.onUrlTimeExpired(videoId, quality);
            }
        }
    }

    /**
     * Sizes the player to the current orientation. In portrait it clears fullscreen and sets
     * height to width * 9 / 16, so a width of 1080 gives 607.5, truncated to 607. In landscape it
     * fills the screen, and hides system bars unless isStrangePhone returns true.
     */
    private void updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            int orientation = getResources().getConfiguration().orientation; //获取屏幕的方向
            if (orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏显示
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAliyunVodPlayerView
                        .getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏显示
                //设置状态栏
                if(!isStrangePhone()) {
                    // Fullscreen window flag plus sticky immersive UI flags hide both the status
                    // and navigation bars while the view lays out under them.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mAliyunVodPlayerView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }

                //横屏时全屏显示
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAliyunVodPlayerView
                        .getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on each focus change, so the player layout follows the current orientation
        // after dialogs close or the window regains focus.
        updatePlayerViewMode();
    }

    private class MyNetConnectedListener implements AliyunVodPlayerView.NetConnectedListener {
        WeakReference<CourseVideoActivity> weakReference;

        public MyNetConnectedListener(CourseVideoActivity activity) {
            weakReference = new WeakReference<CourseVideoActivity>(activity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            CourseVideoActivity activity = weakReference.get();
            if (activity != null) {
                activity.onReNetConnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {
            CourseVideoActivity activity = weakReference.get();
            if (activity != null) {
                activity.onNetUnConnected();
            }
        }
    }

    /**
     * Clears the network error and, on reconnect, counts prepared items in Stop state. For
     * example, three items with two stopped give a count of 2, and one toast asks the user to
     * restart downloads by hand; nothing is resumed automatically.
     */
    private void onReNetConnected(boolean isReconnect) {
        currentError = ErrorInfo.Normal;
        if (isReconnect) {
            if (aliyunDownloadMediaInfoList != null && aliyunDownloadMediaInfoList.size() > 0) {
                int size = 0;
                for (int i = 0; i < aliyunDownloadMediaInfoList.size(); i++) {
                    AliyunDownloadMediaInfo downloadMediaInfo = aliyunDownloadMediaInfoList.get(i);
                    if (downloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Stop) {
                        size++;
                    }
                }
                if (size > 0) {
                    FixedToastUtils.show(this, "网络恢复, 请手动开启下载任务...");
                }
            }
        }
    }

    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<CourseVideoActivity> activityWeakReference;
        public MyPrepareListener(CourseVideoActivity activity) {
            activityWeakReference = new WeakReference<CourseVideoActivity>(activity);
        }

        @Override
        public void onPrepared() {
            CourseVideoActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    private void onPrepared() {
        // Appends the prepared time, then logs the whole list again.
        logStrs.add(format.format(new Date()) + getString(R.string.log_prepare_success));
        for (int i = 0; i < logStrs.size(); i++) {
            LogUtil.e("log--->" + logStrs.get(i));
        }
    }

    private static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener {
        private WeakReference<CourseVideoActivity> activityWeakReference;
        public MyCompletionListener(CourseVideoActivity activity) {
            activityWeakReference = new WeakReference<CourseVideoActivity>(activity);
        }

        @Override
        public void onCompletion() {
            CourseVideoActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompletion();
            }
        }
    }

    /**
     * Logs the completion time with the full list, then shows a completion toast.
     */
    private void onCompletion() { //播放完成
        logStrs.add(format.format(new Date()) + getString(R.string.log_play_completion));
        for (String log : logStrs) {
            LogUtil.e("Log--->" + log);
        }
        FixedToastUtils.show(getApplicationContext(), R.string.toast_play_compleion);

    }

    private static class MyFrameInfoListener implements IAliyunVodPlayer.OnFirstFrameStartListener {
        private WeakReference<CourseVideoActivity> activityWeakReference;
        public MyFrameInfoListener(CourseVideoActivity activity) {
            activityWeakReference = new WeakReference<CourseVideoActivity>(activity);
        }

        @Override
        public void onFirstFrameStart() {
            CourseVideoActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFirstFrameStart();
            }
        }
    }

    /**
     * Rebuilds timestamps from the player's debug map. create_player is an absolute time; the
     * other entries are offsets added to it. For example, create_player "1000.7" gives 1000, and
     * open-url "35.2" gives 1035. If create_player is missing, createPts stays 0 and the offsets
     * are formatted alone.
     */
    private void onFirstFrameStart() {
        Map<String, String> debugInfo = mAliyunVodPlayerView.getAllDebugInfo();
        long createPts = 0;
        if (debugInfo.get("create_player") != null) {
            String time = debugInfo.get("create_player");
            createPts = (long) Double.parseDouble(time);
            logStrs.add(format.format(new Date(createPts)) + getString(R.string.log_player_create_success));
        }
        if (debugInfo.get("open-url") != null) {
            String time = debugInfo.get("open-url");
            long openPts = (long)Double.parseDouble(time) + createPts;
            logStrs.add(format.format(new Date(openPts)) + getString(R.string.log_open_url_success));
        }
        if (debugInfo.get("find-stream") != null) {
            String time = debugInfo.get("find-stream");
            long findPts = (long)Double.parseDouble(time) + createPts;
            logStrs.add(format.format(new Date(findPts)) + getString(R.string.log_request_stream_success));
        }
        if (debugInfo.get("open-stream") != null) {
            String time = debugInfo.get("open-stream");
            long openPts = (long)Double.parseDouble(time) + createPts;
            logStrs.add(format.format(new Date(openPts)) + getString(R.string.log_start_open_stream));
        }

        // The first-frame line uses the current time, not a debug value, then the full log is
        // printed.
        logStrs.add(format.format(new Date()) + getString(R.string.log_first_frame_played));
        for (String log : logStrs) {
            LogUtil.e("Log--->" + log);
        }
    }

    private static class MyChangeQualityListener implements IAliyunVodPlayer.OnChangeQualityListener {
        private WeakReference<CourseVideoActivity> activityWeakReference;
        public MyChangeQualityListener(CourseVideoActivity activity) {
            activityWeakReference = new WeakReference<CourseVideoActivity>(activity);
        }
        @Override
        public void onChangeQualityFail(int code, String msg) {
            CourseVideoActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onChangeQualityFail(code, msg);
            }
        }

        @Override
        public void onChangeQualitySuccess(String finalQuality) {
            CourseVideoActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onChangeQualitySuccess(finalQuality);
            }
        }
    }

    private static class MyStoppedListener implements IAliyunVodPlayer.OnStoppedListener {
        private WeakReference<CourseVideoActivity> activityWeakReference;
        public MyStoppedListener(CourseVideoActivity activity) {
            activityWeakReference = new WeakReference<CourseVideoActivity>(activity);
        }
        @Override
        public void onStopped() {
            CourseVideoActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }

    private static class MyPlayStateBtnClickListener implements AliyunVodPlayerView.OnPlayStateBtnClickListener {
        WeakReference<CourseVideoActivity> weakReference;
        MyPlayStateBtnClickListener(CourseVideoActivity activity){
            weakReference = new WeakReference<CourseVideoActivity>(activity);
        }
        @Override
        public void onPlayBtnClick(IAliyunVodPlayer.PlayerState playerState) {
            CourseVideoActivity activity = weakReference.get();
            if(activity != null){
                activity.onPlayStateSwitch(playerState);
            }
        }
    }
    /**
     * Logs a timestamped label chosen by the state passed in. States other than Started and Paused
     * log nothing.
     */
    private void onPlayStateSwitch(IAliyunVodPlayer.PlayerState playerState) {
        if (playerState == IAliyunVodPlayer.PlayerState.Started) {
            LogUtil.e(format.format(new Date()) + " 暂停 ");
        } else if (playerState == IAliyunVodPlayer.PlayerState.Paused) {
            LogUtil.e(format.format(new Date()) + " 开始 ");
        }
    }
    private static class MyOrientationChangeListener implements
            AliyunVodPlayerView.OnOrientationChangeListener {
        private final WeakReference<CourseVideoActivity> weakReference;

        public MyOrientationChangeListener(CourseVideoActivity activity) {
            weakReference = new WeakReference<CourseVideoActivity>(activity);
        }

        /**
         * The from flag is passed on but neither hider uses it. This wrapper does not check for a
         * null activity.
         */
        @Override
        public void orientationChange(boolean from, AliyunScreenMode currentMode) {
            CourseVideoActivity activity = weakReference.get();
            activity.hideDownloadDialog(from,currentMode);
            activity.hideShowMoreDialog(from,currentMode);
        }
    }
    /**
     * The download dialog is dismissed only when the mode actually differs from currentScreenMode,
     * and the new mode is recorded at that point.
     */
    private void hideDownloadDialog(boolean from,AliyunScreenMode currentMode){
        //屏幕模式切换时隐藏下载弹框
        if (downloadDialog==null){
            return;
        }
        if(currentScreenMode!=currentMode){
            downloadDialog.dismiss();
            currentScreenMode = currentMode;
        }
    }
    /**
     * The more dialog closes on any switch to Small. Because it runs after hideDownloadDialog, it
     * may also write currentScreenMode.
     */
    private void hideShowMoreDialog(boolean from,AliyunScreenMode currentMode){
        //切换到小屏时隐藏更多弹框
        if (showMoreDialog==null){
            return;
        }
        if(currentMode==AliyunScreenMode.Small){
            showMoreDialog.dismiss();
            currentScreenMode = currentMode;
        }
    }

    void onChangeQualityFail(int code, String msg) {
        logStrs.add(format.format(new Date()) + getString(R.string.log_change_quality_fail) + " : " + msg);
        FixedToastUtils.show(getApplicationContext(), getString(R.string.log_change_quality_fail));
    }

    private void onChangeQualitySuccess(String finalQuality) {
        logStrs.add(format.format(new Date()) + getString(R.string.log_change_quality_success));
        FixedToastUtils.show(getApplicationContext(), getString(R.string.log_change_quality_success));
    }

    private static class MySeekCompleteListener implements IAliyunVodPlayer.OnSeekCompleteListener {
        WeakReference<CourseVideoActivity> weakReference;

        MySeekCompleteListener(CourseVideoActivity activity) {
            weakReference = new WeakReference<CourseVideoActivity>(activity);
        }

        @Override
        public void onSeekComplete() {
            CourseVideoActivity activity = weakReference.get();
            if (activity != null) {
                activity.onSeekComplete();
            }
        }
    }

    private static class MySeekStartListener implements AliyunVodPlayerView.OnSeekStartListener {
        WeakReference<CourseVideoActivity> weakReference;

        MySeekStartListener(CourseVideoActivity activity) {
            weakReference = new WeakReference<CourseVideoActivity>(activity);
        }

        @Override
        public void onSeekStart() {
            CourseVideoActivity activity = weakReference.get();
            if (activity != null) {
                activity.onSeekStart();
            }
        }
    }

    /**
     * Picks the lesson's vid and checks access. A group with limit "1" plays any child. Otherwise
     * child 0 is free, child 1 needs a grade other than "0" or "4", and child 2 needs grade "3" or
     * "6"; a refused child 1 or 2 shows a toast. For example, limit "0", child 2, grade "4" is
     * refused. Any child from index 3 opens the module screen instead. It returns false on every
     * path.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        preparedVid = videoIDs[groupPosition][childPosition];
        String grade = SpfHelper.getSpf("memberGrade");//会员等级
        String videoId = "";
        // The limit check comes first, so a group flagged "1" skips every grade rule below.
        if (limits[groupPosition].equals("1")) {//VIP限制
            videoId = videoIDs[groupPosition][childPosition];
        } else if (childPosition == 0) {//免费试用
            videoId = videoIDs[groupPosition][childPosition];
        } else if (childPosition == 1 && !(grade.equals("0") || grade.equals("4"))) {//权限:实操+理论
            videoId = videoIDs[groupPosition][childPosition];
        } else if (childPosition == 2 && (grade.equals("3") || grade.equals("6"))) {//权限:理论
            videoId = videoIDs[groupPosition][childPosition];
        } else if (childPosition == 1 || childPosition == 2) {
            preparedVid = "";
            Toast.makeText(this, "请提升会员等级", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            preparedVid = "";
            startActivity(new Intent(this, Modular1Activity.class));
            finish();
            return false;
        }
        // Playback starts only after the credential request succeeds, so the player does not
        // change until the server answers.
        doCourseMsg(videoId, true);
        return false;
    }

    /**
     * Fetches the user's courses for a fixed category. On success it builds the adapter, then
     * takes the id and limit arrays from it, and only then does onChildClick have data to index.
     */
    private void doQueryCourse() {
        RequestParams params = new RequestParams("https://www.app-server.example/ElectricUtility/my/myVideo");
        params.addQueryStringParameter("category", "一级建造师");
        params.addQueryStringParameter("userId", SpfHelper.getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("  课程--->Res   " + result);
                VideoDetailEntity entity = JSON.parseObject(result, VideoDetailEntity.class);
                if (entity.isSuccess()) {
                    adapter = new CourseExpandableAdapter(CourseVideoActivity.this, entity);
                    listView.setAdapter(adapter);
                    listView.setOnChildClickListener(CourseVideoActivity.this);
                    videoIDs = adapter.getVideoIDs();
                    limits = adapter.getLimits();
                } else {
                    Toast.makeText(CourseVideoActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }
}
