/*
 * Abstract base activity for dashboard screens. On create it either hides the action bar or finds
 * this class's position in getActivityClassNames(). It can also load a content ad into
 * R.id.contentAdLayout, and it always notifies AdManager. The options menu adds a share item after
 * the inflated entries. Selections go to the share intent first, then to OptionsMenuHandler, then
 * to the superclass. Subclasses choose, through the two abstract flags, whether the action bar is
 * hidden and whether the ad is shown.
 */
package com.mivorio.dev623845.app679794;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * Stays -1 until onCreate finds a match, so the lookup runs at most once per instance.
     */
    int currentIndex = -1;
    private ImageView logoView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isActionBarHidden()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        else {
            // currentIndex becomes this activity's position in getActivityClassNames(), matched on
            // package name + "." + entry. It stays -1 when there is no match or the action bar is
            // hidden.
            if (currentIndex == -1) {
                final String[] activityNames = getActivityClassNames();
                final String myName = this.getClass().getName();
                final String prefix = this.getPackageName() + ".";

                currentIndex = -1;
                for(int i = 0, len = activityNames.length; i < len; ++i) {
                    if (myName.equals(prefix + activityNames[i])) {
                        currentIndex = i;
                        break;
                    }
                }
            }
        }

        // The ad layout is looked up in the content view set up by the time super.onCreate
        // returns.
        if (shouldShowContentAd()) {
            LinearLayout adLL = findViewById(R.id.contentAdLayout);
            AdManager.loadContentAd(this, adLL);
        }
        // Runs whether or not a content ad was requested.
        AdManager.onActivityCreated();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        if(menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after inflation, always shown as an action with the share icon.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if(shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (logoView != null) {
            logoView.setImageDrawable(null);
            logoView.setBackgroundDrawable(null);
            logoView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == R.id.share) {
            startActivity(ShareIntents.createShareIntent(this));
            return true;
        } else if (!OptionsMenuHandler.handleMenuItem(this, item)) {
            if (super.onOptionsItemSelected(item)) {
                return true;
            }
            // Do nothing
        } else {
            return true;
        }
        // Reached only when neither OptionsMenuHandler nor the superclass consumed the item.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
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

    /**
     * True hides the support action bar and skips the index lookup.
     */
    protected abstract boolean isActionBarHidden();

    /**
     * True requires the layout to contain R.id.contentAdLayout.
     */
    protected abstract boolean shouldShowContentAd();
}
