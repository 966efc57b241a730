/*
 * Initializes the shared utility library with the application context when the application starts.
 */
package com.solravo.gnssserver;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
