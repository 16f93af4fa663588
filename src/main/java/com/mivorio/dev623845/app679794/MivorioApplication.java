package com.mivorio.dev623845.app679794;

import android.app.Application;

/**
 * The manifest's application; keeps itself for code that has no Context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
