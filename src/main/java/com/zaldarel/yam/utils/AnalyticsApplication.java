package com.zaldarel.yam.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application object: holds the one shared analytics tracker and records named events.
 */
public class AnalyticsApplication extends Application {
    private Tracker tracker;

    /**
     * Created on first use, so every screen sends its hits through the same tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }

    public void trackEvent(String event) {
        FirebaseAnalytics.getInstance(this).logEvent(event, null);
    }
}
