/*
 * Finds, on a background thread, the photo files that belong to one location and reads each file's
 * size and orientation without decoding its pixels. It then hands the array to a receiver on the
 * main thread. A file in the pictures directory belongs to a location when its name starts with
 * the location identifier followed by an underscore. doInBackground lists the files and builds one
 * description per file, and onPostExecute passes the result, which may be empty, to setPhotos. The
 * task takes exactly one string argument.
 */
package com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cyvivel.isteppedinshit.files.FileApi;
import com.cyvivel.isteppedinshit.files.PhotoStorage;
import com.cyvivel.isteppedinshit.n.OrientationReader;
import com.cyvivel.isteppedinshit.n.PhotoInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class PhotoInfoTask extends AsyncTask<String, Integer, PhotoInfo[]> {

    private final FileApi fileApi;
    private final PhotoStorage fileService;
    private final PhotoInfosCallback photoInfoReceiver;
    private final OrientationReader orientationService;

    /**
     * Every dependency is required, and a null one throws IllegalArgumentException before the task
     * can run.
     */
    PhotoInfoTask(FileApi fileApi, PhotoStorage fileService, PhotoCardAdapter photoInfoReceiver,
                  OrientationReader imageOrientationService) {

        if (fileApi == null) {
            throw new IllegalArgumentException("fileAPI");
        }

        if (fileService == null) {
            throw new IllegalArgumentException("fileService");
        }

        if (photoInfoReceiver == null) {
            throw new IllegalArgumentException("photoInfoReceiver");
        }

        if (imageOrientationService == null) {
            throw new IllegalArgumentException("imageOrientationService");
        }

        this.fileApi = fileApi;
        this.fileService = fileService;
        this.photoInfoReceiver = photoInfoReceiver;
        this.orientationService = imageOrientationService;
    }

    private File[] listPhotoFiles(final String photoLocationIdentifier) {
        File pictures = new File(fileService.getPicturesDirectory());
        // File.listFiles returns null when the directory is missing or cannot be read, and
        // buildPhotoInfos treats that as no photos.
        return pictures.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The underscore stops one identifier from matching a longer one. For identifier
                // "12", "12_a.jpg" is accepted and "123_a.jpg" is rejected.
                return name.startsWith(photoLocationIdentifier + "_");
            }
        });
    }

    private PhotoInfo loadPhotoInfo(File photoFile) {

        // Only the bounds are read, the bitmap itself is not decoded
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        String filePath = photoFile.getAbsolutePath();
        // The width and height are read back from the same options object after the call. The
        // rotation is kept separately so that the card can swap the sides for 90 and 270.
        fileApi.decodeBitmap(filePath, options);

        int rotation = orientationService.readOrientation(filePath);

        return new PhotoInfo(filePath, options.outWidth, options.outHeight, rotation);
    }

    private PhotoInfo[] buildPhotoInfos(File[] photoFiles) {
        List<PhotoInfo> photos = new ArrayList<>();

        if (photoFiles != null) {
            for (File photoFile : photoFiles) {

                photos.add(loadPhotoInfo(photoFile));
            }
        }

        // The result is never null: a null listing or an empty directory gives a zero-length
        // array.
        return photos.toArray(new PhotoInfo[photos.size()]);
    }

    @Override
    protected PhotoInfo[] doInBackground(String... strings) {

        // Exactly one location identifier is accepted, and any other count throws.
        if (strings == null || strings.length != 1) {
            throw new IllegalArgumentException("strings should have one element");
        }

        File[] photoFiles = listPhotoFiles(strings[0]);

        return buildPhotoInfos(photoFiles);
    }

    @Override
    protected void onPostExecute(PhotoInfo[] photos) {
        // This runs on the main thread, so the receiver can update its views and notify the list
        // here.
        photoInfoReceiver.setPhotos(photos);
    }
}
