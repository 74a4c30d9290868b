/*
 * Shows a contact's photo full size for the number passed in the "numero" extra, with the "nom"
 * extra as title. When the number is the current user's own, the title is "Vous", the user
 * management row is hidden and Me.png from the profile directory is shown. For anyone else the row
 * is shown and, only while the XMPP connection is authenticated, the contact's vCard is loaded.
 * The image then comes from the file named after the vCard's avatar hash plus ".png".
 */
package com.ixnorex.messenger.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.io.File;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class SimplePhotoView extends AppCompatActivity {
    String phoneNumber, contactName;
    ImageView avatarView;
    String tag = SimplePhotoView.class.getName();
    Toolbar toolbar;
    RelativeLayout userManagementLayout;
    private VCard vCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_photo_view);

        // The activity must be started with extras; if getExtras() returns null, these reads
        // throw.
        phoneNumber = getIntent().getExtras().getString("numero");
        contactName = getIntent().getExtras().getString("nom");

        avatarView = (ImageView) findViewById(R.id.image);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        userManagementLayout = (RelativeLayout) findViewById(R.id.lign_gestion_user);

        new StringBuilder("numero :").append(phoneNumber);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new SimplePhotoCloseListener(this));

        // This is a plain string comparison, so the number must be in the same format as the one
        // stored for the current user.
        if (phoneNumber.equals(ServiceConnexionXmpp.getCurrentUser().getPhoneNumber())) {
            getSupportActionBar().setTitle("Vous");
            userManagementLayout.setVisibility(View.GONE);
            Glide.with(SimplePhotoView.this).load(new File(AppUtils.profileDirectory + "Me.png"))
                    .fitCenter().placeholder(R.drawable.group)
                    .into(avatarView);
        } else {
            getSupportActionBar().setTitle(contactName);
            userManagementLayout.setVisibility(View.VISIBLE);
            if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                try {
                    vCard = new VCard();
                    // The vCard address is the number in international form, built with the
                    // current user's country code, followed by chatAddressSuffix.
                    vCard.load(ServiceConnexionXmpp.getXmppConnection(),
                            AppUtils.toInternationalNumber(phoneNumber, ServiceConnexionXmpp.getCurrentUser()
                                    .getCountryCode()) + AppUtils.chatAddressSuffix);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // A finally block runs whether or not the vCard load threw.
                    Glide.with(SimplePhotoView.this)
                            .load(new File(AppUtils.profileDirectory + vCard.getAvatarHash() + ".png")).fitCenter()
                            .placeholder(R.drawable.group).into(avatarView);
                }
            }
        }
    }
}
