/*
 * Reads a photo's EXIF orientation tag and turns it into a rotation of 0, 90, 180 or 270 degrees.
 * Before reading, it notifies the content resolver of a change at the file's provider URI. Any
 * exception while resolving or reading is logged and yields 0, so callers always get a rotation
 * and never an exception.
 */
package com.cyvivel.isteppedinshit.n;

import android.content.Context;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.cyvivel.isteppedinshit.files.FileApi;
import com.cyvivel.isteppedinshit.files.PhotoStorage;
import com.cyvivel.isteppedinshit.logging.Logger;

import java.io.File;

public class ExifOrientationReader implements OrientationReader {

    private Context context;
    private PhotoStorage fileService;
    private Logger logger;

    public ExifOrientationReader(Context context, FileApi fileApi, PhotoStorage fileService, Logger logger) {
        if(context == null)
        {
            throw new IllegalArgumentException("context");
        }

        if(fileApi == null)
        {
            throw new IllegalArgumentException("fileApi");
        }

        if(fileService == null)
        {
            throw new IllegalArgumentException("fileService");
        }

        if(logger == null)
        {
            throw new IllegalArgumentException("logger");
        }

        this.context = context;
        this.fileService = fileService;
        this.logger = logger;
    }

    private int readExifRotation(String fileName) {
        // Stays 0 for a missing tag, for an unmapped orientation and after any failure.
        int rotation = 0;

        try {
            File file = new File(fileName);

            Uri outUri = fileService.getFileProviderUri(file);
            context.getContentResolver().notifyChange(outUri, null);

            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the four plain rotations are mapped; mirrored, transposed or undefined
            // orientations fall through and keep rotation at 0.
            switch(orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        }
        catch(Exception e)
        {
            // Logging instead of rethrowing means that an unreadable file simply shows up
            // unrotated.
            logger.logError(e);
        }

        return rotation;
    }


    @Override
    public int readOrientation(String path) {
        return readExifRotation(path);
    }
}
