/*
 * Lists qualification certificates, one row per entry, with the entry flagged isLast acting as an
 * add button. getView reuses each row's holder and chooses between the details block and the add
 * icon by that flag. It then fills the text fields and sets click listeners that start either the
 * add screen or the certificate detail screen.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.AddCertificateActivity;
import com.selviro.electricalwiring.activity.CertificateDetailActivity;
import com.selviro.electricalwiring.bean.QualifiCationEntity;

import java.util.List;

public class QualifiCationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared list the rows read from; the adapter itself never changes it.
     */
    private List<QualifiCationEntity.QualificationData> list;

    public QualifiCationAdapter(Context context, List<QualifiCationEntity.QualificationData> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        QualifiCationViewHolder holder;
        if (convertView == null) {
            holder = new QualifiCationViewHolder();
            // Inflating with a null root means layout attributes on the item's root view are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_certificate, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_certificate_title);
            holder.person = (TextView) convertView.findViewById(R.id.item_certificate_person);
            holder.num = (TextView) convertView.findViewById(R.id.item_certificate_num);
            holder.time = (TextView) convertView.findViewById(R.id.item_certificate_time);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.item_certificate_ll);
            holder.add = (ImageView) convertView.findViewById(R.id.item_certificate_add);
            convertView.setTag(holder);
        } else {
            holder = (QualifiCationViewHolder) convertView.getTag();
        }
        // The isLast entry shows the add button in place of the details block, every other entry
        // its details. The isLast entry's text fields are still filled below.
        if (list.get(position).isLast()) {
            holder.ll.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
        } else {
            holder.ll.setVisibility(View.VISIBLE);
            holder.add.setVisibility(View.GONE);
        }
        holder.title.setText(list.get(position).getQualificationName());
        // Owner, number and date get fixed labels in front; the date shown is the create date, not
        // the begin and end times sent to the detail screen.
        holder.person.setText("所有人:" + list.get(position).getQualificationOwner());
        holder.num.setText("证书编号:" + list.get(position).getQualificationNumber());
        holder.time.setText("取得时间:" + list.get(position).getCreateDate());
        // Listeners are attached again on every bind. The detail screen gets the row's texts and
        // photo as extras.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the add screen with no extras.
                context.startActivity(new Intent(context, AddCertificateActivity.class));
            }
        });
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the list when the tap happens, so they reflect the entry at
                // that position at tap time, not at bind time.
                context.startActivity(new Intent(context, CertificateDetailActivity.class)
                        .putExtra("name", list.get(position).getQualificationName())
                        .putExtra("number", list.get(position).getQualificationNumber())
                        .putExtra("owner", list.get(position).getQualificationOwner())
                        .putExtra("beginTime", list.get(position).getQualificationBigenTime())
                        .putExtra("endTime", list.get(position).getQualificationEndTime())
                        .putExtra("photo", list.get(position).getQualificationPhoto()));
            }
        });
        return convertView;
    }

    /**
     * Views of one row, found once at inflation and kept in the row's tag.
     */
    class QualifiCationViewHolder {
        TextView title;
        TextView person;
        TextView num;
        TextView time;
        ImageView add;
        LinearLayout ll;
    }
}
