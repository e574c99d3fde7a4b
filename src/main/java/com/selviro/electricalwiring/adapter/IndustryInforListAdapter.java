/*
 * Lists collected articles from MyCollectionEntity, each row showing a title, a release date and,
 * when present, the content. Besides the adapter callbacks, getCollectId and getId turn a row
 * position into the ids a caller needs. upDataList replaces the list and redraws.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.MyCollectionEntity;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.NullUtils;

import java.util.List;

public class IndustryInforListAdapter extends BaseAdapter{

    private List<MyCollectionEntity.MyCollectionText> list;
    private Context context;

    public IndustryInforListAdapter(List<MyCollectionEntity.MyCollectionText> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Reads getCollectId from the row, a different field from the one getId returns.
     */
    public String getCollectId(int i) {
        return list.get(i).getCollectId();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public String getId(int i) {
        return list.get(i).getId();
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
        IndustryInformationListViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_industry_info, null);
            viewHolder = new IndustryInformationListViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.item_industry_information_title);
            viewHolder.time = (TextView) view.findViewById(R.id.item_industry_information_time);
            viewHolder.content = (TextView) view.findViewById(R.id.item_industry_information_content);
            view.setTag(viewHolder);
        }
        viewHolder = (IndustryInformationListViewHolder)view.getTag();
        // The title and the date are set on every bind through string formats; the date goes
        // through DateUtils.getWantDate with the pattern yyyy-MM-dd.
        viewHolder.title.setText(String.format(context.getString(R.string.title_context),list.get(i).getCollectTitle()));
        viewHolder.time.setText(String.format(context.getString(R.string.release_time_context),DateUtils.getWantDate(list.get(i).getCreateDate(),"yyyy-MM-dd")));
        // The content is shown only when NullUtils reports it non-empty; the view is set visible
        // again here because a recycled row may have hidden it.
        if (NullUtils.isNotEmpty(list.get(i).getContent())) {
            viewHolder.content.setText(String.format(context.getString(R.string.content_n_content),list.get(i).getContent()));
            viewHolder.content.setVisibility(View.VISIBLE);
        } else {
            viewHolder.content.setVisibility(View.GONE);
        }
        return view;
    }

    class IndustryInformationListViewHolder {
        TextView title;
        TextView time;
        TextView content;
    }

    public void upDataList(List<MyCollectionEntity.MyCollectionText> list) {
        this.list = list;
        notifyDataSetChanged();
    }

}
