/*
 * Binds industry news items to rows showing the title, the formatted publish date, the subtitle
 * and a bundled thumbnail chosen from the item's picture code. upDateList swaps in a whole new
 * list and refreshes, so the adapter always shows exactly the list it was last given.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.NewsIndustryMsgEntity;
import com.selviro.electricalwiring.utils.DateUtils;

import java.util.List;

/**
 * 描述:行业新闻列表
 */

public class NewsAdapter extends BaseAdapter {

    /**
     * Replaced by reference in upDateList; getView reads it by position.
     */
    private List<NewsIndustryMsgEntity.NewsIndustryMsgData> list;
    private Context context;

    public NewsAdapter(Context context, List<NewsIndustryMsgEntity.NewsIndustryMsgData> list) {
        super();
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the server id of a row, for callers that need more than the position getItemId
     * gives.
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

    /**
     * Caches the three text views and the thumbnail view of one row for reuse.
     */
    class NewsViewHolder {
        TextView title, time, content;
        ImageView img;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        if (convertView == null) {
            holder = new NewsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_img_latest_news, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_urgent_img_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_urgent_img_item);
            holder.content = (TextView) convertView.findViewById(R.id.item_urgent_img_content);
            holder.img = (ImageView) convertView.findViewById(R.id.item_urgent_latest_news_content_img);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        holder.title.setText(list.get(position).getIndustryTitle());
        // createDate is formatted to yyyy-MM-dd and shown after the publish-time label.
        holder.time.setText("发布时间:" + DateUtils.getWantDate(list.get(position).getCreateDate(), "yyyy-MM-dd"));
        holder.content.setText(list.get(position).getSubtitle());

        // A String switch compares with equals, so codes must match exactly, case included, and a
        // null picture throws NullPointerException. Any code not listed falls to default, so an
        // unknown value such as "abc" shows img_nothing. Only bundled mipmaps are shown; no image
        // is loaded over the network.
        switch (list.get(position).getPicture()) {
            case "bmtz":
                holder.img.setImageResource(R.mipmap.img_bmtz);
                break;
            case "dlyw":
                holder.img.setImageResource(R.mipmap.img_dlyw);
                break;
            case "dlzx":
                holder.img.setImageResource(R.mipmap.img_dlzx);
                break;
            case "gsgg":
                holder.img.setImageResource(R.mipmap.img_gsgg);
                break;
            case "jrtt":
                holder.img.setImageResource(R.mipmap.img_jrtt);
                break;
            case "jyzc":
                holder.img.setImageResource(R.mipmap.img_jyzc);
                break;
            case "jyzx":
                holder.img.setImageResource(R.mipmap.img_jyzx);
                break;
            case "jzyw":
                holder.img.setImageResource(R.mipmap.img_jzyw);
                break;
            case "ksbd":
                holder.img.setImageResource(R.mipmap.img_ksbd);
                break;
            case "nbtz":
                holder.img.setImageResource(R.mipmap.img_nbtz);
                break;
            case "szyw":
                holder.img.setImageResource(R.mipmap.img_szyw);
                break;
            case "wsh":
                holder.img.setImageResource(R.mipmap.img_wsh);
                break;
            case "yhs":
                holder.img.setImageResource(R.mipmap.img_yhs);
                break;
            case "zfwj":
                holder.img.setImageResource(R.mipmap.img_zfwj);
                break;
            case "zsjz":
                holder.img.setImageResource(R.mipmap.img_zsjz);
                break;
            case "zxdt":
                holder.img.setImageResource(R.mipmap.img_zxdt);
                break;
            case "jzzx":
                holder.img.setImageResource(R.mipmap.img_zyzx);
                break;
            default:
                holder.img.setImageResource(R.mipmap.img_nothing);
                break;
        }


        return convertView;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to it appear only after
     * another notifyDataSetChanged.
     */
    public void upDateList(List<NewsIndustryMsgEntity.NewsIndustryMsgData> list) {
        this.list = list;
        notifyDataSetChanged();
    }


}
