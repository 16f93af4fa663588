/*
 * Draws dividers between RecyclerView items using the theme's list divider drawable, for linear,
 * grid and staggered grid layout managers. getItemOffsets reserves divider-sized space beside each
 * item, and onDraw paints the drawable into that space. Both read orientation, span count and
 * reverse flag through loadGridInfo into the shared gridInfo holder, which is refreshed on every
 * call so that a changed layout is seen. Each child's span position comes from loadSpanInfo into
 * the reused spanInfo holder, and row tests use adapter positions against the item count from
 * RecyclerView.State.
 */
package com.mivorio.dev623845.app679794;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
	/**
	 * Single-attribute array for obtainStyledAttributes; index 0 of the resulting TypedArray is
	 * the theme's listDivider drawable.
	 */
	private static final int[] DIVIDER_ATTRS = { android.R.attr.listDivider };
	private Drawable divider;
	/**
	 * Scratch rectangle that getDecoratedBoundsWithMargins fills for each child in onDraw, reused
	 * instead of allocating one per child per frame.
	 */
	private final Rect bounds = new Rect();
	private final SpanInfo spanInfo = new SpanInfo();
	/**
	 * When true, getItemOffsets reserves no space around any item.
	 */
	private boolean disabled;
	/**
	 * Created on first use and reloaded on each later getItemOffsets and onDraw call.
	 */
	private GridInfo gridInfo;
	/**
	 * Lets first-row items get their outer edge line in onDraw even when not every item is laid
	 * out; starts false.
	 */
	private boolean drawTopEdge = false;

	/**
	 * True for the first spanCount positions; with 3 spans, positions 0 to 2.
	 */
	private static boolean isFirstRow(int position, int spanCount) {
		return position < spanCount;
	}

	/**
	 * True when the item's span range ends at the last span; with 3 spans, index 2 with size 1 and
	 * index 1 with size 2 both sum to 3.
	 */
	private static boolean isLastInRow(int spanIndex, int spanSize, int spanCount) {
		return spanIndex + spanSize == spanCount;
	}

	/**
	 * Finds the start of the last row by integer division, counting one span per item. With 7
	 * items and 3 spans, (7-1)/3 = 2, so the last row starts at 6 and only position 6 matches;
	 * with 6 items, 5/3 = 1 and positions 3 to 5 match.
	 */
	private static boolean isInLastRow(int position, int spanCount, int itemCount) {
		final int rowCount = (itemCount - 1) / spanCount;

		final int lastRowStart = rowCount * spanCount;

		return position >= lastRowStart;
	}

	public DividerItemDecoration(Context context) {
		// The attribute resolves against the context's theme, so the divider follows that theme;
		// recycle hands the TypedArray back once the drawable has been read.
		TypedArray a = context.obtainStyledAttributes(DIVIDER_ATTRS);
		this.divider = a.getDrawable(0);
		a.recycle();
	}

	private static void loadGridInfo(RecyclerView parent, GridInfo info) {
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		int spanCount;
		int orientation;
		boolean isReverseLayout;
		// GridLayoutManager extends LinearLayoutManager, so it has to be tested first or a grid
		// would be read as a one-span list.
		if(lm instanceof GridLayoutManager) {
			GridLayoutManager glm = (GridLayoutManager)lm;
			spanCount = glm.getSpanCount();
			orientation = glm.getOrientation();
			isReverseLayout = glm.getReverseLayout();
		} else if(lm instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager)lm;
			spanCount = sglm.getSpanCount();
			orientation = sglm.getOrientation();
			isReverseLayout = sglm.getReverseLayout();
		} else {
			// Any other manager, or none, throws; a plain linear list counts as one span.
			if(!(lm instanceof LinearLayoutManager)) {
				throw new UnsupportedOperationException("Incompatible layout manager.");
			}

			LinearLayoutManager llm = (LinearLayoutManager)lm;
			spanCount = 1;
			orientation = llm.getOrientation();
			isReverseLayout = llm.getReverseLayout();
		}

		info.spanCount = spanCount;
		info.orientation = orientation;
		info.reverseLayout = isReverseLayout;
	}

	/**
	 * spanIndex is the span the child starts in and spanSize the number it covers; a full-span
	 * staggered item covers every span.
	 */
	private static void loadSpanInfo(RecyclerView parent, View child, SpanInfo spanInfo) {
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		if(lm instanceof GridLayoutManager) {
			GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams)child.getLayoutParams();
			spanInfo.spanIndex = lp.getSpanIndex();
			spanInfo.spanSize = lp.getSpanSize();
		} else if(lm instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager glm = (StaggeredGridLayoutManager)lm;
			StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)child.getLayoutParams();
			spanInfo.spanIndex = lp.getSpanIndex();
			spanInfo.spanSize = lp.isFullSpan()?glm.getSpanCount():1;
		} else {
			if(!(lm instanceof LinearLayoutManager)) {
				throw new UnsupportedOperationException("Incompatible layout manager.");
			}

			spanInfo.spanIndex = 0;
			spanInfo.spanSize = 1;
		}

	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

		// All four offsets are zeroed so no gap is left for a divider.
		if (disabled) {
			outRect.set(0, 0, 0, 0);
			return;
		}

		int childIndex = parent.getChildAdapterPosition(view);
		int itemCount = state.getItemCount();
		// Reloading on every call picks up a changed span count, orientation or reverse flag.
		if(this.gridInfo == null) {
			this.gridInfo = new GridInfo(parent);
		} else {
			loadGridInfo(parent, this.gridInfo);
		}

		int spanCount = this.gridInfo.spanCount;
		int orientation = this.gridInfo.orientation;
		boolean reverseLayout = this.gridInfo.reverseLayout;
		if(orientation == RecyclerView.VERTICAL) {
			loadSpanInfo(parent, view, this.spanInfo);
			// A reversed vertical layout stacks upward, so the horizontal divider space moves to
			// the top of each item; the right side keeps room for the vertical divider.
			if (reverseLayout) {
				outRect.left = 0;
				outRect.top = divider.getIntrinsicHeight();
				outRect.right = divider.getIntrinsicWidth();
				outRect.bottom = 0;
			} else {
				outRect.left = 0;
				outRect.top = 0;
				outRect.right = divider.getIntrinsicWidth();
				outRect.bottom = divider.getIntrinsicHeight();
			}
		} else {
			// Horizontal: the bottom edge gets the divider height, and the trailing side (left
			// when reversed, right otherwise) gets its width, except for items that isInLastRow
			// places in the final group.
			if (reverseLayout) {
				outRect.left = isInLastRow(childIndex, spanCount, itemCount) ? 0 : divider.getIntrinsicWidth();
				outRect.right = 0;
				outRect.top = 0;
				outRect.bottom = divider.getIntrinsicHeight();
			} else {
				outRect.left = 0;
				outRect.top = 0;
				outRect.right = isInLastRow(childIndex, spanCount, itemCount) ? 0 : divider.getIntrinsicWidth();
				outRect.bottom = divider.getIntrinsicHeight();
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		// With no layout manager nothing is laid out, and loadGridInfo would throw.
		if(parent.getLayoutManager() == null) {
			return;
		}

		if(this.gridInfo == null) {
			this.gridInfo = new GridInfo(parent);
		} else {
			loadGridInfo(parent, this.gridInfo);
		}

		int spanCount = this.gridInfo.spanCount;
		int orientation = this.gridInfo.orientation;
		boolean reverseLayout = this.gridInfo.reverseLayout;
		int left;
		int top;
		int right;
		int bottom;
		int lineLeft;
		int lineTop;
		int lineRight;
		int lineBottom;
		int childCount;
		int position;
		int i;
		View child;
		if(orientation == RecyclerView.VERTICAL) {
			if (reverseLayout) {
				int itemCount;
				// save and restore bracket the drawing so the canvas state is handed back as it
				// was found.
				canvas.save();
				childCount = parent.getChildCount();
				itemCount = state.getItemCount();
				// when every item is laid out, the edge dividers are drawn as well
				boolean allVisible = childCount >= state.getItemCount();
				for(i = 0; i < childCount; i++) {
					child = parent.getChildAt(i);
					position = parent.getChildAdapterPosition(child);
					parent.getDecoratedBoundsWithMargins(child, this.bounds);
					// Adding the child's translation keeps the dividers attached to items while
					// they animate.
					left = this.bounds.left + Math.round(ViewCompat.getTranslationX(child));
					right = this.bounds.right + Math.round(ViewCompat.getTranslationX(child));
					top = this.bounds.top + Math.round(ViewCompat.getTranslationY(child));
					// In reverse layout the horizontal line sits at the top of the decorated
					// bounds, matching the space getItemOffsets reserved there.
					bottom = top + this.divider.getIntrinsicHeight();
					// The last row's line is skipped while some items are off screen; with 10
					// items, 3 spans and 9 children laid out, allVisible is false and position 9
					// gets no line.
					if (allVisible || !isInLastRow(position, spanCount, itemCount)) {
						this.divider.setBounds(left, top, right, bottom);
						this.divider.draw(canvas);
					}

					// First-row items also get a line on their outer edge, which here is the
					// bottom because rows run upward.
					if ((allVisible || this.drawTopEdge) && isFirstRow(position, spanCount)) {
						lineBottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
						lineTop = lineBottom - this.divider.getIntrinsicHeight();
						this.divider.setBounds(left, lineTop, right, lineBottom);
						this.divider.draw(canvas);
					}
					// The vertical line goes on the right edge of every item except the one that
					// ends its row.
					loadSpanInfo(parent, child, this.spanInfo);
					if (!isLastInRow(this.spanInfo.spanIndex, this.spanInfo.spanSize, spanCount)) {
						lineTop = this.bounds.top + Math.round(ViewCompat.getTranslationY(child));
						lineBottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
						lineLeft = right - this.divider.getIntrinsicWidth();
						this.divider.setBounds(lineLeft, lineTop, right, lineBottom);
						this.divider.draw(canvas);

					}
				}

				canvas.restore();
			} else {
				canvas.save();
				childCount = parent.getChildCount();
				int itemCount = state.getItemCount();
				// when every item is laid out, the edge dividers are drawn as well
				boolean allVisible = childCount >= state.getItemCount();
				for (i = 0; i < childCount; i++) {
					child = parent.getChildAt(i);
					position = parent.getChildAdapterPosition(child);
					parent.getDecoratedBoundsWithMargins(child, this.bounds);
					left = this.bounds.left + Math.round(ViewCompat.getTranslationX(child));
					right = this.bounds.right + Math.round(ViewCompat.getTranslationX(child));
					bottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
					// Non-reversed: the line fills the bottom strip of the decorated bounds, where
					// getItemOffsets reserved space.
					top = bottom - this.divider.getIntrinsicHeight();
					if (allVisible || !isInLastRow(position, spanCount, itemCount)) {
						this.divider.setBounds(left, top, right, bottom);
						this.divider.draw(canvas);
					}

					// First-row items also get a line along their top edge.
					if ((allVisible || this.drawTopEdge) && isFirstRow(position, spanCount)) {
						lineTop = this.bounds.top + Math.round(ViewCompat.getTranslationY(child));
						lineBottom = lineTop + this.divider.getIntrinsicHeight();
						this.divider.setBounds(left, lineTop, right, lineBottom);
						this.divider.draw(canvas);
					}
					loadSpanInfo(parent, child, this.spanInfo);
					if (!isLastInRow(this.spanInfo.spanIndex, this.spanInfo.spanSize, spanCount)) {
						lineTop = this.bounds.top + Math.round(ViewCompat.getTranslationY(child));
						lineBottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
						lineLeft = right - this.divider.getIntrinsicWidth();
						this.divider.setBounds(lineLeft, lineTop, right, lineBottom);
						this.divider.draw(canvas);

					}
				}

				canvas.restore();
			}
		} else if (reverseLayout) {
			canvas.save();
			childCount = parent.getChildCount();
			int itemCount = state.getItemCount();
			for (i = 0; i < childCount; ++i) {
				child = parent.getChildAt(i);
				parent.getDecoratedBoundsWithMargins(child, this.bounds);
				left = this.bounds.left + Math.round(ViewCompat.getTranslationX(child));
				right = this.bounds.right + Math.round(ViewCompat.getTranslationX(child));
				bottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
				top = bottom - this.divider.getIntrinsicHeight();
				// Horizontal reversed: every child gets a bottom line, and the vertical line goes
				// on its left edge, where the offset was reserved, except for the final group.
				this.divider.setBounds(left, top, right, bottom);
				this.divider.draw(canvas);
				if (!isInLastRow(parent.getChildAdapterPosition(child), spanCount, itemCount)) {
					lineTop = this.bounds.top + Math.round(ViewCompat.getTranslationY(child));
					lineBottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
					lineRight = left + this.divider.getIntrinsicWidth();
					this.divider.setBounds(left, lineTop, lineRight, lineBottom);
					this.divider.draw(canvas);

				}
			}

			canvas.restore();
		} else {
			canvas.save();
			childCount = parent.getChildCount();
			int itemCount = state.getItemCount();
			for (i = 0; i < childCount; ++i) {
				child = parent.getChildAt(i);
				position = parent.getChildAdapterPosition(child);
				parent.getDecoratedBoundsWithMargins(child, this.bounds);
				left = this.bounds.left + Math.round(ViewCompat.getTranslationX(child));
				right = this.bounds.right + Math.round(ViewCompat.getTranslationX(child));
				bottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
				top = bottom - this.divider.getIntrinsicHeight();
				// Horizontal, not reversed: every child gets a bottom line, and the vertical line
				// goes on its right edge except for the final group.
				this.divider.setBounds(left, top, right, bottom);
				this.divider.draw(canvas);
				if (!isInLastRow(position, spanCount, itemCount)) {
					lineTop = this.bounds.top + Math.round(ViewCompat.getTranslationY(child));
					lineBottom = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
					lineLeft = right - this.divider.getIntrinsicWidth();
					this.divider.setBounds(lineLeft, lineTop, right, lineBottom);
					this.divider.draw(canvas);

				}
			}

			canvas.restore();
		}
	}

	/**
	 * Mutable holder that loadGridInfo fills, so the layout manager is read into one reused
	 * object.
	 */
	private static final class GridInfo {
		public boolean reverseLayout;
		public int spanCount;
		public int orientation;

		public GridInfo(RecyclerView parent) {
			DividerItemDecoration.loadGridInfo(parent, this);
		}
	}

	private static final class SpanInfo {
		public int spanIndex;
		public int spanSize;

		/**
		 * -1 marks values that loadSpanInfo has not loaded yet.
		 */
		public SpanInfo() {
			this.spanIndex = -1;
			this.spanSize = -1;
		}
	}
}
