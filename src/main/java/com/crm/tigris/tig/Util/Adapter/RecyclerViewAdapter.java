package com.crm.tigris.tig.Util.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crm.tigris.tig.ImageLoader;
import com.crm.tigris.tig.R;

import java.util.List;

/** Shows the pictures of a gallery strip, each loaded from its URL. */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private final Context context;
    private final List<ItemObject> itemList;
    private final ImageLoader imageLoader;

    public RecyclerViewAdapter(Context context, List<ItemObject> itemList) {
        this.context = context;
        this.itemList = itemList;
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.util_gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemObject item = itemList.get(position);
        String url = item.getUrl();
        if (url == null || url.equals("") || url.equals("null")) {
            holder.image.setImageResource(item.getPhoto());
        } else {
            imageLoader.DisplayImage(context, url, holder.image, false, 256);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.galleryItemImage);
        }
    }
}
