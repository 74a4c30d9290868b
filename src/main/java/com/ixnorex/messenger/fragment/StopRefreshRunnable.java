/*
 * Runnable that stops the community fragment's swipe-refresh spinner, holding the fragment
 * directly.
 */
package com.ixnorex.messenger.fragment;

final class StopRefreshRunnable implements Runnable {

    final FragmentCommunaute fragment;

    StopRefreshRunnable(FragmentCommunaute fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
