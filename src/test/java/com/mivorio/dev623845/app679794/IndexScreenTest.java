/*
 * Drives the index screen Gallery106787 under Robolectric and checks what a user reaches from it.
 * That covers the four-cell thumbnail grid, a tap that opens Gallery106787_Content, and a
 * long-press menu offering wallpaper and share. It also covers the content provider that serves
 * asset photos, plus ImageLoader, ImageViewSetter and BitmapSampler on their own. Each screen test
 * builds a fresh activity through start(), then waits for background image loads and their posted
 * results before asserting. Wallpaper tests grant or withhold WRITE_EXTERNAL_STORAGE before
 * starting, since the path taken depends on it. BitmapSampler's static caps are shared state and
 * are reset after use.
 */
package com.mivorio.dev623845.app679794;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {
    /**
     * Base of the content URIs the app shares; an asset path is appended to it.
     */
    private static final String PROVIDER = "content://com.mivorio.dev623845.app679794.provider.FileAssetProvider/";
    /**
     * Asset folder of the photos; position 0 is photo_red.jpg, 1 photo_green.jpg and 3
     * photo_yellow.jpg, as the tests below rely on.
     */
    private static final String PHOTOS = "Gallery106787/gallery_679794_623845_106787/";

    private final Application app = RuntimeEnvironment.getApplication();

    private Gallery106787 start() {
        // setup() runs create, start and resume and makes the window visible, so the grid is laid
        // out.
        Gallery106787 activity = Robolectric.buildActivity(Gallery106787.class).setup().get();
        waitForLoader();
        return activity;
    }

    /**
     * Twenty rounds of a 25 ms sleep then a main-looper idle, about half a second in all, let
     * loader threads finish and their posted results run. A single idle could run before a worker
     * posts anything. Interruption fails the test instead of letting it go on with partial loads.
     */
    static void waitForLoader() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View cell(Gallery106787 activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Returns null for a position that is not laid out, and the call then throws; all four
        // cells fit here, as startShowsEveryThumbnail shows.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills a menu builder from the cell, as a long press would, without a real window, so items
     * can be listed and passed to onContextItemSelected.
     */
    private static ContextMenuBuilder contextMenu(Gallery106787 activity, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        cell(activity, position).createContextMenu(menu);
        return menu;
    }

    @Test
    public void startShowsEveryThumbnail() {
        Gallery106787 activity = start();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(4, grid.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            ImageView thumbnail = cell(activity, i).findViewById(R.id.thumbnail);
            // Each cell must hold a decoded bitmap, not a placeholder.
            assertNotNull("thumbnail " + i, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
            // A cleared tag is the state ImageViewSetter leaves once an image has been delivered.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void tapOpensThePhotoScreenAtThatPhoto() {
        Gallery106787 activity = start();
        cell(activity, 2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery106787_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels as the int extra "index_position"; -1 would mean it was
        // missing.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // CLEAR_TOP makes the platform reuse an existing photo screen in the task instead of
        // stacking another.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        Gallery106787 activity = start();
        // True means the cell consumed the long press.
        assertTrue(cell(activity, 1).performLongClick());
        ContextMenuBuilder menu = contextMenu(activity, 1);
        assertEquals(2, menu.size());
        // The item order is fixed: the other tests take getItem(0) as wallpaper.
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals("Share", menu.getItem(1).getTitle().toString());

        // True tells the platform the item was handled.
        assertTrue(activity.onContextItemSelected(menu.getItem(1)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Cell 1 shares photo_green.jpg through the provider, not a file path, so the receiving
        // app reads it through a content URI.
        assertEquals(Uri.parse(PROVIDER + PHOTOS + "photo_green.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerAnswersTypeQueryAndBytes() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PHOTOS + "photo_red.jpg");
        byte[] photo = app.getAssets().open(PHOTOS + "photo_red.jpg").readAllBytes();
        // The type comes from the file name, with no bytes read.
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            // The column order is part of the contract: getString(0) is the name and getLong(1)
            // the size.
            assertArrayEquals(new String[]{"_display_name", "_size", "mime_type", "_data"}, row.getColumnNames());
            assertTrue(row.moveToFirst());
            assertEquals("photo_red.jpg", row.getString(0));
            // The size must equal the asset's full byte count.
            assertEquals(photo.length, row.getLong(1));
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        try (InputStream in = resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }

        Uri missing = Uri.parse(PROVIDER + "missing.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // For a missing file the row has no _size column, while the other three keep their
            // order.
            assertArrayEquals(new String[]{"_display_name", "mime_type", "_data"}, row.getColumnNames());
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is the app's string formatted with the missing URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    private static File wallpaperCopy(String name) {
        // Copies land in a subfolder of the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Doll Wallpaper/" + name);
    }

    private long assetLength(String file) throws Exception {
        return app.getAssets().open(PHOTOS + file).readAllBytes().length;
    }

    private static void assertAttachDataChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertNotNull(attach.getData());
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoAndOffersSetAs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery106787 activity = start();
        // Item 0 of any cell's menu is "Set as wallpaper".
        assertTrue(activity.onContextItemSelected(contextMenu(activity, 0).getItem(0)));
        assertAttachDataChooser(shadowOf(activity).getNextStartedActivity());
        // The copy must be byte-complete: its length equals the asset's.
        assertEquals(assetLength("photo_red.jpg"), wallpaperCopy("wallpaper.jpg").length());

        // A second wallpaper in the same test lands in wallpaper1.jpg, leaving the first copy in
        // place.
        activity.onContextItemSelected(contextMenu(activity, 1).getItem(0));
        assertAttachDataChooser(shadowOf(activity).getNextStartedActivity());
        assertEquals(assetLength("photo_green.jpg"), wallpaperCopy("wallpaper1.jpg").length());
    }

    @Test
    public void wallpaperWithoutPermissionRequestsItAndTheGrantResumesThePhoto() throws Exception {
        Gallery106787 activity = start();
        // Without the permission, the app asks first and does not start a chooser.
        activity.onContextItemSelected(contextMenu(activity, 3).getItem(0));
        // The request code this flow uses is 2, and onRequestPermissionsResult must be answered
        // with the same code.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Replays the system's answer after granting, so the app can carry on with the photo it
        // held back.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertAttachDataChooser(shadowOf(activity).getNextStartedActivity());
        // The pending photo is cell 3's, and the copy name starts again at wallpaper.jpg in this
        // test's fresh storage.
        assertEquals(assetLength("photo_yellow.jpg"), wallpaperCopy("wallpaper.jpg").length());
    }

    @Test
    public void wallpaperRationaleDialogRequestsFromItsPositiveButton() {
        // With the rationale flag set, the app must explain first instead of requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery106787 activity = start();
        activity.onContextItemSelected(contextMenu(activity, 0).getItem(0));
        // No request yet: only the dialog is showing.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the button click posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void wallpaperWithoutSetAsAppUsesTheHelperScreenElseSetsItDirectly() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checks on, Robolectric resolves intents against registered activities
        // only; none takes ACTION_ATTACH_DATA or ACTION_SET_WALLPAPER, so the app must take
        // another path.
        shadowOf(app).checkActivities(true);
        Gallery106787 activity = start();
        activity.onContextItemSelected(contextMenu(activity, 2).getItem(0));
        // With neither chooser nor picker available, the photo is set directly through
        // WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The app reports success only when the system's change broadcast arrives, not when it
        // calls WallpaperManager.
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // a change not started here shows no toast
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at one, so the second broadcast added no toast.
        assertEquals(1, ShadowToast.shownToastCount());

        ComponentName picker = new ComponentName("system.wallpaper", "system.wallpaper.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit starts match only filters in CATEGORY_DEFAULT, so without it the picker would
        // not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        activity.onContextItemSelected(contextMenu(activity, 2).getItem(0));
        // Once a picker exists, the same menu item opens it instead of setting the wallpaper
        // directly.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void imageLoaderAnswersFromItsCacheOrLaterThroughTheCallback() {
        ImageLoader loader = ImageLoader.create(app);
        BitmapDrawable[] delivered = new BitmapDrawable[1];
        String path = PHOTOS + "thumb_blue.jpg";
        // The first load has nothing cached, so it returns null and the image arrives later
        // through the callback.
        assertNull(loader.load(path, image -> delivered[0] = image));
        waitForLoader();
        assertNotNull(delivered[0]);

        delivered[0] = null;
        // The second load returns the cached drawable directly, and the callback is never invoked.
        assertNotNull(loader.load(path, image -> delivered[0] = image));
        waitForLoader();
        assertNull(delivered[0]);
    }

    @Test
    public void imageViewSetterSetsOnlyAViewStillTaggedForItsPath() {
        BitmapDrawable drawable = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ImageView view = new ImageView(app);
        view.setTag("b.jpg");
        // The view's tag names another path, so the late image is dropped.
        new ImageViewSetter(view, "a.jpg").onLoaded(drawable);
        assertNull(view.getDrawable());
        // The match ignores case: "B.JPG" matches the tag "b.jpg", the drawable is set and the tag
        // cleared.
        new ImageViewSetter(view, "B.JPG").onLoaded(drawable);
        assertEquals(drawable, view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void bitmapSamplerHalvesUntilTheRequestOrTheCapIsMet() throws Exception {
        Bitmap sampled = BitmapSampler.decodeSampledBitmap(app.getAssets().open(PHOTOS + "photo_red.jpg"), 100, 100);
        // With no cap, a 100 by 100 request yields 60 by 80 for this photo.
        assertEquals(60, sampled.getWidth());
        assertEquals(80, sampled.getHeight());
        // The caps are static, so a cap set here applies to every later decode in the JVM.
        BitmapSampler.maxWidth = BitmapSampler.maxHeight = 200;
        try {
            sampled = BitmapSampler.decodeSampledBitmap(app.getAssets().open(PHOTOS + "photo_red.jpg"), 2000, 2000);
            // 160 is twice the 80 of the 100-pixel request, so the 200 cap, not the 2000 request,
            // decides the size.
            assertEquals(160, sampled.getHeight());
        } finally {
            // The reset runs even when an assertion fails, so later tests never inherit the 200
            // cap.
            BitmapSampler.maxWidth = BitmapSampler.maxHeight = 0;
        }
        InputStream unmarked = new BufferedInputStream(app.getAssets().open(PHOTOS + "photo_red.jpg"));
        // Wrapping the asset stream in a BufferedInputStream must not change the result: height
        // 80, as with the plain stream.
        assertEquals(80, BitmapSampler.decodeSampledBitmap(unmarked, 100, 100).getHeight());
    }
}
