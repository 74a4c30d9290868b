/*
 * Closes the ListCountry picker screen when its view is clicked, by finishing the activity without
 * selecting a country.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class CountryCloseClickListener
implements View.OnClickListener
{
    final ListCountry country;

    CountryCloseClickListener(ListCountry activity) {
        country = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        country.finish();
    }
}
