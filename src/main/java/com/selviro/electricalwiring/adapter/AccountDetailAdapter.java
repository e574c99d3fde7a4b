/*
 * Fills account-detail rows from a list of string lists, reading each inner list by index: 0
 * content, 1 balance, 2 coin amount, 3 title and 4 timestamp. Rows reuse a holder stored in the
 * view tag, and upDataList swaps in a new list and redraws.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.utils.DateUtils;

import java.util.List;

public class AccountDetailAdapter extends BaseAdapter {

    private Context context;
    private List<List<String>> list;

    public AccountDetailAdapter(Context context, List<List<String>> list) {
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

        // The holder is built only when a view is first inflated; a recycled view already carries
        // it in its tag.
        if (view == null) {
            AccountDetailViewHolder holder = new AccountDetailViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_account_detail, null);
            holder.title = view.findViewById(R.id.item_account_detail_title);
            holder.rmb = view.findViewById(R.id.item_account_detail_rmb);
            holder.coin = view.findViewById(R.id.item_account_detail_jincoin);
            holder.time = view.findViewById(R.id.item_account_detail_time);
            holder.content = view.findViewById(R.id.item_account_detail_content);
            holder.textY = view.findViewById(R.id.item_account_detail_texty);
            holder.imgCoin = view.findViewById(R.id.item_account_detail_img);
            view.setTag(holder);
        }
        AccountDetailViewHolder holder = (AccountDetailViewHolder) view.getTag();

        holder.title.setText(list.get(i).get(3));
        holder.rmb.setText(String.format(context.getString(R.string.balance_colon_y), list.get(i).get(1)));
        holder.coin.setText(String.format(context.getString(R.string.jin_coin_stext), list.get(i).get(2)));
        // The last three characters of the timestamp are cut off before it is formatted as
        // yyyy-MM-dd, so "1600000000000" is passed on as "1600000000". A string shorter than three
        // characters makes substring throw.
        holder.time.setText(DateUtils.timeStamp2Date(list.get(i).get(4).substring(0, list.get(i).get(4).length() - 3), "yyyy-MM-dd"));
        holder.content.setText(list.get(i).get(0));

        // Content containing 元 shows the text marker and hides the coin image, and other content
        // does the reverse. Both branches set both views, so a recycled row never keeps the
        // previous row's choice.
        if (!list.get(i).get(0).contains("元")) {
            holder.textY.setVisibility(View.GONE);
            holder.imgCoin.setVisibility(View.VISIBLE);
        } else {
            holder.textY.setVisibility(View.VISIBLE);
            holder.imgCoin.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Replaces the list reference and asks the list view to redraw all rows.
     */
    public void upDataList(List<List<String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class AccountDetailViewHolder {
        TextView title;
        TextView rmb;
        TextView coin;
        TextView time;
        TextView content;
        TextView textY;
        ImageView imgCoin;
    }
}
