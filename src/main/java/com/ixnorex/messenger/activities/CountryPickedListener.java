package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.countrypicker.CountryPickerListener;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.StringUtils;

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
        // front.
        Inscription.countryButton.setText(paramString1);
        Inscription.countryCodeView.setText(StringUtils.stripPlus(paramString2));
        ServiceConnexionXmpp.setUserName(paramString1);
        ServiceConnexionXmpp.setPassword(StringUtils.stripPlus(paramString2));
        UserAccount localUserAccount = (UserAccount)ServiceConnexionXmpp.getDaoSession().getUserAccountDao().c(Long.valueOf(1L));
        localUserAccount.setCountryCode(paramString2);
        ServiceConnexionXmpp.getDaoSession().getUserAccountDao().g(localUserAccount);
        country.finish();
    }
}
