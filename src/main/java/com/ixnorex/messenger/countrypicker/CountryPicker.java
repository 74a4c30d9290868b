/*
 * Lists the regions that libphonenumber knows, and turns a mobile country code into a Country. The
 * static table is parsed once into a map from MCC to ISO code, and getCountryFromMcc falls back to
 * the network's country when the map has no entry. onCreateView builds the sorted country list and
 * keeps it in a field, so that onItemClick can map a tapped position back to the same Country.
 * setListener must be called before a tap reaches onItemClick.
 */
package com.ixnorex.messenger.countrypicker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ixnorex.messenger.utility.StringUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists every country that libphonenumber knows, by name in the device language with its dial
 * code. A tap hands the name and the dial code ("+33") to the listener.
 */
public class CountryPicker extends Fragment implements AdapterView.OnItemClickListener {

    /** Mobile country codes (ITU E.212) of the usual countries, three digits then the ISO code. */
    private static final String MCC_TABLE = "202GR 204NL 206BE 208FR 212MC 213AD 214ES 216HU 222IT 226RO "
            + "228CH 230CZ 232AT 234GB 235GB 238DK 240SE 242NO 244FI 250RU 255UA 260PL 262DE 268PT 270LU "
            + "272IE 284BG 286TR 302CA 310US 311US 312US 334MX 340GP 372HT 404IN 405IN 415LB 420SA 424AE "
            + "425IL 440JP 450KR 460CN 505AU 530NZ 546NC 547PF 602EG 603DZ 604MA 605TN 606LY 607GM 608SN "
            + "609MR 610ML 611GN 612CI 613BF 614NE 615TG 616BJ 617MU 618LR 619SL 620GH 621NG 622TD 623CF "
            + "624CM 625CV 626ST 627GQ 628GA 629CG 630CD 631AO 632GW 633SC 634SD 635RW 636ET 637SO 638DJ "
            + "639KE 640TZ 641UG 642BI 643MZ 645ZM 646MG 647RE 648ZW 649NA 650MW 651LS 652BW 653SZ 654KM "
            + "655ZA 722AR 724BR";

    /**
     * Filled once by the static block below; keys are three-digit MCC strings and values are
     * upper-case ISO codes.
     */
    private static final Map<String, String> isoByMcc = new HashMap<String, String>();

    static {
        for (String entry : MCC_TABLE.split(" ")) {
            // Each entry is five characters: the first three are the MCC and the rest is the ISO
            // code, e.g. "208FR" maps "208" to "FR".
            isoByMcc.put(entry.substring(0, 3), entry.substring(3));
        }
    }

    private CountryPickerListener listener;
    private List<Country> countries;

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    /**
     * The country of a mobile country code, e.g. "208" gives France. An MCC missing from the table
     * is taken as the current mobile network's country; null when that is unknown too.
     */
    public static Country getCountryFromMcc(Context context, String mcc) {
        String iso = isoByMcc.get(mcc);
        if (iso == null) {
            // The network country ISO comes back in lower case and is empty when unknown; the
            // empty case is caught just below.
            iso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            return null;
        }
        // Locale.US keeps the upper-casing independent of the device language, so "fr" becomes
        // "FR" even under a locale, such as Turkish, with its own rules for "i".
        iso = iso.toUpperCase(Locale.US);
        // A Locale with an empty language and only a region gives that country's name in the
        // device's default language.
        return new Country(iso, new Locale("", iso).getDisplayCountry());
    }

    /** Every region libphonenumber serves, sorted by name. */
    private static List<Country> getAllCountries() {
        List<Country> all = new ArrayList<Country>();
        for (String iso : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            all.add(new Country(iso, new Locale("", iso).getDisplayCountry()));
        }
        // The Collator of the default locale sorts by that language's rules, so accented names sit
        // beside their plain letters rather than after "Z".
        final Collator collator = Collator.getInstance();
        Collections.sort(all, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return collator.compare(a.getName(), b.getName());
            }
        });
        return all;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field: the rows below are built in the same order, so a row's position is also
        // the index of its Country.
        countries = getAllCountries();
        List<String> rows = new ArrayList<String>();
        for (Country country : countries) {
            // Each row reads as the name followed by the dial code in brackets, e.g. "France
            // (+33)".
            rows.add(country.getName() + " (" + StringUtils.getDialCode(country.getCode()) + ")");
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Country country = countries.get(position);
        // The name and dial code are taken again from the stored Country rather than parsed back
        // out of the row text.
        listener.onSelectCountry(country.getName(), StringUtils.getDialCode(country.getCode()));
    }
}
