/*
 * FileApi that forwards to Android's Environment, BitmapFactory and FileProvider, so code written
 * against FileApi can be tested without those static calls.
 */
package com.cyvivel.isteppedinshit.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

public class AndroidFileApi implements FileApi {
    @Override
    public File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    @Override
    public Bitmap decodeBitmap(String filename, BitmapFactory.Options bitmapOptions) {
        return BitmapFactory.decodeFile(filename, bitmapOptions);
    }

    @Override
    public Uri getUriForFile(Context context, String fileProviderAuthority, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority.
        return FileProvider.getUriForFile(context, fileProviderAuthority, file);
    }
}
