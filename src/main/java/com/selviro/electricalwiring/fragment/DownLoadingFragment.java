/*
 * Shows the downloads still in progress in a list that is driven by callbacks from the
 * application-wide download manager. initView registers an anonymous listener. onPrepared builds
 * the adapter from the list it is handed. After that, start, progress and stop events pass the
 * changed item to the adapter's upDateItem, while completion hands the item to clearList.
 * onDestroyView unregisters the same listener instance kept in the field. Error, wait and
 * index-update events are ignored.
 */
package com.selviro.electricalwiring.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.MyDownloadActivity;
import com.selviro.electricalwiring.adapter.DownLoadingAdapter;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 正在下载
 */


public class DownLoadingFragment extends Fragment
{
    private ListView listView;
    private DownLoadingAdapter adapter = null;
    /**
     * Keeps the registered instance so that onDestroyView can remove exactly this listener from
     * the download manager.
     */
    private AliyunDownloadInfoListener downloadInfoListener;

    private void initView(View view)
    {
        listView = (ListView) view.findViewById(R.id.fragment_down_ing_listview);
        // The cast throws ClassCastException if the host activity is not a MyDownloadActivity. The
        // activity is captured by the listener and later becomes the adapter's context.
        MyDownloadActivity activity = (MyDownloadActivity) getActivity();
        // The listener is registered each time the view is created and removed when it is
        // destroyed. The adapter stays null until onPrepared delivers the list, so the other
        // callbacks do nothing before then.
        SelviRoApplication.getDownloadManager().addDownloadInfoListener(downloadInfoListener = new AliyunDownloadInfoListener()
        {
            @Override
            public void onPrepared(List<AliyunDownloadMediaInfo> list)
            {
                // Each onPrepared call replaces any earlier adapter with a new one over the
                // delivered list.
                adapter = new DownLoadingAdapter(activity, list);
                listView.setAdapter(adapter);
            }

            @Override
            public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo)
            {
                if (adapter != null)
                    adapter.upDateItem(aliyunDownloadMediaInfo);
            }

            @Override
            public void onProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i)
            {
                if (adapter != null)
                {
                    LogUtil.e("title--->" + aliyunDownloadMediaInfo.getTitle());
                    LogUtil.e("pro--->" + i);
                    // The progress value is written into the media info before the refresh, so the
                    // adapter redraws the item with the latest value.
                    aliyunDownloadMediaInfo.setProgress(i);
                    adapter.upDateItem(aliyunDownloadMediaInfo);
                }
            }

            @Override
            public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo)
            {
                if (adapter != null)
                    adapter.upDateItem(aliyunDownloadMediaInfo);
            }

            @Override
            public void onCompletion(AliyunDownloadMediaInfo aliyunDownloadMediaInfo)
            {
                // A finished item goes to clearList rather than upDateItem.
                if (adapter != null)
                    adapter.clearList(aliyunDownloadMediaInfo);
            }

            @Override
            public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i, String s, String s1)
            {

            }

            @Override
            public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo)
            {

            }

            @Override
            public void onM3u8IndexUpdate(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i)
            {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null parent, the layout_* attributes on the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_down_ing, null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Unregistering here pairs with the registration in initView, because each view creation
        // adds a new listener.
        SelviRoApplication.getDownloadManager().removeDownloadInfoListener(downloadInfoListener);
        super.onDestroyView();
    }
}
