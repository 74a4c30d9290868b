/*
 * Click handler that finishes the DetailsCategorieStickers activity given to its constructor,
 * whichever view was clicked.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class StickersBackClickListener implements View.OnClickListener
{
    final DetailsCategorieStickers owner;

    StickersBackClickListener(DetailsCategorieStickers detailsCategorieStickers) {
        this.owner = detailsCategorieStickers;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.finish();
    }
}
