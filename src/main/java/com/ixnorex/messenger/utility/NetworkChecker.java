package com.ixnorex.messenger.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {

	// The context we are operating in
	private Context context = null;

	/**
	 * Constructor
	 * @param context Context
	 */
	public NetworkChecker(Context context) {
		this.context = context;
	}

	/**
	 * Is the network available?
	 * @return boolean
	 */
	public final boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

		// False when there is no active network. Otherwise the network must be both connected and
		// available.
		return netInfo != null && netInfo.isConnected() && connectivityManager.getActiveNetworkInfo().isAvailable();
	}
}
