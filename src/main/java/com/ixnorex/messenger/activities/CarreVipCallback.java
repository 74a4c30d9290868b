/*
 * Binds the server's VIP-corner reply to the public room screen. On success, the first entry's
 * promoted track, images, title and admin are copied into the room, saved and shown. On failure,
 * the track title is hidden.
 */
package com.ixnorex.messenger.activities;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.retrofit.model.AllCarreVips;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Une callback pour le retour du carre vip.
 */

final class CarreVipCallback implements Callback<AllCarreVips> {
    /**
     * The screen whose web view, room record, DAO and background image this reply is written into.
     */
    final ChatPublicRoom chatRoom;
    final TextView titleView;

    CarreVipCallback(ChatPublicRoom chatPublicRoom, TextView titleTextView) {
        this.chatRoom = chatPublicRoom;
        this.titleView = titleTextView;
    }

    @Override
    public void success(AllCarreVips carreVip, Response response) {
        bindVip(carreVip);
    }

    @Override
    public void failure(RetrofitError error) {
        error.printStackTrace();
        titleView.setVisibility(View.GONE);
    }

    /**
     * Only the first entry of the reply's list is read. A non-empty track URL shows its title and
     * builds an HTML audio player; otherwise both the title and the web view are hidden.
     */
    private void bindVip(AllCarreVips vip) {
        // get the audio url from the response
        if (!TextUtils.isEmpty(vip.getCarre_vip().get(0).getMusik_a_promouvoir())) {
            titleView.setText(vip.getCarre_vip().get(0).getTitre_musik_a_promouvoir());
            titleView.setSelected(true);
            titleView.setVisibility(View.VISIBLE);
            // The raw URL is kept on the room, while the copy placed in the src attribute is
            // HTML-escaped so that quotes or ampersands cannot break the markup.
            chatRoom.urlSon = vip.getCarre_vip().get(0).getMusik_a_promouvoir();
            chatRoom.htmlContent = "<audio  preload=\"none\" controls>\n" +
                    "  <source src=\"" + TextUtils.htmlEncode(chatRoom.urlSon) + "\" type=\"audio/mpeg\">\n" +
                    "Your browser does not support the audio element.\n" +
                    "</audio>";

            // htmlTemplate is used as a format string with htmlContent as its single argument; the
            // asset folder as base URL lets relative paths in the template resolve against the
            // app's bundled assets.
            chatRoom.webView.loadDataWithBaseURL("file:///android_asset/",
                    String.format(chatRoom.htmlTemplate, chatRoom.htmlContent),
                    "text/html", "UTF-8", null);
            chatRoom.webView.getSettings().setSupportZoom(false);
            chatRoom.webView.getSettings().setDefaultTextEncodingName("utf-8");
            chatRoom.webView.getSettings().setJavaScriptEnabled(true);
            chatRoom.webView.getSettings().setBuiltInZoomControls(true);
            chatRoom.webView.getSettings().setLoadWithOverviewMode(true);
            chatRoom.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            chatRoom.webView.setWebViewClient(new PublicRoomWebViewClient(chatRoom, (byte) 0));
        } else {
            titleView.setVisibility(View.GONE);
            chatRoom.webView.setVisibility(View.GONE);
        }

        // image du carré vip
        chatRoom.room.setImage(vip.getCarre_vip().get(0).getImage());
        // background du carré vip
        chatRoom.room.setImageBackground(vip.getCarre_vip().get(0).getImage_background());

        // Set Room Title
        chatRoom.room.setTitle(vip.getCarre_vip().get(0).getTitle());

        //Set Room admin name
        chatRoom.room.setAdmin(vip.getCarre_vip().get(0).getAdmin());

        // The image, background, title and admin are set whether or not a track was present, then
        // the room row is updated in one call.
        chatRoom.carreVipDao.update(chatRoom.room);

        // The background is center-cropped, with the default chat background shown until the image
        // loads.
        Glide.with(chatRoom).load(vip.getCarre_vip().get(0).getImage_background()).centerCrop()
                .placeholder(R.drawable.background_chat).into(chatRoom.backgroundImage);

    }
}
