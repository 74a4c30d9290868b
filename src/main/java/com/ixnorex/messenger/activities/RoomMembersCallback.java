/*
 * Receives the server's member list for the current room of ListroomMembers and mirrors it in the
 * local database. On success it deletes the members stored for the room and inserts one
 * MembreCarresVip per entry of the reason array. A contact is linked when the number matches a
 * stored international number. It then reloads the room's members into the list and the count. On
 * failure it falls back to the first room and shows whatever is stored for it.
 */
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

final class RoomMembersCallback
implements Callback
{
    final ListroomMembers members;

    RoomMembersCallback(ListroomMembers activity) {
        members = activity;
    }
    
    /**
     * reply must hold a reason array of [number, name] arrays, with numbers given without the 00
     * prefix.
     */
    private void processReason(JsonObject reply)
    {
        reply.toString();
        try
        {
            // Remove the members stored for this room before storing the received ones
            members.memberList = members.roomMemberDao.queryBuilder().where(MembreCarresVipDao.Properties.IdGroup.eq(members.currentRoom.getId())).build().list();
            for (MembreCarresVip member : members.memberList)
            {
                members.roomMemberDao.delete(member);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Inserting runs in finally, so it is attempted even when the old members could not be
            // deleted.
            try
            {
                Iterator it = reply.getAsJsonArray("reason").iterator();
                while (it.hasNext())
                {
                    JsonArray entry = ((JsonElement)it.next()).getAsJsonArray();
                    new StringBuilder("00").append(entry.get(0).toString()).append(" : ").append(entry.get(1).toString());
                    // JSON string elements print with their quotes, which are stripped; "123"
                    // becomes 00123 for the lookup.
                    String internationalNumber = "00" + entry.get(0).toString().replace("\"", "");
                    List matches = members.daoSession.getNumeroDao().queryBuilder().where(NumerosDao.Properties.NumeroFormatInternational.eq((Object) internationalNumber)).list();
                    // With no matching stored number, the member is saved without a contact id;
                    // otherwise the contact of the first match is linked.
                    if (matches.size() == 0)
                    {
                        String number = entry.get(0).toString().replace("\"", "");
                        String name = entry.get(1).toString().replace("\"", "");
                        // The last argument ties the member to the current room's id.
                        MembreCarresVip member = new MembreCarresVip(null, "00" + number, name, null, members.currentRoom.getId().longValue());
                        ServiceConnexionXmpp.getDaoSession().getMembreCarresVipDao().insert(member);
                    }
                    else
                    {
                        Numero numero = (Numero)matches.get(0);
                        String number = entry.get(0).toString().replace("\"", "");
                        String name = entry.get(1).toString().replace("\"", "");
                        Contact contact = numero.getContact();
                        MembreCarresVip member = new MembreCarresVip(null, "00" + number, name, contact.getId(), members.currentRoom.getId().longValue());
                        ServiceConnexionXmpp.getDaoSession().getMembreCarresVipDao().insert(member);
                    }
                }
            }
            catch (Exception e)
            {
                // A malformed entry ends the loop, and entries already inserted stay stored.
                e.printStackTrace();
            }
            finally
            {
                // The room's members are reread from the database whatever happened above, so the
                // list shows exactly what was stored.
                members.memberList = members.roomMemberDao.queryBuilder().where(MembreCarresVipDao.Properties.IdGroup.eq(members.currentRoom.getId())).build().list();
                members.refreshMembers(members.memberList);
                members.memberCountView.setText(String.valueOf(members.memberList.size()));
            }
        }
    }
    
    @Override
    public final void failure(RetrofitError error)
    {
        error.printStackTrace();
        // Falls back to the first room and replaces currentRoom; rooms must hold at least one
        // entry, or this throws.
        members.currentRoom = members.rooms.get(0);
        members.memberList = members.roomMemberDao.queryBuilder().where(MembreCarresVipDao.Properties.IdGroup.eq(members.currentRoom.getId())).build().list();
        members.refreshMembers(members.memberList);
        members.memberCountView.setText(String.valueOf(members.memberList.size()));
    }

    @Override
    public final void success(Object result, Response response)
    {
        // The response body must be a JsonObject for this cast.
        processReason((JsonObject)result);
    }
}
