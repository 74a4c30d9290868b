package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.countrypicker.CountryPickerListener;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

final class CountryPickedListener
implements CountryPickerListener
{
    final ListCountry country;

    CountryPickedListener(ListCountry paramListCountry) {
        country = paramListCountry;
    }
    
    @Override
    public final void onSelectCountry(String paramString1, String paramString2)
    {
        // These fields are static, so they reach the Inscription screen while the picker is in
        // front. The dial code keeps its "+", which Inscription turns into "00".
        Inscription.countryButton.setText(paramString1);
        Inscription.countryCodeView.setText(paramString2);
        ServiceConnexionXmpp.setUserName(paramString1);
        ServiceConnexionXmpp.setPassword(paramString2);
        UserAccount localUserAccount = (UserAccount)ServiceConnexionXmpp.getDaoSession().getUserAccountDao().load(Long.valueOf(1L));
        // The account keeps the dial code in "00" form: "+33" gives "0033".
        localUserAccount.setCountryCode(paramString2.replace("+", "00"));
        ServiceConnexionXmpp.getDaoSession().getUserAccountDao().update(localUserAccount);
        country.finish();
    }
}
