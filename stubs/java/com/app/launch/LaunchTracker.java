/*
 * Stand-in for com.app.launch.LaunchTracker, outside code that no registry serves: counts the
 * app's launches in its SharedPreferences.
 */
package com.app.launch;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchTracker {

    public static void onAppLaunched(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences("launch_tracker", Context.MODE_PRIVATE);
        preferences.edit().putInt("launch_count", preferences.getInt("launch_count", 0) + 1).apply();
    }
}
