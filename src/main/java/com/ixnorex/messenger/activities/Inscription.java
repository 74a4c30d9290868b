/*
 * Collects a phone number for sign-up. onCreate fills the country name and dial code from values
 * held by ServiceConnexionXmpp, shows an HTML notice in a WebView, and attaches listeners that
 * each receive this activity. confirmPhoneNumber checks the dial code and the number, joins them
 * into one international string and asks the user to confirm it in a dialog whose buttons go to
 * InscriptionConfirmDialog. The two static TextViews are rebound on each onCreate, so any code
 * reading them sees the views of the newest instance.
 */
package com.ixnorex.messenger.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Xml;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.dao.UsersDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.rengwuxian.materialedittext.MaterialEditText;

public class Inscription extends AppCompatActivity {

    /**
     * Static, so the field is shared by the class rather than the instance; each onCreate points
     * it at the views of the layout it just set.
     */
    public static TextView countryButton;
    public static TextView countryCodeView;	
    private static final String logTag = Inscription.class.getSimpleName();
    MaterialEditText phoneNumberField;
	TextView countryNameView;
	
	UsersDao usersDao;
	UserAccount user;
	long userId;
	RelativeLayout relativeLayout;
	RelativeLayout formLayout;
	/**
	 * Last number built by confirmPhoneNumber, in 00 form; stays null until a non-empty number is
	 * entered with a dial code present.
	 */
	String fullNumber;

    /**
     * Confirmation du numéro saisi
     */
    public void confirmPhoneNumber() {

        // The dial code is checked first: with no country code shown, the user is asked to pick a
        // country whatever the number field holds.
        if (!countryCodeView.getText().toString().isEmpty()) {
            if(phoneNumberField.getText().toString().isEmpty()){
                phoneNumberField.setError(getResources().getString(R.string.error_num_vide));
            }
            else{
                // Example: code "+33" and field "6-12-34-56-78" give "+33612345678", which the
                // next step turns into "0033612345678".
                fullNumber = countryCodeView.getText().toString() + phoneNumberField.getText().toString().replaceAll("-", "");

                // Every plus sign becomes 00, the same form IntroDemo stores as the account's
                // country code.
                fullNumber = fullNumber.replace("+", "00");

                // Any Exception or OutOfMemoryError from building or showing the dialog ends the
                // method with no dialog shown.
                try {
                    new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                            .content(getResources().getString(R.string.confirm_numero_titre, fullNumber))
                            .negativeText(getString(R.string.modifier))
                            .positiveText(getString(R.string.OkButton))
                            .callback(new InscriptionConfirmDialog(this)).show();
                } catch (Exception e) {
                } catch (OutOfMemoryError error) {

                }
            }
        } else {
            new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                    .content(getResources().getString(R.string.cliquer_choix_pays))
                    .positiveText("Ok")
                    .icon(getResources().getDrawable(R.mipmap.ic_launcher)).show();

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inscription);
        countryButton = (TextView) findViewById(R.id.btn_country);
        countryCodeView = (TextView) findViewById(R.id.country_code);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_lay);
        formLayout = (RelativeLayout) findViewById(R.id.form_inscription);
        phoneNumberField = (MaterialEditText) findViewById(R.id.telephone_number);

        WebView webView = (WebView) findViewById(R.id.web_view);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient());
        // A color value of 0 has zero alpha, so the layout behind the page shows through.
        webView.setBackgroundColor(0x00);

        String sms_info = "<html><head>" +
                "<link href=\"style.css\" rel=\"stylesheet\" type=\"text/css\" />" +
                "</head><body > %s</body></Html>";
        String content = String.format(sms_info, getString(R.string.envoi_sms_ginger));

        // The asset base URL makes the relative style.css link resolve inside the app's assets
        // folder; the string resource fills the %s slot in the body.
        webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", Xml.Encoding.UTF_8.toString(), null);


        countryNameView = (TextView) findViewById(R.id.pays);


        usersDao = ServiceConnexionXmpp.getDaoSession().getUsersDao();
        // The account is read from the fixed key 1, the same row IntroDemo creates or reloads.
        user = usersDao.load(1L);

        /**	Affichage du nom de pays qui convient à l'utilisateur.
		 * Les exceptions levées ici sont ignorées. **/
        try {
            // The user name slot holds the country name and the password slot the dial code, as
            // IntroDemo writes them; with an empty name the code view is left as the layout set
            // it, and if that is empty confirmPhoneNumber asks for a country.
            if(ServiceConnexionXmpp.getUserName().isEmpty()) {
                countryButton.setText(getString(R.string.pays));
            }
            else {
                countryButton.setText(ServiceConnexionXmpp.getUserName());
                countryCodeView.setText(ServiceConnexionXmpp.getPassword());
            }
        } catch (Exception e) {

        }

        phoneNumberField.setOnEditorActionListener(new InscriptionEditorActionListener(this));

        findViewById(R.id.btn_country).setOnClickListener(new InscriptionCountryClickListener(this));

        findViewById(R.id.button_inscription).setOnClickListener(new InscriptionSubmitClickListener(this));

    }

}
