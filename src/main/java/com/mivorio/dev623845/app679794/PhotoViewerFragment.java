/*
 * Builds one pager page from its arguments Bundle: it inflates the photo layout, fills title and
 * caption, applies caption visibility, tags the photo view with its path, and asks the image
 * loader for the picture. A picture the loader already holds is shown at once. Otherwise
 * ImageViewSetter delivers it later, but only while the view is still tagged for that path. The
 * arguments Bundle is the single record of caption visibility, so setCaptionVisible keeps it
 * current even while no view exists. onCreateView then reapplies it.
 */
package com.mivorio.dev623845.app679794;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo with its title and caption. The arguments hold the
 * caption state too, so a page restored after recreation shows it as it was.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Bundle keys; the same four keys are written in newInstance and read back in onCreateView and
     * setCaptionVisible.
     */
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Handed in by newInstance but not kept in the Bundle, so it is null on a fragment the system
     * rebuilt.
     */
    private ImageLoader imageLoader;
    /**
     * Title and caption views exist only between onCreateView and onDestroyView; null outside that
     * span.
     */
    private View titleView;
    private View captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Set after setArguments; only a fragment built through this method starts with a loader.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        TextView title = view.findViewById(R.id.title);
        TextView caption = view.findViewById(R.id.caption);
        title.setText(args.getString(TITLE));
        caption.setText(args.getString(CAPTION));
        titleView = title;
        captionView = caption;
        // The forced call is needed because the Bundle already holds this value: without force,
        // visible=true on a page stored as true would return early and leave the views at their
        // layout default.
        setCaptionVisible(args.getBoolean(CAPTIONS_VISIBLE), true);

        // A page recreated by the system has no loader handed in.
        if (imageLoader == null) {
            imageLoader = ImageLoader.create(getActivity());
        }
        String path = args.getString(PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before loading so ImageViewSetter's tag check matches when a late image
        // arrives; a view retagged for another path drops it.
        photo.setTag(path);
        BitmapDrawable d = imageLoader.load(path, new ImageViewSetter(photo, path));
        // A non-null result is a cached image. It is set directly and the tag cleared, the same
        // state a callback delivery leaves.
        if (d != null) {
            photo.setImageDrawable(d);
            photo.setTag(null);
        }
        // Lets a long press on the photo open the activity's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides title and caption; without force, a page already in that state is left.
     */
    public void setCaptionVisible(boolean visible, boolean force) {
        Bundle args = getArguments();
        // Example: stored true, call (true, false) returns at once; call (false, false) stores
        // false and hides both views.
        if (!force && args.getBoolean(CAPTIONS_VISIBLE) == visible) {
            return;
        }
        args.putBoolean(CAPTIONS_VISIBLE, visible);
        // With no view, only the Bundle changes, and onCreateView applies it later.
        if (titleView != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            titleView.setVisibility(visibility);
            captionView.setVisibility(visibility);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the views makes later caption changes update only the Bundle until the page is
        // inflated again.
        titleView = null;
        captionView = null;
    }
}
