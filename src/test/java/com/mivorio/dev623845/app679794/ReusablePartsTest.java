/*
 * Robolectric tests with native graphics check the shared building blocks: a dashboard activity
 * subclass, the ad hook, a column-count grid manager, a divider decoration, a recycler view that
 * drops its adapter, menu icon tinting and an intent runnable. Dashboard reads two static fields
 * that tests change before building it and restore in finally blocks, so later tests see the
 * defaults. The screen helper hosts a view in a plain activity and idles the main looper so layout
 * and decoration passes actually run. Native graphics makes the tint check draw real pixels.
 */
package com.mivorio.dev623845.app679794;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReusablePartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A dashboard screen as an app would write one. */
    public static class Dashboard extends DashboardActivity {
        /**
         * Static because it must be set before Robolectric builds the activity. True hides the
         * action bar.
         */
        static boolean hidden;
        /**
         * The dashboard looks up its own class name here. Second place gives index 1.
         */
        static String[] names = {"Gallery106787", "ReusablePartsTest$Dashboard"};

        @Override protected String[] getActivityClassNames() { return names; }
        @Override protected String getPageTitle() { return "Home"; }
        @Override protected String getActivityTitle() { return "Dashboard"; }
        @Override protected boolean isNavigationEnabled() { return true; }
        @Override protected boolean isAdsEnabled() { return false; }
        @Override protected void setMainLayout() { setContentView(R.layout.photo_index_main); }
        @Override protected boolean isActionBarHidden() { return hidden; }
        @Override protected boolean shouldShowContentAd() { return true; }
    }

    /**
     * Three fixed 40×40 cells with nothing to bind, enough to give layout and decorations real
     * children.
     */
    private static final class Cells extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell = new View(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(40, 40));
            return new RecyclerView.ViewHolder(cell) { };
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
        @Override public int getItemCount() { return 3; }
    }

    private Activity screen(View content) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The content is twice the screen's width and 400 pixels tall. Idling the main looper runs
        // the queued layout pass before callers inspect children.
        activity.setContentView(content, new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(activity) * 2, 400));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void dashboardMenuSharesTheAppUpFinishesAndItsIndexIsFound() {
        Dashboard activity = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Index 1 because "ReusablePartsTest$Dashboard" is second in names.
        assertEquals(1, activity.currentIndex);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends in the app's own package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dashboardWithHiddenBarOrUnlistedHasNoIndex() {
        // With the bar hidden, the index stays -1 even though the class is listed.
        Dashboard.hidden = true;
        try {
            Dashboard activity = Robolectric.buildActivity(Dashboard.class).setup().get();
            assertFalse(activity.getSupportActionBar().isShowing());
            assertEquals(-1, activity.currentIndex);
        } finally {
            Dashboard.hidden = false;
        }
        // Without its own name in the list, no index is found.
        Dashboard.names = new String[]{"Gallery106787"};
        try {
            assertEquals(-1, Robolectric.buildActivity(Dashboard.class).setup().get().currentIndex);
        } finally {
            Dashboard.names = new String[]{"Gallery106787", "ReusablePartsTest$Dashboard"};
        }
    }

    @Test
    public void adsStayOnUnpaidButTheNoOpProviderShowsNothing() {
        Gallery106787 activity = Robolectric.buildActivity(Gallery106787.class).setup().get();
        // Ads stay enabled, yet the provider reports no load and adds no child views.
        assertTrue(activity.isAdsEnabled());
        LinearLayout ad = activity.findViewById(R.id.contentAdLayout);
        assertFalse(AdManager.loadAd(activity, ad));
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void columnGridPicksTheSpanClosestToAScreenShareOnceLaidOut() {
        RecyclerView list = new RecyclerView(app);
        // The 3 is the column count meant for screen width. The span is read only after screen()
        // has laid the list out.
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(app, 3);
        list.setLayoutManager(manager);
        screen(list);
        // twice the screen's width: six columns give each item the width three give on the screen
        assertEquals(6, manager.getSpanCount());
    }

    /**
     * Lays out three cells with the divider decoration and returns the child's decoration insets
     * as left, top, right, bottom.
     */
    private Rect dividerOffsets(RecyclerView.LayoutManager manager, int position) {
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(manager);
        list.addItemDecoration(new DividerItemDecoration(app));
        list.setAdapter(new Cells());
        screen(list);
        View child = manager.findViewByPosition(position);
        return new Rect(manager.getLeftDecorationWidth(child), manager.getTopDecorationHeight(child),
                manager.getRightDecorationWidth(child), manager.getBottomDecorationHeight(child));
    }

    @Test
    public void dividerOffsetsFollowOrientationAndDirection() {
        // Offsets are sized by the theme's listDivider intrinsic width and height.
        Drawable divider = app.obtainStyledAttributes(new int[]{android.R.attr.listDivider}).getDrawable(0);
        int w = divider.getIntrinsicWidth();
        int h = divider.getIntrinsicHeight();
        // Vertical forward gives right w and bottom h, while reversed moves the height to the top.
        // Horizontal forward gives w and h at position 0, but position 2, the last of three cells,
        // gets no right inset. Horizontal reversed moves the width to the left.
        assertEquals(new Rect(0, 0, w, h), dividerOffsets(new LinearLayoutManager(app), 0));
        assertEquals(new Rect(0, h, w, 0), dividerOffsets(new LinearLayoutManager(app, LinearLayoutManager.VERTICAL, true), 0));
        assertEquals(new Rect(0, 0, w, h), dividerOffsets(new LinearLayoutManager(app, LinearLayoutManager.HORIZONTAL, false), 0));
        assertEquals(new Rect(0, 0, 0, h), dividerOffsets(new LinearLayoutManager(app, LinearLayoutManager.HORIZONTAL, false), 2));
        assertEquals(new Rect(w, 0, 0, h), dividerOffsets(new LinearLayoutManager(app, LinearLayoutManager.HORIZONTAL, true), 0));

        // Neither linear nor grid. Measuring its single child with margins asks the decoration for
        // offsets, which must throw UnsupportedOperationException.
        RecyclerView.LayoutManager unknown = new RecyclerView.LayoutManager() {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(40, 40);
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                View child = recycler.getViewForPosition(0);
                addView(child);
                measureChildWithMargins(child, 0, 0);
            }
        };
        // fail() runs only if no exception escapes.
        try {
            dividerOffsets(unknown, 0);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapter() {
        DetachingRecyclerView list = new DetachingRecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new Cells());
        ((ViewGroup) screen(list).findViewById(android.R.id.content)).removeView(list);
        assertNull(list.getAdapter());
    }

    @Test
    public void menuIconTinterTintsTheIconAndSkipsMissingOnes() {
        RoboMenuItem item = new RoboMenuItem();
        // An item without an icon and a null item are both skipped without throwing.
        MenuIconTinter.tintMenuIcon(item, Color.RED);
        MenuIconTinter.tintMenuIcon(null, Color.RED);
        item.setIcon(new ColorDrawable(Color.WHITE));
        MenuIconTinter.tintMenuIcon(item, Color.RED);
        // Drawing the tinted white icon into a 4×4 bitmap shows red at pixel (1, 1), so the tint
        // replaced the original color.
        Bitmap drawn = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        item.getIcon().setBounds(0, 0, 4, 4);
        item.getIcon().draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(1, 1));
    }

    @Test
    public void startActivityRunnableStartsItsIntent() {
        // NEW_TASK is set because the runnable starts the intent from the application context
        // rather than an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new StartActivityRunnable(app, intent).run();
        assertEquals(intent, shadowOf(app).getNextStartedActivity());
    }
}
