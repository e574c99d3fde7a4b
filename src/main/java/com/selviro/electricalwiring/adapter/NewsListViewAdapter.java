/*
 * Shows stored push messages in a list, each row with a title, content and time, and lets the user
 * open or delete one. getView binds a recycled row through its view holder and attaches two
 * listeners. A tap maps the message's div to a detail screen and starts it. A long press opens a
 * confirmation dialog whose delete choice calls deleteItem. deleteItem removes the entity through
 * the DAO and from the same list the adapter reads, then refreshes, so the list given to the
 * constructor is changed in place.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.IndustryInfoDetailActivity;
import com.selviro.electricalwiring.activity.TenderingDetailActivity;
import com.selviro.electricalwiring.bean.JPushEntity;
import com.selviro.electricalwiring.helper.SpfHelper;

import java.util.List;

public class NewsListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list, read by every getter and shrunk by deleteItem; positions index straight into
     * it.
     */
    private List<JPushEntity> list;

    public NewsListViewAdapter(Context context, List<JPushEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The positive button carries the cancel label and only dismisses; the negative button carries
     * the confirm label and is the one that deletes the row at position.
     */
    private void initAlertDialog(final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);// 创建对话框
        alert.setIcon(R.mipmap.warning);
        alert.setTitle("提示");
        alert.setMessage("确认删除本条消息？");
        alert.setPositiveButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteItem(position);
            }
        });
        alert.show();
    }

    /**
     * The entity is taken from the list and deleted through the DAO before it is removed from the
     * list, since removing first would shift the index onto the next row. notifyDataSetChanged
     * then rebinds the rows so their listeners capture the new positions.
     */
    public void deleteItem(int position) {
        SelviRoApplication.getmDaoSession().getJPushEntityDao().delete(list.get(position));
        list.remove(position);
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
        // The id is just the position, so it changes for every row after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsListViewViewHolder holder;
        if (convertView == null) {
            holder = new NewsListViewViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_news_title);
            holder.content = (TextView) convertView.findViewById(R.id.item_news_content);
            holder.time = (TextView) convertView.findViewById(R.id.item_news_time);
            convertView.setTag(holder);
        } else {
            holder = (NewsListViewViewHolder) convertView.getTag();
        }
        holder.title.setText(list.get(position).getTitle());
        holder.content.setText(list.get(position).getContent());
        holder.time.setText(list.get(position).getTime());
        // Listeners are set again on each bind, replacing those of the item the recycled row
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without an id do nothing on tap.
                if (list.get(position).getId() != null) {
                    Intent intent = null;
                    String div = list.get(position).getDiv();
                    // Both keys are written before the div is checked, so even a row whose div
                    // matches no case resets them.
                    SpfHelper.setSpf("pnewsCount", "");
                    SpfHelper.setSpf("cnewsCount", "");
                    int cate = -1;
                    // Maps div "1" to "5" onto cate 0 to 4; any other div leaves cate at -1, which
                    // reaches the default branch and returns without starting an activity.
                    switch (div) {
                        case "1":
                            cate = 0;
                            break;
                        case "2":
                            cate = 1;
                            break;
                        case "3":
                            cate = 2;
                            break;
                        case "4":
                            cate = 3;
                            break;
                        case "5":
                            cate = 4;
                            break;
                    }
                    // Cates 0, 1 and 2 open the industry info detail, 3 opens the tendering detail
                    // and 4 opens the industry info detail with isPolicy set; each passes the id
                    // and the raw div as category. For example div "4" gives cate 3 and the
                    // tendering screen.
                    switch (cate) {
                        case 0:
                            intent = new Intent(context, IndustryInfoDetailActivity.class).putExtra("id", list.get(position).getId()).putExtra("category", div);
                            break;

                        case 1:
                            intent = new Intent(context, IndustryInfoDetailActivity.class).putExtra("id", list.get(position).getId()).putExtra("category", div);
                            break;

                        case 2:
                            intent = new Intent(context, IndustryInfoDetailActivity.class).putExtra("id", list.get(position).getId()).putExtra("category", div);
                            break;
                        case 3:
                            intent = new Intent(context, TenderingDetailActivity.class).putExtra("id", list.get(position).getId()).putExtra("category", div);
                            break;
                        case 4:

                            intent = new Intent(context, IndustryInfoDetailActivity.class).putExtra("id", list.get(position).getId()).putExtra("category", div).putExtra("isPolicy", true);
                            break;
                        default:
                            return;
                    }
                    context.startActivity(intent);
                }

            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                initAlertDialog(position);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
        return convertView;
    }

    class NewsListViewViewHolder {
        TextView title;
        TextView content;
        TextView time;
    }
}
