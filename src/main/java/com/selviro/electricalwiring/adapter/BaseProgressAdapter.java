/*
 * Shows progress steps as rows, reading each inner string list by index: 1 time, 3 content, 6
 * reminder text, 8 finished flag and 9 in-progress flag. The two flags choose the row style. Rows
 * with reminder text get a tap that toggles between the reminder and the normal content. The click
 * list holds one toggle state per row; it is sized from the list at construction, and the list is
 * never replaced, so positions stay in range.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.utils.NullUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseProgressAdapter extends BaseAdapter {

    private Context context;
    private List<List<String>> list;
    /**
     * Per-row toggle: true means the next tap shows the reminder, and false means the next tap
     * restores the normal row.
     */
    private ArrayList<Boolean> click;

    public BaseProgressAdapter(Context context, List<List<String>> list) {
        this.context = context;
        this.list = list;
        // Every row starts at true, so the first tap on a row with a reminder shows that reminder.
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

        if (view == null) {
            BaseProgressViewHolder holder = new BaseProgressViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_base_progress, null);
            holder.progressing = view.findViewById(R.id.item_invitation_progressing);
            holder.bk = view.findViewById(R.id.item_base_detail_bk);
            holder.remind = view.findViewById(R.id.item_base_progress_remind);
            holder.content = view.findViewById(R.id.item_base_progress_content);
            holder.time = view.findViewById(R.id.item_base_progress_time);
            view.setTag(holder);
        }
        final BaseProgressViewHolder finalViewHolder = (BaseProgressViewHolder) view.getTag();
        // The flags are compared as strings against "0" and "1".
        final String isFinish = list.get(position).get(8);
        final String isGoing = list.get(position).get(9);
        // The flag pairs pick the row style. Finished-not-going and going-not-finished each get
        // their own background, and neither gets a gray background with the time hidden. The pair
        // "1","1" sets no background here. A recycled view starts with the time shown and the
        // in-progress mark hidden.
        finalViewHolder.time.setVisibility(View.VISIBLE);
        finalViewHolder.progressing.setVisibility(View.GONE);
        if (isFinish.equals("1") && isGoing.equals("0")) {
            finalViewHolder.bk.setBackgroundResource(R.drawable.fill_4dp_2e9ff6_bg);
        }
        if (isFinish.equals("0") && isGoing.equals("1")) {
            // Showing the ViewStub inflates it the first time; after that it shows the view it
            // inflated, so a recycled view does not inflate it twice.
            finalViewHolder.progressing.setVisibility(View.VISIBLE);
            finalViewHolder.bk.setBackgroundResource(R.drawable.fill_4dp_2ce68c_bg);
        }
        if (isFinish.equals("0") && isGoing.equals("0")) {
            finalViewHolder.time.setVisibility(View.GONE);
            finalViewHolder.bk.setBackgroundResource(R.drawable.fill_4dp_666666_bg);
        }
        // Only rows whose reminder text is non-empty show the remind icon and get the toggle
        // listener.
        if (NullUtils.isNotEmpty(list.get(position).get(6))) {
            finalViewHolder.remind.setVisibility(View.VISIBLE);
            finalViewHolder.bk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first tap sets an orange background, hides the time and replaces the
                    // content with the reminder at index 6. The second tap reapplies the
                    // flag-based background, shows the time and puts back the content from index
                    // 3.
                    if (click.get(position)) {
                        click.set(position, false);
                        finalViewHolder.bk.setBackgroundResource(R.drawable.fill_4dp_ff8d34_bg);
                        finalViewHolder.time.setVisibility(View.GONE);
                        finalViewHolder.content.setText(list.get(position).get(6));
                    } else {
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
            // The listener is cleared because a recycled view may still hold one from a row that
            // had a reminder.
            finalViewHolder.bk.setOnClickListener(null);
            // Rows without a reminder have their toggle set to false.
            click.set(position, false);
        }
        // Each bind shows the normal content from index 3, whatever the toggle state.
        finalViewHolder.content.setText(list.get(position).get(3));
        // The time shows only when index 1 holds text; otherwise it stays hidden, and the gray
        // rows hide it anyway.
        if (NullUtils.isNotEmpty(list.get(position).get(1))) {
            finalViewHolder.time.setText(list.get(position).get(1));
        } else {
            finalViewHolder.time.setVisibility(View.GONE);
        }
        return view;
    }

    class BaseProgressViewHolder {
        ViewStub progressing;
        LinearLayout bk;
        ImageView remind;
        TextView content;
        TextView time;
    }
}
