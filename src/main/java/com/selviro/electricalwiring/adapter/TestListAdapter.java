/*
 * Shows the answer options of one question: an option label plus either text or an image.
 * Selection is tracked in each TestItemEntity's type field, where 0 is unselected, 1 is selected
 * and 2 is a third, orange style. A tap updates the types through setSelect, which toggles when
 * isMult and is exclusive otherwise, refreshes the list, and then notifies the registered
 * TestListInterface. getAnswer turns the selected positions into letters, and setType lets the
 * caller set any type directly, such as 2.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.TestItemEntity;

import java.util.List;

public class TestListAdapter extends BaseAdapter {

    private Context context;
    private List<TestItemEntity> list;
    private TestListInterface testListInterface;
    /**
     * Fixed at construction. When true, several options can be type 1 at the same time.
     */
    private boolean isMult;

    public interface TestListInterface {
        /**
         * This adapter always passes true for isSelect.
         */
        void OnItemClick(int position, boolean isSelect);
    }

    public TestListAdapter(Context context, List<TestItemEntity> list, boolean isMult) {
        this.context = context;
        this.list = list;
        this.isMult = isMult;
    }


    /**
     * Loads with Glide, using img_nothing as both placeholder and error image. The memory cache is
     * skipped and only the transformed resource is cached on disk.
     */
    private void setImg(ImageView img, String url) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_nothing)
                .error(R.mipmap.img_nothing)
                .fitCenter()
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(url).apply(options).into(img);
    }

    private void setSelect(int position) {
        if (isMult) {
            //多选
            if (list.get(position).getType() == 0) {
                list.get(position).setType(1);
            } else if (list.get(position).getType() == 1) {
                list.get(position).setType(0);
            }
        } else {
            // Every option, including any type 2 mark, is cleared first, so exactly one option
            // ends at type 1 in single mode.
            for (int i = 0; i < list.size(); i++) {
                //先置0
                list.get(i).setType(0);
            }
            //单选
            list.get(position).setType(1);
        }
        //刷新
        notifyDataSetChanged();
    }


    /**
     * 返回选中答案
     */
    public String getAnswer() {
        // Positions 0 to 4 become A to E, and a selected option at position 5 or higher adds
        // nothing. Example: with options 0 and 2 selected, the string becomes "A,C," and then
        // "A,C"; with none selected, it is "".
        String answer = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 1) {
                switch (i) {
                    case 0:
                        answer = answer + "A" + ",";
                        break;
                    case 1:
                        answer = answer + "B" + ",";
                        break;
                    case 2:
                        answer = answer + "C" + ",";
                        break;
                    case 3:
                        answer = answer + "D" + ",";
                        break;
                    case 4:
                        answer = answer + "E" + ",";
                        break;
                }
            }
        }
        // Drops the trailing comma. This is skipped for the empty string, where substring would be
        // called with an end of -1.
        if (!answer.equals("")) {
            answer = answer.substring(0, answer.length() - 1);
        }
        return answer;
    }


    public void setClickCallback(TestListInterface testListInterface) {
        this.testListInterface = testListInterface;
    }

    /**
     * Sets any type, for example 2 for the orange style, then redraws. It does not clear the other
     * options.
     */
    public void setType(int position, int type) {
        list.get(position).setType(type);
        notifyDataSetChanged();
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

        if (convertView == null) {
            TestListViewholder holder = new TestListViewholder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_test_select, null);
            holder.bk = convertView.findViewById(R.id.item_test_select_bk);
            holder.option = convertView.findViewById(R.id.item_test_select_option);
            holder.content = convertView.findViewById(R.id.item_test_select_content);
            holder.img = convertView.findViewById(R.id.item_test_select_content_img);
            convertView.setTag(holder);
        }
        final TestListViewholder holder = (TestListViewholder) convertView.getTag();

        // Content containing "http" anywhere is treated as an image URL. The text view is hidden
        // but still receives the content below.
        if (list.get(position).getContent().contains("http")) {
            holder.content.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            setImg(holder.img, list.get(position).getContent());
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.GONE);
        }
        holder.option.setText(list.get(position).getOption());
        holder.content.setText(list.get(position).getContent());

        // The listener is rebound on every getView with the current position. The selection is
        // applied and notifyDataSetChanged is called before the callback runs, so the callback can
        // read getAnswer with the new state.
        holder.bk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(position);
                if (testListInterface != null) {
                    testListInterface.OnItemClick(position, true);
                }
            }
        });

        // A type other than 0, 1 or 2 sets no styling, so the reused view keeps whatever styling
        // it last had.
        switch (list.get(position).getType()) {
            case 0:
                holder.bk.setBackgroundResource(R.drawable.shape_4dp_d9d9d9_bg);
                holder.option.setBackgroundResource(R.drawable.shape_circle_1dp_black);
                holder.option.setTextColor(Color.parseColor("#333333"));
                holder.content.setTextColor(Color.parseColor("#333333"));
                break;
            case 1:
                holder.bk.setBackgroundResource(R.drawable.shape_4dp_2e9ff6_bg);
                holder.option.setBackgroundResource(R.drawable.shape_circle_1dp_bule);
                holder.option.setTextColor(Color.parseColor("#FFFFFF"));
                holder.content.setTextColor(Color.parseColor("#2E9FF6"));
                break;
            case 2:
                holder.bk.setBackgroundResource(R.drawable.shape_4dp_ff8d34_bg);
                holder.option.setBackgroundResource(R.drawable.shape_circle_1dp_orange);
                holder.option.setTextColor(Color.parseColor("#FFFFFF"));
                holder.content.setTextColor(Color.parseColor("#FF8D34"));
                break;
        }

        return convertView;
    }

    class TestListViewholder {
        LinearLayout bk;
        TextView option;
        TextView content;
        ImageView img;
    }

}
