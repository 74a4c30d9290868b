/*
 * Follows a new install from the splash screen through sign-up, checking what the app prepares and
 * what it sends to the backend and the XMPP server. conditionsAccepted() and numberConfirmed()
 * replay the early screens, so later tests start at the number form or the code check; smsCode()
 * reads the code the backend issued for a number. State is read from the local account row, shared
 * preferences, started services and intents, the latest dialog, and files beside the configured
 * truststore. Screen changes and network effects are awaited with runUntil.
 */
package com.ixnorex.messenger.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonParser;
import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up from the first start: intro, conditions, country and number, code check, display name. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private final AppDriver phone = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void switchOff() {
        phone.close();
    }

    @Test
    public void firstRunPreparesFoldersAccountPushTokenAndCountry() throws Exception {
        phone.open(SplashScreen.class);
        until(IntroDemo.class);
        // The media folders are created under the app folder on external storage. The marker's
        // path is the cache folder name with ".nomedia" appended directly.
        File root = new File(Environment.getExternalStorageDirectory(), AppUtils.appFolderName);
        for (String folder : new String[] {AppUtils.videosFolderName, AppUtils.audiosFolderName,
                AppUtils.imagesFolderName, AppUtils.profileFolderName, AppUtils.stickersFolderName}) {
            assertTrue(folder, new File(root, folder).isDirectory());
        }
        assertTrue(new File(root, AppUtils.cacheFolderName + ".nomedia").exists());
        // The push token is saved in the account row and then registered at the backend, whose
        // state file lists devices keyed by token.
        phone.runUntil("the push token", 5000, () -> account().getToken() != null && !account().getToken().isEmpty());
        String token = account().getToken();
        phone.runUntil("the token at the backend", 5000, () -> JsonParser.parseString(hostsFile("backend/state.json"))
                .getAsJsonObject().getAsJsonObject("devices").has(token));
        // The country code is stored in the 00-prefixed form.
        assertEquals("0033", account().getCountryCode());
    }

    @Test
    public void acceptedConditionsStartImportAndOpenInscription() {
        phone.open(SplashScreen.class);
        until(IntroDemo.class).findViewById(R.id.button_rejoindre).performClick();
        // The conditions dialog shows the conditions text in a WebView loaded with a base URL.
        View conditions = dialog().getCustomView();
        assertTrue(shadowOf((WebView) conditions.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains(app.getString(R.string.conditions)));
        // The link inside the dialog opens a separate screen that loads the conditions URL;
        // finishing that screen returns to the dialog.
        conditions.findViewById(R.id.term_condition).performClick();
        TermesCondition terms = until(TermesCondition.class);
        assertEquals(app.getString(R.string.url_term_conditions),
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        terms.finish();
        // Accepting starts the contact import service, opens the number form and records
        // acceptance in the default preferences.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("com.ixnorex.messenger.service.action.ADD_CONTACT_IN_LOCAL",
                shadowOf(app).peekNextStartedService().getAction());
        until(Inscription.class);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("useraccept", false));
    }

    @Test
    public void countryAndNumberOpenCodeCheck() {
        // No SIM network: the country is not guessed.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("");
        Inscription form = conditionsAccepted();
        // With no country chosen yet, pressing register shows the choose-country message instead
        // of checking the number.
        tap(form, R.id.button_inscription);
        assertEquals(app.getString(R.string.cliquer_choix_pays), dialog().getContentView().getText().toString());
        dialog().dismiss();
        tap(form, R.id.btn_country);
        // The country list is the first child of the screen's container.
        ListView countries = (ListView) ((ViewGroup) until(ListCountry.class).findViewById(R.id.container)).getChildAt(0);
        // Each item is compared as text, and the matching one is clicked as a user tap would.
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).equals("France (+33)")) {
                countries.performItemClick(countries, i, i);
            }
        }
        until(Inscription.class);
        assertEquals("France", text(form, R.id.btn_country));
        assertEquals("+33", text(form, R.id.country_code));
        tap(form, R.id.button_inscription);
        // An empty number is refused on the field itself, before any dialog.
        assertEquals(app.getString(R.string.error_num_vide), ((EditText) form.findViewById(R.id.telephone_number)).getError());
        ((EditText) form.findViewById(R.id.telephone_number)).setText("6-12-34-56-78");
        tap(form, R.id.button_inscription);
        // Separators are dropped and +33 becomes the 0033 prefix, so 6-12-34-56-78 is confirmed as
        // 0033612345678. That value is then passed on as num_tel.
        assertEquals(app.getString(R.string.confirm_numero_titre, "0033612345678"), dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("0033612345678", until(ValidationInscription.class).getIntent().getStringExtra("num_tel"));
    }

    @Test
    public void rightCodeOpensSignInAfterAWrongOne() throws Exception {
        String number = Hosts.newNumber();
        ValidationInscription check = numberConfirmed(number);
        String code = smsCode(number);
        EditText field = check.findViewById(R.id.telephone_number);
        // The wrong code is any value other than the issued one: 1111 if the code is 0000,
        // otherwise 0000.
        field.setText(code.equals("0000") ? "1111" : "0000");
        check.findViewById(R.id.button_inscription).performClick();
        // The code is checked at the backend, so the dialog is awaited rather than expected at
        // once.
        phone.runUntil("code_incorrect", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.code_incorrect), dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // After the error, the validate button is visible again so the user can retry.
        assertEquals(View.VISIBLE, check.findViewById(R.id.button_inscription).getVisibility());
        field.setText(code);
        check.findViewById(R.id.button_inscription).performClick();
        until(SignIn.class);
        // Success stores the number as login and the code as password, marks the account
        // registered and opens the name screen.
        assertEquals(number, account().getLogin());
        assertEquals(code, account().getPassword());
        assertTrue(account().isRegistered());
    }

    @Test
    public void refusedNumberIsReportedAndAskedAgain() throws Exception {
        String report = "Error report from 0033123 (Android): \"numero invalide\" : code 400";
        // Counts earlier copies of the report line. split with limit -1 keeps trailing empty
        // pieces, so a log holding the line twice gives three; any later count above this means a
        // new report.
        int before = backendLog().split(Pattern.quote(report), -1).length;
        // The digits after the first four, 123, are typed, and the backend refuses this short
        // number.
        ValidationInscription check = numberConfirmed("0033123");
        phone.runUntil("the error dialog", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Oops...", dialog().getTitleView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        until(Inscription.class);
        // The code screen finishes itself, so the user lands back on the number form.
        assertTrue(check.isFinishing());
        phone.runUntil("the report", 5000, () -> backendLog().split(Pattern.quote(report), -1).length > before);
    }

    @Test
    public void displayNameIsStoredAndPublished() throws Exception {
        String number = Hosts.newNumber();
        ValidationInscription check = numberConfirmed(number);
        ((EditText) check.findViewById(R.id.telephone_number)).setText(smsCode(number));
        check.findViewById(R.id.button_inscription).performClick();
        SignIn signIn = until(SignIn.class);
        signIn.findViewById(R.id.ChangeStatusOk).performClick();
        EditText name = signIn.findViewById(R.id.lastname_firstname);
        // Submitting an empty name shows the required-name error.
        assertEquals(app.getString(R.string.pseudo_obligatoire), name.getError());
        name.setText(" Zoé ");
        signIn.findViewById(R.id.ChangeStatusOk).performClick();
        until(MainActivity.class);
        // Surrounding spaces are trimmed before the name is stored.
        assertEquals("Zoé", account().getName());
        String friend = Hosts.newNumber();
        // A second user signs up and connects to read the vCard the phone published, retrying for
        // up to twenty seconds. Its connection is closed even if the wait fails.
        XMPPTCPConnection other = Hosts.phone(friend, Hosts.signUp(friend, "token-" + friend));
        try {
            VCardManager cards = VCardManager.getInstanceFor(other);
            phone.runUntil("the name in the vCard", 20000,
                    () -> "Zoé".equals(nickname(cards, number + AppUtils.chatAddressSuffix)));
        } finally {
            other.disconnect();
        }
    }

    private Inscription conditionsAccepted() {
        phone.open(SplashScreen.class);
        until(IntroDemo.class).findViewById(R.id.button_rejoindre).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        return until(Inscription.class);
    }

    /** The user confirms the number (00 33 …) on the form the SIM's country prefilled. */
    private ValidationInscription numberConfirmed(String number) {
        Inscription form = conditionsAccepted();
        ((EditText) form.findViewById(R.id.telephone_number)).setText(number.substring(4));
        tap(form, R.id.button_inscription);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        return until(ValidationInscription.class);
    }

    /** A tap a second after the last one (the form ignores faster taps). */
    private void tap(Activity activity, int id) {
        long start = SystemClock.elapsedRealtime();
        // Pumps the app until more than 1000 ms of elapsed realtime have passed since the call.
        phone.runUntil("a second", 10000, () -> SystemClock.elapsedRealtime() - start > 1000);
        activity.findViewById(id).performClick();
    }

    private <T extends Activity> T until(Class<T> screen) {
        phone.runUntil(screen.getSimpleName(), 5000, () -> screen.isInstance(phone.current()));
        return screen.cast(phone.current());
    }

    private String smsCode(String number) {
        // A one-slot array carries the code out of the lambda. Hosts.smsCode throwing is treated
        // as the code not existing yet.
        String[] code = new String[1];
        phone.runUntil("the SMS", 5000, () -> {
            try {
                code[0] = Hosts.smsCode(number);
                return true;
            } catch (Exception notYet) {
                return false;
            }
        });
        return code[0];
    }

    private static String nickname(VCardManager cards, String jid) {
        try {
            // Any failure, such as a vCard not yet published, yields null so the polling goes on.
            return cards.loadVCard(jid).getNickName();
        } catch (Exception notYet) {
            return null;
        }
    }

    private static MaterialDialog dialog() {
        // The most recently shown dialog; callers expect it to be a MaterialDialog, and the cast
        // fails otherwise.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static UserAccount account() {
        // The signed-up account is the row with id 1 of the users table.
        return ServiceConnexionXmpp.getDaoSession().getUsersDao().load(1L);
    }

    /** The backend stand-in's files, beside the truststore in the hosts' run folder. */
    private static String hostsFile(String name) {
        try {
            // The run folder is the parent of the truststore path from the system properties.
            // Files are read whole as UTF-8, and any failure becomes an unchecked exception.
            File run = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
            return new String(Files.readAllBytes(new File(run, name).toPath()), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String backendLog() {
        return hostsFile("backend.log");
    }
}
