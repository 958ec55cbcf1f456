/*
 * Stand-in for the maker's ad SDK, which no registry serves. It shows no ads; getExtraData returns
 * the SDK's extra-data JSON text, taken here from the system property androidsdk.extra ("" when
 * unset).
 */
package com.android.client;

import android.app.Activity;

public class AndroidSdk {

    public static void onCreate(Activity activity) {
    }

    public static String getExtraData() {
        return System.getProperty("androidsdk.extra", "");
    }
}
