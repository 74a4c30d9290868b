/*
 * Runnable that sets the layout-params height of DetailsContact's listBackground to the given
 * view's height, read at the moment it runs.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class ContactHeightRunnable implements Runnable
{
    final DetailsContact owner;
    final View view;

    ContactHeightRunnable(DetailsContact detailsContact, View view) {
        this.owner = detailsContact;
        this.view = view;
    }

    @Override
    public void run()
    {
        this.owner.listBackground.getLayoutParams().height = this.view.getHeight();
    }
}
