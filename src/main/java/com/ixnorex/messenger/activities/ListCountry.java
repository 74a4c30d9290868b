/*
 * Hosts a CountryPicker fragment in R.id.container under a toolbar whose back icon goes to
 * CountryCloseClickListener; picks from the list go to CountryPickedListener, which receives this
 * activity.
 */
package com.ixnorex.messenger.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.countrypicker.CountryPicker;

public class ListCountry extends AppCompatActivity {

	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_country);

		toolbar = (Toolbar) findViewById(R.id.toolbar);

		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
        // An empty title leaves only the back icon visible in the toolbar.
        getSupportActionBar().setTitle("");

		toolbar.setNavigationOnClickListener(new CountryCloseClickListener(this));

		// A new picker is created and added each time onCreate runs, and its listener is set
		// before the transaction commits.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		CountryPicker picker = new CountryPicker();
		picker.setListener(new CountryPickedListener(this));
		
		fragmentTransaction.add(R.id.container, picker);
		fragmentTransaction.commit();
	}


}
