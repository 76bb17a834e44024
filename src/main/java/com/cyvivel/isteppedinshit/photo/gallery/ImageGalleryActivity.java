package com.cyvivel.isteppedinshit.photo.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.files.AndroidFileApi;
import com.cyvivel.isteppedinshit.files.PhotoStorage;
import com.cyvivel.isteppedinshit.files.PhotoStorageImpl;
import com.cyvivel.isteppedinshit.logging.DefaultErrorLogger;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.n.PhotoInfo;

import java.io.File;
import java.util.List;

/**
 * Activity which wraps the ImageDetailFragment class
 */
public class ImageGalleryActivity extends AppCompatActivity {
    private List<PhotoInfo> photoInfos;
    private ImagePagerAdapter pagerAdapter;
    private final Logger errorLogger = new DefaultErrorLogger();
    private ViewPager viewPager;
    private final PhotoStorage fileUriProvider = new PhotoStorageImpl(this, new AndroidFileApi(), errorLogger);

    /**
     * Deletes a file from an absolute path if it exists.
     *
     * @param filePath The absolute file path.
     * @return True if the file existed and was deleted.
     */
    private boolean deleteImageFile(String filePath){
        File file = new File(filePath);
        // Short-circuits, so a missing file yields false without attempting a delete.
        return file.exists() && file.delete();
    }

    /**
     * Close the gallery and return a negative result.
     */
    private void closeGallery(){
        // Callers see RESULT_CANCELED both when the gallery closes for bad input and when its last
        // image is deleted.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Generates an image Uri for a given index value.
     *
     * @param position The position in the image collection.
     * @return The Uri for the image.
     */
    private Uri getImageUri(int position){
        // Position must lie within photoInfos; shareCurrentImage treats a null result as nothing
        // to share.
        PhotoInfo photoInfo = photoInfos.get(position);
        String imagePath = photoInfo.getPath();
        File imageFile = new File(imagePath);
        return fileUriProvider.getFileProviderUri(imageFile);
    }

    /**
     * Reads the photo info collection from the launching intent.
     *
     * @return The collection list.
     */
    private List<PhotoInfo> readPhotoInfos(){
        // Returns null when the launching intent has no such extra.
        return getIntent().getParcelableArrayListExtra("PHOTO_INFOS_EXTRA");
    }

    /**
     * Reads the position index value from the launching intent.
     *
     * @return The position index value.
     */
    private int readPosition(){
        // Defaults to -1 when the extra is absent, which onCreate rejects.
        return getIntent().getIntExtra("POSITION_EXTRA",-1);
    }

    /**
     * Deletes an image from the collection, the device's storage and the media store.
     *
     * @param position The position in the collection.
     */
    private void deleteImageAt(int position){
        String imagePath = photoInfos.get(position).getPath();
        // The list entry and media store row are removed only after the file itself is gone; a
        // failed delete leaves everything unchanged.
        if (deleteImageFile(imagePath)){
            // The pager adapter holds this same list, so removing here shrinks its page count.
            photoInfos.remove(position);
            // The path was read before removal, so the media store lookup still has it.
            deleteMediaAsync(imagePath);

            // With no images left the gallery closes instead of refreshing the pager.
            if (photoInfos.size() == 0){
                // We have no more
                closeGallery();
            } else {
                // Update the pager.
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes a file's entry from the media store if it exists.
     *
     * @param filePath The absolute path to the file.
     */
    private void deleteMediaStoreEntry(String filePath){
        // Runs on a background thread; any failure is logged rather than thrown.
        try{
            String _id = MediaStore.Images.Media._ID;
            String[] imageIdProjection = {_id};
            String[] filePathArgs = {filePath};

            String where = MediaStore.Images.Media.DATA + " = ?";
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            ContentResolver resolver = getContentResolver();
            // Matches rows whose DATA column equals the absolute path; only the first match is
            // deleted.
            Cursor iCursor = resolver.query(uri, imageIdProjection, where, filePathArgs, null);

            if (iCursor == null){
                return;
            }

            try {
                if (iCursor.moveToFirst()){
                    int columnIndexId = iCursor.getColumnIndexOrThrow(_id);
                    long imageId = iCursor.getLong(columnIndexId);
                    Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                    resolver.delete(deleteUri, null, null);
                }
            } finally {
                iCursor.close();
            }
        } catch (Exception ex){
            errorLogger.logError(ex);
        }
    }

    /**
     * Runs the delete operation on a different thread to avoid freezing the UI.
     *
     * @param filePath The absolute file path.
     */
    private void deleteMediaAsync(final String filePath){
        // A plain thread not tied to the activity, so the media store cleanup continues even after
        // the gallery closes.
        Thread task = new Thread(){
            @Override
            public void run() {
                deleteMediaStoreEntry(filePath);
            }
        };
        task.start();
    }

    /**
     * Gets confirmation from the user to delete an image.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_image_title);
        builder.setMessage(R.string.delete_image_question);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is read when the user confirms, not when the dialog opens.
                int position = viewPager.getCurrentItem();
                deleteImageAt(position);
            }
        });
        builder.setNegativeButton(android.R.string.no, null);

        builder.show();
    }

    /**
     * Creates the appropriate toolbar.
     */
    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Sets up the ad at the bottom of the screen.
     */
    private void setupAd(){
        AdView mAdView = findViewById(R.id.image_gallery_ad);
        mAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Share the currently viewed image.
     */
    private void shareCurrentImage(){
        int itemPosition = viewPager.getCurrentItem();
        Uri localUri = getImageUri(itemPosition);
        // A null Uri means there is nothing to share, so no chooser is shown.
        if (localUri == null){
            return;
        }

        final Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_STREAM, localUri);
        emailIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(emailIntent, getString(R.string.send_image)), 70);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        setupToolbar();
        setupAd();

        // A missing position extra reads as -1 and closes the gallery before the pager is built.
        int pagerPosition = readPosition();
        photoInfos = readPhotoInfos();

        int count = photoInfos.size();
        if ((pagerPosition < 0) || (pagerPosition > count)){
            closeGallery();
            return;
        }

        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), photoInfos);
        viewPager = findViewById(R.id.view_pager);
        // ViewPager ignores setCurrentItem while it has no adapter, so the adapter is set first.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pagerPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.image_gallery_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handled items return true; anything else goes to the superclass.
        if (id == R.id.action_delete_image) {
            showDeleteDialog();
        } else if (id == R.id.action_share_image){
            shareCurrentImage();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();

        return true;
    }
}
