package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.countrypicker.CountryPickerListener;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

final class CountryPickedListener
implements CountryPickerListener
{
    final ListCountry country;

    CountryPickedListener(ListCountry activity) {
        country = activity;
    }
    
    @Override
    public final void onSelectCountry(String name, String dialCode)
    {
        // These fields are static, so they reach the Inscription screen while the picker is in
        // front. The dial code keeps its "+", which Inscription turns into "00".
        Inscription.countryButton.setText(name);
        Inscription.countryCodeView.setText(dialCode);
        ServiceConnexionXmpp.setUserName(name);
        ServiceConnexionXmpp.setPassword(dialCode);
        UserAccount account = ServiceConnexionXmpp.getDaoSession().getUserAccountDao().load(Long.valueOf(1L));
        // The account keeps the dial code in "00" form: "+33" gives "0033".
        account.setCountryCode(dialCode.replace("+", "00"));
        ServiceConnexionXmpp.getDaoSession().getUserAccountDao().update(account);
        country.finish();
    }
}
