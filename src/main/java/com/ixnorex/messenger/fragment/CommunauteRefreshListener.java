/*
 * Handles a swipe-to-refresh on the community list. It reloads from the local database every entry
 * flagged as a carre VIP, sorted by name, into a new adapter, starts a carre VIP download and
 * clears the spinner five seconds later.
 */
package com.ixnorex.messenger.fragment;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;

import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;

final class CommunauteRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final FragmentCommunaute communaute;

    CommunauteRefreshListener(FragmentCommunaute communaute) {
        this.communaute = communaute;
    }

    @Override
    public final void onRefresh() {
        communaute.daoSession = ServiceConnexionXmpp.getDaoSession();
        communaute.carreVipDao = ServiceConnexionXmpp.getDaoSession().getCarreVipDao();
        // The previous lazy list is closed before it is replaced, so it does not stay open.
        if (communaute.carreVipQuery != null) {
            communaute.carreVipQuery.close();
        }
        communaute.carreVipQuery = communaute.daoSession.getCarreVipDao()
                .queryBuilder()
                .where(CarreVipDao.Properties.isCarreCip.eq(true))
                .orderAsc(CarreVipDao.Properties.name)
                .listLazy();
        // The lazy query result is the adapter's list itself, so rows load from the database as
        // they are bound.
        CommunauteAdapter adapterCarreVip = new CommunauteAdapter(communaute, communaute.carreVipQuery);
        communaute.recyclerView.setAdapter(adapterCarreVip);
        communaute.recyclerView.setItemAnimator(new DefaultItemAnimator());
        ServiceMultimedia.startDownloadCarreVip(communaute.getActivity());
        // The spinner stops on a fixed 5000 ms timer, independent of the download started above.
        new Handler().postDelayed(new DelayedRefreshStop(this), 5000L);
    }
}
