/*
 * Robolectric tests drive the photo pager activity through its pages, menus, sharing, wallpaper
 * flow and out-of-range positions. Each test opens the activity with an intent whose
 * "index_position" extra picks the first page, and waits for the loader before reading any page.
 * The helpers then reach a live page's view through the adapter's fragment references, and build
 * the current photo's context menu directly. Byte and size checks compare what the activity writes
 * with the asset photos under PHOTOS, where position 0 is the red photo and position 3 the yellow
 * one.
 */
package com.mivorio.dev623845.app679794;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {
    /**
     * Asset folder the tests read back to compare shared and wallpaper copies byte for byte or by
     * length.
     */
    private static final String PHOTOS = "Gallery106787/gallery_679794_623845_106787/";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs setup and then waits for the loader, so titles, captions and drawables are filled in
     * before a test reads them.
     */
    private ActivityController<Gallery106787_Content> open(int position) {
        Intent intent = new Intent(app, Gallery106787_Content.class).putExtra("index_position", position);
        ActivityController<Gallery106787_Content> controller = Robolectric.buildActivity(Gallery106787_Content.class, intent).setup();
        IndexScreenTest.waitForLoader();
        return controller;
    }

    private static View page(Gallery106787_Content activity, int position) {
        // Only positions whose fragment reference is still held can be read. Opened at 1, the
        // tests read positions 0, 1 and 2.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static ContextMenuBuilder photoMenu(Gallery106787_Content activity) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Asking the current page's photo view to create its menu fills the builder with the same
        // items a long press would show, without any popup.
        page(activity, activity.pager.getCurrentItem()).findViewById(R.id.photo).createContextMenu(menu);
        return menu;
    }

    private static void assertCaptions(int visibility, View page) {
        assertEquals(visibility, page.findViewById(R.id.title).getVisibility());
        assertEquals(visibility, page.findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void pagerOpensAtThePhotoWithTitleCaptionMenuAndUp() {
        Gallery106787_Content activity = open(2).get();
        // Four photos in the asset folder, with the pager resting on the requested position 2.
        assertEquals(4, activity.pager.getAdapter().getCount());
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A blue triangle on white", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        assertNotNull(photo.getDrawable());

        // performLongClick returning true means the photo view handled the press.
        assertTrue(photo.performLongClick());
        ContextMenuBuilder menu = photoMenu(activity);
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals("Share", menu.getItem(1).getTitle().toString());

        // Selecting the up item finishes the activity rather than starting a parent screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captionsSwitchReachesEveryLivePageAndSurvivesRecreation() {
        ActivityController<Gallery106787_Content> controller = open(1);
        Gallery106787_Content activity = controller.get();
        // One click on the captions item hides both the title and the caption on every live page,
        // not only the current one.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        for (int i = 0; i <= 2; i++) {
            assertCaptions(View.GONE, page(activity, i));
        }

        // The hidden state must outlive recreation. The wait is repeated because the new instance
        // loads its photos again.
        activity = controller.recreate().get();
        IndexScreenTest.waitForLoader();
        assertCaptions(View.GONE, page(activity, 1));
        assertNotNull(((ImageView) page(activity, 1).findViewById(R.id.photo)).getDrawable());

        // A second click toggles the captions back to visible.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertCaptions(View.VISIBLE, page(activity, 0));
        assertCaptions(View.VISIBLE, page(activity, 1));
    }

    @Test
    public void shareSendsACopyThroughTheFileProviderWithAReadGrant() throws Exception {
        Gallery106787_Content activity = open(0).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        // The started activity is a chooser, so the actual send intent is read from its
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        // Opening the URI through the content resolver proves the provider serves a copy identical
        // to page 0's asset, photo_red.jpg.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(app.getAssets().open(PHOTOS + "photo_red.jpg").readAllBytes(), in.readAllBytes());
        }

        // Item 1 of the context menu is "Share" and takes the same path, again wrapped in a
        // chooser.
        assertTrue(activity.onContextItemSelected(photoMenu(activity).getItem(1)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Files are removed first because delete() only succeeds on an empty directory. A plain
        // file then takes the directory's place, so copying fails and share starts nothing.
        File files = activity.getFilesDir();
        for (File copy : files.listFiles()) copy.delete();
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesTheCurrentPhoto() throws Exception {
        Gallery106787_Content activity = open(3).get();
        // Storage is not granted yet, so the action requests it with request code 2 instead of
        // copying.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Robolectric does not call back on its own, so the grant is applied and the result
        // delivered by hand.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Page 3 holds photo_yellow.jpg, so the copy written under Pictures/Doll Wallpaper must
        // have that asset's length.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Doll Wallpaper");
        assertEquals(app.getAssets().open(PHOTOS + "photo_yellow.jpg").readAllBytes().length, new File(folder, "wallpaper.jpg").length());

        // The permission is already granted, so the intent starts at once. Because wallpaper.jpg
        // exists, the second copy is named wallpaper1.jpg.
        activity.onContextItemSelected(photoMenu(activity).getItem(0));
        attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void restrictedDeviceOffersNoWallpaper() {
        // The device is restricted before the activity opens, so both menus are built without the
        // wallpaper item. The context menu keeps only Share.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery106787_Content activity = open(0).get();
        Menu options = shadowOf(activity).getOptionsMenu();
        assertNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.captions));
        assertEquals(1, photoMenu(activity).size());
    }

    @Test
    public void detailStyleIsPinnedAndPageChangesStayInRange() throws Exception {
        Gallery106787_Content activity = open(3).get();
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getDetailOverridesStyle());

        // Callbacks for the last page, index 3, must run without error.
        activity.onPageScrolled(3, 0f, 0);
        activity.onPageSelected(3);
        // The private getPhotoPath is reached by reflection. Position 4, one past the last of four
        // photos, and position -1 both yield an empty string.
        Method getPhotoPath = Gallery106787_Content.class.getDeclaredMethod("getPhotoPath", int.class);
        getPhotoPath.setAccessible(true);
        assertEquals("", getPhotoPath.invoke(activity, 4));
        assertEquals("", getPhotoPath.invoke(activity, -1));
    }
}
