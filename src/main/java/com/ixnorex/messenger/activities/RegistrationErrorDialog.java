package com.ixnorex.messenger.activities;

import android.content.Intent;

import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.SendRegistrationErrorApi;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.gson.JsonObject;

/**
 * Dialog triggered when the registration fails
 */
final class RegistrationErrorDialog extends com.afollestad.materialdialogs.MaterialDialog.ButtonCallback {
    /**
     * Json object returned from the registration service
     */
    final JsonObject errorObject;
    final ValidationRegistrationCallback parent;

    RegistrationErrorDialog(ValidationRegistrationCallback parent, JsonObject errorObject) {
        this.parent = parent;
        this.errorObject = errorObject;
    }

    /**
     * {@inheritDoc}<p>
     * Sends an error report to the server and brings back to the registration form
     */
    @Override
    public final void onPositive(com.afollestad.materialdialogs.MaterialDialog fVar) {
        // The report is sent without waiting, and the screen finishes straight away.
        super.onPositive(fVar);
        SendRegistrationErrorApi apiService =
                RetrofitServiceFactory.createService(SendRegistrationErrorApi.class, AppUtils.fallbackUrl);
        // A missing key prints as null, and string values keep their JSON quotes. For example,
        // {"reason":"busy","result":3} gives "busy" (quoted) : code 3.
        apiService.sendRegistrationError(parent.activity.phoneNumber, "Android", errorObject.get("reason") + " : code " + errorObject.get("result"), new SendRegistrationErrorCallback(this));
        Intent intent = new Intent(parent.activity, Inscription.class);
        parent.activity.startActivity(intent);
        // Finishing removes the validation screen from the back stack.
        parent.activity.finish();
    }
}
