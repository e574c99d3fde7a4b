/*
 * Shows a list of image paths or URLs in a RecyclerView, loading each one through Glide. The
 * caller supplies both the item layout and the id of the image view inside it, so the same adapter
 * serves different layouts. An optional listener receives the position of a tapped or long-pressed
 * image.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selviro.electricalwiring.R;

import java.util.List;

public class DefaultImageRecyclerAdapter extends RecyclerView.Adapter<DefaultImageRecyclerAdapter.DefaultImageRecyclerViewHolder> {
    private Context context;
    private List<String> path;
    /**
     * Layout inflated for each item; imgID must name an ImageView inside that layout, found once
     * per holder.
     */
    private int layoutID;
    private int imgID;

    public interface OnItemClickListener {
        void onClick(int position);
        void onLongClick(int position);
    }

    private OnItemClickListener onRecyclerViewItemClickListener = null;

    public DefaultImageRecyclerAdapter(Context context, List<String> path, int layoutID, int imgID) {
        this.context = context;
        this.path = path;
        this.layoutID = layoutID;
        this.imgID = imgID;
    }

    @Override
    public int getItemCount() {
        return path.size();
    }

    @Override
    public void onBindViewHolder(final DefaultImageRecyclerViewHolder holder, final int position) {
        // Both the loading and the failed image show img_nothing; the memory cache is skipped and
        // the disk cache keeps the transformed resource.
        RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.img_nothing).error(R.mipmap.img_nothing)
                    .fitCenter().centerCrop().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(path.get(position)).apply(requestOptions).into(holder.img);
        // Listeners are attached only if one is set at bind time, so rows bound before
        // setOnRecyclerViewItemClickListener get none until they are bound again; each listener
        // reports the position captured at this bind.
        if (onRecyclerViewItemClickListener != null) {
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecyclerViewItemClickListener.onClick(position);
                }
            });
            holder.img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onRecyclerViewItemClickListener.onLongClick(position);
                    // Returning false leaves the long press unhandled by this listener.
                    return false;
                }
            });
        }
    }

    @Override
    public DefaultImageRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutID, parent, false);
        return new DefaultImageRecyclerViewHolder(itemView);
    }

    public void setOnRecyclerViewItemClickListener(OnItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    class DefaultImageRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        private DefaultImageRecyclerViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(imgID);
        }
    }

    /**
     * Swaps in the new list reference and redraws every item.
     */
    public void upDataList(List<String> list) {
        this.path = list;
        notifyDataSetChanged();
    }
}
