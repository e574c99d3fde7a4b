/*
 * Binds urgent-help question records to list rows. Each row shows the title, the creation date
 * reformatted by DateUtils with the pattern "yyyy-MM-dd", the member content and the reward. The
 * coin section of a row is hidden when the record's isNews() is true and shown when it is false.
 * upDataList swaps in a new backing list, and getID returns the record id at a row position so
 * callers can act on a tapped row.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.UrgentAndResolvedEntitiy;
import com.selviro.electricalwiring.utils.DateUtils;

import java.util.List;

/**
 * 紧急求助 最新发布或已解决
 */

public class UrgentLatestNewsAdapter extends BaseAdapter {
    /**
     * Backing records, read directly by getCount, getItem, getID and getView, so the list must not
     * be null.
     */
    private List<UrgentAndResolvedEntitiy.UrgentAndResolvedData> list;
    private Context context;

    public UrgentLatestNewsAdapter(List<UrgentAndResolvedEntitiy.UrgentAndResolvedData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Reads the id of the record at this position; a position outside the list throws
     * IndexOutOfBoundsException, as getItem does.
     */
    public String getID(int position) {
        return list.get(position).getId();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UrgentLatestNewsViewHolder holder;
        if (convertView == null) {
            holder = new UrgentLatestNewsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_urgent_latest_news, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_urgent_latest_news_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_urgent_latest_news_time);
            holder.content = (TextView) convertView.findViewById(R.id.item_urgent_latest_news_content);
            holder.money = (TextView) convertView.findViewById(R.id.item_urgent_latest_news_money);
            holder.coin_ll = (LinearLayout) convertView.findViewById(R.id.item_urgent_latest_news_coin_ll);
            convertView.setTag(holder);
        }
        // The holder is always read back from the tag, so new and recycled rows go through the
        // same binding steps.
        holder = (UrgentLatestNewsViewHolder) convertView.getTag();
        holder.title.setText(list.get(position).getQuestionTitle());
        // The label text is fixed, and only the date part comes from the record, converted by
        // DateUtils.getWantDate into the given pattern.
        holder.time.setText("发布时间:" + DateUtils.getWantDate(list.get(position).getCreateDate(), "yyyy-MM-dd"));
        holder.content.setText(list.get(position).getMemberContent());
        holder.money.setText("悬赏:" + list.get(position).getQuestionReward());
        // Visibility is set in both branches because a recycled row would otherwise keep the coin
        // section state of the item it showed before.
        if (list.get(position).isNews()) {
            holder.coin_ll.setVisibility(View.GONE);
        } else {
            holder.coin_ll.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Only the reference is replaced, so the list shows the new records only once the adapter is
     * told to refresh, for example through notifyDataSetChanged.
     */
    public void upDataList(List<UrgentAndResolvedEntitiy.UrgentAndResolvedData> list) {
        this.list = list;
    }

    class UrgentLatestNewsViewHolder {
        TextView title, time, content, money;
        LinearLayout coin_ll;

    }
}
