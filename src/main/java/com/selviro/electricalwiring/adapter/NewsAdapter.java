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

    class NewsViewHolder {
        TextView title, time, content;
        ImageView img;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder hd;
        if (convertView == null) {
            hd = new NewsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_img_latest_news, null);
            hd.title = (TextView) convertView.findViewById(R.id.item_urgent_img_title);
            hd.time = (TextView) convertView.findViewById(R.id.item_urgent_img_item);
            hd.content = (TextView) convertView.findViewById(R.id.item_urgent_img_content);
            hd.img = (ImageView) convertView.findViewById(R.id.item_urgent_latest_news_content_img);
            convertView.setTag(hd);
        } else {
            hd = (NewsViewHolder) convertView.getTag();
        }

        hd.title.setText(list.get(position).getIndustryTitle());
        hd.time.setText("发布时间:" + DateUtils.getWantDate(list.get(position).getCreateDate(), "yyyy-MM-dd"));
        hd.content.setText(list.get(position).getSubtitle());

        switch (list.get(position).getPicture()) {
            case "bmtz":
                hd.img.setImageResource(R.mipmap.img_bmtz);
                break;
            case "dlyw":
                hd.img.setImageResource(R.mipmap.img_dlyw);
                break;
            case "dlzx":
                hd.img.setImageResource(R.mipmap.img_dlzx);
                break;
            case "gsgg":
                hd.img.setImageResource(R.mipmap.img_gsgg);
                break;
            case "jrtt":
                hd.img.setImageResource(R.mipmap.img_jrtt);
                break;
            case "jyzc":
                hd.img.setImageResource(R.mipmap.img_jyzc);
                break;
            case "jyzx":
                hd.img.setImageResource(R.mipmap.img_jyzx);
                break;
            case "jzyw":
                hd.img.setImageResource(R.mipmap.img_jzyw);
                break;
            case "ksbd":
                hd.img.setImageResource(R.mipmap.img_ksbd);
                break;
            case "nbtz":
                hd.img.setImageResource(R.mipmap.img_nbtz);
                break;
            case "szyw":
                hd.img.setImageResource(R.mipmap.img_szyw);
                break;
            case "wsh":
                hd.img.setImageResource(R.mipmap.img_wsh);
                break;
            case "yhs":
                hd.img.setImageResource(R.mipmap.img_yhs);
                break;
            case "zfwj":
                hd.img.setImageResource(R.mipmap.img_zfwj);
                break;
            case "zsjz":
                hd.img.setImageResource(R.mipmap.img_zsjz);
                break;
            case "zxdt":
                hd.img.setImageResource(R.mipmap.img_zxdt);
                break;
            case "jzzx":
                hd.img.setImageResource(R.mipmap.img_zyzx);
                break;
            default:
                hd.img.setImageResource(R.mipmap.img_nothing);
                break;
        }


        return convertView;
    }

    public void upDateList(List<NewsIndustryMsgEntity.NewsIndustryMsgData> list) {
        this.list = list;
        notifyDataSetChanged();
    }


}
