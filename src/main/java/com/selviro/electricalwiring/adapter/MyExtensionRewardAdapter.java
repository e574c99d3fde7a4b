/*
 * Lists extension rewards from rows of strings, showing the name at index 8, a fixed 已认证
 * ("certified") status and the coin value at index 9.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selviro.electricalwiring.R;

import java.util.List;

public class MyExtensionRewardAdapter extends BaseAdapter{
    private Context context;
    /**
     * Each inner list needs at least ten entries, as getView reads indexes 8 and 9.
     */
    private List<List<String>> list;

    public MyExtensionRewardAdapter(Context context, List<List<String>> list) {
        this.context = context;
        this.list = list;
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
        MyExtensionRewardViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new MyExtensionRewardViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_extension_reward, null);
            viewHolder.name = (TextView) view.findViewById(R.id.item_extension_name);
            viewHolder.state = (TextView) view.findViewById(R.id.item_extension_state);
            viewHolder.coin = (TextView) view.findViewById(R.id.item_extension_coin);
            view.setTag(viewHolder);
        }
        viewHolder = (MyExtensionRewardViewHolder)view.getTag();
        viewHolder.name.setText(list.get(i).get(8));
        // The status text is the same for every row and is not read from the data.
        viewHolder.state.setText("已认证");
        viewHolder.coin.setText(list.get(i).get(9));

        return view;
    }


    class MyExtensionRewardViewHolder {
        TextView name;
        TextView state;
        TextView coin;
    }
}
