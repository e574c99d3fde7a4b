/*
 * Fills a list of progress rows, each a list of strings read by fixed index: 1 the time, 3 the
 * text, 6 an optional remark, and 8 and 9 a pair of "0"/"1" flags. getView picks the row
 * background from the flag pair, and when a remark exists it sets a tap on the row that swaps
 * between the remark and the normal text. A per-position Boolean in click remembers which face the
 * next tap shows, and it is shared between getView and every tap listener it creates.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.utils.NullUtils;

import java.util.ArrayList;
import java.util.List;

public class CollProgressAdapter extends BaseAdapter{
    private Context context;
    /**
     * Each inner list must hold at least ten entries, since getView reads up to index 9.
     */
    private List<List<String>> list;
    /**
     * One flag per row, sized from the list given to the constructor; true means the next tap
     * shows the remark, false means it restores the normal text.
     */
    private ArrayList<Boolean> click;

    public CollProgressAdapter(Context context, List<List<String>> list) {
        this.context = context;
        this.list = list;
        //点击状态初始化
        click = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            click.add(true);
        }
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CollProgressViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new CollProgressViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_coll_progress, null);
            viewHolder.bk = (LinearLayout) view.findViewById(R.id.item_coll_detail_bk);
            viewHolder.remind = (ImageView) view.findViewById(R.id.item_coll_progress_remind);
            viewHolder.content = (TextView) view.findViewById(R.id.item_coll_progress_content);
            viewHolder.time = (TextView) view.findViewById(R.id.item_coll_progress_time);
            view.setTag(viewHolder);
        }
        // Read through the tag so fresh and recycled views take the same path; a view is tagged
        // only when it is inflated above.
        final CollProgressViewHolder finalViewHolder = (CollProgressViewHolder)view.getTag();
        final String isFinish = list.get(position).get(8);
        final String isGoing = list.get(position).get(9);

        // The background is chosen by the flag pair: "1"/"0" and "0"/"1" each get their own
        // colour. "0"/"0" gets a third colour and hides the time. Any other pair keeps whatever
        // background the view already had. A recycled view starts with the time shown.
        finalViewHolder.time.setVisibility(View.VISIBLE);
        if (isFinish.equals("1") && isGoing.equals("0")) {
            finalViewHolder.bk.setBackgroundResource(R.drawable.fill_4dp_2e9ff6_bg);
        }
        if (isFinish.equals("0") && isGoing.equals("1")) {
            finalViewHolder.bk.setBackgroundResource(R.drawable.fill_4dp_2ce68c_bg);
        }
        if (isFinish.equals("0") && isGoing.equals("0")) {
            finalViewHolder.time.setVisibility(View.GONE);
            finalViewHolder.bk.setBackgroundResource(R.drawable.fill_4dp_666666_bg);
        }

        // Only rows with a remark at index 6 get the reminder icon and a tap handler; the listener
        // keeps this position and this holder, so it acts on this row's data.
        if (NullUtils.isNotEmpty(list.get(position).get(6))) {
            finalViewHolder.remind.setVisibility(View.VISIBLE);
            finalViewHolder.bk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (click.get(position)) {
                        click.set(position, false);
                        // Remark face: orange background, time hidden and the remark in place of
                        // the text.
                        finalViewHolder.bk.setBackgroundResource(R.drawable.fill_4dp_ff8d34_bg);
                        finalViewHolder.time.setVisibility(View.GONE);
                        finalViewHolder.content.setText(list.get(position).get(6));
                    } else {
                        // Restores the same flag-based background as the bind above, then shows
                        // the time and the index 3 text again.
                        click.set(position, true);
                        if (isFinish.equals("1") && isGoing.equals("0")) {
                            finalViewHolder.bk.setBackgroundResource(R.drawable.fill_4dp_2e9ff6_bg);
                        }
                        if (isFinish.equals("0") && isGoing.equals("1")) {
                            finalViewHolder.bk.setBackgroundResource(R.drawable.fill_4dp_2ce68c_bg);
                        }
                        if (isFinish.equals("0") && isGoing.equals("0")) {
                            finalViewHolder.bk.setBackgroundResource(R.drawable.fill_4dp_666666_bg);
                        }
                        finalViewHolder.time.setVisibility(View.VISIBLE);
                        finalViewHolder.content.setText(list.get(position).get(3));
                    }
                }
            });
        } else {
            finalViewHolder.remind.setVisibility(View.GONE);
            finalViewHolder.bk.setOnClickListener(null);
            // Rows without a remark keep their flag false, and the listener is cleared so a
            // recycled view does not keep another row's handler.
            click.set(position, false);
        }

        // Set after the listener code, so each bind starts from the normal text whatever face the
        // row showed before.
        finalViewHolder.content.setText(list.get(position).get(3));
        // An empty time hides the time view, even for flag pairs that made it visible above.
        if (NullUtils.isNotEmpty(list.get(position).get(1))) {
            finalViewHolder.time.setText(list.get(position).get(1));
        } else {
            finalViewHolder.time.setVisibility(View.GONE);
        }
        return view;
    }

    class CollProgressViewHolder {
        LinearLayout bk;
        ImageView remind;
        TextView content;
        TextView time;
    }
}
