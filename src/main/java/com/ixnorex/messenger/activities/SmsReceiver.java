/*
 * SMS listener for the registration check screen. A message from one of the two expected senders
 * has its body passed through AppUtils.extractDigits. A non-empty result is shown in the input,
 * stored on the user locally and in the connection service, and sent for validation. Sent SMS are
 * ignored.
 */
package com.ixnorex.messenger.activities;

import android.text.TextUtils;

import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

final class SmsReceiver
implements com.tuenti.smsradar.SmsListener {
    final ValidationInscription activity;

    SmsReceiver(ValidationInscription validationInscription) {
        this.activity = validationInscription;
    }

    @Override
    public final void onSmsSent(com.tuenti.smsradar.Sms sms) {
    }

    @Override
    public final void onSmsReceived(com.tuenti.smsradar.Sms sms) {
        // Only messages from the service's sender carry the verification code
        if ("+15555550100".equals(sms.getAddress()) || "SAMPLEAPP".equals(sms.getAddress())) {
            new StringBuilder("onSmsReceived adress : ").append(sms.getAddress());
            new StringBuilder("onSmsReceived message : ").append(sms.getMsg());
            this.activity.verificationCode = AppUtils.extractDigits(sms.getMsg());
            // An empty result leaves the input, the user and the validation untouched.
            if (!TextUtils.isEmpty(this.activity.verificationCode)) {
                // Only the view change is posted to the UI thread. Storing and validation continue
                // on this callback's thread.
                this.activity.runOnUiThread(new ShowReceivedCodeRunnable(this));
                this.activity.user.setVerificationCode(this.activity.verificationCode);
                this.activity.dataService.getUserDao().update(this.activity.user);
                ServiceConnexionXmpp.setCurrentUser(this.activity.user);
                // The code is saved on the user before validateCode runs. ConfirmRegisterCallback
                // clears it again if the server's result is not 200.
                this.activity.validateCode(this.activity.verificationCode);
            }
        }
    }
}
