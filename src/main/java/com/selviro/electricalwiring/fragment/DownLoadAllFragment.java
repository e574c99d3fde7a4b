/*
 * Shows the user's course list as an expandable list, and lets them play a lesson in the embedded
 * player or queue it for offline download. When the list loads, it fills the adapter, the videoIDs
 * table and the limits array. A child click checks access, stores preparedVid and opens a
 * play/download dialog; its buttons check access again before asking the server for a play
 * credential. On success the credential goes into playAuth, then either starts the player or
 * registers download callbacks and prepares the download; a finished download is saved as a
 * MediaInfo row. The host must be a MyDownloadActivity, since initView and addDownLoad cast it.
 */
package com.selviro.electricalwiring.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshPlayAuthCallback;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.selviro.aliyun.control.ControlView;
import com.selviro.aliyun.dialog.AlivcShowMoreDialog;
import com.selviro.aliyun.more.AliyunShowMoreValue;
import com.selviro.aliyun.more.ShowMoreView;
import com.selviro.aliyun.more.SpeedValue;
import com.selviro.aliyun.view.AliyunScreenMode;
import com.selviro.aliyun.view.AliyunVodPlayerView;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.MyDownloadActivity;
import com.selviro.electricalwiring.activity.modular.Modular1Activity;
import com.selviro.electricalwiring.adapter.CourseExpandableAdapter;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.MediaInfo;
import com.selviro.electricalwiring.bean.StringDataEntitiy;
import com.selviro.electricalwiring.bean.VideoDetailEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.greendao.MediaInfoDao;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 全部
 */
public class DownLoadAllFragment extends Fragment implements ExpandableListView.OnChildClickListener {

    private ExpandableListView listView;

    private CourseExpandableAdapter adapter;
    /**
     * Video ids indexed [group][child], copied from the adapter in doQueryCourse's success path.
     * The click listener is installed in that same callback, so onChildClick only runs once this
     * table exists.
     */
    private String[][] videoIDs;
    /**
     * One entry per group. The value "1" lets every child of that group through the access checks;
     * any other value falls back to the rules based on child position and memberGrade.
     */
    private String[] limits;

    /**
     * Vid of the lesson last chosen. It is set on click and reset to an empty string when access
     * is refused, and it is read later by doCourseMsg's success path and by addDownLoad.
     */
    private String preparedVid;
    private LinearLayout listLl;

    /**
     * 服务器请求凭证
     */
    private String playAuth = "";

    /******************************
     * 阿里播放器
     **********************************/
    public AliyunVodPlayerView mAliyunVodPlayerView = null;
    /**
     * Credential last built by doStartVideo and handed to the player view.
     */
    private AliyunPlayAuth aliyunPlayAuth = null;
    private AliyunScreenMode currentScreenMode = AliyunScreenMode.Small;
    /**
     * The more-options dialog shown last. showMore replaces it on each press, and
     * hideShowMoreDialog dismisses it.
     */
    private AlivcShowMoreDialog showMoreDialog;
    /**
     * Download listener registered by the latest addDownLoad call, kept so the next call can
     * remove it before adding its own.
     */
    private AliyunDownloadInfoListener downloadInfoListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not taken from the container.
        View contentView = inflater.inflate(R.layout.fragment_down_all, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View v) {
        listView = (ExpandableListView) v.findViewById(R.id.download_expandableListView);
        mAliyunVodPlayerView = (AliyunVodPlayerView) v.findViewById(R.id.down_all_video_view);
        listLl = (LinearLayout) v.findViewById(R.id.down_all_video_ll);

        // The host activity's immersive layout and bar, plus this fragment's list layout, are
        // handed to the player view before any video is set.
        MyDownloadActivity activity = (MyDownloadActivity) getActivity();
        mAliyunVodPlayerView.setImm(activity.immersiveLl);
        mAliyunVodPlayerView.setTwoBar(activity.twoBar);
        mAliyunVodPlayerView.setCourseL1(listLl);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setAutoPlay(true);
        // The player's more button opens showMore with the host activity as the dialog's context.
        mAliyunVodPlayerView.setOnShowMoreClickListener(new ControlView.OnShowMoreClickListener() {
            @Override
            public void showMore() {
                DownLoadAllFragment.this.showMore(activity);
            }
        });
        // A null indicator removes the default expand/collapse arrow from the groups.
        listView.setGroupIndicator(null);

        // The course request starts as soon as the views are bound; until it succeeds, the list
        // has no adapter and no click listener.
        doQueryCourse();
    }

