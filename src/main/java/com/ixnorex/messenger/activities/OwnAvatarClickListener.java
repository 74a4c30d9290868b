/*
 * Click listener that opens the ChangeStatus screen. It starts the screen through the loader's
 * chat, with that chat's activity field as the Intent context.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

/**
 * Open the status change screen
 */
final class OwnAvatarClickListener implements View.OnClickListener {
    final OwnAvatarLoader loader;

    OwnAvatarClickListener(OwnAvatarLoader loader1) {
        loader = loader1;
    }

    @Override
    public final void onClick(View view) {
        loader.chat.startActivity(new Intent(loader.chat.activity, ChangeStatus.class));

    }
}
