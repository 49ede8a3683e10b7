/*
 * Starts the application with MultiDex installed, so classes outside the primary dex can load.
 */
package com.rallarel.Application;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class RallarelApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
    }
}