    /**
     * 课程
     */
    private void doQueryCourse() {
        // Fetches the user's course list for a fixed category, using the stored user id.
        RequestParams params = new RequestParams("https://www.course-server.example/ElectricUtility/my/myVideo");
        params.addQueryStringParameter("category", "一级建造师");
        params.addQueryStringParameter("userId", SpfHelper.getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("  课程--->Res   " + result);
                // On a success flag the adapter is built from the parsed entity, and the id table
                // and limits are read from it. Otherwise the server's content text is shown as a
                // toast and the list stays empty.
                VideoDetailEntity entity = JSON.parseObject(result, VideoDetailEntity.class);
                if (entity.isSuccess()) {
                    adapter = new CourseExpandableAdapter(getActivity(), entity);
                    listView.setAdapter(adapter);
                    // The listener is attached only after an adapter exists, so clicks before the
                    // response arrive have no effect.
                    listView.setOnChildClickListener(DownLoadAllFragment.this);

                    videoIDs = adapter.getVideoIDs();
                    limits = adapter.getLimits();

                } else {
                    Toast.makeText(getActivity(), entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the user sees an empty list with no message.
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    @Override
    public void onDestroy() {
        // The player view is destroyed and the field nulled, so the null checks in onResume and
        // onStop skip it afterwards.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's resume to the player view; onStop below does the same for stop.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
        }
    }

    /**
     * Applies the credential and starts playback. It runs on every play choice, so each call
     * registers the orientation listener again and restarts with the new vid.
     */
    private void initAliyunPlayerView(AliyunPlayAuth aliyunPlayAuth) {
        mAliyunVodPlayerView.setKeepScreenOn(true);
        // 设置播放凭证
        mAliyunVodPlayerView.setAuthInfo(aliyunPlayAuth);
        mAliyunVodPlayerView.setAutoPlay(true);
        // On an orientation change, the more dialog is closed when the new mode is small.
        mAliyunVodPlayerView.setOrientationChangeListener(new AliyunVodPlayerView.OnOrientationChangeListener() {
            @Override
            public void orientationChange(boolean from, AliyunScreenMode currentMode) {
                hideShowMoreDialog(from, currentMode);
            }
        });
        mAliyunVodPlayerView.enableNativeLog();
        mAliyunVodPlayerView.start();
    }


    /**
     * 隐藏更多菜单窗口。
     */
    private void hideShowMoreDialog(boolean from, AliyunScreenMode currentMode) {
        // Only a return to Small dismisses the dialog and records the mode; switching to full
        // screen leaves it open.
        if (showMoreDialog != null) {
            if (currentMode == AliyunScreenMode.Small) {
                showMoreDialog.dismiss();
                currentScreenMode = currentMode;
            }
        }
    }

    /**
     * Builds a low-quality ("LD") credential from the vid and the server's auth string. It records
     * the vid in preparedVid, then starts the player through initAliyunPlayerView.
     */
    public void doStartVideo(String videoId, String authInfo) {
        preparedVid = videoId;
        AliyunPlayAuth.AliyunPlayAuthBuilder authBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        authBuilder.setVid(videoId);
        authBuilder.setPlayAuth(authInfo);
        authBuilder.setQuality("LD");
        aliyunPlayAuth = authBuilder.build();
        initAliyunPlayerView(aliyunPlayAuth);

    }

    /**
     * Offers play or download for one lesson. Both buttons rerun the access rules from
     * onChildClick and read memberGrade fresh, so a grade change between the click and the button
     * press is applied.
     */
    private void initAlertDialog(String title, final int groupPosition, final int childPosition) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog
                .setIcon(R.mipmap.warning).setTitle("操作")
                .setMessage(title)
                .setPositiveButton("播放", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String grade = SpfHelper.getSpf("memberGrade");
                        // Example: when limits[g] is "1", any child passes. Otherwise child 0
                        // always passes; child 1 needs a grade other than "0" and "4"; child 2
                        // needs "3" or "6". A refused child 1 or 2 shows the upgrade toast, and
                        // any child from index 3 up opens Modular1Activity.
                        if (limits[groupPosition].equals("1")) {
                            doCourseMsg(videoIDs[groupPosition][childPosition], true);
                        } else {
                            if (childPosition == 0) {
                                doCourseMsg(videoIDs[groupPosition][childPosition], true);
                            } else if (childPosition == 1 && !grade.equals("0") && !grade.equals("4")) {
                                doCourseMsg(videoIDs[groupPosition][childPosition], true);
                            } else if (childPosition == 2 && (grade.equals("3") || grade.equals("6"))) {
                                doCourseMsg(videoIDs[groupPosition][childPosition], true);
                            } else if (childPosition == 1 || childPosition == 2) {
                                // A refused lesson clears the stored vid instead of requesting a
                                // credential.
                                preparedVid = "";
                                Toast.makeText(getActivity(), "请提升会员等级", Toast.LENGTH_SHORT).show();
                            } else {
                                preparedVid = "";
                                startActivity(new Intent(getActivity(), Modular1Activity.class));
                            }
                        }
                        // The dialog closes whichever branch ran; the credential request goes on
                        // in the background.
                        dialog.dismiss();
                    }
                }).setNegativeButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String grade = SpfHelper.getSpf("memberGrade");
                // Same rules as the play button, but passes false, so a successful credential
                // leads to addDownLoad instead of playback.
                if (limits[groupPosition].equals("1")) {
                    doCourseMsg(videoIDs[groupPosition][childPosition], false);
                } else {
                    if (childPosition == 0) {
                        doCourseMsg(videoIDs[groupPosition][childPosition], false);
                    } else if (childPosition == 1 && !grade.equals("0") && !grade.equals("4")) {
                        doCourseMsg(videoIDs[groupPosition][childPosition], false);
                    } else if (childPosition == 2 && (grade.equals("3") || grade.equals("6"))) {
                        doCourseMsg(videoIDs[groupPosition][childPosition], false);
                    } else if (childPosition == 1 || childPosition == 2) {
                        preparedVid = "";
                        Toast.makeText(getActivity(), "请提升会员等级", Toast.LENGTH_SHORT).show();
                    } else {
                        preparedVid = "";
                        startActivity(new Intent(getActivity(), Modular1Activity.class));
                    }
                }
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * The request uses the videoId parameter, but the success paths use the preparedVid field.
     * Callers pass videoIDs[group][child], the same value onChildClick
     * stored, so the two agree unless another click happens in between.
     */
    private void doCourseMsg(String videoId, final boolean isStart) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.course-server.example/ElectricUtility/my/auth");
        params.addQueryStringParameter("videoId", videoId);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("凭证--->");

                // The response's data field is the play credential. It is kept in playAuth because
                // addDownLoad and the refresh callback read it from there.
                StringDataEntitiy entity = JSON.parseObject(result, StringDataEntitiy.class);
                if (entity.isSuccess()) {
                    playAuth = entity.getData();
                    if (isStart) {
                        doStartVideo(preparedVid, playAuth);
                    } else {
                        addDownLoad();
                    }
                } else {
                    // A server refusal shows its content text; preparedVid keeps its value.
                    Toast.makeText(getActivity(), entity.getContent(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are logged only, so neither playback nor download starts and the user
                // gets no message.
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Stored before the checks so the later credential request can read it; the refused
        // branches reset it to an empty string.
        preparedVid = videoIDs[groupPosition][childPosition];
        String grade = SpfHelper.getSpf("memberGrade");
        // Same access rules as in initAlertDialog. Only permitted lessons reach the dialog, and
        // its buttons check again.
        if (limits[groupPosition].equals("1")) {
            initAlertDialog(adapter.getContent(groupPosition, childPosition), groupPosition, childPosition);
        } else {
            if (childPosition == 0) {
                initAlertDialog(adapter.getContent(groupPosition, childPosition), groupPosition, childPosition);
            } else if (childPosition == 1 && !grade.equals("0") && !grade.equals("4")) {
                initAlertDialog(adapter.getContent(groupPosition, childPosition), groupPosition, childPosition);
            } else if (childPosition == 2 && (grade.equals("3") || grade.equals("6"))) {
                initAlertDialog(adapter.getContent(groupPosition, childPosition), groupPosition, childPosition);
            } else if (childPosition == 1 || childPosition == 2) {
                preparedVid = "";
                Toast.makeText(getActivity(), "请提升会员等级", Toast.LENGTH_SHORT).show();
            } else {
                preparedVid = "";
                startActivity(new Intent(getActivity(), Modular1Activity.class));
            }
        }
        // Returning false leaves the click unconsumed, so the list still applies its default
        // handling.
        return false;
    }

    // 添加到下载队列
    private void addDownLoad() {
        final MyDownloadActivity activity = (MyDownloadActivity) getActivity();
        // 设置aliyunDownloadManager的刷新凭证回调，以及添加下载时的方式
        // 手动添加下载：调用prepareDownloadMedia准备下载
        SelviRoApplication.getDownloadManager().setRefreshAuthCallBack(new AliyunRefreshPlayAuthCallback() {
            @Override
            public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean episode) {
                // 获取新的刷新凭证
                if (playAuth == null) {
                    return null;
                }
                AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                aliyunPlayAuthBuilder.setPlayAuth(playAuth);
                aliyunPlayAuthBuilder.setVid(vid);
                aliyunPlayAuthBuilder.setTitle(title);
                aliyunPlayAuthBuilder.setQuality(quality);
                aliyunPlayAuthBuilder.setFormat(format);
                // episode true gives the encrypted flag 1, false gives 0.
                aliyunPlayAuthBuilder.setIsEncripted(episode == true ? 1 : 0);
                return aliyunPlayAuthBuilder.build();
            }
        });

        // Registered before prepareDownloadMedia so the prepared event has a receiver. It takes
        // the place of the one an earlier download registered, as every listener gets every event;
        // it stays after the screen closes, to save a download that completes later.
        SelviRoApplication.getDownloadManager().removeDownloadInfoListener(downloadInfoListener);
        SelviRoApplication.getDownloadManager().addDownloadInfoListener(downloadInfoListener = new AliyunDownloadInfoListener() {
            @Override
            public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
                // Only the first prepared entry is added to the queue and started.
                AliyunDownloadMediaInfo info = infos.get(0);
                SelviRoApplication.getDownloadManager().addDownloadMedia(info);
                // 最后调用startDownloadMedia这个方法就开始下载了，status为Start。
                SelviRoApplication.getDownloadManager().startDownloadMedia(info);
            }

            @Override
            public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
            }

            @Override
            public void onProgress(AliyunDownloadMediaInfo info, int i) {
            }

            @Override
            public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
            }

            @Override
            public void onCompletion(AliyunDownloadMediaInfo info) {
                MediaInfo mediaInfo=new MediaInfo();
                // The title is the duplicate key. If any row already has this title, whatever its
                // phone, nothing is saved; for example, a second download of the same lesson adds
                // no second row.
                List<MediaInfo> list = SelviRoApplication.getmDaoSession().getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.title.eq(info.getTitle())).list();
                if (list.size()>0)return;
                // Rows are tagged with the current phone, which DownLoadFinishFragment filters on.
                // Numeric fields are converted to strings by concatenation.
                mediaInfo.setPhone(SpfHelper.getPhone());
                mediaInfo.setTitle(info.getTitle());
                mediaInfo.setCoverUrl(info.getCoverUrl());
                mediaInfo.setDownloadIndex(info.getDownloadIndex()+"");
                mediaInfo.setDuration(info.getDuration()+"");
                mediaInfo.setFormat(info.getFormat());
                mediaInfo.setProgress(info.getProgress()+"");
                mediaInfo.setQuality(info.getQuality());
                mediaInfo.setSavePath(info.getSavePath());
                mediaInfo.setSize(info.getSize()+"");
                mediaInfo.setSizeStr(info.getSizeStr());
                mediaInfo.setStatus(""+info.getStatus());
                mediaInfo.setVid(info.getVid());
                SelviRoApplication.getmDaoSession().getMediaInfoDao().save(mediaInfo);
            }

            @Override
            public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i, String s, String s1) {
            }

