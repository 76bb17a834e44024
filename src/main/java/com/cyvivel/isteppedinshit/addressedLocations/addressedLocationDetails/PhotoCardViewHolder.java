/*
 * Shows one photo in a card at a fixed height taken from a dimension resource. The image view's
 * width is sized from the photo's dimensions and rotation, and the bitmap is decoded off the main
 * thread at that size. Binding clears the previous image first, so a holder keeps at most one
 * bitmap and one running decode. The decoded bitmap comes back through a receiver and is stored so
 * that the next clear can detach and recycle it.
 */
package com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.files.FileApi;
import com.cyvivel.isteppedinshit.n.BitmapDecodeTask;
import com.cyvivel.isteppedinshit.n.BitmapReceiver;
import com.cyvivel.isteppedinshit.n.PhotoInfo;

class PhotoCardViewHolder extends RecyclerView.ViewHolder {

    private Bitmap bitmap;
    private BitmapDecodeTask task;
    private final ImageView imageView;
    private final FileApi fileApi;
    private final Context context;

    PhotoCardViewHolder(Context context, FileApi fileApi, View itemView) {
        super(itemView);

        if (fileApi == null) {
            throw new IllegalArgumentException("fileAPI");
        }

        if (context == null) {
            throw new IllegalArgumentException("context");
        }

        this.fileApi = fileApi;
        this.context = context;
        imageView = itemView.findViewById(R.id.picture_view);
    }

    // Width that keeps the photo's aspect ratio at the given height; rotated photos swap their sides
    private int computeWidth(float height, PhotoInfo photoInfo) {

        float imageWidth = photoInfo.getWidth();
        float imageHeight = photoInfo.getHeight();
        if (photoInfo.getRotation() == 90 || photoInfo.getRotation() == 270) {
            imageWidth = photoInfo.getHeight();
            imageHeight = photoInfo.getWidth();
        }

        // Example: a 4000×3000 photo with rotation 90 at height 300 is treated as 3000 wide and
        // 4000 high, giving ceil(300 × 3000 / 4000) = 225. Rounding up means the width is never a
        // fraction of a pixel short of the ratio.
        return (int) Math.ceil(height * imageWidth / imageHeight);
    }


    /**
     * The view lets go of the bitmap before it is recycled, so the view never draws a recycled
     * bitmap. A decode still running is cancelled, so its late bitmap never reaches this card.
     */
    void clearImage() {
        if (task != null) {
            task.cancel(false);
        }

        if (bitmap == null) {
            return;
        }

        imageView.setImageBitmap(null);
        bitmap.recycle();
        bitmap = null;
    }

    void bindPhoto(PhotoInfo photoInfo) {
        clearImage();

        // The dimension is cut to whole pixels. The same height drives both the width computation
        // and the decode target, so the bitmap is sized to match the view.
        int height = (int) context.getResources().getDimension(R.dimen.photo_height);
        int width = computeWidth(height, photoInfo);
        // The image view's parent must be a FrameLayout for this cast to hold.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = width;
        imageView.setLayoutParams(layoutParams);

        // The receiver writes into the holder's own field, so the bitmap it stores is the one that
        // clearImage later detaches and recycles.
        task = new BitmapDecodeTask(new BitmapReceiver() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                PhotoCardViewHolder.this.bitmap = bitmap;
                imageView.setImageBitmap(PhotoCardViewHolder.this.bitmap);
            }
        }, fileApi, width, height);

        // An AsyncTask can be executed only once, so each bind creates a new task and keeps it for
        // cancelling.
        task.execute(photoInfo);
    }
}
