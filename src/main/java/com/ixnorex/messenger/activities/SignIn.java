package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;

/**
 * Sign-in screen. The button listener calls onSignedIn once sign-in succeeds.
 */
public class SignIn extends AppCompatActivity {

	/**
	 * Starts the connection service, sends the profile, then opens MainActivity. finish() keeps
	 * Back from returning here.
	 */
	final void onSignedIn(){

		startService(new Intent(this, ServiceConnexionXmpp.class));

		// The user's photo path, then the name for all three trailing arguments. The vCard is
		// published only if the connection is already authenticated; otherwise the XMPP service
		// publishes it on login.
		ServiceMultimedia.startUpdateProfile(this,
				ServiceConnexionXmpp.getCurrentUser().getPhotoPath(),
				ServiceConnexionXmpp.getCurrentUser().getName(),
				ServiceConnexionXmpp.getCurrentUser().getName(),
				ServiceConnexionXmpp.getCurrentUser().getName());

		startActivity(new Intent(this, MainActivity.class));
		finish();

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sign_in);

		findViewById(R.id.ChangeStatusOk).setOnClickListener(new SignInClickListener(this));

	}

	String className = SignIn.class.getName();


}
