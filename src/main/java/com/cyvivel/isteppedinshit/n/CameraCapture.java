/*
 * Starts the system camera app so that it saves a photo into a new file named by PhotoStorage.
 * capturePhoto first checks that the device has a camera and that some activity handles the
 * capture intent. It then asks the storage for a file name and turns that file into a provider
 * URI, which it passes as the capture output. It returns the file name at once; the photo itself
 * arrives later through the activity's result for the given request code. Any failed step returns
 * null and starts nothing.
 */
package com.cyvivel.isteppedinshit.n;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvivel.isteppedinshit.files.PhotoStorage;

import java.io.File;

public class CameraCapture implements PhotoCapturer {

    private final Activity activity;
    private final PhotoStorage fileService;

    public CameraCapture(Activity activity, PhotoStorage fileService) {
        if(activity == null)
        {
            throw new IllegalArgumentException("activity");
        }

        if(fileService == null)
        {
            throw new IllegalArgumentException("fileService");
        }

        this.activity = activity;
        this.fileService = fileService;
    }

    private boolean ensureDirectory(File directory)
    {
        if(directory.exists())
        {
            return true;
        }

        // mkdir creates only the last directory level, so this fails if the grandparent directory
        // is missing too.
        return directory.mkdir();
    }

    private Uri createOutputUri(String fileName)
    {
        File photoFile = new File(fileName);
        // An existing file is never overwritten; the capture is refused instead.
        if(photoFile.exists())
        {
            return null;
        }

        File parent = photoFile.getParentFile();
        if(!ensureDirectory(parent))
        {
            return null;
        }

        return fileService.getFileProviderUri(photoFile);
    }

    @Override
    public String capturePhoto(int requestCode, String fileNamePrefix) {
        if(!isCameraAvailable())
        {
            return null;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(intent.resolveActivity(activity.getPackageManager()) == null)
        {
            return null;
        }

        String fileName = fileService.createImageFileName(fileNamePrefix);

        Uri outUri = createOutputUri(fileName);
        if(outUri == null)
        {
            return null;
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);

        activity.startActivityForResult(intent, requestCode);

        return fileName;
    }

    public boolean isCameraAvailable()
    {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
