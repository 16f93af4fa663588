/*
 * Boots the app through its LAUNCHER entry and can optionally drive one tap, one long press or
 * menu listing, and one menu choice, all chosen by system properties. Each screen reached is built
 * by show(), which runs the lifecycle and then waits for image loads. A choice dispatches to the
 * context or options handler. It answers a permission request as granted and then drains every
 * intent the app tried to start. Whatever screen is current at the end is drawn to a PNG, and its
 * visible texts are walked and printed.
 */
package com.mivorio.dev623845.app679794;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Starts the app as Android does: the manifest's LAUNCHER activity, on a phone-sized screen.
 * -Dtap=N taps thumbnail N and follows to the photo screen; -Dlongpress=N long-presses thumbnail
 * N (or, after a tap, the photo) and lists its context menu, else the options menu is listed;
 * -Dchoose=TITLE picks that item, granting a storage permission it asks for, and prints what it
 * started. The last screen goes to target/screen.png and its texts are printed.
 * Run: mvn -B test -Dtest=AppStart [-Dtap=N] [-Dlongpress=N] [-Dchoose=TITLE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Limiting the query to the app's own package means only its LAUNCHER activity can match;
        // get(0) takes the first match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // setClassName makes the intent explicit so show() can load the class by name.
        Activity activity = show(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));

        // Each property is null unless passed with -D, and a null skips that step.
        String tap = System.getProperty("tap");
        String press = System.getProperty("longpress");
        String choose = System.getProperty("choose");
        if (tap != null) {
            // Robolectric records the started intent instead of launching it, so show() builds the
            // photo screen from it and it becomes the current activity.
            cell(activity, tap).performClick();
            activity = show(shadowOf(activity).getNextStartedActivity());
        }
        if (press != null || choose != null) {
            // With no long press, the options menu is the one listed and searched.
            Menu menu = shadowOf(activity).getOptionsMenu();
            if (press != null) {
                menu = new ContextMenuBuilder(activity);
                // After a tap, the context menu comes from the photo view, and the longpress
                // number itself is not used.
                View target = tap == null ? cell(activity, press) : activity.findViewById(R.id.photo);
                // True means some listener consumed the long press.
                System.out.println("Long press handled: " + target.performLongClick());
                target.createContextMenu((ContextMenuBuilder) menu);
            }
            System.out.println((press != null ? "Context" : "Options") + " menu:");
            MenuItem chosen = null;
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  " + menu.getItem(i).getTitle());
                // Titles must match exactly, case included; with no match nothing is chosen and
                // the menu is only listed.
                if (menu.getItem(i).getTitle().toString().equals(choose)) chosen = menu.getItem(i);
            }
            if (chosen != null) {
                System.out.println("Chose " + choose);
                // A context menu item goes to onContextItemSelected and an options item to
                // onOptionsItemSelected, as the platform would route them.
                if (press != null) activity.onContextItemSelected(chosen); else activity.onOptionsItemSelected(chosen);
                // A request means the item stopped to ask; granting at application level and
                // replaying the same request code lets it carry on as after a user grant.
                if (shadowOf(activity).getLastRequestedPermission() != null) {
                    System.out.println("The app asks for storage access; the user grants it.");
                    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
                }
                // Runs work the choice posted to the main thread before the started intents are
                // read.
                shadowOf(Looper.getMainLooper()).idle();
                // Each call removes one recorded intent, so the loop drains them in start order
                // until none is left.
                for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    describe(activity, started);
                }
                if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                // Up finishes the screen through OptionsMenuHandler, which is reported here.
                if (activity.isFinishing()) System.out.println(activity.getClass().getSimpleName() + " finished");
            }
        }

        View screen = activity.getWindow().getDecorView();
        // The decor view already has its size from setup(); with NATIVE graphics mode the drawing
        // produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which Maven sets to the project root.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + " written to target/screen.png; it shows:");
        printTexts(screen);
    }

    /**
     * Throws if the text is not a number, or if that position has no laid-out holder.
     */
    private static View cell(Activity activity, String position) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        return grid.findViewHolderForAdapterPosition(Integer.parseInt(position)).itemView;
    }

    /** Prints an intent the app started; a shared stream is read back as another app would. */
    private static void describe(Activity activity, Intent started) throws Exception {
        System.out.println("Started: " + started);
        Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner == null) return;
        System.out.println("  offering: " + inner + (inner.getData() != null ? " data " + inner.getData() : ""));
        Uri stream = inner.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) {
            try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
                System.out.println("  stream " + stream + ": " + activity.getContentResolver().getType(stream)
                        + ", " + in.readAllBytes().length + " bytes readable");
            }
        }
    }

    /** Starts the intent's activity and waits until the photo loader has delivered its images. */
    private static Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Fifty 40 ms sleeps, each followed by an idle, give about two seconds for loader threads
        // to post and for those posts to run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void printTexts(View view) {
        // getGlobalVisibleRect is false for a view wholly off screen, so hidden or scrolled-out
        // texts and their children are skipped.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
