package com.ixnorex.messenger.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.io.File;
import java.util.List;

/**
 * One row per Album in the list given at construction. The list is stored as passed, not copied,
 * so changes to it show only after the adapter is notified.
 */
public final class ListMessageAdapter extends RecyclerView.Adapter {


    private final List<Album> messages;
    final ListMessageFragmentTransfert fragment;
    Album selectedMessage;

    /**
     * The list is raw, so every element must be an Album. Any other element fails with a
     * ClassCastException when its row is bound.
     */
    public ListMessageAdapter(final ListMessageFragmentTransfert instance, final List messages) {
        this.fragment = instance;
        this.messages = messages;
    }

    private MessageViewHolder createViewHolder(final ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_message, null);
        // Each row view gets its own listener. The listener works out the position from the view
        // at click time, so recycled rows still report the right item.
        itemView.setOnClickListener(new ItemClickListener(this));
        return new MessageViewHolder(this, itemView);
    }

    private void bindMessage(final MessageViewHolder messageViewHolder, final int position) {

        // Only the text before the first space of the formatted date is shown. If the pattern has
        // no space, the whole string is kept.
        String date_message = this.fragment.dateFormat.format(messages.get(position).getDate()).split(" ")[0];

        messageViewHolder.dateView.setText(date_message);

        if (messages.get(position).getIsGroup()) {
            // Group rows take their name from the first entry whose group id equals the trimmed
            // recipient. With no match, the name, avatar and preview are not set in this pass.
            final List<CarreVip> carre_viplist = this.fragment.daoSession.getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.Gid.eq(messages.get(position).getRecipient().trim())).build().list();
            if (carre_viplist.size() != 0) {

                messageViewHolder.nameView.setText(carre_viplist.get(0).getName());
                if (messageViewHolder.imageView != null) {
                    Glide.with(this.fragment.getActivity()).load(R.drawable.group)
                            .placeholder(R.drawable.group)
                            .error(R.drawable.group)
                            .override(80, 80)
                            .centerCrop()
                            .into(messageViewHolder.imageView.get());

                }

                // The preview uses the last element of the result list. A message type equal to
                // none of the five constants leaves the preview text unchanged.
                final de.greenrobot.dao.query.LazyList<Conversation> conversations = this.fragment.daoSession.getMessageGroupDao().queryBuilder().where(MessageGroupDao.Properties.RoomId.eq(messages.get(position).getRecipient().trim())).build().listLazyUncached();

                if (conversations.size() != 0) {
                    if (conversations.get(conversations.size() - 1).getMessageType() == AppUtils.choiceNone)
                        messageViewHolder.messageView.setText(conversations.get(conversations.size() - 1).getBody());
                    else if (conversations.get(conversations.size() - 1).getMessageType() == AppUtils.choiceFirst)
                        messageViewHolder.messageView.setText(" Message image");
                    else if (conversations.get(conversations.size() - 1).getMessageType() == AppUtils.choiceSecond)
                        messageViewHolder.messageView.setText("Message audio");
                    else if (conversations.get(conversations.size() - 1).getMessageType() == AppUtils.choiceThird)
                        messageViewHolder.messageView.setText("Message Video");
                    else if (conversations.get(conversations.size()-1).getMessageType() == AppUtils.choiceFourth)
                        messageViewHolder.messageView.setText("Sticker");

                }
            }

        } else {
            final List<Numero> nums = this.fragment.daoSession.getNumerosDao().queryBuilder().where(NumerosDao.Properties.PhoneNumber.eq(messages.get(position).getRecipient().trim())).build().list();
            // Falls back to the raw, untrimmed recipient when no stored number matches.
            if (nums.size() != 0)
                messageViewHolder.nameView.setText(nums.get(0).getContact().getName());
            else
                messageViewHolder.nameView.setText(messages.get(position).getRecipient());

            final de.greenrobot.dao.query.LazyList<ChatMessage> conversations = this.fragment.daoSession.getMessageDao().queryBuilder().where(MessageDao.Properties.Jid.eq(messages.get(position).getRecipient() + AppUtils.chatAddressSuffix.trim())).build().listLazyUncached();
            // An empty result makes the index below -1, which throws. The catch lets the bind
            // continue with the preview left as it was.
            try {
                if (conversations.get(conversations.size() - 1).getMessageType() == AppUtils.choiceNone)
                    messageViewHolder.messageView.setText(conversations.get(conversations.size() - 1).getBody());
                else if (conversations.get(conversations.size() - 1).getMessageType() == AppUtils.choiceFirst)
                    messageViewHolder.messageView.setText(" Message image");
                else if (conversations.get(conversations.size() - 1).getMessageType() == AppUtils.choiceSecond)
                    messageViewHolder.messageView.setText("Message audio");
                else if (conversations.get(conversations.size() - 1).getMessageType() == AppUtils.choiceThird)
                    messageViewHolder.messageView.setText("Message Video");
                else if (conversations.get(conversations.size()-1).getMessageType() == AppUtils.choiceFourth)
                    messageViewHolder.messageView.setText("Sticker");
            } catch (final Exception ignored) {
            }
            final List<Numero> numberList = this.fragment.daoSession.getNumerosDao().queryBuilder().where(NumerosDao.Properties.PhoneNumber.eq(messages.get(position).getRecipient().trim())).build().list();
            if (numberList.size() != 0) {
                // The avatar path is the profile directory joined to the contact's photo file
                // name. A missing file shows the default photo through the error drawable.
                final String picture_path = ServiceConnexionXmpp.getPhotoFileName(numberList.get(0).getContact());
                if (messageViewHolder.imageView != null) {
                    Glide.with(this.fragment.getActivity()).load(new File(AppUtils.profileDirectory + picture_path))
                            .placeholder(R.drawable.tex_default_photo)
                            .error(R.drawable.tex_default_photo)
                            .override(80, 80)
                            .centerCrop()
                            .into(messageViewHolder.imageView.get());

                }
            } else {
                if (messageViewHolder.imageView != null) {
                    Glide.with(this.fragment.getActivity()).load(R.drawable.tex_default_photo)
                            .placeholder(R.drawable.tex_default_photo)
                            .error(R.drawable.tex_default_photo)
                            .override(80, 80)
                            .centerCrop()
                            .into(messageViewHolder.imageView.get());

                }
            }

        }

        // The missed-call icon is hidden either way. A nonzero count sets the badge text and shows
        // the badge again, as a recycled row may have hidden it.
        if (messages.get(position).getUnreadCount() == 0) {
            messageViewHolder.callMissedIcon.setVisibility(View.INVISIBLE);
            messageViewHolder.badgeView.setVisibility(View.INVISIBLE);
        } else {
            messageViewHolder.callMissedIcon.setVisibility(View.INVISIBLE);
            messageViewHolder.badgeView.setVisibility(View.VISIBLE);
            messageViewHolder.badgeView.setText(String.valueOf(messages.get(position).getUnreadCount()));
        }
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // onCreateViewHolder only ever builds a MessageViewHolder, so this cast holds.
        bindMessage((MessageViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createViewHolder(parent);
    }

}
