/*
 * Copies an image from a source URI into a local file on a background thread and reports whether
 * the copy succeeded. execute must get exactly two URIs, the source and then one whose path names
 * the target file; any other count throws. PhotoStorage does the copy, and the callback receives
 * its Boolean on the main thread.
 */
package com.cyvivel.isteppedinshit.n;

import android.net.Uri;
import android.os.AsyncTask;

import com.cyvivel.isteppedinshit.files.PhotoStorage;

import java.io.File;

public class CopyImageTask extends AsyncTask<Uri, Void, Boolean> {

    public interface ResultCallback
    {
        void onResult(Boolean result);
    }

    private final PhotoStorage fileService;
    private final ResultCallback callback;

    public CopyImageTask(PhotoStorage fileService, ResultCallback callback)
    {
        if(fileService == null)
        {
            throw new IllegalArgumentException("fileService");
        }

        if(callback == null)
        {
            throw new IllegalArgumentException("callback");
        }

        this.fileService = fileService;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Uri... strings) {
        if(strings == null || strings.length != 2)
        {
            throw new IllegalArgumentException("strings");
        }

        Uri inFile = strings[0];
        File outFile = new File(strings[1].getPath());

        return fileService.saveUriToFile(inFile, outFile);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onResult(result);
    }
}
