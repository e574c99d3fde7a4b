/*
 * Lists downloads still in progress from the Aliyun VOD downloader, showing each title and its
 * progress as a percentage. It reuses the order-list row layout and hides the views it has no data
 * for. Rows are matched by vid: clearList drops matching entries and the first upDateItem replaces
 * them, while the second upDateItem swaps the whole list for one entry. Each change ends with
 * notifyDataSetChanged.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.selviro.electricalwiring.R;

import java.util.List;

public class DownLoadingAdapter extends BaseAdapter{
    private Context context;
    private List<AliyunDownloadMediaInfo> list;

    public DownLoadingAdapter(Context context, List<AliyunDownloadMediaInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Matches by vid, so mediaInfo's vid must not be null.
     */
    public void clearList(AliyunDownloadMediaInfo mediaInfo) {
        for (int i = 0; i < list.size(); i++) {
            if (mediaInfo.getVid().equals(list.get(i).getVid())) {
                list.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DowningViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new DowningViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_all_order, null);
            viewHolder.name = (TextView) view.findViewById(R.id.item_all_order_name);
            viewHolder.course = (TextView) view.findViewById(R.id.item_all_order_class);
            viewHolder.state = (TextView) view.findViewById(R.id.item_all_order_state);
            viewHolder.price = (TextView) view.findViewById(R.id.item_all_order_price);
            viewHolder.time = (TextView) view.findViewById(R.id.item_all_order_time);
            view.setTag(viewHolder);
        }
        viewHolder = (DowningViewHolder)view.getTag();
        viewHolder.name.setText(list.get(i).getTitle());
        // The order layout's class, time and state views stay hidden in every row, leaving the
        // name and price views.
        viewHolder.course.setVisibility(View.GONE);
        viewHolder.time.setVisibility(View.GONE);
        viewHolder.state.setVisibility(View.GONE);
        // The price view carries the progress, e.g. 45 shows as "45%".
        viewHolder.price.setText(list.get(i).getProgress() + "%");

        return view;
    }

    class DowningViewHolder {
        TextView name;
        TextView course;
        TextView state;
        TextView price;
        TextView time;
    }

    public void upDateItem(AliyunDownloadMediaInfo mediaInfo) {
        for (int i = 0; i < list.size(); i++) {
            if (mediaInfo.getVid().equals(list.get(i).getVid())) {
                // Each entry with the same vid is replaced by the new object, which carries the
                // fresh progress.
                list.set(i, mediaInfo);
            }
        }
        notifyDataSetChanged();
    }

    public void upDateItem(AliyunDownloadMediaInfo mediaInfo, int i) {
        // Clears the list passed to the constructor, which the caller may still hold, leaving only
        // mediaInfo.
        list.clear();
        list.add(mediaInfo);
        notifyDataSetChanged();
    }
}
