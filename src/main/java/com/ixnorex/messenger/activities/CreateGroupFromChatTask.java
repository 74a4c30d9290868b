/*
 * Creates a private XMPP group room from contacts picked in CreateRoomFromChat, then records it
 * locally and on the web service. onPreExecute shows a progress dialog and fixes groupName and
 * groupId. doInBackground creates the room and sets its subject. onPostExecute, on the UI thread,
 * joins and bookmarks the room, then stores or renames a CarreVip row. It then sends a createRoom
 * request, whose callback chains an add-token request, and invites every number of every selected
 * contact. The task shares multiUserChat, chatDao and json through fields on the activity, and the
 * later steps read what the earlier ones stored there.
 */
package com.ixnorex.messenger.activities;

import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.CreateRoomApi;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.muc.MultiUserChat;

final class CreateGroupFromChatTask extends AsyncTask {
    /**
     * Both are set in onPreExecute, so they are ready before doInBackground reads groupId.
     */
    public String groupName, groupId;
    public MaterialDialog progressDialog;
    final CreateRoomFromChat activity;
    /**
     * Holds Contact objects, which are cast as such later. Each of their numbers is both sent to
     * the web service and invited to the room.
     */
    final ArrayList selectedGroups;

    CreateGroupFromChatTask(CreateRoomFromChat createroomfromchat, ArrayList arraylist)
    {
        activity = createroomfromchat;
        selectedGroups = arraylist;
    }

    /**
     * This runs off the UI thread, so errors are shown through runOnUiThread. After a failure
     * null is returned, and onPostExecute then only dismisses the progress dialog.
     */
    private MultiUserChat createMultiUserChat()
    {
        try
        {
            // The room address is groupId followed by the MUC suffix. The subject set below
            // carries the name the user typed, so the address stays independent of that name.
            activity.multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat((new StringBuilder(String.valueOf(groupId))).append(AppUtils.mucAddressSuffix).toString());
            // groupId serves as the nickname at creation. The user joins later under their login.
            activity.multiUserChat.create(groupId);
            activity.multiUserChat.changeSubject(groupName);
        }
        catch(XMPPErrorException xmpperrorexception)
        {
            xmpperrorexception.printStackTrace();
            activity.runOnUiThread(new GroupFromChatConnectionErrorRunnable(this));
            return null;
        }
        catch(SmackException smackexception)
        {
            smackexception.printStackTrace();
            activity.runOnUiThread(new GroupFromChatConnectionErrorRunnable(this));
            return null;
        }
        // Returns the same object stored on the activity, so onPostExecute and later steps work on
        // one shared room.
        return activity.multiUserChat;
    }

