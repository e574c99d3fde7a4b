/*
 * Lists progress records, one row per entry with a title, start date, follow-up person and
 * percentage, using a view holder for recycled rows. isEnergy lets callers test an entry's
 * category by position against the same list the rows are drawn from.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.ProgressEntity;
import com.selviro.electricalwiring.utils.DateUtils;

import java.util.List;

public class ProgressAdapter extends BaseAdapter {
    private Context context;
    private List<ProgressEntity.ProgressListData> list;

    public ProgressAdapter(Context context, List<ProgressEntity.ProgressListData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        ProgressListViewHolder holder;
        if (convertView == null) {
            holder = new ProgressListViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_progress_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_progress_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_progress_time);
            holder.person = (TextView) convertView.findViewById(R.id.item_progress_person);
            holder.percent = (TextView) convertView.findViewById(R.id.item_progress_percent);
            convertView.setTag(holder);
        } else {
            holder = (ProgressListViewHolder) convertView.getTag();
        }
        // Title is the company followed by the profession in parentheses.
        holder.title.setText(list.get(position).getCompany() + "(" + list.get(position).getProfession() + ")");
        // The creation date is reformatted to the yyyy-MM-dd pattern by DateUtils before the fixed
        // label is put in front.
        holder.time.setText("起始时间:" + DateUtils.getWantDate(list.get(position).getCreateDate(), "yyyy-MM-dd"));
        holder.person.setText("跟进人员:" + list.get(position).getCommissioner());
        // Progress is shown as given with a percent sign appended, so a value of 40 reads 40%.
        holder.percent.setText(list.get(position).getProgress() + "%");
        return convertView;
    }

    /**
     * True only when the category at position equals the fixed literal exactly; position must be
     * within the list size.
     */
    public boolean isEnergy(int position) {
        return list.get(position).getCategory().equals("能源局");
    }

    class ProgressListViewHolder {
        TextView title;
        TextView time;
        TextView person;
        TextView percent;
    }
}
