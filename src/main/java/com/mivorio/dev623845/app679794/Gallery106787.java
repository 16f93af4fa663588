/*
 * Shows the bundled asset photos as a grid of thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to share a photo or set it as wallpaper. ThumbnailAdapter
 * reads file names from a string array and loads each thumbnail from the assets folder; its
 * holders report taps through OnPhotoSelectedListener and put the adapter position into each
 * context-menu item id. A wallpaper request first needs write-storage permission, so the index
 * waits in pendingPhotoIndex until the grant arrives. applyWallpaper then either streams the asset
 * straight to WallpaperManager or copies it to the public Pictures folder, resolves a media-store
 * URI and opens an "attach data" chooser. wallpaperSetPending links a direct set to the receiver
 * registered in onCreate, which shows a success toast on the next wallpaper-changed broadcast.
 */
package com.mivorio.dev623845.app679794;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery106787 extends MivorioActivity implements OnPhotoSelectedListener {
	/**
	 * Joined with an entry of either file-name array to form an asset path, for thumbnails and for
	 * full images alike.
	 */
	private static final String ASSET_PATH_PREFIX = "Gallery106787/gallery_679794_623845_106787/";

	/**
	 * -1 means the session id has not been fetched yet; onCreate fills it in only while it still
	 * holds -1.
	 */
	int appSessionId = -1;

	/**
	 * Static and computed once when the class loads; it gates the wallpaper menu entry, whether
	 * holders attach a context-menu listener at all, and both routes in applyWallpaper.
	 */
	private static boolean canSetWallpaper = !DeviceCheck.isRestricted();

	/**
	 * Set to 2 before asking for permission; StoragePermissionListener reads it, so a request
	 * repeated from the rationale dialog reaches the same case in onRequestPermissionsResult.
	 */
	int permissionRequestCode;

	/**
	 * Keeps the chosen photo across the asynchronous permission request, which returns no index of
	 * its own.
	 */
	private int pendingPhotoIndex;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	ThumbnailAdapter adapter;

	private int lastIndex = -1;
	/**
	 * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
	 * broadcast, so the receiver toasts just for sets started here.
	 */
	private boolean wallpaperSetPending = false;

	/**
	 * Gates the share menu entry and getSharePhotoIntent.
	 */
	private static boolean canShare = true;

	private static MivorioActivity.AdHelper helper = new MivorioActivity.AdHelper();

	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must stay paired, or
	 * unregistering fails.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	@Override
	protected final String getPageTitle() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery106787_activity_title);
	}

	@Override
	protected final boolean isNavigationEnabled() {
		return false;
	}

	@Override
	protected final boolean isAdsEnabled() {
		return helper.isAdEnabled(this, "none") ;
	}

	@Override
	protected final void setMainLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void loadContentAd() {
		super.loadContentAd();
		AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the photo index set in onCreateContextMenu; the adapter's "no
		// position" value is left to the superclass.
		final int photoIndex = item.getItemId();
		if (photoIndex == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);

		// Group ids match those set in ThumbnailHolder.onCreateContextMenu: 1 sets the wallpaper,
		// 3 shares; group 2 is consumed with no action.
		switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					// Must equal the literal 2 in the requestPermissions call below and the case
					// in onRequestPermissionsResult.
					permissionRequestCode = 2;
					pendingPhotoIndex = photoIndex;

					if (ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user; the permission is requested again from the dialog.
							String message = getString(R.string.file_save_permission_request);
							// One listener serves both buttons; only OK asks again, so Cancel
							// simply drops the pending wallpaper request.
							final StoragePermissionListener listener = new StoragePermissionListener(this);
							new AlertDialog.Builder(this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener)
										.create()
										.show();

						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);

							// the result arrives in onRequestPermissionsResult
						}

					} else {	// permission already granted
						applyWallpaper(pendingPhotoIndex);
					}

				}
				// The item is consumed even when wallpapers are disabled or the permission request
				// is still open.
				return true;
			case 2:
				return true;

			case 3:
				if (canShare) {
					// Null when sharing is off or the photo's file name is empty; the item is
					// consumed either way.
					final Intent shareIntent = getSharePhotoIntent(photoIndex);
					if (shareIntent != null) {
						startActivity(shareIntent);
						return true;
					}
				}
				return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before the layout is built, so any wallpaper change during the activity's
		// whole life reaches the receiver.
		final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		if (appSessionId == -1) {
			appSessionId = OptionsMenuHandler.getSessionId(this);
		}

		initLayout();

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {

			// compute thumbnail size
			final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();
			// Size starts at a third of the shorter side, then the column count is rounded up and
			// the size recomputed so columns fill the width: on 1920x1080, min(640, 360) = 360,
			// 1920 / 360 = 5.33 gives 6 columns, and 1920 / 6 = 320 pixels each.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;
			if (spanCount < display.getWidth() / (double)thumbnailSize) {
				spanCount++;
			}

			thumbnailSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			// layoutType is fixed at 1 by its initializer, so the grid is used; 0 or any other
			// value gives a single-column list.
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);
			// The activity is the listener, so taps on thumbnails end up in onPhotoSelected.
			adapter = new ThumbnailAdapter(this, thumbnailSize, this);
			if (layoutType == 1) {
				// Spacing is added only to the grid, not to the list layout.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}


		AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pendingPhotoIndex);
				}
				return;

			default:
				// Codes other than 2 are left to the superclass.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public final void onPhotoSelected(final int position) {
		try {
			// The detail activity is looked up by name; if that class cannot be found the
			// exception is swallowed and the tap does nothing.
			final Class clazz = Class.forName("com.mivorio.dev623845.app679794.Gallery106787_Content");
			final Intent intent = new Intent(this, clazz) ;
			// If the detail activity is already in the back stack, the activities above it are
			// cleared instead of a second copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the tapped adapter position under "index_position".
			intent.putExtra("index_position", position);
			ActivityStarter.start(this, intent);
		} catch (final ClassNotFoundException e) {
		}
	}

	/**
	 * One item per entry of the index file array; each holder shows one square thumbnail of
	 * thumbSize pixels.
	 */
	public static final class ThumbnailAdapter
				extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null ;
		String[] files;
		Resources resources;
		private int thumbSize;
		private OnPhotoSelectedListener clickListener;

		public ThumbnailAdapter(final Context context, int thumbSize, OnPhotoSelectedListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.create(context);
			resources = context.getResources();
			// fileArrayId is declared below but, as an instance field initializer, is already set
			// before this constructor body runs.
			files = resources.getStringArray(this.fileArrayId);
			this.thumbSize = thumbSize;
			this.clickListener = listener;
		}

		/**
		 * Thumbnails come from this array, while getAssetPath reads Gallery106787_photo_files;
		 * both are indexed by the same position.
		 */
		int fileArrayId = R.array
											.Gallery106787_photo_index_files;

		@Override
		public final int getItemCount() {
			return files.length;
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, final int position) {
			final ThumbnailHolder holder = (ThumbnailHolder)rawHolder;
			if (holder != null && holder.thumbnail != null) {
				String file = files[position];
				String path = ASSET_PATH_PREFIX + file;
				final ImageViewSetter imageViewSetter = new ImageViewSetter(holder.thumbnail, path);
				// The path is stored as the view's tag before loading starts.
				holder.thumbnail.setTag(path);
				final BitmapDrawable d = imageLoader.load(path, imageViewSetter);
				// A drawable returned at once is shown and the tag cleared; otherwise showing the
				// image is left to the ImageViewSetter built for this view and path.
				if (d != null) {
					holder.thumbnail.setImageDrawable(d);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
			final Context context = parent.getContext();
			final LayoutInflater inflater = LayoutInflater.from(context);
			final View entryView = inflater.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(entryView, thumbSize, clickListener);
		}

		public static final class ThumbnailHolder
					extends RecyclerView.ViewHolder
					implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private OnPhotoSelectedListener clickListener;

			public ThumbnailHolder(final View itemView, int thumbSize, OnPhotoSelectedListener listener) {
				super(itemView);
				this.clickListener = listener;
				itemView.setOnClickListener(this);
				// Without either action no listener is attached, so a long press opens no menu.
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Width and height are both thumbSize, so every thumbnail is a square cell.
					final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is
					// no longer bound; the value is passed on unchanged.
					int position = getAdapterPosition();
					clickListener.onPhotoSelected(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the item id of every entry, and the group id picks the
				// action when onContextItemSelected reads them back.
				final int photoIndex = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
				}
			}
		}

	}

	/**
	 * Builds an ACTION_SEND intent of type image/jpeg whose stream URI is the provider's authority
	 * followed by the asset path, wrapped in a chooser; returns null when sharing is off or the
	 * photo's file name is empty.
	 */
	private Intent getSharePhotoIntent(int photoIndex) {
		Intent shareIntent = null;
		if (canShare) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");

			String path = getAssetPath(photoIndex);
			if (path != "") {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app679794.provider.FileAssetProvider/" + path));

				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			} else {
				shareIntent = null;
			}
		}
		return shareIntent;
	}

	/**
	 * Two routes: before Gingerbread, and without chooser support, the asset is streamed straight
	 * into WallpaperManager; otherwise the image is copied to shared storage and offered to other
	 * apps through an ACTION_ATTACH_DATA chooser.
	 */
	private void applyWallpaper(int photoIndex) {
		if (canSetWallpaper) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
				// set the wallpaper directly from the asset stream
				String path = getAssetPath(photoIndex);
				if (path != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast that follows is
						// matched to this call.
						wallpaperSetPending = true;
						InputStream is = getResources().getAssets().open(path);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(is);
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

			} else if (canSetWallpaper) {
				String path = getAssetPath(photoIndex);

				if (path != "") {
					Uri uri = copyImageToGallery(photoIndex, canSetWallpaper);
					File original = new File(uri.getPath());
					String filePath = original.getAbsolutePath();

					// check whether we can fetch the ID of the media entry
					Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.ImageColumns.DATA + "=? ",
								new String[]{filePath},
								null);
					Uri contentUri = null;
					// An existing media-store row is found by its DATA path, and its id is
					// appended to the collection URI, e.g. id 42 gives EXTERNAL_CONTENT_URI/42.
					if (c != null && c.moveToFirst()) {
						int index = c.getColumnIndex(MediaStore.Images.Media._ID);
						int imageId = c.getInt(index);
						contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));

					} else if (original.exists()) {
						// not yet known to the media store: register the copied file
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);

						// No row yet but the copied file exists: a new row is inserted with just
						// its path, and the insert returns the content URI.
						contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (c != null) c.close();

					// Without a content URI neither the chooser nor the fallback runs, so nothing
					// happens.
					if (contentUri != null) {

						// now pass the content URI to an intent
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(contentUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// Lets the app picked in the chooser open the image through the content
						// URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {		// no activity found to perform this action

							// When no app handles ACTION_ATTACH_DATA, the helper's fallback is
							// shown if available; otherwise the asset is streamed to
							// WallpaperManager as in the first route.
							if (WallpaperHelper.isFallbackAvailable()) {
								WallpaperHelper.showFallback(this);
							} else {
								try {
									if (path != "") {
										try {
											wallpaperSetPending = true;
											InputStream is = getResources().getAssets().open(path);
											WallpaperManager manager = WallpaperManager.getInstance(this);
											manager.setStream(is);
										} catch (IOException e2) {
											wallpaperSetPending = false;

											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException ex) {

								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 1 selects the grid in onCreate; thumbnailSize and spanCount stay 0 until onCreate computes
	 * them from the display.
	 */
	private int layoutType = 1;
	private int thumbnailSize = 0;
	private int spanCount = 0;

	private final class WallpaperSetReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the direct setStream route sets the flag, so changes made through the
				// chooser produce no toast here.
				if (wallpaperSetPending) {
					Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
					wallpaperSetPending = false;
				}
			}
	}

	private static String uniqueFileUri(String directoryPath, String basename,
	                                    String extension) {
		int trial = 0;
		String fileName = basename + extension;
		File f = new File(directoryPath, fileName);
		while (f.exists()) {
			trial++;
			fileName = basename + trial + extension;
			f = new File(directoryPath, fileName);
		}
		return "file://" + directoryPath + File.separator + fileName;
	}

	/**
	 * Returns the prefixed asset path of the photo, or "" when its array entry is empty; the index
	 * must lie inside the array.
	 */
	private String getAssetPath(int photoIndex) {
		final Resources resources = getResources();
		String[] filenames = resources.getStringArray(R.array.Gallery106787_photo_files);

		String filename = filenames[photoIndex];
		if (!"".equals(filename)) {
			return ASSET_PATH_PREFIX + filenames[photoIndex];
		} else {
			return "";
		}
	}

	/**
	 * Copies through an 8192-byte buffer until read returns -1; read and close errors are printed
	 * and rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor input, File output)
				throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {

			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(input.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(output));

			for (int bytesRead = inputStream.read(buffer); bytesRead != -1; bytesRead = inputStream.read(buffer)) {
				outputStream.write(buffer, 0, bytesRead);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) inputStream.close();
				if (outputStream != null) outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private Uri copyImageToGallery(int photoIndex, boolean isWallpaper) {

		Uri result = null;
		String filename;
		File destFile = null;
		String assetPath = getAssetPath(photoIndex);

		if (assetPath != "") {
			Uri uri = Uri.parse(assetPath);
			String extension;
			if (uri != null) {
				filename = uri.getLastPathSegment();
				// The extension keeps its dot, e.g. "sunset.png" gives ".png".
				extension = filename.substring(filename.lastIndexOf("."));
			} else {
				return result;
			}

			// For wallpapers the base name becomes "wallpaper" but the extension is kept, so
			// "sunset.png" is saved as wallpaper.png, or wallpaper1.png when that name is taken.
			if (isWallpaper) {
				if (filename != null && !"".equals(filename)) {
					extension = filename.substring(filename.lastIndexOf("."));
					filename = "wallpaper";
				} else {
					filename = "wallpaper";
					extension = ".jpg";
				}
			} else {

				if (filename == null || "".equals(filename)) {
					filename = "image";
					extension = ".jpg";
				}
			}

			File imagesFolder = null;

			// From Froyo on the public Pictures directory comes from the system; older builds
			// build the same Pictures subfolder path by hand under external storage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				imagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Doll Wallpaper");
			} else {
				imagesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Doll Wallpaper");
			}
			if (!imagesFolder.exists()) {
				imagesFolder.mkdirs();
			}

			String fileUri = imagesFolder.getAbsolutePath();

			if (fileUri != null) {
				// Picks a name not yet taken in the folder, so earlier copies are never
				// overwritten.
				fileUri = uniqueFileUri(fileUri, filename, extension);
			}

			if (fileUri != null) {
				result = Uri.parse(fileUri);
				if (result != null) {
					destFile = new File(result.getPath());
				}

				if (destFile != null) {
					try {
						// AssetManager.openFd works only for assets stored uncompressed in the
						// package.
						copyStream(getResources().getAssets().openFd(assetPath), destFile);

						// notify media scanner about new file
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(result);
						// The media-scan broadcast asks the system to index the new file, so it
						// can be shown in galleries.
						sendBroadcast(mediaScanIntent);

					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is removed, so applyWallpaper offers no file.
						destFile.delete();
					}
				}

			}
		}

		return result;
	}
}
