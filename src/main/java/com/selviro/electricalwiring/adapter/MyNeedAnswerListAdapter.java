/*
 * Binds the posts the user has answered to rows showing the post title, the reply text, the reply
 * date and the replier's masked phone number. Rows are recycled through a view holder, and getID
 * gives callers the server id of a row, while getItemId only returns the position.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.UrgentAndResolvedEntitiy;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.List;

/**
 * 描述:我回答的帖子列表
 */

public class MyNeedAnswerListAdapter extends BaseAdapter {

    /**
     * Stored as passed in, so changes the caller makes show up once notifyDataSetChanged is
     * called.
     */
    private List<UrgentAndResolvedEntitiy.UrgentAndResolvedData> list;
    private Context context;

    public MyNeedAnswerListAdapter(List<UrgentAndResolvedEntitiy.UrgentAndResolvedData> list, Context context) {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the server id of the row, unlike getItemId, which returns the position itself.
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
     * Holds the four text views of one row so recycled views skip the lookups.
     */
    class NeedAnswerListViewHolder {
        TextView title;
        TextView content;
        TextView time;
        TextView replyName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NeedAnswerListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_need_answer, null);
            holder = new NeedAnswerListViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_need_answer_title);
            holder.content = (TextView) convertView.findViewById(R.id.item_need_answer_content);
            holder.time = (TextView) convertView.findViewById(R.id.item_need_answer_time);
            holder.replyName = (TextView) convertView.findViewById(R.id.item_need_answer_reply_name);
            convertView.setTag(holder);
        } else {
            holder = (NeedAnswerListViewHolder) convertView.getTag();
        }

        holder.title.setText(list.get(position).getQuestionTitle());
        // The modify date is formatted to yyyy-MM-dd by DateUtils and shown after the reply-time
        // label.
        holder.time.setText("回复时间:" + DateUtils.getWantDate(list.get(position).getModifyDate(), "yyyy-MM-dd"));
        holder.content.setText(list.get(position).getMemberContent());
        // The cellphone goes through PubFunction.getHidePhone before display instead of being
        // shown raw.
        holder.replyName.setText(PubFunction.getHidePhone(list.get(position).getUserCellphone()));
        return convertView;
    }
}
