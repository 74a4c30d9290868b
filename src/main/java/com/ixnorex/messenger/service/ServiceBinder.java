/*
 * Binder that carries a reference to a ServiceConnexionXmpp instance for clients that bind to it.
 */
package com.ixnorex.messenger.service;

import android.os.Binder;

public final class ServiceBinder extends Binder {

    final ServiceConnexionXmpp service;

    public ServiceBinder(ServiceConnexionXmpp service)
    {
        this.service = service;
    }
}
