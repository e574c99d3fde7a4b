/*
 * Shows numbered question circles whose style comes from each entry's state, with the current page
 * drawn gray. Tapping a circle ends the hosting activity with result code 102 and the tapped
 * position in the "position" extra, so the screen that started it receives the choice. currPage is
 * fixed at construction.
 */
package com.selviro.electricalwiring.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.BaseTopicSelectEntity;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class BaseTopicSelectionAdapter extends RecyclerView.Adapter<BaseTopicSelectionAdapter.BaseTopicSelectionViewHolder> {

    private List<BaseTopicSelectEntity> list;

    private Context context;
    private Activity activity;
    private int currPage;

    public BaseTopicSelectionAdapter(Activity activity,Context context, List<BaseTopicSelectEntity> list, int currPage) {
        this.activity = activity;
        this.context = context;
        this.list = list;
        this.currPage = currPage;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(BaseTopicSelectionViewHolder holder, final int position) {
        // Concatenating with "" turns the number into text, so setText takes a string rather than
        // treating the int as a resource id.
        holder.item.setText("" + list.get(position).getNum());
        // State 0 gives a black outline with gray text, while 1 gives blue and 2 gives red, both
        // with white text. Any other state sets no style here.
        switch (list.get(position).getState()) {
            case 0:
                holder.item.setBackgroundResource(R.drawable.shape_circle_1dp_black);
                holder.item.setTextColor(Color.parseColor("#666666"));
                break;
            case 1:
                holder.item.setBackgroundResource(R.drawable.shape_circle_1dp_bule);
                holder.item.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                holder.item.setBackgroundResource(R.drawable.shape_circle_1dp_red);
                holder.item.setTextColor(Color.parseColor("#FFFFFF"));
                break;
        }
        // This check runs after the switch, so the current page's gray style overrides its state
        // style.
        if (currPage == position) {
            holder.item.setBackgroundResource(R.drawable.shape_circle_1dp_gray);
            holder.item.setTextColor(Color.parseColor("#FFFFFF"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setResult must come before finish for the result to reach the caller. The log
                // line still runs after finish because finish only requests the close.
                activity.setResult(102,new Intent().putExtra("position",position));
                activity.finish();
                LogUtil.e("点击-->"+position);
            }
        });
    }

    @Override
    public BaseTopicSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_topic_selection, parent, false);
        return new BaseTopicSelectionViewHolder(view);
    }

    public class BaseTopicSelectionViewHolder extends RecyclerView.ViewHolder {

        private TextView item;

        public BaseTopicSelectionViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.item_topic_selection_text);
        }
    }
}
