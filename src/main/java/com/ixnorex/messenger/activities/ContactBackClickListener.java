/*
 * Click handler that finishes the DetailsContact activity given to its constructor, whichever view
 * was clicked.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class ContactBackClickListener implements View.OnClickListener
{
    final DetailsContact owner;

    ContactBackClickListener(DetailsContact detailsContact) {
        this.owner = detailsContact;
    }

    @Override
    public void onClick(View arg0)
    {
        this.owner.finish();
    }
}
