/*
 * Feeds a grid from a list of ElectricalModular items, one cell per item, each built in code as a
 * vertical LinearLayout holding an ImageView above a centred TextView. getView builds a cell only
 * when no recycled view is given and stores a GridViewHolder in its tag, so later calls reuse the
 * two child views and just rebind the image and text.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.electricalwiring.bean.ElectricalModular;

import java.util.List;

/**
 * 描述:首页九宫格, each cell an icon above its text
 */
public class ElectricalGridViewAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so getCount follows the caller's list once
     * notifyDataSetChanged is called.
     */
    private List<ElectricalModular> list;
    private Context context;

    public ElectricalGridViewAdapter(List<ElectricalModular> list, Context context) {
        this.list = list;
        this.context = context;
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

    class GridViewHolder {
        ImageView img;
        TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            holder = new GridViewHolder();
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // 8 dp turned into pixels by the screen density, e.g. 16 px at density 2.0; the cast
            // drops any fraction.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            cell.setPadding(0, padding, 0, padding);
            holder.img = new ImageView(context);
            holder.text = new TextView(context);
            holder.text.setGravity(Gravity.CENTER);
            cell.addView(holder.img);
            cell.addView(holder.text);
            convertView = cell;
            // The tag carries the holder so the reuse branch below gets both child views back
            // without rebuilding them.
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        holder.img.setImageResource(list.get(position).getImg());
        holder.text.setText(list.get(position).getText());
        return convertView;
    }
}
