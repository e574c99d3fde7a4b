/*
 * Binds a list of server entries to a row of single-choice text chips. A tap on a chip calls
 * setSelect, which clears every flag, marks that entry, redraws, and, when a callback is set,
 * reports the entry and records its id and certificate text. Activities read the pick back through
 * getName and getEntityID, and clearData empties the row and forgets the pick.
 */
package com.selviro.electricalwiring.activity.modular;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.ModularEntity;

import java.util.List;

public class ModularRecyclerAdapter extends RecyclerView.Adapter<ModularRecyclerAdapter.ModularRecyclerViewHolder> {

    private Context context;
    private List<ModularEntity.ModularEntityText> list;
    private ModularClickInterface callBack;
    /**
     * Last picked certificate text and id; "" and -1 mean no pick.
     */
    private String name = "";
    private int entityID = -1;
    /**
     * true selects the 2e9ff6 drawables, false the ff8d34 ones.
     */
    private boolean isBuleBk = true;

    public ModularRecyclerAdapter(Context context, List<ModularEntity.ModularEntityText> list) {
        this.context = context;
        // The given list is stored without a copy, so selection flags and clearData change the
        // caller's list too.
        this.list = list;
    }

    @Override
    public ModularRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modular_select, parent, false);
        return new ModularRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ModularRecyclerViewHolder holder, final int position) {
        holder.textView.setText(list.get(position).getCertificate());
        // A selected entry gets a filled background with white text; the others get an outline
        // with dark text.
        if (list.get(position).isSelect()) {
            holder.textView.setBackgroundResource(isBuleBk?R.drawable.fill_10dp_2e9ff6_bg:R.drawable.fill_10dp_ff8d34_bg);
            holder.textView.setTextColor(context.getResources().getColor(R.color.jt_FFFFFF));
        } else {
            holder.textView.setBackgroundResource(isBuleBk?R.drawable.shape_10dp_2e9ff6_bg:R.drawable.shape_10dp_ff8d34_bg);
            holder.textView.setTextColor(context.getResources().getColor(R.color.jt_333333));
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this holder was bound.
                setSelect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ModularRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        private ModularRecyclerViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_modular_select_text);
        }
    }

    public String getName() {
        return name;
    }

    public int getEntityID() {
        return entityID;
    }

    public void setClickCallBack(ModularClickInterface callBack) {
        this.callBack = callBack;
    }

    public void setSelect(int position) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelect(false);
        }
        list.get(position).setSelect(true);
        notifyDataSetChanged();
        if (callBack != null) {
            // entityID is assigned inside the argument, so the callback and the field see the same
            // id. name is updated only after the callback returns, so getName inside the callback
            // still gives the previous pick. For example, tapping index 2 of three entries leaves
            // the flags false, false, true.
            callBack.onItemClick(position, entityID=list.get(position).getId());
            name = list.get(position).getCertificate();
        }
    }

    /**
     * Unlike clearData, this keeps the recorded name and id.
     */
    public void setNoSelect() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelect(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Modular6Activity treats the resulting "" name as no second-row pick.
     */
    public void clearData() {
        list.clear();
        name = "";
        entityID = -1;
        notifyDataSetChanged();
    }

    public void setBuleBk(boolean buleBk) {
        isBuleBk = buleBk;
    }
}
