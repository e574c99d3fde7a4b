/*
 * Renders one row per SMMLKEntityText, showing its title, its total and a completed or uncompleted
 * label, and wires each row's button to open DoTestActivity. The type passed to the constructor is
 * never changed, and it decides which row views are hidden and which extras go into the Intent, so
 * every row of one adapter behaves the same way. On a click, the hosting SMMLKActivity first gets
 * showDia() and then starts the test with currNum 0, isFirstColl true and the row title as
 * profession. Rows are reused through the holder kept in each view's tag.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.DoTestActivity;
import com.selviro.electricalwiring.activity.SMMLKActivity;
import com.selviro.electricalwiring.bean.SMMLKEntity;

import java.util.List;

public class SMMLKListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Selects the branch in getView: types 1 to 5 send testType 7, 3, 4, 5 and 6. Any other value
     * sets no click listener on the button.
     */
    private int type;
    /**
     * Used both to call showDia() and as the Context and caller of startActivity for
     * DoTestActivity.
     */
    private SMMLKActivity smmlkActivity;
    private List<SMMLKEntity.SMMLKEntityText> list;
    /**
     * When true, getView overwrites the button text with the draw_questions_immediately string;
     * otherwise the button keeps the text from the layout.
     */
    private boolean isRandom = false;

    public SMMLKListAdapter(Context context, List<SMMLKEntity.SMMLKEntityText> list, int type, SMMLKActivity smmlkActivity) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.smmlkActivity = smmlkActivity;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A holder is created only for a freshly inflated view. A recycled convertView already
        // carries its holder in the tag, so the getTag lookup below works on both paths.
        if (convertView == null) {
            SMMLKListViewHolder holder = new SMMLKListViewHolder();
            // Inflated with a null parent, so the root layout params in item_smmlk are not
            // resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_smmlk, null);
            holder.title = convertView.findViewById(R.id.item_smmlk_title);
            holder.total = convertView.findViewById(R.id.item_smmlk_total);
            holder.person = convertView.findViewById(R.id.item_smmlk_person);
            holder.isfinish = convertView.findViewById(R.id.item_smmlk_isfinish);
            holder.button = convertView.findViewById(R.id.item_smmlk_button);
            convertView.setTag(holder);
        }
        final SMMLKListViewHolder holder = (SMMLKListViewHolder) convertView.getTag();

        holder.title.setText(list.get(position).getTitle());
        holder.total.setText(list.get(position).getTotal());
        // Both branches set text and color, so a recycled view never keeps the previous row's
        // finish state.
        if (list.get(position).isFinish()) {
            holder.isfinish.setText(context.getString(R.string.completed));
            holder.isfinish.setTextColor(Color.parseColor("#2E9FF6"));
        } else {
            holder.isfinish.setText(context.getString(R.string.uncompleted));
            holder.isfinish.setTextColor(Color.parseColor("#d9d9d9"));
        }
        if (isRandom){
            holder.button.setText(context.getString(R.string.draw_questions_immediately));
        }

        // each list type opens DoTestActivity with its own test type
        switch (type) {
            case 1:
                // Only type 1 hides the finish label. Hidden views are never made visible again
                // here, which holds because type cannot change after construction.
                holder.isfinish.setVisibility(View.GONE);
                holder.person.setVisibility(View.GONE);
                // The listener is set again on every bind and reads list.get(position) only when
                // clicked. A recycled button therefore opens the row it now shows, using the list
                // contents at the moment of the click.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smmlkActivity.showDia();
                        smmlkActivity.startActivity(new Intent(smmlkActivity, DoTestActivity.class)
                                .putExtra("currNum", 0)
                                .putExtra("isSetTest", false)
                                .putExtra("testType", 7)
                                .putExtra("profession", list.get(position).getTitle())
                                .putExtra("isFirstColl", true));
                    }
                });
                break;
            // Only type 2 adds the row's ids as a string-array extra. It keeps isSetTest false
            // like type 1, but it still shows the finish label.
            case 2:
                holder.person.setVisibility(View.GONE);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smmlkActivity.showDia();
                        smmlkActivity.startActivity(new Intent(smmlkActivity, DoTestActivity.class)
                                .putExtra("currNum", 0)
                                .putExtra("isSetTest", false)
                                .putExtra("testType", 3)
                                .putExtra("profession", list.get(position).getTitle())
                                .putStringArrayListExtra("ids",list.get(position).getIds())
                                .putExtra("isFirstColl", true));
                    }
                });
                break;
            // Types 3, 4 and 5 differ only in testType (4, 5 and 6). Each sets isSetTest true and
            // fills person by applying the much_person_finish format string to getPerson().
            case 3:
                holder.person.setText(String.format(context.getString(R.string.much_person_finish), list.get(position).getPerson()));
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smmlkActivity.showDia();
                        smmlkActivity.startActivity(new Intent(smmlkActivity, DoTestActivity.class)
                                .putExtra("currNum", 0)
                                .putExtra("isSetTest", true)
                                .putExtra("testType", 4)
                                .putExtra("profession", list.get(position).getTitle())
                                .putExtra("isFirstColl", true));
                    }
                });
                break;
            case 4:
                holder.person.setText(String.format(context.getString(R.string.much_person_finish), list.get(position).getPerson()));
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smmlkActivity.showDia();
                        smmlkActivity.startActivity(new Intent(smmlkActivity, DoTestActivity.class)
                                .putExtra("currNum", 0)
                                .putExtra("isSetTest", true)
                                .putExtra("testType", 5)
                                .putExtra("profession", list.get(position).getTitle())
                                .putExtra("isFirstColl", true));
                    }
                });
                break;
            case 5:
                holder.person.setText(String.format(context.getString(R.string.much_person_finish), list.get(position).getPerson()));
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smmlkActivity.showDia();
                        smmlkActivity.startActivity(new Intent(smmlkActivity, DoTestActivity.class)
                                .putExtra("currNum", 0)
                                .putExtra("isSetTest", true)
                                .putExtra("testType", 6)
                                .putExtra("profession", list.get(position).getTitle())
                                .putExtra("isFirstColl", true));
                    }
                });
                break;
        }

        return convertView;
    }

    /**
     * Caches the five TextViews of item_smmlk so findViewById runs once per inflated row.
     */
    class SMMLKListViewHolder {
        TextView title;
        TextView total;
        TextView person;
        TextView isfinish;
        TextView button;
    }

}
