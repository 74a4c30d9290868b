package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles the server's answer to a verification code. The field phone holds the code passed in,
 * and that code is saved on the user on success.
 */
final class ConfirmRegisterCallback implements Callback {
    final ValidationInscription activity;
    final String phone;

    ConfirmRegisterCallback(ValidationInscription validationInscription, String code) {
        this.activity = validationInscription;
        this.phone = code;
    }

    private void handleConfirmResponse(JsonObject jsonObject, Response response) {
        new StringBuilder("ConfirmRegisterXmppServerApi response : ").append(response.getReason()).append(" : ").append(response.getStatus());
        new StringBuilder("ConfirmRegisterXmppServerApi s : ").append(jsonObject);
        try {
            // Only a result of 200 validates the user. Any other value clears the stored code so
            // it is not reused. A missing "result" field throws into the catch below, which brings
            // the field and the button back and shows the connection dialog.
            if (jsonObject.get("result").getAsInt() == 200) {
                this.activity.user.setVerificationCode(this.phone);
                this.activity.user.setValidated(Boolean.valueOf(true));
                this.activity.dataService.getUserDao().update(this.activity.user);
                ServiceConnexionXmpp.setCurrentUser(this.activity.user);
                this.activity.goToSignIn();
                return;
            }
            this.activity.user.setVerificationCode("");
            this.activity.dataService.getUserDao().update(this.activity.user);
            ServiceConnexionXmpp.setCurrentUser(this.activity.user);
            // The field, which a received SMS disables, and the button come back for a new try.
            this.activity.phoneNumberInput.setEnabled(true);
            new ValidationHideSpinnerRunnable(this.activity).run();
            new com.afollestad.materialdialogs.MaterialDialog.Builder(this.activity).content(R.string.code_incorrect).positiveText(android.R.string.ok).callback(new CodeIncorrectDialog(this)).show();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            showConnectionError();
            return;
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        retrofitError.printStackTrace();
        // On a network or HTTP failure the stored code is left as it is, and the user is told to
        // check the connection. The field and the button come back for a new try.
        showConnectionError();
    }

    private void showConnectionError() {
        this.activity.phoneNumberInput.setEnabled(true);
        new ValidationHideSpinnerRunnable(this.activity).run();
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this.activity).content(this.activity.getString(R.string.check_connexion)).positiveText(android.R.string.ok).callback(new ConnectionErrorDialog(this)).show();
    }

    @Override
    public final void success(Object object, Response response) {
        this.handleConfirmResponse((JsonObject) object, response);
    }
}
