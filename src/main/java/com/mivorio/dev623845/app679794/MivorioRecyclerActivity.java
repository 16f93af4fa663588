package com.mivorio.dev623845.app679794;

import android.os.Bundle;

/**
 * Base of list screens such as DashboardActivity: the screen is laid out as it is created, so
 * subclasses find their views right after super.onCreate.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }
}
