package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.MembreCarresVip;
import com.ixnorex.messenger.dao.MembreCarresVipDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Replaces the stored members of currentRoom with those in the server reply and then shows the
 * stored list. On failure it shows the stored members of the first room.
 */
final class RoomMembersCallback
implements Callback
{
    final ListroomMembers members;

    RoomMembersCallback(ListroomMembers paramListroomMembers) {
        members = paramListroomMembers;
    }
    
    /**
     * The nested finally blocks make each stage run even if the one before throws. A failed delete
     * still stores the reply, and a bad reply still shows what is stored.
     */
    private void processReason(JsonObject paramJsonObject)
    {
        paramJsonObject.toString();
        try
        {
            // Remove the members stored for this room before storing the received ones
            members.memberList = members.roomMemberDao.queryBuilder().where(MembreCarresVipDao.Properties.IdGroup.eq(members.currentRoom.getId())).build().list();
            for (MembreCarresVip localMembreCarresVip : members.memberList)
            {
                members.roomMemberDao.delete(localMembreCarresVip);
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            try
            {
                // A missing "reason" array throws here and is caught below. Each entry must be an
                // array whose first two items are the number and the name.
                Iterator localIterator = paramJsonObject.getAsJsonArray("reason").iterator();
                while (localIterator.hasNext())
                {
                    JsonArray localJsonArray = ((JsonElement)localIterator.next()).getAsJsonArray();
                    new StringBuilder("00").append(localJsonArray.get(0).toString()).append(" : ").append(localJsonArray.get(1).toString());
                    // toString keeps the JSON quotes, so they are stripped before "00" is
                    // prepended: "33612345678" becomes "0033612345678".
                    String str1 = "00" + localJsonArray.get(0).toString().replace("\"", "");
                    List localList = members.daoSession.getNumeroDao().queryBuilder().where(NumerosDao.Properties.NumeroFormatInternational.eq((Object) str1)).list();
                    // A number with no local match is stored with no contact id. With a match, the
                    // contact of the first matching Numero is linked.
                    if (localList.size() == 0)
                    {
                        java.lang.String str6 = localJsonArray.get(0).toString().replace("\"", "");
                        String str3 = localJsonArray.get(1).toString().replace("\"", "");
                        MembreCarresVip membrecarresvip1 = new MembreCarresVip(null, "00" + str6, str3, null, members.currentRoom.getId().longValue());
                        ServiceConnexionXmpp.getDaoSession().getMembreCarresVipDao().insert(membrecarresvip1);
                    }
                    else
                    {
                        Numero localNumero = (Numero)localList.get(0);
                        String str5 = localJsonArray.get(0).toString().replace("\"", "");
                        String str4 = localJsonArray.get(1).toString().replace("\"", "");
                        Contact localContact = localNumero.getContact();
                        MembreCarresVip membrecarresvip2 = new MembreCarresVip(null, "00" + str5, str4, localContact.getId(), members.currentRoom.getId().longValue());
                        ServiceConnexionXmpp.getDaoSession().getMembreCarresVipDao().insert(membrecarresvip2);
                    }
                }
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
            finally
            {
                // The list is reloaded from storage, so the view shows what was actually saved
                // even when the reply was only partly stored.
                members.memberList = members.roomMemberDao.queryBuilder().where(MembreCarresVipDao.Properties.IdGroup.eq(members.currentRoom.getId())).build().list();
                members.refreshMembers(members.memberList);
                members.memberCountView.setText(String.valueOf(members.memberList.size()));
            }
        }
    }
    
    @Override
    public final void failure(RetrofitError paramRetrofitError)
    {
        paramRetrofitError.printStackTrace();
        // Falls back to the first room, so rooms must hold at least one entry or this line throws.
        members.currentRoom = ((CarreVip) members.rooms.get(0));
        members.memberList = members.roomMemberDao.queryBuilder().where(MembreCarresVipDao.Properties.IdGroup.eq(members.currentRoom.getId())).build().list();
        members.refreshMembers(members.memberList);
        members.memberCountView.setText(String.valueOf(members.memberList.size()));
    }

    @Override
    public final void success(Object paramObject, Response paramResponse)
    {
        processReason((JsonObject)paramObject);
    }
}
