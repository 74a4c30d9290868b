/*
 * Opens the delete-group dialog of ListroomMembers only when the XMPP connection is authenticated.
 * Otherwise, or when checking the connection throws, it starts the ServiceConnexionXmpp service
 * and shows a connection warning.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

final class RoomMembersAuthClickListener
implements View.OnClickListener
{
    final ListroomMembers members;

    RoomMembersAuthClickListener(ListroomMembers activity) {
        members = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        try
        {
            if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                members.showDeleteGroupDialog();
            }else{
            	// startService on a service that is already running only delivers a new start
            	// request; it does not create a second instance.
            	members.startService(new Intent(members, ServiceConnexionXmpp.class));
                new MaterialDialog.Builder(members).content(R.string.check_connexion).positiveText(R.string.OkButton).show();
            }
        }
        catch (Exception e)
        {
            // Handled the same way as a missing authentication, so a null connection also ends in
            // the warning.
            e.printStackTrace();
            members.startService(new Intent(members, ServiceConnexionXmpp.class));
            new MaterialDialog.Builder(members).content(R.string.check_connexion).positiveText(R.string.OkButton).show();
        }
        
    }
}
