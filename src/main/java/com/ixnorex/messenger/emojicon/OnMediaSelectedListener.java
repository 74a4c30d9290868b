/*
 * Callback that receives the index of the chosen media popup entry.
 */
package com.ixnorex.messenger.emojicon;

public interface OnMediaSelectedListener {
    void onItemSelected(int position);
}
