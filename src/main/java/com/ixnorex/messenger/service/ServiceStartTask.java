/*
 * Starts the XMPP connection service from the boot helper's context, then checks the Wi-Fi state
 * on the main thread. doInBackground only calls startService. onPostExecute hands off to
 * checkConnectivity, whose Wi-Fi branch is empty, so the check ends with no effect.
 */
package com.ixnorex.messenger.service;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

final class ServiceStartTask extends AsyncTask<Void, Void, Void>
{

    final ServiceConnexionXmppBoot boot;

    private Void startService()
    {
        Intent intent = new Intent(boot.context, ServiceConnexionXmpp.class);
        // start service
        boot.context.startService(intent);

        return null;
    }

    private void checkConnectivity(Void v)
    {
        super.onPostExecute(v);

        try
        {
            ConnectivityManager cm = (ConnectivityManager) boot.context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

            // Any exception in this lookup, including one from a null result, is printed, and the
            // task still ends normally.
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if(info.isConnected())
            {
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected Void doInBackground(Void... v)
    {
        return startService();
    }

    @Override
    protected void onPostExecute(Void v)
    {
        checkConnectivity(v);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    private ServiceStartTask(ServiceConnexionXmppBoot boot)
    {
        this.boot = boot;
    }

    /**
     * The only non-private constructor. The flag argument is ignored.
     */
    ServiceStartTask(ServiceConnexionXmppBoot boot, byte flag)
    {
        this(boot);
    }
}
