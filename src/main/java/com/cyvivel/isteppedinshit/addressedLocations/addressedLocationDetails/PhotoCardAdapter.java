/*
 * Shows a list of photo descriptions as cards in a RecyclerView, taking the whole list at once
 * through setPhotos, which replaces the contents and redraws every row. Each card holder is built
 * with the shared file API and context. Binding hands the photo to the holder, which decodes the
 * image itself, and recycling clears that image and the click handler. A click reports the full
 * list with the card's current position, so the listener gets every photo and knows which one was
 * tapped.
 */
package com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.files.FileApi;
import com.cyvivel.isteppedinshit.n.PhotoInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotoCardAdapter extends RecyclerView.Adapter<PhotoCardViewHolder> implements PhotoInfosCallback {

    private final ArrayList<PhotoInfo> photos = new ArrayList<>();
    private final FileApi fileApi;
    private final Context context;
    private final ItemClickListener itemClickListener;

    /**
     * All three collaborators are required, and a null one fails at once with an
     * IllegalArgumentException naming it, not later during binding or a click.
     */
    PhotoCardAdapter(Context context, FileApi fileApi, ItemClickListener itemClickListener) {

        if (fileApi == null) {
            throw new IllegalArgumentException("fileAPI");
        }

        if (context == null) {
            throw new IllegalArgumentException("context");
        }

        if (itemClickListener == null) {
            throw new IllegalArgumentException("itemClickListener");
        }

        this.fileApi = fileApi;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setPhotos(PhotoInfo[] newPhotos) {
        // Clearing before adding makes each call a full replacement, so the same array passed
        // twice leaves no duplicates. notifyDataSetChanged then rebinds every visible card.
        photos.clear();
        photos.addAll(Arrays.asList(newPhotos));
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final PhotoCardViewHolder holder, int position) {

        holder.bindPhoto(photos.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not captured from the bind argument, because
                // rows can shift after binding without being rebound.
                itemClickListener.onItemClick(photos, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public PhotoCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.picture_card, viewGroup, false);

        return new PhotoCardViewHolder(context, fileApi, view);
    }

    @Override
    public void onViewRecycled(PhotoCardViewHolder holder) {
        // This cancels any pending decode and frees the bitmap before the holder is reused for
        // another photo. It also drops the click handler, which still refers to this holder.
        holder.clearImage();
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public interface ItemClickListener {
        void onItemClick(ArrayList<PhotoInfo> photos, int position);
    }
}
