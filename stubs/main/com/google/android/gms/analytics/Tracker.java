// Stand-in for Play-services analytics' Tracker: logs each hit under the tag "Analytics" instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> hit) {
        Log.i("Analytics", String.valueOf(hit));
    }
}
