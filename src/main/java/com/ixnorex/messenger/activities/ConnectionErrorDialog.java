/*
 * Button callback for the connection-error dialog shown by ConfirmRegisterCallback. On OK it
 * resets the SMS-sent text to the sms_send string with the phone number, as CodeIncorrectDialog
 * does.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.R;

final class ConnectionErrorDialog
extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback {
    final ConfirmRegisterCallback callback;

    ConnectionErrorDialog(ConfirmRegisterCallback confirmRegisterCallback) {
        this.callback = confirmRegisterCallback;
    }

    @Override
    public final void onPositive(com.afollestad.materialdialogs.MaterialDialog materialDialog) {
        super.onPositive(materialDialog);
        this.callback.activity.smsSentText.setText(this.callback.activity.getString(R.string.sms_send, this.callback.activity.phoneNumber));
    }
}
