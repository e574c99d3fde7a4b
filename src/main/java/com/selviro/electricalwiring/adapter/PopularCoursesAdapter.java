/*
 * Shows a fixed set of course images in a RecyclerView and opens a module screen when one is
 * tapped. The list holds drawable resource ids that become each image's background. The screen to
 * open is chosen from the tapped item's position, not from its image.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.modular.Modular1Activity;
import com.selviro.electricalwiring.activity.modular.Modular3Activity;
import com.selviro.electricalwiring.activity.modular.Modular5Activity;

import java.util.List;

public class PopularCoursesAdapter extends RecyclerView.Adapter<PopularCoursesAdapter.PopularCoursesViewHolder> {
    private Context context;
    private List<Integer> list;

    public PopularCoursesAdapter(Context context, List<Integer> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final PopularCoursesViewHolder holder, final int position) {
        // Each entry is used as a resource id for the background.
        holder.img.setBackgroundResource(list.get(position));
        // The listener is replaced on every bind and captures the position it was bound at.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Positions 0 and 1 both open Modular1Activity, 2 opens Modular5Activity and 3
                // opens Modular3Activity; any position from 4 up matches no case and the tap does
                // nothing.
                switch (position) {
                    case 0:
                        intent = new Intent(context, Modular1Activity.class);
                        context.startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(context, Modular1Activity.class);
                        context.startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(context, Modular5Activity.class);
                        context.startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(context, Modular3Activity.class);
                        context.startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public PopularCoursesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the item the parent's layout
        // params without adding it, which RecyclerView does itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popular_courses, parent, false);
        return new PopularCoursesViewHolder(view);

    }

    class PopularCoursesViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        private PopularCoursesViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.item_popular_courses_img);
        }

    }
}
