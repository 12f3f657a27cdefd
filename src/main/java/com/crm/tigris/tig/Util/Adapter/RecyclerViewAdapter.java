/*
 * Binds each ItemObject of a gallery strip to an ImageView, choosing the source by its URL. No URL
 * shows the item's fallback drawable. A URL containing "://" is loaded directly by ImageLoader.
 * Any other text is taken as a name under Constantss.FIRE_BASE_PATH_EXPENSE in Firebase Storage,
 * and its download link is resolved asynchronously before loading. One ImageLoader, created with
 * the adapter, serves every row.
 */
package com.crm.tigris.tig.Util.Adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crm.tigris.tig.Constantss;
import com.crm.tigris.tig.ImageLoader;
import com.crm.tigris.tig.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;

import java.util.List;

/** Shows the pictures of a gallery strip, each loaded from its URL or from where FirebaseUploads stored it. */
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
        // The literal text "null" counts as no URL, the same as null or an empty string.
        if (url == null || url.equals("") || url.equals("null")) {
            holder.image.setImageResource(item.getPhoto());
        } else if (url.contains("://")) {
            imageLoader.DisplayImage(context, url, holder.image, false, 256);
        } else {
            // FirebaseUploads keeps the picture's name under its storage path: show it from its download link
            final ImageView image = holder.image;
            // The placeholder is set first so the row does not keep its previous picture while the
            // link is resolved. Only a success listener is added, so when the lookup fails the
            // placeholder stays.
            image.setImageResource(R.drawable.noimage);
            FirebaseStorage.getInstance().getReference().child(Constantss.FIRE_BASE_PATH_EXPENSE + url).getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri link) {
                            // The resolved link is loaded the same way as a direct URL.
                            imageLoader.DisplayImage(context, link.toString(), image, false, 256);
                        }
                    });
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
