/*
 * Plays downloaded videos from local storage and lists the current user's downloads below the
 * player. initView loads the download records whose phone matches the stored phone and gives that
 * same list to the adapter. It also starts playback at once when a "path" extra was passed in.
 * Tapping a row plays that row's saved file, and the delete-all action empties the external
 * storage directory, the database table and the shared list together. Lifecycle calls go to the
 * player view, which is released and set to null on destroy.
 */
package com.selviro.electricalwiring.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.selviro.aliyun.view.AliyunVodPlayerView;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.DownFinishAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.bean.MediaInfo;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.FileUtils;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.greendao.MediaInfoDao;

import java.util.List;

/**
 * 已下载页面
 */

public class DownVideoPlayActivity extends BaseImmersiveActivity {
    /**
     * Null until initView finds it and null again after onDestroy, which is why each lifecycle
     * hook checks it first.
     */
    private AliyunVodPlayerView mAliyunVodPlayerView = null;
    private String path = "";
    /**
     * Shared by the adapter and the click handler, so a clicked position indexes this list
     * directly; the delete action clears it in place.
     */
    private List<MediaInfo> list;
    private ListView listView;
    private DownFinishAdapter adapter;
    private LinearLayout listLl, immersiveLl, delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist when the base class starts
        // up.
        setContentView(R.layout.activity_down_video_play);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        showBack();
        delete = showright1(R.mipmap.ic_del_all, "");
        // May be null or empty when the screen opens without a file; only a non-empty value starts
        // playback below.
        path = getIntent().getStringExtra("path");
        listView = (ListView) findViewById(R.id.down_video_play);
        mAliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.down_video_view);
        // Only downloads saved under the phone currently held in SpfHelper are listed.
        list = SelviRoApplication.getmDaoSession().getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.phone.eq(SpfHelper.getPhone())).list();
        adapter = new DownFinishAdapter(this, list, true);
        immersiveLl = (LinearLayout) findViewById(R.id.immersive_ll);
        listLl = (LinearLayout) findViewById(R.id.down_video_view_ll);
        mAliyunVodPlayerView.setImm(immersiveLl);
        mAliyunVodPlayerView.setCourseL1(listLl);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setAutoPlay(true);
        listView.setAdapter(adapter);
        if (NullUtils.isNotEmpty(path)){
            // The first video plays with an empty title because the extra carries only the file
            // path.
            changePlayLocalSource(path,"");
        }
    }

    /**
     * 播放本地视频
     */
    private void changePlayLocalSource(String url, String title) {

        // Wraps a file path and title in a local source; setting it on the player and calling
        // start begins playback, so each call replaces whatever is playing.
        AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        asb.setSource(url);
        asb.setTitle(title);

        AliyunLocalSource mLocalSource = asb.build();
        mAliyunVodPlayerView.setLocalSource(mLocalSource);
        mAliyunVodPlayerView.start();
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the record by the clicked position in the same list the adapter shows.
                changePlayLocalSource(list.get(position).getSavePath(), list.get(position).getTitle());
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAlertDialog();
            }
        });

    }

    /**
     * 提示框
     */
    private void initAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.warning);
        builder.setTitle("");
        builder.setMessage("确认删除所有已下载视频？");
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The database rows and the list are removed only when the directory delete
                // reports success; otherwise both stay as they were and a toast is shown.
                if (FileUtils.deleteDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + "")) {

                    SelviRoApplication.getmDaoSession().getMediaInfoDao().deleteAll();
                    list.clear();
                    // Passing the cleared list leaves the adapter showing no rows.
                    adapter.upDateList(list);
                } else {
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
        }
    }


    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy; the null check also keeps this from
        // running twice.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            //一定要置空
            mAliyunVodPlayerView = null;
        }
        super.onDestroy();
    }


}
