/*
 * Send-button handler. Empty input text is ignored, otherwise Chat.sendMessage runs. Any exception
 * from either step is printed and the click ends there.
 */
package com.ixnorex.messenger.activities;

import android.text.TextUtils;
import android.view.View;

final class SendMessageClickListener
implements View.OnClickListener {
    final Chat chat;

    SendMessageClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (TextUtils.isEmpty(this.chat.editEmojicon.getText().toString())) return;
            this.chat.sendMessage();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
}
