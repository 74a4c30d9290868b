package com.ixnorex.messenger.service;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ServiceConnexionXmppBoot extends BroadcastReceiver {
    String TAG = ServiceConnexionXmppBoot.class.getName();
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		try { 

			Bundle bundle = intent.getExtras();
			NetworkInfo netInfo = (NetworkInfo) bundle.getParcelable("networkInfo");
			NetworkInfo.State state = netInfo.getState();
            new StringBuilder("InternalBroadcastReceiver ").append(netInfo.toString()).append(" ").append(state.toString());

			if (state==NetworkInfo.State.CONNECTED) {
				ServiceStartTask xmppTask = new ServiceStartTask(this, (byte) 0);
				xmppTask.execute();
			}
		} catch(Exception e) {
			Log.e(TAG, "onReceive failed", e);
		}
	}


}
