/*
 * Contract for the external storage directory, decoding a bitmap from a path, and building content
 * URIs through a FileProvider authority.
 */
package com.cyvivel.isteppedinshit.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

public interface FileApi {
    File getExternalStorageDir();
    Bitmap decodeBitmap(String filename, BitmapFactory.Options bitmapOptions);
    Uri getUriForFile(Context context, String fileProviderAuthority, File file);
}
