/*
 * Lists phone numbers as numbered rows with a delete icon, and reports deletions through an
 * OrderPhoneIsUesr callback. A tap on delete first hands the callback the phone and its position.
 * It then removes the phone from the held list, hands back the shortened list and redraws every
 * row. setIsUesr must be called before any delete tap, because the click handler calls the
 * callback directly.
 */
package com.selviro.electricalwiring.activity.modular;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.electricalwiring.R;

import java.util.List;

public class OrderPersonRecyclerAdapter extends RecyclerView.Adapter<OrderPersonRecyclerAdapter.OrderPersonRecyclerViewHolder> {

    private Context context;
    private List<String> list;
    private OrderPhoneIsUesr isUesr;


    public OrderPersonRecyclerAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(OrderPersonRecyclerViewHolder holder, final int position) {
        // Row labels count from one: position 0 is shown as 1 through the user_number_colon
        // format.
        holder.id.setText(String.format(context.getString(R.string.user_number_colon), position + 1));
        holder.number.setText(list.get(position));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is read before removal, because reading it afterwards would give the
                // next row's number. The removal changes the same list object the caller passed
                // in.
                isUesr.deletePhone(list.get(position),position);
                list.remove(position);
                isUesr.changeList(list);
                // A full refresh renumbers all rows and rebinds their click handlers with fresh
                // positions, since each handler captured its position at bind time.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public OrderPersonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_phone, parent, false);
        return new OrderPersonRecyclerViewHolder(view);
    }

    public void setIsUesr(OrderPhoneIsUesr isUesr) {
        this.isUesr = isUesr;
    }

    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class OrderPersonRecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView id;
        TextView number;
        ImageView delete;

        public OrderPersonRecyclerViewHolder(View view) {
            super(view);
            id = view.findViewById(R.id.item_order_phone_id);
            number = view.findViewById(R.id.item_order_phone_number);
            delete = view.findViewById(R.id.item_order_phone_delete);
        }
    }
}
