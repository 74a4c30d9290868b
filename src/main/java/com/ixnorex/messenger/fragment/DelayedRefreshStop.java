/*
 * Runnable posted after a refresh that turns off the community fragment's swipe-refresh spinner,
 * reached through the refresh listener.
 */
package com.ixnorex.messenger.fragment;

final class DelayedRefreshStop implements Runnable {

    final CommunauteRefreshListener refreshListener;

    DelayedRefreshStop(CommunauteRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public final void run() {
        refreshListener.communaute.swipeRefreshLayout.setRefreshing(false);
    }
}
