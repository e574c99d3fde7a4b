/*
 * Lists ExtensionEntity records as numbered rows with name, phone and person fields, reusing each
 * row's views through a holder stored in the row's tag.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.ExtensionEntity;

import java.util.List;

public class MyExtensionAdapter extends BaseAdapter{
    private Context context;
    private List<ExtensionEntity> list;

    public MyExtensionAdapter(Context context, List<ExtensionEntity> list) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        MyExtensionViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new MyExtensionViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_extension_list, null);
            viewHolder.num = (TextView) view.findViewById(R.id.item_extension_list_num);
            viewHolder.name = (TextView) view.findViewById(R.id.item_extension_list_name);
            viewHolder.phone = (TextView) view.findViewById(R.id.item_extension_list_phone);
            viewHolder.person = (TextView) view.findViewById(R.id.item_extension_list_person);
            view.setTag(viewHolder);
        }
        // The holder is read from the tag, so recycled rows skip the findViewById lookups done at
        // inflation.
        viewHolder = (MyExtensionViewHolder)view.getTag();
        // The row number counts from one, so position 0 shows "1", and it follows the row's
        // position rather than any field of the record.
        viewHolder.num.setText((i+1)+"");
        viewHolder.name.setText(list.get(i).getName());
        viewHolder.phone.setText(list.get(i).getPhone());
        viewHolder.person.setText(list.get(i).getPerson());

        return view;
    }

    /**
     * Holds the four text views found once when the row is inflated.
     */
    class MyExtensionViewHolder {
        TextView num;
        TextView name;
        TextView phone;
        TextView person;
    }
}
