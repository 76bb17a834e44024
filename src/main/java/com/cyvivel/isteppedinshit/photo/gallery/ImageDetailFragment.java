/*
 * Shows one photo as a page of the gallery pager. newInstance puts the PhotoInfo in the argument
 * bundle, and the overridden setArguments copies it into a field, so the field is set before any
 * view is created. onCreateView inflates the layout, shows any bitmap already held, and starts a
 * BitmapDecodeTask sized to the photo's width and height. The task's callback keeps the bitmap and
 * puts it in the ImageView. onDestroyView recycles that bitmap and drops the reference.
 */
package com.cyvivel.isteppedinshit.photo.gallery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.files.AndroidFileApi;
import com.cyvivel.isteppedinshit.files.FileApi;
import com.cyvivel.isteppedinshit.n.BitmapDecodeTask;
import com.cyvivel.isteppedinshit.n.BitmapReceiver;
import com.cyvivel.isteppedinshit.n.PhotoInfo;

/**
 * This fragment will populate the children of the ViewPager from ImageGalleryActivity.
 */
public class ImageDetailFragment extends Fragment {
    private PhotoInfo photoInfo;
    /**
     * Passed to each decode task to read the image file.
     */
    private FileApi fileApi = new AndroidFileApi();

    private Bitmap bitmap;

    /**
     * Creates an instance of this class.
     *
     * @param photoInfo The photo info to load the Bitmap from.
     * @return A new instance of this fragment.
     */
    public static ImageDetailFragment newInstance(PhotoInfo photoInfo) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in setArguments.
        args.putParcelable("ARG_PHOTO_INFO", photoInfo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_gallery, container, false);
        final ImageView imageView = view.findViewById(R.id.detail_image);

        if (bitmap != null){
            imageView.setImageBitmap(bitmap);
        }

        // The pager adapter passes a null photoInfo for an out-of-range position; the page then
        // stays empty.
        if (photoInfo != null){
            BitmapDecodeTask task = new BitmapDecodeTask(new BitmapReceiver() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    ImageDetailFragment.this.bitmap = bitmap;
                    imageView.setImageBitmap(bitmap);
                }
            }, fileApi, photoInfo.getWidth(), photoInfo.getHeight());
            task.execute(photoInfo);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clean up the image we attached to the ImageView (recycle the bitmap explicitly).
        if (bitmap != null) {
            // Recycling frees the pixel memory at once, so the bitmap must not be drawn after this
            // point.
            bitmap.recycle();
            bitmap = null;
        }

        super.onDestroyView();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        photoInfo = args.getParcelable("ARG_PHOTO_INFO");
    }
}
