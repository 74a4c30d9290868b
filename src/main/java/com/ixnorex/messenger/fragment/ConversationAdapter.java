package com.ixnorex.messenger.fragment;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;

import java.io.File;
import java.util.List;

/**
 * One row per MessageNotRead entry, either a group or a single contact. Each bind looks up the
 * name, the latest message and the avatar again in the DAO, so the list only supplies the number,
 * date and unread count.
 */
public final class ConversationAdapter extends RecyclerView.Adapter {

    final ListMessageFragment fragment;
    final List<Album> conversations;
    Album selectedConversation;
    private String displayName;

    /**
     * The list is kept by reference, not copied. The refresh tasks swap in a new adapter instead
     * of changing this one.
     */
    public ConversationAdapter(ListMessageFragment fragment, List conversations) {
        this.fragment = fragment;
        this.conversations = conversations;
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // createViewHolder only ever returns ConversationViewHolder, so this cast holds.
        bindConversation((ConversationViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createViewHolder(viewGroup);
    }

    private ConversationViewHolder createViewHolder(ViewGroup parent) {
        // Inflating with a null parent means the root layout params of item_list_message are not
        // applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_message, null);

        // Listeners are attached once per created view, not per bind. They find the row from the
        // view's position at click time, so recycled views still open the right conversation.
        itemView.setOnClickListener(new ConversationClickListener(this));
        itemView.setOnLongClickListener(new ConversationLongClickListener(this));

        return new ConversationViewHolder(this, itemView);
    }

    private void bindConversation(ConversationViewHolder holder, int position) {
        // Keeps only the text before the first space of the formatted date. If the format puts a
        // date and a time apart by a space, only the date shows.
        holder.dateView.setText(fragment.dateFormat.format(conversations.get(
                position).getDateLastMessage()).split(" ")[0]);
        // Only media previews carry an icon; a recycled row drops the one it showed before.
        holder.messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        if (conversations.get(position).isGroupe()) {

            // For a group row, the conversation number is used as the group gid.
            List<CarreVip> groupes = fragment.daoSession.getCarreVipDao().queryBuilder()
                    .where(CarreVipDao.Properties.gid.eq((Object) conversations.get
                            (position).getNumero().trim().trim())).build().list();

            // When no group matches the gid, this branch sets no name, avatar or preview.
            if (groupes.size() != 0) {
                holder.nameView.setText(groupes.get(0).getNom());


                // The group avatar is always the fixed group drawable, center-cropped to 150x150.
                if (holder.avatarView != null) {
                    Glide.with(fragment.getActivity())
                            .load(R.drawable.group)
                            .placeholder(R.drawable.group)
                            .error(R.drawable.group)
                            .override(150, 150)
                            .centerCrop()
                            .crossFade()
                            .into(holder.avatarView.get());
                }

                // Group messages for this gid ordered by date. The preview always uses the last
                // element of the result.
                de.greenrobot.dao.query.LazyList<com.ixnorex.messenger.dao.Conversation> conversationsGrouppe = fragment.daoSession.getMessageGroupDao().queryBuilder()
                        .where(MessageGroupDao.Properties.gid.eq((Object)
                                conversations.get(position).getNumero().trim()))
                        .orderAsc(MessageGroupDao.Properties.date).build().listLazyUncached();


                if (conversationsGrouppe.size() != 0) {

                    // Types other than the five AppUtils constants leave the preview text
                    // unchanged.
                    if (conversationsGrouppe.get(conversationsGrouppe.size() - 1).getType().intValue() == AppUtils.choiceNone) {

                        String from = conversationsGrouppe.get(conversationsGrouppe.size() - 1).getFrom();
                        String fromName;
                        // A message sent by the current user is labelled with R.string.you. Any
                        // other sender starts from the raw sender number.
                        if (from.equals(ServiceConnexionXmpp.getCurrentUser().getNumero())) {
                            fromName = fragment.getString(R.string.you);

                            displayName = fromName;

                        } else {

                            fromName = from;

                            displayName = fromName;

                            // A sender found in the contacts is shown by the first word of the
                            // contact name. The split is at the first space only, so "Ana Maria
                            // Lopez" gives "Ana".
                            List<Numero> numeros = fragment.daoSession
                                    .getNumerosDao().queryBuilder()
                                    .where(NumerosDao.Properties.numero.eq((Object) fromName)).build().list();
                            if (numeros.size() != 0) {
                                fromName = numeros.get(0).getContact().getNom();
                                String max[] = fromName.split(" ", 2);

                                // A one-word name is used whole.
                                if (max.length >= 2) {
                                    fromName = max[0];
                                } else {

                                    fromName = numeros.get(0).getContact().getNom();
                                }

                                displayName = fromName;

                            }

                        }

                        // The body goes through Html.fromHtml, so markup in it is rendered, not
                        // shown literally.
                        holder.messageView.setText(Html.fromHtml(conversationsGrouppe.get
                                (conversationsGrouppe.size() - 1).getBody()));
                    } else if (conversationsGrouppe.get(conversationsGrouppe.size() - 1).getType().intValue() == AppUtils.choiceFirst) {

                        Drawable imgIcon = fragment.getActivity()
                                .getResources().getDrawable(R.drawable.chats_image);
                        holder.messageView.setCompoundDrawablesWithIntrinsicBounds(imgIcon, null, null, null);
                        holder.messageView.setText(" Message image");

                    } else if (conversationsGrouppe.get(conversationsGrouppe.size() - 1).getType().intValue() == AppUtils.choiceSecond) {

                        Drawable imgIcon = fragment.getActivity()
                                .getResources().getDrawable(R.drawable.chats_mic);
                        holder.messageView.setCompoundDrawablesWithIntrinsicBounds(imgIcon, null, null, null);
                        holder.messageView.setText("Message audio");

                    } else if (conversationsGrouppe.get(conversationsGrouppe.size() - 1).getType().intValue() == AppUtils.choiceThird) {

                        Drawable imgIcon = fragment.getActivity()
                                .getResources().getDrawable(R.drawable.chats_video);
                        holder.messageView.setCompoundDrawablesWithIntrinsicBounds(imgIcon, null, null, null);
                        holder.messageView.setText("Message Video");

                    } else if (conversationsGrouppe.get(conversationsGrouppe.size() - 1).getType().intValue() == AppUtils.choiceFourth) {
                        holder.messageView.setText("Sticker");

                    }
                }
            }

        } else {
            // Contact rows match on the trimmed number. When no contact matches, the untrimmed
            // number is shown as the name.
            List<Numero> numberContact = fragment.daoSession
                    .getNumerosDao().queryBuilder()
                    .where(NumerosDao.Properties.Numero.eq((Object)
                            conversations.get(position).getNumero().trim())).build().list();

            if (numberContact.size() != 0) {
                holder.nameView.setText(numberContact.get(0).getContact().getNom());
            } else {
                holder.nameView.setText(conversations.get(position).getNumero());
            }


            // Direct messages are stored under the full JID: the number followed by
            // AppUtils.chatAddressSuffix. Only the domain is trimmed here, not the number.
            List<ChatMessage> messagesContact = fragment.daoSession
                    .getMessageDao().queryBuilder().where(MessageDao.Properties.jid.eq((Object) (
                            conversations.get(position).getNumero() + AppUtils.chatAddressSuffix.trim()))).list();

            if (messagesContact.size() != 0) {
                // Any exception while choosing the preview is printed. The row then keeps whatever
                // preview text it already had.
                try {
                    if (messagesContact.get(messagesContact.size() - 1).getType() == AppUtils.choiceNone) {
                        holder.messageView.setText(Html
                                .fromHtml(messagesContact.get(messagesContact.size() - 1).getBody()));
                    } else if (messagesContact.get(messagesContact.size() - 1).getType() == AppUtils.choiceFirst) {
                        Drawable imgIcon = fragment.getActivity()
                                .getResources().getDrawable(R.drawable.chats_image);
                        holder.messageView.setCompoundDrawablesWithIntrinsicBounds(imgIcon, null, null, null);
                        holder.messageView.setText(" Message image");
                    } else if (messagesContact.get(messagesContact.size() - 1).getType() == AppUtils.choiceSecond) {
                        Drawable imgIcon = fragment.getActivity()
                                .getResources().getDrawable(R.drawable.chats_mic);
                        holder.messageView.setCompoundDrawablesWithIntrinsicBounds(imgIcon, null, null, null);
                        holder.messageView.setText("Message audio");
                    } else if (messagesContact.get(messagesContact.size() - 1).getType() == AppUtils.choiceThird) {
                        Drawable imgIcon = fragment.getActivity()
                                .getResources().getDrawable(R.drawable.chats_video);
                        holder.messageView.setCompoundDrawablesWithIntrinsicBounds(imgIcon, null, null, null);
                        holder.messageView.setText("Message Video");
                    } else if (messagesContact.get(messagesContact.size() - 1).getType() == AppUtils.choiceFourth) {
                        holder.messageView.setText("Sticker");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The same number lookup as above, done again for the avatar.
            List<Numero> numbers = fragment.daoSession
                    .getNumerosDao().queryBuilder().where(NumerosDao
                            .Properties.Numero.eq((Object) conversations.get(
                                    position).getNumero().trim())).build()
                    .list();

            if (numbers.size() != 0) {

                // The photo file is AppUtils.profileDirectory plus the name from getPhotoFileName. If the
                // file cannot be loaded, error() shows the default photo.
                String img = ServiceConnexionXmpp.getPhotoFileName(numbers
                        .get(0).getContact());

                if (holder.avatarView != null) {

                    Glide.with(fragment.getActivity())
                            .load(new File(AppUtils.profileDirectory + img))
                            .placeholder(R.drawable.tex_default_photo_small)
                            .error(R.drawable.tex_default_photo_small)
                            .override(150, 150)
                            .crossFade()
                            .into(holder.avatarView.get());
                }

            } else {

                // Numbers without a contact always get the default photo. Unlike the other
                // avatars, no 150x150 override is applied.
                if (holder.avatarView != null) {

                    Glide.with(fragment.getActivity())
                            .load(R.drawable.tex_default_photo_small)
                            .placeholder(R.drawable.tex_default_photo_small)
                            .error(R.drawable.tex_default_photo_small)
                            .crossFade()
                            .into(holder.avatarView.get());
                }


            }
        }


        // With zero unread, the badge is INVISIBLE, so it still takes its space; otherwise it is
        // shown again, as a recycled row may have hidden it. The missed-call icon is hidden in both
        // cases.
        if (conversations.get(position).getUnreadCount() == 0) {
            holder.callMissedIcon.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.INVISIBLE);

        } else {
            holder.callMissedIcon.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.VISIBLE);
            // The badge text is set later by a posted task. That task reads the count by position
            // when it runs, not now.
            MyApplication.post(new UpdateBadgeTask(this, holder, position));
        }
    }


}
