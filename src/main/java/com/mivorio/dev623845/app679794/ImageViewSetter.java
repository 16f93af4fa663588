package com.mivorio.dev623845.app679794;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Image setter using tagging.  Imagesetter ensures an ImageView is only targeted with its matching bitmap.
 */
public final class ImageViewSetter implements ImageLoader.LoadCallback {
	/**
	 * Expected tag of the ImageView when the image is set.  If the tag is different
	 * the request will be ignored.
	 */
	private final String expectedTag;

	/**
	 * @param imageView image view to receive the image.  It is only softly referenced.
	 * @param expectedTag tag the image view must still carry for the image to be set.
	 */
	public ImageViewSetter(ImageView imageView, String expectedTag) {
		imageViewRef = new SoftReference<>(imageView);
		this.expectedTag = expectedTag;
	}

	/**
	 * Reference to the ImageView to set.  We'll check before setting.
	 */
	private final SoftReference<ImageView> imageViewRef;

	@Override
	public void onLoaded(BitmapDrawable drawable) {
		ImageView imageView = imageViewRef.get();
		if(imageView == null) {
			return;
		}

		Object tag = imageView.getTag();
		if(tag == null || !(tag instanceof String)) {
			// not targeting this anymore
			return;
		}

		String tagString = (String) tag;

		// a recycled ImageView carries a different tag, so only a matching tag receives the drawable
		if(tagString.equalsIgnoreCase(expectedTag)) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
		}
	}
}
