/*
 * Adapts the room's messages to a ListView with two recycled row types, each row keeping its
 * widgets in a holder stored as the view's tag. getView sorts each message into the text or media
 * branch, fills the sender name and the content, and then hands the bubble layout and the time and
 * status to the room.
 */
package com.ixnorex.messenger.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.emojicon.EmojiconTextView;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MaterialImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * Rows of the public room's message list. It reads room.messages at each call, so a list the
 * room replaces is shown at the next notify. Text rows (choiceNone) use RoomViewHolder; image,
 * audio, video and sticker rows use GroupViewHolder. The room lays out the bubble
 * (layoutMessageBubble) and fills the time and status (showMessageTime).
 */
final class ChatAdapter extends BaseAdapter {

    // Separator between the sender id and the display name in a public-room nick, and between the
    // parts of a media body.
    private static final String SEPARATOR = "::#::";

    final Context context;
    /**
     * Owns the message list and the bubble and time helpers; the adapter keeps no list of its own.
     */
    final ChatPublicRoom room;

    ChatAdapter(Context context, ChatPublicRoom room) {
        this.context = context;
        this.room = room;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn before the room has messages.
        return room.messages == null ? 0 : room.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return room.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays with its slot and not with its message
        // when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), since the
        // ListView keeps one pool of recycled views per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same test as getView, so a recycled view always carries the holder class that
        // its branch casts to.
        return isTextMessage(room.messages.get(position)) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Conversation message = room.messages.get(position);
        if (isTextMessage(message)) {
            return getTextView(message, convertView, parent);
        }
        return getMediaView(message, convertView, parent);
    }

    private static boolean isTextMessage(Conversation message) {
        // A message with no total is treated as text, as is one whose total equals choiceNone; any
        // other total gives a media row.
        return message.getTotal() == null || message.getTotal() == AppUtils.choiceNone;
    }

    private View getTextView(Conversation message, View convertView, ViewGroup parent) {
        RoomViewHolder holder;
        // Views are looked up only when a fresh row is inflated; a recycled row takes its holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_message, parent, false);
            holder = new RoomViewHolder(this, (byte) 0);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.room_message_container);
            holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.room_message_avatar);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.room_message_bubble);
            holder.nameText = (TextView) convertView.findViewById(R.id.room_message_name);
            holder.messageText = (EmojiconTextView) convertView.findViewById(R.id.room_message_text);
            holder.dateText = (TextView) convertView.findViewById(R.id.room_message_time);
            holder.badgeImage = (ImageView) convertView.findViewById(R.id.room_message_status);
            convertView.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, because a recycled row still shows the last message it
        // held.
        bindSender(message, holder.nameText);
        holder.messageText.setText(message.getLabel());
        room.layoutMessageBubble(message, holder.leftLayout, holder.infoLayout, holder.avatarImage, R.id.room_message_avatar);
        room.showMessageTime(message, holder.badgeImage, holder.dateText);
        return convertView;
    }

    private View getMediaView(Conversation message, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_media, parent, false);
            holder = new GroupViewHolder(this, (byte) 0);
            holder.containerLayout = (RelativeLayout) convertView.findViewById(R.id.room_media_container);
            holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.room_media_avatar);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.room_media_bubble);
            holder.nameText = (TextView) convertView.findViewById(R.id.room_media_name);
            holder.mediaImage = (MaterialImageView) convertView.findViewById(R.id.room_media_image);
            holder.titleText = (TextView) convertView.findViewById(R.id.room_media_title);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.room_media_time);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.room_media_status);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        bindSender(message, holder.nameText);
        bindMedia(message, holder);
        room.layoutMessageBubble(message, holder.containerLayout, holder.infoLayout, holder.avatarImage, R.id.room_media_avatar);
        room.showMessageTime(message, holder.iconImage, holder.subtitleText);
        return convertView;
    }

    /**
     * Others' rows show the display name of the nick "<id>::#::<name>"; own rows show none.
     */
    private static void bindSender(Conversation message, TextView nameText) {
        String nick = message.getNickname();
        // GONE rather than INVISIBLE, so the hidden name leaves no empty space in the bubble.
        if (message.getUnreadCount() == null || message.getUnreadCount() == 1 || nick == null) {
            nameText.setVisibility(View.GONE);
            return;
        }
        int separator = nick.indexOf(SEPARATOR);
        // For the nick "12::#::Guest" the shown name is "Guest"; a nick without the separator is
        // shown whole.
        nameText.setText(separator >= 0 ? nick.substring(separator + SEPARATOR.length()) : nick);
        nameText.setVisibility(View.VISIBLE);
    }

    /**
     * The body is "file::#::<kind>::#::<url>". A file already in the app's image or video folder
     * is shown from there; otherwise an image or sticker is loaded from its URL, and audio or
     * video without a local copy shows its kind's icon.
     */
    private void bindMedia(Conversation message, GroupViewHolder holder) {
        // A null label is read as empty, so the URL and file name below come out empty instead of
        // throwing.
        String body = message.getLabel() == null ? "" : message.getLabel();
        // Everything after the last separator is the URL, or the whole body if there is none;
        // "file::#::image::#::up/p.jpg" gives "up/p.jpg".
        String url = body.substring(body.lastIndexOf(SEPARATOR) < 0 ? 0 : body.lastIndexOf(SEPARATOR) + SEPARATOR.length());
        // lastIndexOf gives -1 when there is no slash, so the whole URL becomes the file name;
        // "up/p.jpg" gives "p.jpg".
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        // Safe to unbox here because getView sends only non-text rows, and isTextMessage has
        // already routed a null total to the text branch.
        int type = message.getTotal();
        // Image and sticker rows hide the title; audio and video rows show the file name.
        holder.titleText.setText(type == AppUtils.choiceFourth || type == AppUtils.choiceFirst ? "" : fileName);
        holder.titleText.setVisibility(type == AppUtils.choiceFourth || type == AppUtils.choiceFirst ? View.GONE : View.VISIBLE);
        if (type == AppUtils.choiceFirst) {
            // The path is plain concatenation, so imagesDirectory has to end with a separator for
            // the file to be found.
            File local = new File(AppUtils.imagesDirectory + fileName);
            if (local.exists()) {
                Glide.with(context).load(local).placeholder(R.drawable.tex_loading_image).into(holder.mediaImage);
            } else {
                // Loads from the network, showing chats_image if the load fails.
                Glide.with(context).load(url).placeholder(R.drawable.tex_loading_image).error(R.drawable.chats_image).into(holder.mediaImage);
            }
        } else if (type == AppUtils.choiceFourth) {
            // Stickers are always loaded from their URL; no local folder is checked.
            Glide.with(context).load(url).placeholder(R.drawable.tex_loading_image).into(holder.mediaImage);
        } else if (type == AppUtils.choiceThird) {
            File local = new File(AppUtils.videosDirectory + fileName);
            if (local.exists()) {
                Glide.with(context).load(local).placeholder(R.drawable.chats_video).into(holder.mediaImage);
            } else {
                // Cancels any Glide load still pending on this recycled view, so a late result
                // cannot replace the icon set next.
                Glide.clear(holder.mediaImage);
                holder.mediaImage.setImageResource(R.drawable.chats_video);
            }
        } else {
            // Every other total, audio included, lands here and shows the chats_mic icon.
            Glide.clear(holder.mediaImage);
            holder.mediaImage.setImageResource(R.drawable.chats_mic);
        }
    }
}
