/*
 * Swaps a GridLayoutManager's column count, once it is attached to a RecyclerView, for the count
 * whose item width comes closest to the screen width divided by the base count. onAttachedToWindow
 * keeps a weak reference to the view and recomputes the count at once. If the view has no width
 * yet, a one-shot global layout listener reruns the computation after layout. The spanCount field
 * holds the last value passed to setSpanCount, so each recomputation starts from the current
 * count.
 */
package com.mivorio.dev623845.app679794;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    protected int spanCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Never returns less than defaultSpanCount, and tries at most nine counts, from
     * defaultSpanCount to defaultSpanCount + 8.
     */
    protected final int computeSpanCount(int defaultSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return defaultSpanCount;
        }

        // A width of zero means the view has not been laid out yet, so the default is kept until
        // the listener fires after layout.
        if (recyclerView.getWidth() == 0) {
            // Setup one-time listener for when layout happens
            ViewTreeObserver observer = recyclerView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new SpanRefreshListener(recyclerView));
            return defaultSpanCount;
        }

        Context ctx = recyclerView.getContext();

        if (!ScreenUtils.useAdaptiveColumns(ctx)) {
            return defaultSpanCount;
        }

        final int recyclerViewWidth = recyclerView.getWidth(); // pixels
        final int screenWidth = ScreenUtils.getScreenWidth(ctx);
        final int desiredItemWidth = screenWidth / defaultSpanCount;
        final int maxColCount = 9;

        // Pick the span count whose item width is closest to the desired item width
        int closestSpanCount = defaultSpanCount;
        int minDifference = Integer.MAX_VALUE;
        int previousDiff = Integer.MAX_VALUE;
        // Example: screen 1080 and default 2 give a desired width of 540. With a view width of
        // 2000, spans 2, 3, 4 and 5 give diffs 460, 126, 40 and 140. The diff rises at 5, so the
        // loop returns 4. A tie with the best diff keeps the smaller count.
        for (int n = 0; n < maxColCount; ++n) {
            int currSpanCount = defaultSpanCount + n;
            int actualItemWidth = recyclerViewWidth / currSpanCount;
            int diff = Math.abs(actualItemWidth - desiredItemWidth);

            if (diff < minDifference) {
                minDifference = diff;
                closestSpanCount = currSpanCount;
            }
            else if (diff > previousDiff) {
                return closestSpanCount;
            }
            previousDiff = diff;
        }
        return closestSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // A weak reference keeps the manager from holding the view reachable after it is gone.
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        setSpanCount(computeSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // With the reference cleared, computeSpanCount falls back to the count it is given.
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Keeping the field in step means later recomputations start from the latest count.
        this.spanCount = spanCount;
    }

    protected final class SpanRefreshListener
            implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView gridView;

        public SpanRefreshListener(RecyclerView view) {
            gridView = view;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            final View view = gridView;
            // Older APIs only have the deprecated removal method, which is why deprecation
            // warnings are suppressed. Removing first makes the listener run only once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Uses whatever GridLayoutManager the view holds now, with the outer spanCount as the
            // base count.
            GridLayoutManager manager = (GridLayoutManager) gridView.getLayoutManager();
            manager.setSpanCount(computeSpanCount(spanCount));
        }
    }

}
