/*
 * Phone number verification step of registration. onCreate saves the number from "num_tel" on
 * local account row 1 and starts the media downloads. It also starts SMS listening and the
 * countdown, then calls the register API with the number and the device language. A received or
 * typed code goes to validateCode, which shows the spinner and sends the code, the number,
 * "android" and the push token to the confirm API. goToSignIn then opens SignIn and closes this
 * screen. SMS listening is stopped in goToSignIn and again in onDestroy.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.ConfirmRegisterXmppServerApi;
import com.ixnorex.messenger.retrofit.api.RegisterXmppServerApi;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.tuenti.smsradar.SmsRadar;

import java.util.Locale;

public class ValidationInscription extends AppCompatActivity {

    // VARIABLES
    String phoneNumber, verificationCode, tag = ValidationInscription.class.getName();
    ProgressBar progressBar;
    UserAccount user;
    TextView smsSentText, noCodeText;
    RelativeLayout codeLayout;
    DaoSession dataService;
    MaterialEditText phoneNumberInput;
    ValidationInscription activity;
    AppCompatButton inscriptionButton;
    private Locale locale;

    /*
     * Do not allow hardware back button
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * SmsRadar hands incoming SMS to an SmsReceiver that holds this activity. It is stopped by
     * stopSmsListening.
     */
    private void startSmsListening() {
        SmsRadar.initializeSmsRadarService(this, new SmsReceiver(this));
    }

    /**
     * The number comes from the stored user row, set in onCreate, not from the phoneNumber field.
     * The Retrofit call is asynchronous, and ConfirmRegisterCallback also gets the code that was
     * sent.
     */
    private void confirmCode(String smsMessage) {
        ConfirmRegisterXmppServerApi confirmXmppServer =
                RetrofitServiceFactory.createService(ConfirmRegisterXmppServerApi.class, AppUtils.webUrl);
        confirmXmppServer.confirmRegisterXmppServer(user.getPhoneNumber(), smsMessage, "android",
                user.getPushToken(),
                new ConfirmRegisterCallback(this, smsMessage));
    }

    private void stopSmsListening() {
        SmsRadar.stopSmsRadarService(this);
    }

    /**
     * Starts the XMPP service, stops SMS listening, opens SignIn, then finishes IntroDemo.instance
     * (when it is still set) and this screen.
     */
    final void goToSignIn() {

        startService(new Intent(this, ServiceConnexionXmpp.class));
        stopSmsListening();
        startActivity(new Intent(this, SignIn.class));
        // The null check is needed because the static instance may be unset.
        if (IntroDemo.instance != null) {
            IntroDemo.instance.finish();
        }
        finish();

    }

    /**
     * Validate Code
     */
    final void validateCode(String smsMessage) {

        // A null or empty code only hides the spinner and sends nothing. Any other code shows the
        // spinner and starts the confirmation.
        if (TextUtils.isEmpty(smsMessage)) {
            MyApplication.post(new ValidationHideSpinnerRunnable(this));
        } else {
            MyApplication.post(new ValidationShowSpinnerRunnable(this));

            confirmCode(smsMessage);

        }
    }

    /**
     * Initialization
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.validation_inscription);
        // The activity must be started with extras that include "num_tel".
        phoneNumber = getIntent().getExtras().getString("num_tel");
        progressBar = (ProgressBar) findViewById(R.id.progressBarCircularIndeterminate);
        smsSentText = (TextView) findViewById(R.id.textview_sms_send);
        noCodeText = (TextView) findViewById(R.id.textview_didnt_get_code);
        phoneNumberInput = (MaterialEditText) findViewById(R.id.telephone_number);
        inscriptionButton = (AppCompatButton) findViewById(R.id.button_inscription);
        codeLayout = (RelativeLayout) findViewById(R.id.lay_code);
        startSmsListening();

        dataService = ServiceConnexionXmpp.getDaoSession();
        locale = getResources().getConfiguration().locale;
        // Account row 1 must already exist; if load returns null, the setPhoneNumber call below
        // throws.
        user = dataService.getUsersDao().load(1l);
        activity = this;
        user.setPhoneNumber(phoneNumber);
        // The number is saved before any confirmation, because confirmCode reads it from this row.
        dataService.getUsersDao().update(user);

        // Start downloading different ressource
        ServiceMultimedia.startDownloadCarreVip(activity);
        ServiceMultimedia.startDownloadSticker(activity);

        smsSentText.setText(getString(R.string.sms_send, phoneNumber));

        // While the code is awaited, the spinner is shown and the inscription button stays hidden.
        progressBar.setVisibility(View.VISIBLE);

        inscriptionButton.setVisibility(View.GONE);

        new ValidationCountdownTimer(this).start();

        RegisterXmppServerApi registerXmppServer = RetrofitServiceFactory.createService(RegisterXmppServerApi.class,
                AppUtils.webUrl);
        // Only the language part of the locale is sent; for example, a French locale sends "fr".
        registerXmppServer.registerXmppServer(phoneNumber, locale.getLanguage(),
                new ValidationRegistrationCallback(this));


        phoneNumberInput.setOnEditorActionListener(new ValidationEditorActionListener(this));
        phoneNumberInput.addTextChangedListener(new ValidationTextWatcher(this));

        findViewById(R.id.button_inscription).setOnClickListener(new ValidationSendClickListener(this));

    }

    @Override
    protected void onDestroy() {
        // Stopping here releases the SMS service when the screen is closed without reaching
        // goToSignIn.
        stopSmsListening();
        super.onDestroy();
    }

}
