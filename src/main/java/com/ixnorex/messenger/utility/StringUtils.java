package com.ixnorex.messenger.utility;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public final class StringUtils {

    /**
     * Dial code of an ISO region, with its '+': "FR" or "fr" gives "+33". An unknown region gives
     * "+0".
     */
    public static String getDialCode(String iso) {
        return "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso.toUpperCase(Locale.US));
    }
}