    /**
     * An XMPPException from joining or bookmarking is caught inside. A SmackException or
     * IllegalStateException reaches the outer catch only after every finally below has run, and
     * then only the connection message is shown, not the success dialog.
     */
    private void finishRoomCreation(MultiUserChat multiuserchat)
    {
        super.onPostExecute(multiuserchat);
        try
        {
            (new StringBuilder("onPostExecute nom_group : ")).append(groupName).toString();
            (new StringBuilder("onPostExecute gid : ")).append(groupId).toString();
            // After a successful join, each following step runs even when the previous one failed.
            boolean joinFailed = false;
            try
            {
                activity.multiUserChat.join(ServiceConnexionXmpp.getCurrentUser().getLogin());
                // Bookmarks the room under groupName with autojoin on, using the user's JID as
                // nickname and no password. It runs only if the join above returned normally.
                BookmarkManager.getBookmarkManager(ServiceConnexionXmpp.getXmppConnection()).addBookmarkedConference(groupName, activity.multiUserChat.getRoom(), true, ServiceConnexionXmpp.getCurrentUser().getJid(), null);
            }
            catch(XMPPException xmppexception)
            {
                xmppexception.printStackTrace();
                // An XMPPException thrown after a successful join, for example by the bookmark
                // call, leaves joinFailed false, so the steps below still run.
                joinFailed = !activity.multiUserChat.isJoined();
            }
            finally
            {
                if(joinFailed)
                {
                    progressDialog.dismiss();
                    new GroupFromChatConnectionErrorRunnable(this).run();
                    // The return inside finally ends the method here: the success dialog is
                    // skipped and only the connection message appears. run() is called directly
                    // because onPostExecute already runs on the UI thread.
                    return;
                }
                try
                {
                    List<CarreVip> list = activity.daoSession.getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.gid.eq(groupId)).list();
                    (new StringBuilder("lst_carre_vip.size() : ")).append(list.size()).toString();
                    // No row with this gid means a new CarreVip is inserted. Otherwise the first
                    // matching row is reused and only its name is updated to groupName.
                    if(list.size() == 0)
                    {
                        // chatDao is assigned before the insert, so the later steps still use it
                        // if the insert throws.
                        activity.chatDao = new CarreVip(null, null, groupName, groupId, ServiceConnexionXmpp.getCurrentUser().getJid(), Boolean.valueOf(false), "", "", "", Boolean.valueOf(true), null, null);
                        activity.daoSession.getCarreVipDao().insert(activity.chatDao);
                        (new StringBuilder(String.valueOf(activity.chatDao.getNom()))).append(" : ").append(activity.chatDao.getPrenom()).toString();
                    }
                    else
                    {
                        activity.chatDao = list.get(0);
                        activity.chatDao.setNom(groupName);
                        activity.daoSession.getCarreVipDao().update(activity.chatDao);
                        (new StringBuilder(String.valueOf(activity.chatDao.getNom()))).append(" : ").append(activity.chatDao.getPrenom()).toString();
                    }
                }
                catch(SQLiteConstraintException sqliteconstraintexception)
                {
                    // A constraint failure is only printed, and creation carries on with the
                    // chatDao already assigned.
                    sqliteconstraintexception.printStackTrace();
                }
                finally
                {
                    try
                    {
                        // json is kept on the activity because CreateRoomCallback sends it
                        // in the follow-up request.
                        activity.json = new JsonObject();
                        // Collects every number of every selected contact. For example, two
                        // contacts with one and two numbers give a three-element array.
                        JsonArray jsonarray = new JsonArray();
                        Iterator iterator = selectedGroups.iterator();
                        while(iterator.hasNext())
                        {
                            for(Numero numero : ((Contact)iterator.next()).getNumeros())
                            {
                                jsonarray.add(new JsonPrimitive(numero.getNumberValue()));
                            }
                        }
                        // The group name sent to the web service comes from chatDao.getPrenom(),
                        // not from groupName, and the same value is passed to createRoom below.
                        activity.json.addProperty("nomgrp", activity.chatDao.getPrenom());
                        activity.json.add("numero", jsonarray);
                        // The request runs asynchronously. activity.json is complete before this
                        // call, so CreateRoomCallback finds it fully built when it sends the
                        // follow-up.
                        RetrofitServiceFactory.createService(CreateRoomApi.class, AppUtils.webUrl).createRoom(ServiceConnexionXmpp.getCurrentUser().getJid(), activity.chatDao.getPrenom(), new CreateRoomCallback(this));
                        Iterator iterator1 = selectedGroups.iterator();
                        while(iterator1.hasNext())
                        {
                            for(Numero numero : ((Contact)iterator1.next()).getNumeros())
                            {
                                try
                                {
                                    // Each invite goes to the number in international form, based
                                    // on the user's country code, plus the chat suffix. Unlike the
                                    // JSON, it uses getNumber rather than getNumberValue. A failed
                                    // invite is caught here, so the remaining numbers are still
                                    // invited.
                                    activity.multiUserChat.invite((new StringBuilder(String.valueOf(AppUtils.toInternationalNumber(numero.getNumber(), ServiceConnexionXmpp.getCurrentUser().getCountryCode())))).append(AppUtils.chatAddressSuffix).toString(), groupName);
                                }
                                catch(Exception inviteexception)
                                {
                                    inviteexception.printStackTrace();
                                }
                            }
                        }
                    }
                    catch(Exception exception)
                    {
                        // Any other failure stops the rest of the JSON, request and invite steps.
                        // The listener below is still added and the success dialog still shows.
                        exception.printStackTrace();
                    }
                    finally
                    {
                        // Added in finally, so the room gets the listener even when the request or
                        // invites failed.
                        activity.multiUserChat.addParticipantStatusListener(new ParticipantStatusLogger(this));
                    }
                }
            }
            // Reached only when the join did not fail and no SmackException or
            // IllegalStateException escaped.
            progressDialog.dismiss();
            (new MaterialDialog.Builder(activity)).content(R.string.group_bien_cree).positiveText(R.string.OkButton).callback(new JoinRoomDialogCallback(this)).show();
        }
        catch(SmackException | IllegalStateException connectionexception)
        {
            connectionexception.printStackTrace();
            progressDialog.dismiss();
            (new MaterialDialog.Builder(activity)).content(R.string.check_connexion).positiveText(R.string.OkButton).show();
        }
    }

    protected final Object doInBackground(Object aobj[])
    {
        return createMultiUserChat();
    }

    protected final void onPostExecute(Object obj)
    {
        // null means createMultiUserChat failed and has already queued the connection message, so
        // only the progress dialog is closed here.
        if(obj == null)
        {
            progressDialog.dismiss();
            return;
        }
        finishRoomCreation((MultiUserChat)obj);
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        // An indeterminate, non-cancelable dialog keeps the user from leaving mid-creation. Both
        // failure and success paths later dismiss it.
        progressDialog = (new MaterialDialog.Builder(activity)).content(activity.getString(R.string.creating_room)).progress(true, 0).cancelable(false).show();
        groupName = activity.groupNameField.getText().toString();
        // The id is "private_", then a yyyyMMddHHmmss timestamp with one-second resolution, then
        // "_android". It becomes both the room address prefix and the CarreVip gid.
        groupId = (new StringBuilder("private_")).append((new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date())).append("_android").toString();
    }
}
