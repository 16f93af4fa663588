/*
 * Loads bitmaps from the app's assets on a background thread and hands them back as
 * BitmapDrawables, keeping decoded bitmaps in a soft-referenced memory cache. load() answers a
 * cache hit at once. Otherwise it returns null, queues a LoadRequest and starts the worker thread
 * if that thread is new or finished. LoaderWorker takes requests in order, decodes each asset
 * through BitmapSampler, caches it and posts the callback to the Handler made with the loader, so
 * callbacks run on that thread's looper.
 */
package com.mivorio.dev623845.app679794;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader {
	final ImageCache cache;
	private final Handler handler = new Handler();
	private final LoaderWorker worker = new LoaderWorker();
	private final ArrayList<LoadRequest> requests;
	private Thread thread;
	private WeakReference<Context> contextRef = null;
	
	protected static interface ImageCache {
		boolean contains(String url);
		Bitmap get(String url);
		void  put(String url, Bitmap bitmap);
	}

	protected static final class MemoryCache implements  ImageCache {
		/**
		 * Soft references let the VM reclaim bitmaps, so contains() can be true while get()
		 * returns null; callers check both.
		 */
		private final HashMap<String, SoftReference<Bitmap>> bitmaps;
		
		public MemoryCache() {
			bitmaps = new HashMap<>();
		}

		@Override
		public final synchronized Bitmap get(String url) {
			// Dereferences the stored entry, so it is only called after contains() reports the
			// url.
			return bitmaps.get(url).get();
		}

		@Override
		public final synchronized void  put(String url, Bitmap bitmap) {
			bitmaps.put(url, new SoftReference<>(bitmap));
		}

		@Override
		public final synchronized boolean  contains(String url) {
			return bitmaps.containsKey(url);
		}

	}

	public interface LoadCallback {
		void onLoaded (BitmapDrawable image);
	}
	
	final class LoadRequest {
		final String url;
		final LoadCallback callback;

		public LoadRequest (String url, LoadCallback callback) {
			this.url = url;
			this.callback = callback;
		}
	}
	
	final class LoaderWorker implements Runnable {
		@Override
		public final void run () {
			// Drains the queue until it is empty and then lets the thread end. The empty check and
			// load()'s add share the requests lock, and the ending worker leaves a new thread for
			// the next load() to start.
			synchronized (this) {
				while (true) {
					final LoadRequest request;
					synchronized (requests) {
						if (requests.size() == 0) {
							thread = new Thread(worker);
							return;
						}
						request = requests.remove(0);
					}
					if (request == null)
						return;
					
					if (cache.contains(request.url)) {
						
						if (cache.get(request.url) != null) {
							
							// The bitmap is fetched again on the handler thread because the soft
							// reference may be cleared before the post runs.
							handler.post(
								new Runnable() {
									@Override
									public void run () {
										if (request.callback != null) {
											Bitmap b = cache.get(request.url);
											if (b != null)
												request.callback.onLoaded(new BitmapDrawable(b));
										}
									}

								});
							
							continue;
						}
						
					}
					
					// Once the weak context is cleared, the request is dropped with no callback.
					Context context = null;
					if (contextRef != null)
						context = contextRef.get();
					if (context != null) {
						
						// Read image from assets
						//		
						try {
							InputStream is = context.getResources().getAssets().open(request.url);
							
							try {
							
								// does the sampler know something about the display?
								//
								if (!BitmapSampler.hasMaxSize()) {
									final int displaySize = DisplayUtils.getDisplaySize(); 
									if (displaySize > 0) {
										BitmapSampler.maxHeight = displaySize;
										BitmapSampler.maxWidth = displaySize;
									}
								}
							
								Bitmap bitmap = BitmapSampler.decodeSampledBitmap(is, BitmapSampler.getMaxWidth(), BitmapSampler.getMaxHeight());
								
								// A null decode gives no callback and leaves the url uncached, so
								// a later load() tries it again.
								if (bitmap != null) {
									cache.put(request.url, bitmap);
									final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
									handler.post(new Runnable() {
														@Override
														public void run () {
															if (request.callback != null)
																request.callback.onLoaded(drawable);
														}
									});
								}
							} finally {
								is.close();
							}
							
						}  catch (IOException e) {
							// unreadable assets are skipped
						}
						
					}
					
				}
			}
			
		}

		
	}


	private ImageLoader(ImageCache cache, Context context) {
		this.cache = cache;
		this.requests = new ArrayList<ImageLoader.LoadRequest>();
		this.thread = new Thread(this.worker);
		this.contextRef = new WeakReference<Context>(context);
	}

	public static ImageLoader create(Context context) {
		return new ImageLoader(new MemoryCache(), context);
	}

	/**
	 * On a miss the callback fires later, or never if the asset cannot be read or decoded.
	 */
	public final BitmapDrawable load(String url, LoadCallback callback) {
		if (cache.contains(url)) {
			Bitmap bitmap = cache.get(url);
			if (bitmap != null)
				return new BitmapDrawable(bitmap);
		}

		synchronized (requests) {
			requests.add(new LoadRequest(url, callback));

			// NEW covers the first start and the fresh thread a draining worker leaves behind.
			// TERMINATED covers a worker that ended without leaving one.
			if (this.thread.getState() == Thread.State.NEW) {
				this.thread.start();
			} else
				if (this.thread.getState() == Thread.State.TERMINATED) {
				    this.thread = new Thread(this.worker);
					this.thread.start();
				}
		}
			
		return null;
	}
}
