/*
 * Stand-in for Flurry Analytics: each call is written to android.util.Log under the tag
 * FlurryAgent, with its values, and nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init " + apiKey);
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "logEvent " + eventId);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }
}
