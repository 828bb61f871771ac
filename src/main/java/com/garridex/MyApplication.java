/*
 * Keeps a static reference to the running Application, set in onCreate, so code without a Context
 * can reach it. getInstance returns null before onCreate runs. getTracker builds one shared
 * Analytics tracker on first use and is synchronized so that callers racing the first call get the
 * same instance.
 */
package com.garridex;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.herumb.shakytorch.R;

public class MyApplication extends Application {

    private static MyApplication instance;
    private Tracker tracker;

    public static MyApplication getInstance() {
        return instance;
    }

    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.app_tracker);

        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
