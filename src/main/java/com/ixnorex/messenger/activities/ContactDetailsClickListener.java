/*
 * Click handler, owned by a ChatAvatarLoader, that opens DetailsContact for the chat's contact,
 * passing the contact entity's id under the extra key id_ct.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

final class ContactDetailsClickListener implements View.OnClickListener {
    final ChatAvatarLoader owner;

    ContactDetailsClickListener(ChatAvatarLoader chatAvatarLoader) {
        this.owner = chatAvatarLoader;
    }

    @Override
    public final void onClick(View v) {
        Intent profileIntent = new Intent(this.owner.chat, DetailsContact.class);
        profileIntent.putExtra("id_ct", this.owner.chat.contactEntity.getId());
        this.owner.chat.startActivity(profileIntent);
    }
}
