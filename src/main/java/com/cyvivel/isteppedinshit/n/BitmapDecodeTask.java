package com.cyvivel.isteppedinshit.n;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.cyvivel.isteppedinshit.files.FileApi;

/**
 * Decodes one photo downsampled toward the requested size, then rotates it, all off the main
 * thread.
 */
public class BitmapDecodeTask extends AsyncTask<PhotoInfo, Integer, Bitmap> {

    private final BitmapReceiver receiver;
    private final FileApi fileApi;
    private final int desiredWidth;
    private final int desiredHeight;

    public BitmapDecodeTask(BitmapReceiver imageReceiver, FileApi fileAPI, int desiredWidth, int desiredHeight) {
        if(imageReceiver == null)
        {
            throw new IllegalArgumentException("imageReceiver");
        }

        if(fileAPI == null)
        {
            throw new IllegalArgumentException("fileAPI");
        }

        if(desiredWidth < 0)
        {
            throw new IllegalArgumentException("desiredWidth");
        }

        if(desiredHeight < 0)
        {
            throw new IllegalArgumentException("desiredHeight");
        }

        this.receiver = imageReceiver;
        this.fileApi = fileAPI;
        this.desiredWidth = desiredWidth;
        this.desiredHeight = desiredHeight;
    }

    /**
     * When it rotates, the input is recycled, so callers must use only the returned bitmap;
     * rotation 0 or a photo that did not decode returns the input itself.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int rotation)
    {
        if(rotation == 0 || bitmap == null)
        {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);

        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
            bitmap.getHeight(), matrix, true);

        bitmap.recycle();

        return newBitmap;
    }

    /**
     * Smallest power of two at or above the smaller scale factor: 4000x3000 toward 1000x1000 gives
     * factors 4 and 3, so 4, decoding about 1000x750. Factors at or below 1 give 1. A zero target
     * size stops at 2^30, so the doubling cannot overflow.
     */
    private int calculateSampleSize(PhotoInfo photoInfo)
    {
        float widthFactor = photoInfo.getWidth() / (float)desiredWidth;
        float heightFactor = photoInfo.getHeight() / (float)desiredHeight;

        float requiredFactor = Math.min(widthFactor, heightFactor);

        int sampleSize = 1;
        while (sampleSize < requiredFactor && sampleSize < (1 << 30))
        {
            sampleSize *= 2;
        }

        return sampleSize;
    }

    private Bitmap decodeSampled(String path, int sampleSize)
    {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inSampleSize = sampleSize;

        return fileApi.decodeBitmap(path, bmOptions);
    }

    @Override
    protected Bitmap doInBackground(PhotoInfo... photoInfos) {
        // Exactly one photo per execution.
        if(photoInfos == null || photoInfos.length != 1)
        {
            throw new IllegalArgumentException("photoInfos");
        }

        PhotoInfo info = photoInfos[0];

        int sample = calculateSampleSize(info);

        Bitmap origBitmap = decodeSampled(info.getPath(), sample);

        return rotateBitmap(origBitmap, info.getRotation());
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        receiver.onBitmapReady(result);
    }
}
