/*
 * Download list in which items holds the entries and the adapter holds one display string per
 * entry. refresh rebuilds the strings from items after every change, so a list position is also an
 * index into items. Click handlers read the status at the tapped position to choose which listener
 * call to make. Changes arrive only through addAllDownloadMediaInfo, updateInfo and
 * deleteDownloadInfo; a tap never changes items by itself.
 */
package com.selviro.aliyun.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.selviro.electricalwiring.R;

import java.util.ArrayList;

/**
 * 下载列表: one line per media with its state. A tap opens a finished one or restarts an
 * unfinished one (through the listeners), a long press starts or stops it, and "删除" offers all
 * lines for deletion.
 */
public class DownloadView extends LinearLayout {
    /**
     * Kept parallel to the adapter's strings; refresh keeps both the same length and order.
     */
    private final ArrayList<AlivcDownloadMediaInfo> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final ListView list;

    public interface OnDownloadViewListener {
        void onStart(AliyunDownloadMediaInfo info);

        void onStop(AliyunDownloadMediaInfo info);

        void onDeleteDownloadInfo(ArrayList<AlivcDownloadMediaInfo> infos);
    }

    public interface OnDownloadItemClickListener {
        void onDownloadedItemClick(int position);

        void onDownloadingItemClick(ArrayList<AlivcDownloadMediaInfo> infos, int position);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.alivc_download_view, this, true);
        list = (ListView) findViewById(R.id.alivc_download_list);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
    }

    public void setOnDownloadViewListener(final OnDownloadViewListener l) {
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AliyunDownloadMediaInfo info = items.get(position).getAliyunDownloadMediaInfo();
                // Only a running download is stopped; any other state, whether finished, failed or
                // paused, is started.
                if (info.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
                    l.onStop(info);
                } else {
                    l.onStart(info);
                }
                // Returning true consumes the long press, so the plain click handler does not fire
                // as well.
                return true;
            }
        });
        findViewById(R.id.alivc_download_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over a copy of every line; the lines stay until the caller calls
                // deleteDownloadInfo.
                l.onDeleteDownloadInfo(new ArrayList<>(items));
            }
        });
    }

    public void setOnDownloadedItemClickListener(final OnDownloadItemClickListener l) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items.get(position).getAliyunDownloadMediaInfo().getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
                    l.onDownloadedItemClick(position);
                } else {
                    // Passes the live list, not a copy, so the listener sees later changes made
                    // here.
                    l.onDownloadingItemClick(items, position);
                }
            }
        });
    }

    public void addAllDownloadMediaInfo(ArrayList<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : infos) {
            items.add(new AlivcDownloadMediaInfo(info));
        }
        refresh();
    }

    public void deleteDownloadInfo() {
        items.clear();
        refresh();
    }

    /**
     * Shows the media's present state, adding a line when it is new here.
     */
    public void updateInfo(AliyunDownloadMediaInfo info) {
        for (int i = 0; i < items.size(); i++) {
            AliyunDownloadMediaInfo old = items.get(i).getAliyunDownloadMediaInfo();
            // Same vid and quality mean the same line, which keeps its place in the list.
            if (old.getVid().equals(info.getVid()) && old.getQuality().equals(info.getQuality())) {
                items.set(i, new AlivcDownloadMediaInfo(info));
                refresh();
                return;
            }
        }
        items.add(new AlivcDownloadMediaInfo(info));
        refresh();
    }

    public void updateInfoByError(AliyunDownloadMediaInfo info) {
        updateInfo(info);
    }

    public void updateInfoByComplete(AliyunDownloadMediaInfo info) {
        updateInfo(info);
    }

    private void refresh() {
        adapter.clear();
        for (AlivcDownloadMediaInfo item : items) {
            AliyunDownloadMediaInfo info = item.getAliyunDownloadMediaInfo();
            AliyunDownloadMediaInfo.Status s = info.getStatus();
            // Shows the status text, or else the progress as a percent: a running download at
            // progress 42 reads "title  42%".
            adapter.add(info.getTitle() + "  " + (s == AliyunDownloadMediaInfo.Status.Complete ? "已完成"
                    : s == AliyunDownloadMediaInfo.Status.Error ? "下载失败"
                    : s == AliyunDownloadMediaInfo.Status.Stop ? "已暂停" : info.getProgress() + "%"));
        }
    }
}
