package com.mivorio.dev623845.app679794;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing decoration that pads every item on all sides and gives the RecyclerView the same padding.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int padding = 0;

    public SpacingItemDecoration(Context context, float spacingDp) {
        padding = DisplayUtils.dpToPx(context, spacingDp/ 2.0f);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // give the parent the same padding so the outer edges get the full spacing too
        if(parent.getPaddingLeft() !=  padding) {
            parent.setPadding(padding, padding, padding, padding);
            parent.setClipToPadding(false);
        }

        outRect.top = padding;
        outRect.bottom = padding;
        outRect.left = padding;
        outRect.right = padding;
    }
}
