/*
 * Binds ranking entries into list rows showing a rank number, a name with a grade icon, a
 * recommended count and a reward. getView reuses each row's view holder and fills it from the
 * entry at that position; the rank number comes from the position rather than from the entry.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.RankingEntity;

import java.util.List;

public class PopExtensionAdapter extends BaseAdapter {
    private Context context;
    private List<RankingEntity.RankingText> list;

    public PopExtensionAdapter(Context context, List<RankingEntity.RankingText> list) {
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
        PopExtensionViewHolder holder;
        if (convertView == null) {
            holder = new PopExtensionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_extension, null);
            holder.num = (TextView) convertView.findViewById(R.id.item_pop_extension_num);
            holder.name = (TextView) convertView.findViewById(R.id.item_pop_extension_name);
            holder.person = (TextView) convertView.findViewById(R.id.item_pop_extension_person);
            holder.coin = (TextView) convertView.findViewById(R.id.item_pop_extension_coin);
            convertView.setTag(holder);
        } else {
            holder = (PopExtensionViewHolder) convertView.getTag();
        }
        // Rank shown is position plus 4, added as ints before becoming text, so position 0 shows 4
        // and position 5 shows 9.
        holder.num.setText(position + 4 + "");
        Drawable drawable;
        // Grade "2" gets the level-2 icon; every other grade, including unexpected values, gets
        // the level-3 icon.
        if (list.get(position).getGrade().equals("2")) {
            drawable = context.getResources().getDrawable(R.mipmap.img_pre_lv2_36);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.img_pre_lv3_36);
        }
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first; without them the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.name.setCompoundDrawables(null, null, drawable, null);
        holder.name.setText(list.get(position).getName());
        // The recommended count gets a unit suffix and the reward a leading plus sign.
        holder.person.setText(list.get(position).getRecommended() + "人");
        holder.coin.setText("+" + list.get(position).getReward());
        return convertView;
    }

    class PopExtensionViewHolder {
        TextView num;//名次
        TextView name;//名字
        TextView person;//推荐人数
        TextView coin;//赚得币数
    }
}
