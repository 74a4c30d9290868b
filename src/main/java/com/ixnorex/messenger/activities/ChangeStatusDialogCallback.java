/*
 * Handles the choice made in the photo options list opened from PickPhotoClickListener, reaching
 * the activity through that listener's activity field. Choosing 0 starts the activity's camera
 * flow and 1 hands a gallery pick to the Crop library, with the activity as the result target.
 * Choosing 2 clears the stored profile image and blanks the image view. Only when the XMPP
 * connection is authenticated does it also strip the avatar from the server vCard and show the
 * default drawable. Any other index only reads ChangeStatus.tag into a local and returns.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.soundcloud.android.crop.Crop;

import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * Existing photo dialog callback
 */
final class ChangeStatusDialogCallback implements MaterialDialog.ListCallback {
    /**
     * Listener that opened the dialog; its activity field supplies the camera method, the crop
     * target and the profile image view.
     */
    final PickPhotoClickListener owner;

    ChangeStatusDialogCallback(PickPhotoClickListener listener) {
        this.owner = listener;
    }

    /**
     * @param which the selected option :
     *              <li>0: capture from camera
     *              <li>1: pick from phone gallery
     *              <li>2: remove photo
     */
    @Override
    public final void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        switch (which) {
            case 0:
                owner.activity.openCamera();
                return;
            case 1:
                Crop.pickImage(owner.activity);
                return;
            case 2:
                try {
                    // The local clear runs before any server work, so the device loses the image
                    // even when the connection is down.
                    ChangeStatus.clearProfileImage(owner.activity);
                    owner.activity.profileImage.setImageURI(null);
                    // When the connection is not authenticated, the server vCard keeps its avatar
                    // and the view stays blank, without the default drawable.
                    if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                        try {
                            // Each server error is only printed. The user gets no feedback, and
                            // the local clear still stands. The vCard is saved back without its
                            // avatar.
                            VCard vCard = ServiceConnexionXmpp.getVCardManager().loadVCard();
                            vCard.removeAvatar();
                            ServiceConnexionXmpp.getVCardManager().saveVCard(vCard);
                        } catch (NoResponseException e)
                        {
                            e.printStackTrace();
                        } catch (XMPPErrorException e)
                        {
                            e.printStackTrace();
                        } catch (NotConnectedException e)
                        {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            // The finally block runs whether the vCard update succeeds or throws,
                            // including exceptions the catches above do not name. In each case the
                            // default photo replaces the blank view.
                            owner.activity.profileImage.setImageURI(null);
                            Glide.with(owner.activity)
                                    .load(R.drawable.tex_default_photo)
                                    .fitCenter()
                                    .into(owner.activity.profileImage);
                        }
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                String s = ChangeStatus.tag;
                return;
        }
    }
}
