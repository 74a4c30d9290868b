/*
 * Handles the response to the XMPP registration request made from ValidationInscription. A network
 * or HTTP failure shows a dialog whose positive button, through RegistrationRetryDialog, reopens
 * Inscription and finishes the activity. A success body is checked for error text. If found, the
 * spinner is hidden, the button restored and RegistrationErrorDialog offered with that JSON.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

import com.ixnorex.messenger.R;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback for the XMPP server registration request.
 */
final class ValidationRegistrationCallback implements Callback {
    final ValidationInscription activity;

    ValidationRegistrationCallback(ValidationInscription validation) {
        this.activity = validation;
    }

    /**
     * Display the registration error dialog if appropriate.
     * @param s service response
     * @param response response object
     */
    private void showRegistrationError(JsonObject s, Response response)
    {
        new StringBuilder("RegisterXmppServerApi response : ").append(response.getReason()).append(" : ").append(response.getStatus());
        new StringBuilder("RegisterXmppServerApi s : ").append(s);
        try {
            // The match is on the whole serialized JSON, keys and values alike, so {"status":"no
            // error"} also opens the dialog. A body with neither word leaves the spinner showing
            // and the button hidden.
            if (s.toString().contains("erreur") || s.toString().contains("error")) {
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.inscriptionButton.setVisibility(View.VISIBLE);
                new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                        .title("Oops...")
                        .content(R.string.check_connexion)
                        .positiveText("Ok")
                        .callback(new RegistrationErrorDialog(this, s))
                        .show();
            }
        } catch (Exception e) {
            // A null body makes s.toString() throw, which lands here and only prints the stack
            // trace.
            e.printStackTrace();
        }
    }

    @Override
    public void failure(RetrofitError error)
    {
        error.printStackTrace();
        new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                .content(R.string.check_connexion)
                .positiveText(android.R.string.ok)
                .callback(new RegistrationRetryDialog(this))
                .show();
    }

    @Override
    public void success(Object o, Response response)
    {
        // The cast runs outside the try block, so a body that is not a JsonObject throws before
        // any check.
        showRegistrationError((JsonObject) o, response);
    }
}
