package com.ixnorex.messenger.fragment;

import com.ixnorex.messenger.dao.MembreCarresVip;
import com.ixnorex.messenger.dao.MembreCarresVipDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles the server reply to DeleteUserFromRoomApi. On success, it removes the current user's
 * membership row for the group in fragment.roomDao.
 */
final class DeleteUserFromRoomCallback implements
        Callback {

    final DeleteGroupConversationCallback parentCallback;


    DeleteUserFromRoomCallback(DeleteGroupConversationCallback callback) {
        parentCallback = callback;
    }
    /**
     * Membership is matched by the id of fragment.roomDao and the current user's number. Only the
     * first match is passed to the DAO.
     */
    private void handleDeleteResponse(JsonObject jsonObject) {
        try {
            String tag = parentCallback.longClickListener.adapter.fragment.TAG;
            new StringBuilder("DeleteUserFromRoomApi : ")
                    .append(jsonObject.toString());

            List membresDuGroupe =
                    parentCallback.longClickListener.adapter.fragment.daoSession
                            .getMembreCarresVipDao().queryBuilder()
                            .where(MembreCarresVipDao.Properties.idGroup
                                    .eq(parentCallback.longClickListener.adapter
                                            .fragment.roomDao.getId()),
                                    MembreCarresVipDao.Properties.numero.eq((Object)
                                            ServiceConnexionXmpp
                                                    .getCurrentUser()
                                                    .getNumero())
                            ).build()
                            .list();

            // If no membership matches, nothing local changes.
            if (membresDuGroupe.size() != 0) {

                parentCallback.longClickListener.adapter.
                        fragment.daoSession.getMembreCarresVipDao().delete((MembreCarresVip) membresDuGroupe.get(0));

                String tag1 = parentCallback.longClickListener.adapter.fragment.TAG;
                new StringBuilder("Membre ")
                        .append(parentCallback.longClickListener.
                                adapter.fragment.sessionDao.getName())
                        .append(" is deleted and banned");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void failure(RetrofitError error) {
        // Failures are only printed. The local group cleanup has already run on its own.
        error.printStackTrace();

    }

    @Override
    public void success(Object result, Response response) {
        // Expects the reply body to be a JsonObject. The cast happens outside
        // handleDeleteResponse's try block.
        handleDeleteResponse((JsonObject) result);

    }

}
