package com.cyvivel.isteppedinshit.files;

import android.content.Context;
import android.net.Uri;

import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stores photos under external storage and copies content URIs into files; copy failures are
 * logged and reported as false.
 */
public class PhotoStorageImpl implements PhotoStorage {
    private final Context context;
    private final FileApi fileApi;
    private final Logger logger;

    public PhotoStorageImpl(Context context, FileApi fileApi, Logger logger) {
        if(context == null)
            throw new IllegalArgumentException("context");
        if(fileApi == null)
            throw new IllegalArgumentException("fileApi");
        if(logger == null)
            throw new IllegalArgumentException("logger");
        this.context = context;
        this.fileApi = fileApi;
        this.logger = logger;
    }

    @Override
    public Uri getFileProviderUri(File file) {
        // The authority comes from a string resource and must match the declared FileProvider, or
        // the lookup fails.
        return fileApi.getUriForFile(context, context.getString(R.string.file_provider_authority), file);
    }

    @Override
    public boolean saveUriToFile(Uri photoUri, File file) {
        return copyUriToFile(photoUri, file);
    }

    private boolean copyUriToFile(Uri uri, File destinationFile) {
        InputStream inputStream = null;
        try {
            // The resolver can return null for a URI; that is reported as false rather than as an
            // exception.
            inputStream = context.getContentResolver().openInputStream(uri);
            if(inputStream == null) {
                return false;
            }

            FileOutputStream output = null;
            try {
                destinationFile.getParentFile().mkdirs();
                output = new FileOutputStream(destinationFile);
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read signals end of stream with -1.
                int size = inputStream.read(buffer);

                while (size > 0) {
                    output.write(buffer, 0, size);
                    size = inputStream.read(buffer);
                }

                return true;
            } catch(Exception e) {
                logger.logError(e);
                // The partly written file is removed, so no empty or broken photo is left.
                destinationFile.delete();
                return false;
            }
            finally {
                // A failure closing the output reaches the outer catch, so the method then returns
                // false and removes the file even after a full copy.
                if(output != null) output.close();
            }
        } catch (Exception e) {
            logger.logError(e);
            destinationFile.delete();
            return false;
        }
        finally {
            // Runs on every path, including the early null return; close errors are only logged.
            closeQuietly(inputStream);
        }
    }

    private void closeQuietly(InputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (Exception e) {
            logger.logError(e);
        }
    }

    @Override
    public String createImageFileName(String prefix) {
        // Second resolution, giving names like prefix_yyyyMMdd_HHmmss.jpg; two calls within one
        // second share a base name, which the loop below separates.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = prefix + "_" + timeStamp + ".jpg";
        String photoFilePath = getPicturesDirectory() + imageFileName;

        int counter = 1;

        // Put a counter before the extension until the path does not exist yet
        while(new File(photoFilePath).exists()) {
            photoFilePath = getPicturesDirectory() + prefix + "_" + timeStamp + "_" + counter + ".jpg";
            counter++;
        }

        return photoFilePath;
    }

    @Override
    public String getPicturesDirectory() {
        // The returned path ends in a slash so a bare file name can be appended directly.
        return fileApi.getExternalStorageDir().getAbsolutePath() + "/Pictures/WhereAmI/";
    }
}
