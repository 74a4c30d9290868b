/*
 * RecyclerView adapter that shows one row per member of a ListroomMembers room, and each row's
 * click listener opens the member menu. Each bind looks up the member's number in the local
 * numbers table: a match shows the stored contact's name and photo, while an unknown number shows
 * "Vous" with the user's own photo, or else the raw number. Admin status is read from the member's
 * name field, both for the role label and in isCurrentUserAdmin, which reloads the room's members
 * from the store on every call. Binding also overwrites the activity's contacts field.
 */
package com.ixnorex.messenger.activities;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.MembreCarresVip;
import com.ixnorex.messenger.dao.MembreCarresVipDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class RoomMembersAdapter extends RecyclerView.Adapter
{
	final ListroomMembers activity;
	/**
	 * MemberClickListener picks from this list by the clicked row's layout position, so the list
	 * order must match the rows shown.
	 */
	List<MembreCarresVip> members;
	public RoomMembersAdapter(ListroomMembers activity, List<MembreCarresVip> roomsMembers)
	{
		this.activity = activity;
		this.members = roomsMembers;
	}

	private RoomMemberViewHolder createViewHolder(ViewGroup parent)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_member, null);
		RoomMemberViewHolder viewHolder = new RoomMemberViewHolder(this, view);
		// The listener resolves the member by position when the click happens, so a recycled row
		// view still maps to the member currently bound to it.
		view.setOnClickListener(new MemberClickListener(this));
		return viewHolder;
	}
	private void bindMemberView(RoomMemberViewHolder holder, int position)
	{
		// A member counts as admin when the name field contains "admin", and that same text
		// becomes the role label. Other rows use INVISIBLE rather than hiding the label, so
		// the row layout keeps its size.
		if (members.get(position).getNom().contains("admin"))
		{
			holder.roleView.setVisibility(View.VISIBLE);
			holder.roleView.setText(members.get(position).getNom());
		}
		else
		{
			holder.roleView.setVisibility(View.INVISIBLE);
		}
		// This runs for every bind and looks the number up in international format. The result
		// replaces activity.contacts, and only its first entry is used below.
		activity.contacts = activity.daoSession.getNumerosDao().queryBuilder().where(NumerosDao.Properties.NumeroFormatInternational.eq(members.get(position).getNumero())).list();
		if (activity.contacts.size() == 0){
			// An unknown number that is the current user's own gets "Vous" and Me.png from the
			// profile directory. Other unknown numbers show the number, and no photo is loaded for
			// them.
			if (members.get(position).getNumero().equals(ServiceConnexionXmpp.getCurrentUser().getNumber())){
				holder.nameView.setText("  Vous");
				Glide.with(this.activity).load(new File(AppUtils.profileDirectory + "Me.png")).placeholder(R.drawable.tex_default_photo).error(R.drawable.tex_default_photo).fitCenter().into(holder.photoView);
			}else{
				holder.nameView.setText(members.get(position).getNumero());
			}
		}else {
			holder.nameView.setText(activity.contacts.get(0).getContact().getNom());
			String photoPath = ServiceConnexionXmpp.getPhotoFileName(activity.contacts.get(0).getContact());
			// A null or empty photo name loads the default drawable. Otherwise the file under
			// AppUtils.profileDirectory is loaded, with the default drawable shown while it loads
			// and on error.
			if (TextUtils.isEmpty(photoPath))
			{
				Glide.with(this.activity).load(Integer.valueOf(R.drawable.tex_default_photo)).placeholder(R.drawable.tex_default_photo).error(R.drawable.tex_default_photo).fitCenter().into(holder.photoView);
			}
			else
			{
				Glide.with(this.activity).load(new File(AppUtils.profileDirectory + photoPath)).placeholder(R.drawable.tex_default_photo).error(R.drawable.tex_default_photo).fitCenter().into(holder.photoView);
			}
		}
	}

	/**
	 * Returns true at the first reloaded member whose number equals the current user's and whose
	 * name contains "admin". An empty room, or a room with no such row, gives false.
	 */
	public final boolean isCurrentUserAdmin()
	{
		// Each call queries the store again and replaces activity.memberList, so every member
		// click runs this query before the menu is chosen.
		activity.memberList = activity.roomMemberDao.queryBuilder().where(MembreCarresVipDao.Properties.IdGroup.eq(activity.currentRoom.getId())).build().list();
		Iterator<MembreCarresVip> membersList = this.activity.memberList.iterator();
		while (true)
		{
			if (!membersList.hasNext())
				return false;
			MembreCarresVip member = membersList.next();
			if ((member.getNumero().equals(ServiceConnexionXmpp.getCurrentUser().getNumber())) && (member.getNom().contains("admin")))
				return true;
		}
	}

	@Override
	public int getItemCount()
	{
		return this.members.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindMemberView((RoomMemberViewHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createViewHolder(parent);
	}
}
