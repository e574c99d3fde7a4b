/*
 * Shows each string of a held list as one text row in a RecyclerView, with no click handling. The
 * list is kept by reference, so its current size is the row count.
 */
package com.selviro.electricalwiring.activity.modular;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selviro.electricalwiring.R;

import java.util.List;

public class OrderRecyclerAdapter extends RecyclerView.Adapter<OrderRecyclerAdapter.OrderRecyclerAdapterViewHolder> {

    private Context context;
    private List<String> list;

    public OrderRecyclerAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(OrderRecyclerAdapterViewHolder holder, int position) {
        // Binding only sets the row's text to the string at that position.
        holder.textView.setText(list.get(position));
    }

    @Override
    public OrderRecyclerAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // parameters and leaves attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modular_order, parent, false);
        return new OrderRecyclerAdapterViewHolder(view);
    }

    class OrderRecyclerAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public OrderRecyclerAdapterViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.item_modular_order_text);
        }
    }


}
