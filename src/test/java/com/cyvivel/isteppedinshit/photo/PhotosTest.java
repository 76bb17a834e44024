/*
 * Robolectric tests for a saved place's photos. They cover taking a picture through a camera app
 * that writes to a FileProvider Uri, picking an image that gets copied into the external
 * Pictures/WhereAmI folder, naming files so they don't collide, showing the place's photos rotated
 * in a strip, decoding bitmaps, and the gallery's share and delete flow. Before each test the
 * folder is emptied and removed, FileProvider's cached roots are cleared and write permission is
 * granted. A photo belongs to the place through its file name prefix, the place's UUID without
 * dashes, so details() and the files written here must use the same uuid field. Asynchronous work
 * is awaited with waitUntil or by idling the main looper.
 */
package com.cyvivel.isteppedinshit.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails.AddressedLocationDetailsActivity;
import com.cyvivel.isteppedinshit.c.GeofenceData;
import com.cyvivel.isteppedinshit.files.AndroidFileApi;
import com.cyvivel.isteppedinshit.files.FileApi;
import com.cyvivel.isteppedinshit.files.PhotoStorageImpl;
import com.cyvivel.isteppedinshit.logging.DefaultErrorLogger;
import com.cyvivel.isteppedinshit.n.BitmapDecodeTask;
import com.cyvivel.isteppedinshit.n.PhotoInfo;
import com.cyvivel.isteppedinshit.photo.gallery.ImageGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static com.cyvivel.isteppedinshit.Background.waitUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos of a saved place and the gallery. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder the photo code reads and writes. Each test starts without it, so the file names and
     * counts checked below only ever see files that test made.
     */
    private final File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures/WhereAmI");
    /**
     * JUnit builds a new instance for every test method, so each test gets its own place UUID and
     * its own set of matching photos.
     */
    private final UUID uuid = UUID.randomUUID();
    /**
     * Expected file name prefix: the UUID's 32 hex digits with the dashes removed, followed in
     * real names by an underscore, e.g. prefix + "_20240101_120000.jpg".
     */
    private final String prefix = uuid.toString().replace("-", "");

    @Before
    public void noPicturesFolder() throws Exception {
        // The files go first because File.delete fails on a non-empty directory. listFiles returns
        // null when the folder is missing, so an empty array is iterated instead. Only one level
        // is cleared.
        File[] left = pictures.listFiles();
        for (File file : left == null ? new File[0] : left) file.delete();
        pictures.delete();
        assertFalse(pictures.exists());
        // A device has the Pictures folder, not the app's own.
        pictures.getParentFile().mkdirs();
        // FileProvider keeps its roots in a static cache; each test has another external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private. If it were missing, getDeclaredField would throw
        // NoSuchFieldException and every test would fail in setup. Clearing the map makes the next
        // getUriForFile build its roots under the current storage folder.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Granted in every test; the denial test revokes it itself before starting the screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Encodes an all-black RGB image (BufferedImage starts zeroed) of the given size as JPEG bytes
     * with ImageIO on the plain JVM. Tests compare dimensions and raw bytes, never pixels.
     */
    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /**
     * Writes a JPEG into the folder and sets its EXIF orientation. ORIENTATION_ROTATE_90 makes the
     * app treat a 40x20 file as 20 wide and 40 high, while 1 leaves it upright. mkdirs is needed
     * because setup removed the folder.
     */
    private File photo(String name, int width, int height, int orientation) throws Exception {
        File file = new File(pictures, name);
        pictures.mkdirs();
        Files.write(file.toPath(), jpeg(width, height));
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
        exif.saveAttributes();
        return file;
    }

    /**
     * Runs the details screen through setup (create, start, resume) with the extra it reads. The
     * GeofenceData carries this test's uuid, which is what links the screen to files named with
     * prefix.
     */
    private ActivityController<AddressedLocationDetailsActivity> details() {
        Intent intent = new Intent(app, AddressedLocationDetailsActivity.class).putExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_TO_DETAIL",
                new GeofenceData(7, 51.5, -0.25, "1 High St", "Home", "", 200, false, false, uuid));
        return Robolectric.buildActivity(AddressedLocationDetailsActivity.class, intent).setup();
    }

    /**
     * Looks the button up by its visible label in the window's view tree, so tests don't depend on
     * view ids.
     */
    private static Button button(Activity activity, int text) {
        return findButton(activity.getWindow().getDecorView(), activity.getString(text));
    }

    /**
     * Depth-first search that returns the first Button whose text equals the string, or null when
     * none matches. contentEquals compares any CharSequence, so styled text also matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = findButton(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The photo strip, laid out so that its cards exist. */
    private static RecyclerView strip(Activity details) {
        // Measures the view at exactly 1000x500 and lays it out, so the RecyclerView binds holders
        // for the visible positions. Each call repeats the pass, which picks up adapter changes
        // made since the last call.
        RecyclerView strip = details.findViewById(R.id.pictures_grid);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 500);
        return strip;
    }

    /**
     * Only the newest broadcast is checked, so call this right after the step that should announce
     * the file. An empty broadcast list throws IndexOutOfBoundsException.
     */
    private void assertScanned(File file) {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
    }

    /**
     * Unwraps a chooser: checks the request code and ACTION_CHOOSER, then returns the wrapped
     * intent from EXTRA_INTENT so callers can check the real action.
     */
    private static Intent chosen(ShadowActivity.IntentForResult chooser, int requestCode) {
        assertEquals(requestCode, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        return chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void cameraWritesIntoFileProviderFileAndStripShowsIt() throws Exception {
        PackageManager packageManager = app.getPackageManager();
        // A camera feature plus one activity that resolves ACTION_IMAGE_CAPTURE, so the take-photo
        // button finds a camera app. Without the resolve info no capture starts, as the denial
        // test shows.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<AddressedLocationDetailsActivity> controller = details();
        AddressedLocationDetailsActivity details = controller.get();

        button(details, R.string.take_a_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(details).getNextStartedActivityForResult();
        // The same intent is given back with receiveResult below, so its request code must match
        // what the screen expects.
        assertEquals(60, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getString(R.string.file_provider_authority), output.getAuthority());
        // The camera app writes the file behind the Uri (opening it through the provider needs java.io opened to reflection).
        File taken = new File(pictures, output.getLastPathSegment());
        assertEquals(output, FileProvider.getUriForFile(app, output.getAuthority(), taken));
        // The name must start with prefix plus an underscore and end in .jpg, or the strip won't
        // count the file.
        assertTrue(taken.getName().startsWith(prefix + "_") && taken.getName().endsWith(".jpg"));
        Files.write(taken.toPath(), jpeg(40, 20));

        // A RESULT_OK capture must announce the written file to the media scanner before the strip
        // refreshes.
        shadowOf(details).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertScanned(taken);
        // The test relies on pause and resume reloading the strip. The count reaches 1
        // asynchronously, hence waitUntil.
        controller.pause().resume();
        waitUntil(() -> strip(details).getAdapter().getItemCount() == 1);
    }

    /** The name counter goes before the extension. */
    @Test
    public void twoPhotosNamedInOneSecondBothEndInJpg() throws Exception {
        // Real file API and logger, so each name is checked against files that actually exist on
        // disk.
        PhotoStorageImpl storage = new PhotoStorageImpl(app, new AndroidFileApi(), new DefaultErrorLogger());
        pictures.mkdirs();
        // Names of the current and next seconds are taken, so the first call meets a collision.
        for (int second = 0; second < 3; second++) {
            // Timestamps for now, now+1 s and now+2 s. At 12:00:00, for example, this creates
            // p_…_120000.jpg, p_…_120001.jpg and p_…_120002.jpg, so even if a second boundary
            // passes before the call, the name it tries is already taken.
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis() + second * 1000L));
            new File(pictures, "p_" + stamp + ".jpg").createNewFile();
        }
        // The first call collides, so a counter goes in before the extension, e.g.
        // p_20240101_120000_1.jpg.
        String first = storage.createImageFileName("p");
        // Creating the first file on disk means the second call collides with it too, so the two
        // names must differ.
        new File(first).createNewFile();
        String second = storage.createImageFileName("p");
        assertTrue(first, first.endsWith("_1.jpg"));
        assertTrue(second, second.endsWith(".jpg"));
        assertNotEquals(first, second);
    }

    /** Denied permission, no camera app, an unreadable picked image. */
    @Test
    public void deniedPermissionNoCameraAndUnreadablePick() throws Exception {
        // Revoked before the screen starts, so the take-photo click asks for permission instead of
        // starting a capture.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddressedLocationDetailsActivity details = details().get();
        button(details, R.string.take_a_photo).performClick();
        int request = shadowOf(details).getLastRequestedPermission().requestCode;
        // Drains any activity started by the click, so the assertNull further down only sees what
        // starts after permission is granted.
        shadowOf(details).getNextStartedActivityForResult();
        // A denied answer must show the permission_denied toast and leave the button enabled for
        // another try.
        details.onRequestPermissionsResult(request, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(button(details, R.string.take_a_photo).isEnabled());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button(details, R.string.take_a_photo).performClick();
        // Permission is now granted but no app resolves ACTION_IMAGE_CAPTURE, so no capture
        // activity starts.
        assertNull(shadowOf(details).getNextStartedActivityForResult());

        button(details, R.string.add_a_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        // No stream is registered for this Uri, so reading it fails. The progress bar must still
        // hide, a toast must show, and no partial file may stay behind.
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.photos/gone")));
        waitUntil(() -> details.findViewById(R.id.rotating_image_progress_bar).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.cannot_add_image), ShadowToast.getTextOfLatestToast());
        // Expects the folder to exist but be empty: listFiles returns null for a missing folder,
        // and null would not equal an empty array.
        assertArrayEquals(new File[0], pictures.listFiles());
    }

    /** No Pictures/WhereAmI folder beforehand. */
    @Test
    public void firstPickedPhotoIsCopiedAndShown() throws Exception {
        AddressedLocationDetailsActivity details = details().get();
        button(details, R.string.add_a_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        // The pick goes through a chooser with request code 70 that wraps GET_CONTENT for any
        // image type.
        Intent getContent = chosen(pick, 70);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());

        byte[] image = jpeg(40, 20);
        Uri source = Uri.parse("content://com.example.photos/1");
        // Robolectric's resolver hands back these exact bytes for the Uri, so the copy can be
        // compared byte for byte.
        shadowOf(app.getContentResolver()).registerInputStream(source, new ByteArrayInputStream(image));
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(source));
        waitUntil(() -> strip(details).getAdapter().getItemCount() == 1);

        File[] copies = pictures.listFiles();
        // Exactly one file: the copy, named with the prefix, identical to the source, and
        // announced to the scanner.
        assertEquals(1, copies.length);
        assertTrue(copies[0].getName().startsWith(prefix + "_"));
        assertArrayEquals(image, Files.readAllBytes(copies[0].toPath()));
        assertEquals(View.GONE, details.findViewById(R.id.rotating_image_progress_bar).getVisibility());
        assertScanned(copies[0]);
    }

    @Test
    public void stripShowsThePlacesPhotosRotatedAndOpensGallery() throws Exception {
        // Only this file has the place's prefix. The second one, prefixed with a random UUID, must
        // stay out of the strip.
        photo(prefix + "_20240101_120000.jpg", 40, 20, ExifInterface.ORIENTATION_ROTATE_90);
        photo(UUID.randomUUID().toString().replace("-", "") + "_20240101_120000.jpg", 40, 20, 1);
        AddressedLocationDetailsActivity details = details().get();
        waitUntil(() -> strip(details).getAdapter().getItemCount() == 1);

        View card = strip(details).findViewHolderForAdapterPosition(0).itemView;
        ImageView picture = card.findViewById(R.id.picture_view);
        int height = (int) app.getResources().getDimension(R.dimen.photo_height);
        // The card width follows the rotated aspect at the fixed photo height. A 40x20 photo
        // turned 90° is 20 wide and 40 high, so width = ceil(height × 20 / 40); a height of 150 px
        // gives 75.
        assertEquals((int) Math.ceil(height * 20 / 40f), picture.getLayoutParams().width);
        waitUntil(() -> picture.getDrawable() != null);
        // The decoded bitmap is already rotated: 20 wide and 40 high.
        assertEquals(20, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());

        card.performClick();
        Intent gallery = shadowOf(details).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets the place's photos and the clicked position. Rotation comes from EXIF:
        // 90 for ORIENTATION_ROTATE_90.
        ArrayList<PhotoInfo> infos = gallery.getParcelableArrayListExtra("PHOTO_INFOS_EXTRA");
        assertEquals(1, infos.size());
        assertEquals(90, infos.get(0).getRotation());
        assertEquals(0, gallery.getIntExtra("POSITION_EXTRA", -1));

        // A card recycled while its photo still decodes shows no late photo.
        RecyclerView.Adapter adapter = strip(details).getAdapter();
        RecyclerView.ViewHolder holder = strip(details).findViewHolderForAdapterPosition(0);
        // Binding again queues a new decode for this holder, and recycling it straight after must
        // make that decode's result be ignored.
        adapter.bindViewHolder(holder, 0);
        adapter.onViewRecycled(holder);
        // A marker task queued behind the decode on AsyncTask's serial executor. Once it has run,
        // the decode has finished, and idling the main looper delivers the decode's result.
        CountDownLatch decoded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(decoded::countDown);
        assertTrue(decoded.await(5, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
        // The recycled card's drawable holds a null bitmap rather than the late photo.
        assertNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    /** A photo that does not decode, and a zero target size, still get an answer. */
    @Test
    public void decodeAnswersForAnUndecodablePhotoAndAZeroSize() throws Exception {
        // A real decodable file, so a null answer can only come from the decoder and not from a
        // missing file.
        File good = photo(prefix + "_20240101_120000.jpg", 40, 20, 1);
        // File API whose decode always returns null, as it would for an unreadable image.
        FileApi undecodable = new AndroidFileApi() {
            @Override
            public Bitmap decodeBitmap(String filename, BitmapFactory.Options bitmapOptions) {
                return null;
            }
        };
        List<Bitmap> answers = new ArrayList<>();
        // Both tasks run on AsyncTask's default serial executor, so their answers arrive in
        // submission order: the failed decode first.
        new BitmapDecodeTask(answers::add, undecodable, 40, 20).execute(new PhotoInfo(good.getPath(), 40, 20, 90));
        // A 0 by 0 target must still produce a bitmap rather than a null answer or none at all.
        new BitmapDecodeTask(answers::add, new AndroidFileApi(), 0, 0).execute(new PhotoInfo(good.getPath(), 40, 20, 0));
        waitUntil(() -> answers.size() == 2);
        assertNull(answers.get(0));
        assertNotNull(answers.get(1));
    }

    /** Answers the gallery's MediaStore look-up with row 7 and records what is asked and deleted. */
    public static class MediaStoreProbe extends ContentProvider {
        /**
         * volatile, so values written on the provider's calling thread are visible to the test
         * thread polling with waitUntil.
         */
        volatile String queriedPath;
        volatile Uri deleted;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            queriedPath = args[0];
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{7L});
            return cursor;
        }
        @Override public int delete(Uri uri, String selection, String[] args) { deleted = uri; return 1; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Clicks a button of the newest dialog, then idles the main looper so work posted by the click
     * runs before the next assertion.
     */
    private static void answerDeleteDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void gallerySwipesSharesAndDeletesPhotos() throws Exception {
        // Replaces the MediaStore provider so the gallery's look-up and delete calls can be
        // observed.
        MediaStoreProbe mediaStore = Robolectric.setupContentProvider(MediaStoreProbe.class, MediaStore.AUTHORITY);
        File first = photo(prefix + "_1.jpg", 40, 20, 1);
        File second = photo(prefix + "_2.jpg", 30, 30, 1);
        Intent intent = new Intent(app, ImageGalleryActivity.class)
                .putParcelableArrayListExtra("PHOTO_INFOS_EXTRA", new ArrayList<>(Arrays.asList(
                        new PhotoInfo(first.getPath(), 40, 20, 0), new PhotoInfo(second.getPath(), 30, 30, 0))))
                .putExtra("POSITION_EXTRA", 1);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        // The POSITION_EXTRA of 1 opens the second photo; switching to item 0 makes the first
        // photo the one shared and deleted.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);

        shadowOf(gallery).clickMenuItem(R.id.action_share_image);
        Intent send = chosen(shadowOf(gallery).getNextStartedActivityForResult(), 70);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getString(R.string.file_provider_authority), stream.getAuthority());
        assertEquals(first.getName(), stream.getLastPathSegment());

        shadowOf(gallery).clickMenuItem(R.id.action_delete_image);
        // The negative answer must leave the file in place.
        answerDeleteDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        shadowOf(gallery).clickMenuItem(R.id.action_delete_image);
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        // After confirming, the file is gone and the pager is down to one page.
        assertEquals(1, pager.getAdapter().getCount());
        // The MediaStore clean-up finishes later: the gallery queries the file's path, then
        // deletes the row with the returned _ID 7 under EXTERNAL_CONTENT_URI.
        waitUntil(() -> mediaStore.deleted != null);
        assertEquals(first.getPath(), mediaStore.queriedPath);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), mediaStore.deleted);

        shadowOf(gallery).clickMenuItem(R.id.action_delete_image);
        // Deleting the last photo finishes the gallery with RESULT_CANCELED.
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(second.exists());
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
    }
}