            @Override
            public void onM3u8IndexUpdate(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i) {
            }

            @Override
            public void onWait(AliyunDownloadMediaInfo info) {
            }
        });
        //先准备下载源
        AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        // The source is prepared at the same "LD" quality as playback, and the result arrives in
        // the onPrepared listener registered above.
        aliyunPlayAuthBuilder.setVid(preparedVid);
        aliyunPlayAuthBuilder.setPlayAuth(playAuth);
        aliyunPlayAuthBuilder.setQuality("LD");
        // 调用prepareDownloadMedia准备下载源
        SelviRoApplication.getDownloadManager().prepareDownloadMedia(aliyunPlayAuthBuilder.build());

    }

    /**
     * 显示更多弹框
     *
     * @param myDownloadActivity
     */
    private void showMore(final MyDownloadActivity myDownloadActivity) {
        // A new dialog is created on every press, and the field keeps the latest one so
        // hideShowMoreDialog dismisses that dialog.
        showMoreDialog = new AlivcShowMoreDialog(myDownloadActivity);
        // 初始化右侧对话框的值
        AliyunShowMoreValue moreValue = new AliyunShowMoreValue();
        // Seeded with the player's current speed, volume and brightness, so the dialog opens
        // showing the live settings.
        moreValue.setSpeed(mAliyunVodPlayerView.getCurrentSpeed());
        moreValue.setVolume(mAliyunVodPlayerView.getCurrentVolume());
        moreValue.setScreenBrightness(mAliyunVodPlayerView.getCurrentScreenBrigtness());
        // 设置默认选中项
        ShowMoreView showMoreView = new ShowMoreView(myDownloadActivity, moreValue);
        // 设置对话框布局信息
        showMoreDialog.setContentView(showMoreView);
        showMoreDialog.show();
        showMoreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup group, int checkedId) {
                // Maps the four radio ids to speed values; any other id leaves the speed
                // unchanged.
                if (checkedId == R.id.rb_speed_normal) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.One);
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.OneQuartern);
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.OneHalf);
                } else if (checkedId == R.id.rb_speed_twice) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.Twice);
                }
            }
        });
        // 亮度
        showMoreView.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek progress is passed straight through as the brightness, with no scaling.
                mAliyunVodPlayerView.setCurrentScreenBrigtness(progress);
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });

        // 声音
        showMoreView.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek progress is passed straight through as the volume, with no scaling.
                mAliyunVodPlayerView.setCurrentVolume(progress);
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
