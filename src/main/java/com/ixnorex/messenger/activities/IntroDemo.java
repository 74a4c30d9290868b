/*
 * Entry screen shown before registration: it creates the app's storage folders, makes sure a local
 * account row exists, starts push-token registration when the account has no token, and for an
 * unregistered account guesses the country from the mobile network. The guessed dial code and
 * country name are handed to ServiceConnexionXmpp and saved on the account, and the contact
 * service is started. The static instance points at the live activity between onCreate and
 * onDestroy.
 */
package com.ixnorex.messenger.activities;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.countrypicker.Country;
import com.ixnorex.messenger.countrypicker.CountryPicker;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.dao.UsersDao;
import com.ixnorex.messenger.gcm.xmpp.RegistrationIntentService;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceContact;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.StringUtils;

public class IntroDemo extends AppCompatActivity {

    private UserAccount user;
    private UsersDao usersDao;
    private DaoSession daoSession;
    public static IntroDemo instance;



    public String className = IntroDemo.class.getName();

	/**
	 * Methode qui cree les repertoires vides par defaut si ils n'existent pas dans la memoire flash ou externe
	 */
    private static void createAppDirectories() {
        // All six paths sit under AppUtils.appFolderName; they share one try, so an exception from
        // one call skips every folder after it.
        try {
            AppUtils.createFolder("/" + AppUtils.appFolderName + "/"
                    + AppUtils.videosFolderName, false);

            AppUtils.createFolder("/" + AppUtils.appFolderName + "/"
                    + AppUtils.audiosFolderName, false);

            AppUtils.createFolder("/" + AppUtils.appFolderName + "/"
                    + AppUtils.imagesFolderName, false);

            AppUtils.createFolder("/" + AppUtils.appFolderName + "/"
                    + AppUtils.profileFolderName, true);

            AppUtils.createFolder("/" + AppUtils.appFolderName + "/"
                    + AppUtils.stickersFolderName, true);

            AppUtils.createFolder("/" + AppUtils.appFolderName + "/"
                    + AppUtils.cacheFolderName, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_demo);

        createAppDirectories();


        instance = this;

        try {
            daoSession = ServiceConnexionXmpp.getDaoSession();
            usersDao = daoSession.getUsersDao();
            // The id is null so the DAO assigns one on insert; every text field starts empty
            // except the status, which takes the status_fun resource.
            user = new UserAccount(null, "", "",
                    "", "", "", "", "",
                    "", getString(R.string.status_fun), "", "", "",
                    false, false);

            usersDao.insert(user);

        }catch (SQLiteConstraintException exception){

            // A constraint failure on insert is taken to mean the account row already exists, and
            // it is reloaded from key 1, the key Inscription also reads.
            user = usersDao.load(1L);
        }
        finally {

            // Runs whether the insert succeeded or the row was reloaded, so both paths share the
            // checks below.
            if (TextUtils.isEmpty(user.getGcmToken())){
                // Registration only starts when the Google Play services check passes; otherwise
                // the token stays empty and this same check runs again on the next onCreate.
                if (AppUtils.checkGooglePlayServices(this)) {
                    startService(new Intent(this, RegistrationIntentService.class));
                }
            }

            if(!user.isRegistered()){

                // The operator string is the MCC followed by the MNC; for example "20810" gives
                // the substring "208", parsed to 208 and passed on as "208".
                String networkOperatorString = ((TelephonyManager) IntroDemo.this.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();

                if (networkOperatorString != null) {
                    // Any failure here, such as an operator string shorter than three characters
                    // or a null country from the picker, skips the country setup, but the finally
                    // block still starts the contact service.
                    try {
                       // MCC (Mobile Country Code) : valeur sur 3 chiffres
                        int mcc = Integer.parseInt(networkOperatorString.substring(0, 3));

                        CountryPicker countryPicker = new CountryPicker();

                        Country country = countryPicker.getCountryFromMcc(IntroDemo.this, String.valueOf(mcc));

                        new StringBuilder("country code : ").append(String.valueOf(mcc));
                        // The dial code goes into the password slot and the country name into the
                        // user name slot. Inscription reads them back in that same pairing. The
                        // account keeps the dial code in "00" form ("+33" gives "0033").
                        ServiceConnexionXmpp.setPassword(StringUtils.getDialCode(country.getCode()));
                        ServiceConnexionXmpp.setUserName(country.getName());
                        user.setCountryCode(StringUtils.getDialCode(country.getCode()).replace("+", "00"));

                        // The country code is persisted before the account becomes the current
                        // user that MainActivity later reads.
                        usersDao.update(user);
                        ServiceConnexionXmpp.setCurrentUser(user);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        startService(new Intent(this, ServiceContact.class));
                    }
                }
                else {
                    // Without an operator string the contact service still starts, so an
                    // unregistered account always starts it here while a registered one starts
                    // neither service.
                    startService(new Intent(this, ServiceContact.class));
                }
            }


            // Set on every path, registered or not.
            findViewById(R.id.button_rejoindre).setOnClickListener(new ConditionsDialogClickListener(this));

        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if no newer IntroDemo has replaced it, so a late
        // onDestroy of an old instance leaves the live one in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


}
