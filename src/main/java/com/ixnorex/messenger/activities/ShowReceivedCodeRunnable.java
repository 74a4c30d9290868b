/*
 * UI-thread step that puts the code SmsReceiver extracted into the input and disables the input.
 * ConfirmRegisterCallback enables it again after a failed check.
 */
package com.ixnorex.messenger.activities;

final class ShowReceivedCodeRunnable
implements Runnable {
    final SmsReceiver receiver;

    ShowReceivedCodeRunnable(SmsReceiver smsReceiver) {
        this.receiver = smsReceiver;
    }

    @Override
    public final void run() {
        this.receiver.activity.phoneNumberInput.setText(this.receiver.activity.verificationCode);
        this.receiver.activity.phoneNumberInput.setEnabled(false);
    }
}
