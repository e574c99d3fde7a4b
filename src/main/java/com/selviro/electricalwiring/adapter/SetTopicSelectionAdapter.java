/*
 * Binds a numbered circle for each SetTopicSelectEntity and colors it from the entry's state,
 * using one of two schemes chosen by isFinish. The entry whose id equals currID is then drawn
 * gray, which overrides either scheme. Tapping a circle looks up that entry's id in ids, sets
 * result code 102 on the host activity with the found index as "position", and finishes the
 * activity.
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
import com.selviro.electricalwiring.bean.SetTopicSelectEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class SetTopicSelectionAdapter extends RecyclerView.Adapter<SetTopicSelectionAdapter.SetTopicSelectionViewHolder> {


    private Context context;
    private Activity activity;
    private List<SetTopicSelectEntity> list;
    /**
     * The index of an id in this list, not the adapter position, is what gets returned to the
     * caller.
     */
    private ArrayList<String> ids;
    /**
     * Compared by calling currID.equals on each bind, so it must not be null.
     */
    private String currID;

    /**
     * Read on every bind. setFinish does not refresh the adapter, so call it before the items are
     * bound or notify the adapter afterwards.
     */
    private boolean isFinish = false;

    public SetTopicSelectionAdapter(Activity activity, Context context, List<SetTopicSelectEntity> list, ArrayList<String> ids,String currID) {
        super();
        this.activity = activity;
        this.context = context;
        this.list = list;
        this.ids = ids;
        this.currID = currID;
    }


    @Override
    public SetTopicSelectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_topic_set_selection, viewGroup, false);
        return new SetTopicSelectionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SetTopicSelectionViewHolder holder, final int position) {

        holder.item.setText(list.get(position).getNum() + "");
        // Finished scheme: state 0 is unanswered (black), 1 is correct (blue) and 2 is wrong
        // (red). Any other state sets neither background nor text color.
        if (isFinish) {
            switch (list.get(position).getState()) {
                case 0:
                    //没答（黑色）
                    holder.item.setBackgroundResource(R.drawable.shape_circle_1dp_black);
                    holder.item.setTextColor(Color.parseColor("#666666"));
                    break;
                case 1:
                    //答对（蓝色）
                    holder.item.setBackgroundResource(R.drawable.shape_circle_1dp_bule);
                    holder.item.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                case 2:
                    //答错（红色）
                    holder.item.setBackgroundResource(R.drawable.shape_circle_1dp_red);
                    holder.item.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
            }

        } else {
            //已经做过(橙色)
            if (list.get(position).getState() != 0) {
                holder.item.setBackgroundResource(R.drawable.shape_circle_1dp_orange);
                holder.item.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.item.setBackgroundResource(R.drawable.shape_circle_1dp_black);
                holder.item.setTextColor(Color.parseColor("#666666"));
            }
        }

        // Checked after the state colors so that it wins over them.
        if (currID.equals(list.get(position).getId())) {
            //当前选定的题目(高亮灰色)
            holder.item.setBackgroundResource(R.drawable.shape_circle_1dp_gray);
            holder.item.setTextColor(Color.parseColor("#FFFFFF"));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在activity中返回 require-》 102
                activity.setResult(102, new Intent().putExtra("position", switchID(list.get(position).getId())));
                activity.finish();
                LogUtil.e("点击-->" + position);
            }
        });
    }


    /**
     * Linear search that returns 0 when the id is absent, so an unknown id sends the caller to the
     * first question. Example: with ids ["a","b","c"], the id "c" gives 2.
     */
    private int switchID(String id) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).equals(id)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public class SetTopicSelectionViewHolder extends RecyclerView.ViewHolder {
        private TextView item;

        public SetTopicSelectionViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_topic_set_selection_text);

        }
    }
}
