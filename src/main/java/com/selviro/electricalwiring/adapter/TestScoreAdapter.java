/*
 * Builds the rows of a list of test scores. Each row shows one TestScoreEntity's type, total and
 * score, and the score's text color depends on the entity's isRed flag. A row is inflated only
 * when the list has no recycled view to pass in. A view holder kept in the row's tag caches the
 * three TextViews, so later binds of that row skip findViewById.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.TestScoreEntity;

import java.util.List;

public class TestScoreAdapter extends BaseAdapter {
    /**
     * Held by reference and read on every getCount and getView call, so it must not be null, and
     * changes the caller makes to it show up on the next bind.
     */
    private List<TestScoreEntity> list;
    private Context context;

    public TestScoreAdapter(Context context, List<TestScoreEntity> list) {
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
        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder is attached as the tag; a reused row already carries its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_test_score, null);
            TestScoreViewHolder holder = new TestScoreViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.item_test_score_type);
            holder.total= (TextView) convertView.findViewById(R.id.item_test_score_total);
            holder.score= (TextView) convertView.findViewById(R.id.item_test_score_score);
            convertView.setTag(holder);
        }
        TestScoreViewHolder holder= (TestScoreViewHolder) convertView.getTag();
        holder.type.setText(list.get(position).getType());
        holder.total.setText(list.get(position).getTotal());
        holder.score.setText(list.get(position).getScore());
        // A color is set in both branches, so a recycled row never keeps the score color of the
        // item it showed before.
        if(list.get(position).isRed()){
            holder.score.setTextColor(Color.parseColor("#F20000"));
        }else{
            holder.score.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    class TestScoreViewHolder {
        TextView type, total, score;
    }

}
