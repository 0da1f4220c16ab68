package com.torratra.anycodescanner.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the app's clicks to Firebase Analytics.
 */
public class MyFirebaseAnalytics {

    /** Logs the event with what was clicked as "name" and its value as "value". */
    public static void LogWhatWasClicked(Context context, String event, String name, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("value", value);
        // The event carries exactly two string parameters, under the fixed keys "name" and
        // "value".
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
