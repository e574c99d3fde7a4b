/*
 * Serves two list modes from one adapter, certificates or teams, chosen by which constructor runs.
 * The two-argument constructor fills list and keeps isCertificate true, while the three-argument
 * one fills teamData and stores the given flag. Only the list of the chosen mode is set, so each
 * method branches on isCertificate to read the right one. Both modes share the item_certificate
 * layout, treat an item marked last as an add tile, and start activities on taps.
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
import com.selviro.electricalwiring.activity.AddTeamActivity;
import com.selviro.electricalwiring.activity.CertificateDetailActivity;
import com.selviro.electricalwiring.activity.TeamDetailActivity;
import com.selviro.electricalwiring.bean.CertificateEntity;
import com.selviro.electricalwiring.bean.TeamEntity;
import com.selviro.electricalwiring.utils.DateUtils;

import java.util.List;

public class CertificateAdapter extends BaseAdapter {

    private Context context;
    private List<CertificateEntity.CertificateEntityData> list;
    private List<TeamEntity.TeamData> teamData;
    /**
     * Defaults to true, so the certificate constructor needs no flag.
     */
    private boolean isCertificate = true;

    //证书
    public CertificateAdapter(Context context, List<CertificateEntity.CertificateEntityData> list) {
        this.context = context;
        this.list = list;
    }

    //团队
    public CertificateAdapter(Context context, List<TeamEntity.TeamData> teamData, boolean isCertificate) {
        this.context = context;
        this.teamData = teamData;
        this.isCertificate = isCertificate;
    }

    @Override
    public int getCount() {
        // The count and items come from whichever list the mode uses.
        return isCertificate ? list.size() : teamData.size();
    }

    @Override
    public Object getItem(int i) {
        return isCertificate ? list.get(i) : teamData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // The holder is built only on first inflation and is then reused from the view tag.
        if (view == null) {
            CertificateViewHolder holder = new CertificateViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_certificate, null);
            holder.title = view.findViewById(R.id.item_certificate_title);
            holder.person = view.findViewById(R.id.item_certificate_person);
            holder.num = view.findViewById(R.id.item_certificate_num);
            holder.time = view.findViewById(R.id.item_certificate_time);
            holder.ll = view.findViewById(R.id.item_certificate_ll);
            holder.add = view.findViewById(R.id.item_certificate_add);
            view.setTag(holder);
        }
        CertificateViewHolder holder = (CertificateViewHolder) view.getTag();

        if (isCertificate) {

            // An item marked last shows only the add button and hides the detail block, so the
            // final entry acts as an add tile; any other item shows its details only.
            if (list.get(position).isLast()) {
                holder.ll.setVisibility(View.GONE);
                holder.add.setVisibility(View.VISIBLE);
            } else {
                holder.ll.setVisibility(View.VISIBLE);
                holder.add.setVisibility(View.GONE);
            }
            holder.title.setText(list.get(position).getCertificateName());
            // The labels read as owner, certificate number and date obtained.
            holder.person.setText("所有人:" + list.get(position).getQualificationOwner());
            holder.num.setText("证书编号:" + list.get(position).getCertificateNumber());
            holder.time.setText("取得时间:" + list.get(position).getCertificateBigenTime());

            // The add button opens the add-certificate screen, and the detail block opens the
            // certificate detail screen with the row's texts and photo.
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, AddCertificateActivity.class));
                }
            });

            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen gets the row's fields under the keys name, number, owner,
                    // beginTime, endTime and photo; the begin time comes from
                    // getCertificateBigenTime.
                    context.startActivity(new Intent(context, CertificateDetailActivity.class)
                            .putExtra("name", list.get(position).getCertificateName())
                            .putExtra("number", list.get(position).getCertificateNumber())
                            .putExtra("owner", list.get(position).getQualificationOwner())
                            .putExtra("beginTime", list.get(position).getCertificateBigenTime())
                            .putExtra("endTime", list.get(position).getCertificateEndTime())
                            .putExtra("photo", list.get(position).getCertificatePhoto()));
                }
            });
        } else {

            // Team mode uses the same rule: the last item is the add tile, and any other item
            // shows its details.
            if (teamData.get(position).isLast()) {
                holder.ll.setVisibility(View.GONE);
                holder.add.setVisibility(View.VISIBLE);
            } else {
                holder.ll.setVisibility(View.VISIBLE);
                holder.add.setVisibility(View.GONE);
            }
            holder.title.setText(teamData.get(position).getTeamName());
            // In team mode the number is shown without a label, unlike the certificate number.
            holder.num.setText(teamData.get(position).getTeamNumber());
            // The owner line is hidden in team mode. Because the mode never changes after
            // construction, no row needs it shown again.
            holder.person.setVisibility(View.GONE);
            // The team's creation date is formatted as yyyy-MM-dd after a fixed label.
            holder.time.setText("登记时间:" + DateUtils.getWantDate(teamData.get(position).getCreateDate(), "yyyy-MM-dd"));

            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add tile opens the add-team screen.
                    context.startActivity(new Intent(context, AddTeamActivity.class));
                }
            });

            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The team detail screen receives the row's fields; the "person" key carries
                    // the team number and "explainPath" carries the team URL.
                    context.startActivity(new Intent(context, TeamDetailActivity.class)
                            .putExtra("name", teamData.get(position).getTeamName())
                            .putExtra("logo", teamData.get(position).getTeamLogo())
                            .putExtra("project", teamData.get(position).getTeamProject())
                            .putExtra("header", teamData.get(position).getTeamHeader())
                            .putExtra("person", teamData.get(position).getTeamNumber())
                            .putExtra("phone", teamData.get(position).getHeaderPhone())
                            .putExtra("explain", teamData.get(position).getTeamInstructions())
                            .putExtra("explainPath", teamData.get(position).getTeamURL()));
                }
            });
        }
        return view;
    }

    /**
     * Cached views of one row, looked up once per inflated view.
     */
    class CertificateViewHolder {
        TextView title;
        TextView person;
        TextView num;
        TextView time;
        LinearLayout ll;
        ImageView add;
    }

}
