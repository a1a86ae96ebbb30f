package org.dratadex.idiom.topon;

import android.content.Context;
import android.content.SharedPreferences;

public class Constants {
    private static final String PREFS = "constants";
    private static final String KEY_STARTED = "started";
    private static boolean isNew;

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getChannelId() {
        return "YOUR_CHANNEL_ID";
    }

    /**
     * Settles at start whether this is the app's first start on the device, and marks the device
     * as started for every later start.
     */
    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        isNew = !sp.getBoolean(KEY_STARTED, false);
        sp.edit().putBoolean(KEY_STARTED, true).apply();
    }

    public static boolean getIsNew() {
        return isNew;
    }
}
