/*
 * Reports whether the device's active network is connected, read from the ConnectivityManager. A
 * null active network, meaning no network at all, counts as not connected.
 */
package com.ixnorex.messenger.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {


    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.isConnected();
    }

    

    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
