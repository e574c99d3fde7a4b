/*
 * Lists finished downloads as MediaInfo rows, each showing its title and, depending on the flag
 * given to the constructor, either its duration or its file size. upDateList swaps the whole list
 * and redraws.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.MediaInfo;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.List;

public class DownFinishAdapter extends BaseAdapter{
    private Context context;
    private List<MediaInfo> list;
    private boolean isShowTime;//是否显示时长

    public DownFinishAdapter(Context context, List<MediaInfo> list, boolean isShowTime) {
        this.context = context;
        this.list = list;
        this.isShowTime = isShowTime;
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
        DownFinishViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new DownFinishViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_down_finish, null);
            viewHolder.title = (TextView) view.findViewById(R.id.item_down_finish_name);
            viewHolder.size = (TextView) view.findViewById(R.id.item_down_finish_size);
            view.setTag(viewHolder);
        }
        viewHolder = (DownFinishViewHolder)view.getTag();
        viewHolder.title.setText(list.get(i).getTitle());
        if (isShowTime) { //显示时长
            // The duration is parsed as whole seconds and shown as minutes and seconds, e.g. "125"
            // gives 2分5秒; a non-numeric value throws NumberFormatException.
            int dur = Integer.valueOf(list.get(i).getDuration());
            viewHolder.size.setText( (dur/60) +"分"+ (dur%60) + "秒");
        } else { //显示文件大小
            // The size string is parsed as a double and divided by 1048576, which is 1024 × 1024,
            // with 2 passed as the last argument, so a size of 3145728 divides to 3.
            viewHolder.size.setText(PubFunction.div(Double.valueOf(list.get(i).getSize()), 1048576,2) + " MB");
        }
        return view;
    }

    class DownFinishViewHolder {
        TextView title;
        TextView size;
    }

    public void upDateList(List<MediaInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
