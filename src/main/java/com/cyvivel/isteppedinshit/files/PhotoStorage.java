/*
 * Contract for photo files: content URIs, copying from a URI, naming new images and the pictures
 * directory.
 */
package com.cyvivel.isteppedinshit.files;

import android.net.Uri;

import java.io.File;

public interface PhotoStorage {
    Uri getFileProviderUri(File file);
    boolean saveUriToFile(Uri photoUri, File file);
    String createImageFileName(String prefix);
    String getPicturesDirectory();
}
