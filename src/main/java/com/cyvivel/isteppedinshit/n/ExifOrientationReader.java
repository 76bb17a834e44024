package com.cyvivel.isteppedinshit.n;

import android.content.Context;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.cyvivel.isteppedinshit.files.FileApi;
import com.cyvivel.isteppedinshit.files.PhotoStorage;
import com.cyvivel.isteppedinshit.logging.Logger;

import java.io.File;

/**
 * Turns the orientation tag of an image file into degrees to rotate it for upright display.
 */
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

    /**
     * Any exception is logged and yields 0, as does any tag value other than the four mapped ones.
     */
    private int readExifRotation(String fileName) {
        int rotation = 0;

        try {
            File file = new File(fileName);

            Uri outUri = fileService.getFileProviderUri(file);
            // Runs before the tag is read, so a failure here also skips the read and yields 0.
            context.getContentResolver().notifyChange(outUri, null);

            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt("Orientation", 1);
            // EXIF orientation values: 1 normal, 6 rotate 90, 3 rotate 180, 8 rotate 270
            switch(orientation) {
                case 1:
                    rotation = 0;
                    break;
                case 6:
                    rotation = 90;
                    break;
                case 3:
                    rotation = 180;
                    break;
                case 8:
                    rotation = 270;
                    break;
            }
        }
        catch(Exception e)
        {
            logger.logError(e);
        }

        return rotation;
    }


    @Override
    public int readOrientation(String path) {
        return readExifRotation(path);
    }
}
