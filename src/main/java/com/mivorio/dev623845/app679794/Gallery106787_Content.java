/*
 * Full-screen viewer activity that pages through bundled asset photos listed in resource arrays
 * and offers caption toggling, sharing and setting a photo as wallpaper. PhotoPagerAdapter builds
 * one PhotoViewerFragment per entry of the photo file array and keeps weak references to live
 * fragments, so menu and page-change callbacks can push the shared captionsVisible flag to them.
 * Sharing copies the asset into app-private storage and hands it out through a file provider URI.
 * Wallpaper first checks write-storage permission, then exports the asset to public Pictures
 * storage, resolves a media-store URI and launches an attach-data chooser, falling back to
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast after a direct wallpaper write.
 */
package com.mivorio.dev623845.app679794;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery106787_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Bundle key for captionsVisible; written in onSaveInstanceState and read back in both
     * onCreate and onRestoreInstanceState.
     */
    private static final String CAPTIONS_STATE = "CaptionState";

    private static final int MENU_ID_CAPTIONS = R.id.captions;
    private static final int MENU_ID_WALLPAPER = R.id.set_as_wallpaper;
    private static final int MENU_ID_SHARE = R.id.share;

    /**
     * Both context menu items use Menu.NONE as their item id, so onContextItemSelected tells them
     * apart by group id (CONTEXT_MENU_WALLPAPER or CONTEXT_MENU_SHARE).
     */
    private static final int WALLPAPER_MENU_ITEM_ID = Menu.NONE;
    private static final int SHARE_MENU_ITEM_ID = Menu.NONE;

    private static final int CONTEXT_MENU_WALLPAPER = 1;
    private static final int CONTEXT_MENU_SHARE = 3;

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to resume the
     * wallpaper flow once permission is granted.
     */
    private static final int WALLPAPER_PERMISSION_REQUEST_CODE = 2;
    /**
     * Set from WALLPAPER_PERMISSION_REQUEST_CODE at the start of checkStoragePermission, because
     * the rationale dialog's click listener reads this field later.
     */
    private int storagePermissionRequestCode;

    /**
     * Static, so one instance serves every instance of this activity; isAdsEnabled asks it whether
     * ads show.
     */
    private static MivorioActivity.AdHelper premiumChecker = new MivorioActivity.AdHelper();

    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager pager;

    int initialPosition = -1;

    private boolean useIntentPosition = true;
    /**
     * Evaluated once per instance at construction. When false, the option menu loses its wallpaper
     * item, the context menu never gets one, and setAsWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsAllowed = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Set true just before a direct WallpaperManager.setStream write. It is reset on IOException
     * or by the receiver when ACTION_WALLPAPER_CHANGED arrives. The chooser path never sets it, so
     * no success toast follows a chooser-based change.
     */
    private boolean wallpaperPending = false;

    /**
     * Copies captionsAllowed at field initialisation; onCreate and onRestoreInstanceState
     * overwrite it from the saved bundle.
     */
    private boolean captionsVisible = captionsAllowed;

    private ImageLoader imageHelper = null;

    @Override
    protected final void setMainLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery106787_activity_title);
    }

    @Override
    protected final String getPageTitle() {
        return "Photo";
    }

    @Override
    protected final boolean isAdsEnabled() {
        return premiumChecker.isAdEnabled(this, "none");
    }

    @Override
    public final void loadContentAd() {
        super.loadContentAd();
        AdManager.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
    }

    @Override
    protected final boolean isNavigationEnabled() {
        return true;
    }

    /**
     * Swaps each of the two unpinned detail styles for its pinned counterpart; any other style
     * from the superclass passes through unchanged.
     */
    @Override
    protected final int getDetailOverridesStyle() {
        int detailOverrides = super.getDetailOverridesStyle();
        if (detailOverrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverrides == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverrides;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        initLayout();
        // initLayout runs first. A saved bundle without the key defaults to true, even when
        // captions are not allowed.
        captionsVisible = bundle != null ? bundle.getBoolean(CAPTIONS_STATE, true) : captionsAllowed;

        // Must be created before setAdapter below, since the adapter's getItem hands this loader
        // to every fragment it builds.
        imageHelper = ImageLoader.create(this);

        // Listens for wallpaper changes for the activity's whole lifetime; paired with
        // unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current display density, e.g. 32 px at density 2.0, and
        // truncates to int.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // The activity itself receives scroll and selection callbacks, which re-apply caption
        // state to the pages in view.
        pager.setOnPageChangeListener(this);

        if (useIntentPosition) {
            Bundle extras = getIntent().getExtras();
            // Missing extras and a missing "index_position" key both give -1, which leaves the
            // pager on the page it already shows.
            int newIndex = extras != null ? extras.getInt("index_position", -1) : -1;

            if (newIndex != -1) {
                // false jumps straight to the page without a smooth-scroll animation.
                pager.setCurrentItem(newIndex, false);
            }
        }

        // Ads
        AdManager.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Saves the current toggle so a recreated activity starts with the same caption state.
        if (bundle != null) {
            bundle.putBoolean(CAPTIONS_STATE, captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Uses the same default of true as onCreate, and assigns before super so the flag is
        // already set while the superclass restores its state.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(CAPTIONS_STATE, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver in onCreate so the receiver does not outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Inflates the option menu and removes the items that are turned off, then appends the share
     * item in code.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAllowed) menu.removeItem(MENU_ID_CAPTIONS);
            if (!wallpaperEnabled) menu.removeItem(MENU_ID_WALLPAPER);
        }
        if (shareEnabled) {
            // Here SHARE_MENU_ITEM_ID (Menu.NONE) is the group id and MENU_ID_SHARE the item id,
            // which onOptionsItemSelected matches. The item is pinned to the action bar with its
            // own icon.
            MenuItem shareItem = menu.add(SHARE_MENU_ITEM_ID, MENU_ID_SHARE, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case MENU_ID_CAPTIONS:
                // Flips the shared flag. The current page is updated with force true; other live
                // fragments get force false below.
                captionsVisible = !captionsVisible;
                final int currentItem = pager.getCurrentItem();
                refreshFragment(currentItem, captionsVisible, true);

                // Checks every index up to getCount. A missing map entry or a cleared weak
                // reference gives null and is skipped. Pages with no live fragment pick up
                // captionsVisible when getItem builds them again.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentRef != null ? fragmentRef.get() : null);
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }

                return true;
            case MENU_ID_WALLPAPER:
                // setAsWallpaper runs either at once, when permission is already granted, or later
                // from onRequestPermissionsResult.
                checkStoragePermission();
                return true;
            case MENU_ID_SHARE:
                // A null chooser means sharing is off, the path is empty or the copy failed. The
                // menu event is still consumed.
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    this.startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        // Each action is carried by its group id, because both items share Menu.NONE as their item
        // id.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(CONTEXT_MENU_WALLPAPER, WALLPAPER_MENU_ITEM_ID, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(CONTEXT_MENU_SHARE, SHARE_MENU_ITEM_ID, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemPosition = pager.getCurrentItem();
        if (itemPosition != -1) {
            // Dispatches on group id. Group 2 is consumed with no action, and any other group
            // falls through to the superclass.
            switch (item.getGroupId()) {
                case CONTEXT_MENU_WALLPAPER:
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    return true;
                case 2:
                    return true;
                case CONTEXT_MENU_SHARE:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(itemPosition);
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Copies the asset at the position into a new file in app-private storage, then wraps it in a
     * provider URI whose authority is the package name plus ".provider". The intent grants the
     * receiver read access to that URI. Any exception during the copy or URI creation is swallowed
     * and null is returned.
     */
    @SuppressLint("InlinedApi")
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            final String filePath = getPhotoPath(position);
            if (filePath != "") {
                Uri sourceImageUri = null;
                // The extension keeps its dot, e.g. "beach.jpg" gives ".jpg".
                String fileExtension = filePath.substring(filePath.lastIndexOf("."));
                // The file name is the current time in milliseconds followed by the extension, so
                // shares made in different milliseconds write separate files.
                String fileName = System.currentTimeMillis() + fileExtension;
                File tempFile = new File(Gallery106787_Content.this.getFilesDir(), fileName);

                try {
                    InputStream inputStream = getAssets().open(filePath);
                    int size;
                    byte[] buffer = new byte[1024];
                    OutputStream output = new FileOutputStream(tempFile);
                    // Copies in chunks of up to 1024 bytes until read reports no more data.
                    while ((size = inputStream.read(buffer, 0, 1024)) > 0) {
                        output.write(buffer, 0, size);
                    }
                    output.close();
                    inputStream.close();

                    sourceImageUri = FileProviderWrapper.getUriForFile(
                            getApplicationContext(), Gallery106787_Content.this.getPackageName() + ".provider", tempFile);

                    // Lets the receiving app read the provider URI without holding a storage
                    // permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, sourceImageUri);

                    return shareIntent;
                } catch (Exception ex) {
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled from share_using; returns null whenever
     * createShareIntent does.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);

            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, parts of two pages can be visible, so both the page at position and the
        // next one get the current caption state. refreshFragment ignores position + 1 when it
        // lies past the last page.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        pager.e = null;
        // On selection, re-applies caption state to the newly shown page without forcing.
        refreshFragment(position, captionsVisible, false);
    }

    /**
     * Goes through the adapter's instantiateItem, which returns the fragment already attached for
     * the index (or creates one) and refreshes its weak reference. Indexes out of range, e.g. -1
     * or getCount(), are ignored.
     */
    private void refreshFragment(int index, boolean captionsVisible, boolean force) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(captionsVisible, force);
            }
        }
    }

    /**
     * For a valid index whose array entry is non-empty, returns the asset-relative path under
     * "Gallery106787/gallery_679794_623845_106787/". Otherwise it returns "", and callers skip
     * their work.
     */
    private String getPhotoPath(int photoIndex) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery106787_photo_files);
        if (photoIndex >= 0 && photoIndex < photoFiles.length && !"".equals(photoFiles[photoIndex])) {
            return "Gallery106787/gallery_679794_623845_106787/" + photoFiles[photoIndex];
        }
        return "";
    }

    /**
     * Records the request code for the dialog listener, then takes one of three paths: shows a
     * rationale dialog, requests write-storage permission directly, or, when permission is already
     * granted, sets the current page as wallpaper.
     */
    private void checkStoragePermission() {
        storagePermissionRequestCode = WALLPAPER_PERMISSION_REQUEST_CODE;

        int writeStoragePermission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Explain to the user why storage access is needed
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        switch (id) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery106787_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // Just close the dialog and do nothing...
                                break;

                            default:
                                break;
                        }
                    }
                };

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // OK and Cancel share one listener, which switches on the button id; only OK goes
                // on to request the permission.
                builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
                builder.create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_PERMISSION_REQUEST_CODE);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @SuppressLint("NewApi")
    private void setAsWallpaper(int position) {
        // Guarded here too because onRequestPermissionsResult calls this method directly.
        if (!wallpaperEnabled) return;

        // Direct path, used before Gingerbread when the helper reports no chooser support. The
        // asset stream is written straight into the wallpaper, and wallpaperPending arms the
        // receiver's success toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
            final String filePath = getPhotoPath(position);
            if (filePath != "") {
                try {
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(filePath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(inputStream);
                } catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            final String filePath = getPhotoPath(position);
            if (filePath != "") {
                Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                // Exports a copy to public Pictures storage under the base name "wallpaper" plus
                // the asset's extension.
                Uri tempUri = exportPhoto(position, wallpaperEnabled);
                File exportedFile = new File(tempUri.getPath());

                String exportedPath = exportedFile.getAbsolutePath();
                // Looks up the exported file by absolute path in the external image store. A match
                // gives a content URI built from its _ID, e.g. id 42 appended to
                // EXTERNAL_CONTENT_URI.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{exportedPath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    tempUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (exportedFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, exportedPath);
                    tempUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    tempUri = null;
                }
                if (cursor != null) cursor.close();

                if (tempUri != null) {
                    setAsIntent.setDataAndType(tempUri, "image/*");

                    setAsIntent.putExtra("mimeType", "image/*");
                    // Gives whichever app handles the chooser read and write access to the content
                    // URI.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // No activity handles ACTION_ATTACH_DATA: the helper's fallback UI is used
                        // when available; otherwise the wallpaper is written directly, as on the
                        // old-release path.
                        if (WallpaperHelper.isFallbackAvailable()) {
                            // Set wallpaper through fallback
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (filePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open(filePath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(inputStream);
                                    } catch (IOException exception) {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WALLPAPER_PERMISSION_REQUEST_CODE:
                // grantResults is empty when the request is interrupted. Only an explicit grant of
                // the single requested permission continues to setAsWallpaper, for whichever page
                // is showing now.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Streams the descriptor's bytes into the file through buffered streams with an 8 KB buffer
     * and closes both streams in finally. Any IOException is printed and rethrown, so
     * exportPhoto's catch can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    private Uri exportPhoto(int position, boolean isForWallpaper) {
        Uri destinationUri = null;

        final String filePath = getPhotoPath(position);
        if (filePath != "") {
            Uri sourceImageUri = Uri.parse(filePath);
            if (sourceImageUri != null) {
                String fileName = "";
                String fileExtension = "";

                String sourceName = sourceImageUri.getLastPathSegment();
                // The extension includes the dot and is taken from the asset's last path segment.
                fileExtension = sourceName.substring(sourceName.lastIndexOf("."));
                if (isForWallpaper) {
                    if (sourceName != null && !"".equals(sourceName)) {
                        fileName = "wallpaper";
                        fileExtension = sourceName.substring(sourceName.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (sourceName != null && !"".equals(sourceName)) {
                        fileName = sourceName;
                        fileExtension = sourceName.substring(sourceName.lastIndexOf("."));
                    } else {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File outFile = null;

                File folder = null;
                // Froyo and later use the public Pictures directory API; older releases build the
                // same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Doll Wallpaper");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doll Wallpaper");
                }
                if (!folder.exists()) {
                    // mkdirs also creates any missing parent directories.
                    folder.mkdirs();
                }
                String fileUrl = folder.getAbsolutePath();

                if (fileUrl != null) {
                    fileUrl = buildUniqueFileUrl(fileUrl, fileName, fileExtension);
                    destinationUri = Uri.parse(fileUrl);
                    if (destinationUri != null) {
                        outFile = new File(destinationUri.getPath());
                    }
                }

                if (outFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
                        copyAssetToFile(afd, outFile);

                        // Asks the media scanner to index the new file so it shows up in the image
                        // store that setAsWallpaper queries.
                        final Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                        sendBroadcast(scanMediaIntent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A partial copy is removed, so setAsWallpaper offers no file.
                        outFile.delete();
                    }
                }
            }
        }

        return destinationUri;
    }

    private static String buildUniqueFileUrl(String path, String filename, String extension) {
        String newFileName = filename + extension;
        File file = new File(path, newFileName);
        int count = 0;
        while (file.exists()) {
            newFileName = filename + ++count + extension;
            file = new File(path, newFileName);
        }

        return "file://" + path + File.separator + newFileName;
    }

    /**
     * Fires on every wallpaper change while registered, but shows the toast only when this
     * activity armed wallpaperPending. It then disarms the flag, so one direct write yields at
     * most one toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one viewer fragment per photo entry and tracks live fragments by position in
     * fragmentRefs. Weak references let the activity reach those fragments without keeping them
     * alive after the pager drops them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Reads the three parallel arrays and uses position to index all of them, so the title
            // and caption arrays must be at least as long as the file array that getCount uses.
            // Each new fragment receives the current captionsVisible and imageHelper.
            Fragment result = null;

            Resources res = Gallery106787_Content.this.getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery106787_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery106787_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery106787_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    result = PhotoViewerFragment.newInstance(
                            "Gallery106787/gallery_679794_623845_106787/" + photoFiles[position],
                            photoTitles[position],
                            photoCaptions[position],
                            captionsVisible,
                            imageHelper);
                }
            }

            return result;
        }

        @Override
        public final int getCount() {
            // The page count is the length of the photo file array, read from resources on every
            // call.
            return Gallery106787_Content.this.getResources().getStringArray(R.array.Gallery106787_photo_files).length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clears the destroyed page's weak reference so the activity no longer reaches it; the
            // map entry itself stays until instantiateItem replaces it.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already held for the position or builds one
            // through getItem. Either way, any old weak reference is cleared and replaced with a
            // new one to this fragment.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }
}
