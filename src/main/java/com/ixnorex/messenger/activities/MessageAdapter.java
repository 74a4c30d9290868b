package com.ixnorex.messenger.activities;

import android.content.Context;
import android.text.Html;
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
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.emojicon.EmojiconTextView;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MaterialImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

/**
 * Rows of the private room's message list. It reads room.messages at each call, so a list the
 * room replaces is shown at the next notify. Text rows and system notices (direction 4, whose
 * body is HTML) use EmojiMessageHolder, image and sticker rows ImageMessageHolder, audio and video
 * rows PlainMessageHolder. The room lays out the bubble (layoutMessageBubble: 1 and 3 own, 2
 * others, 4 notice) and fills the time and status (showMessageTime).
 */
final class MessageAdapter extends BaseAdapter {

    // Separator between the parts of a media body "file::#::<kind>::#::<url>".
    private static final String SEPARATOR = "::#::";

    final ChatPrivateRoom room;
    final Context context;

    MessageAdapter(ChatPrivateRoom room, Context context) {
        this.room = room;
        this.context = context;
    }

    @Override
    public int getCount() {
        return room.messages == null ? 0 : room.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return room.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * 0 text or notice, 1 image or sticker, 2 audio or video.
     */
    @Override
    public int getItemViewType(int position) {
        Conversation message = room.messages.get(position);
        Integer type = message.getType();
        if (type == null || type == AppUtils.choiceNone || Integer.valueOf(4).equals(message.getDirection())) {
            return 0;
        }
        return type == AppUtils.choiceFirst || type == AppUtils.choiceFourth ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Conversation message = room.messages.get(position);
        switch (getItemViewType(position)) {
            case 1:
                return getImageView(message, convertView, parent);
            case 2:
                return getMediaView(message, convertView, parent);
            default:
                return getTextView(message, convertView, parent);
        }
    }

    private View getTextView(Conversation message, View convertView, ViewGroup parent) {
        EmojiMessageHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_message, parent, false);
            holder = new EmojiMessageHolder(this, (byte) 0);
            holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.room_message_container);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.room_message_avatar);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.room_message_bubble);
            holder.titleView = (TextView) convertView.findViewById(R.id.room_message_name);
            holder.messageView = (EmojiconTextView) convertView.findViewById(R.id.room_message_text);
            holder.timeView = (TextView) convertView.findViewById(R.id.room_message_time);
            holder.statusView = (ImageView) convertView.findViewById(R.id.room_message_status);
            convertView.setTag(holder);
        } else {
            holder = (EmojiMessageHolder) convertView.getTag();
        }
        bindSender(message, holder.titleView);
        String body = message.getBody() == null ? "" : message.getBody();
        // Notices are stored as HTML (the sender and the new name in bold).
        holder.messageView.setText(Integer.valueOf(4).equals(message.getDirection()) ? Html.fromHtml(body) : body);
        room.layoutMessageBubble(message, holder.bubbleLayout, holder.contentLayout, holder.avatarView, R.id.room_message_avatar);
        room.showMessageTime(message, holder.statusView, holder.timeView);
        return convertView;
    }

    private View getImageView(Conversation message, View convertView, ViewGroup parent) {
        ImageMessageHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_media, parent, false);
            holder = new ImageMessageHolder(this, (byte) 0);
            holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.room_media_container);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.room_media_avatar);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.room_media_bubble);
            holder.titleView = (TextView) convertView.findViewById(R.id.room_media_name);
            holder.imageView = (MaterialImageView) convertView.findViewById(R.id.room_media_image);
            holder.captionView = (TextView) convertView.findViewById(R.id.room_media_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.room_media_time);
            holder.iconView = (ImageView) convertView.findViewById(R.id.room_media_status);
            holder.captionView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ImageMessageHolder) convertView.getTag();
        }
        bindSender(message, holder.titleView);
        // Stickers are shown from their URL; images from the file sent or received when it is
        // on the device, otherwise from their URL.
        String directory = message.getType() == AppUtils.choiceFirst ? AppUtils.imagesDirectory : null;
        Glide.with(context).load(mediaSource(message, directory)).placeholder(R.drawable.tex_loading_image)
                .error(R.drawable.chats_image).into(holder.imageView);
        room.layoutMessageBubble(message, holder.bubbleLayout, holder.contentLayout, holder.avatarView, R.id.room_media_avatar);
        room.showMessageTime(message, holder.iconView, holder.timeView);
        return convertView;
    }

    private View getMediaView(Conversation message, View convertView, ViewGroup parent) {
        PlainMessageHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_media, parent, false);
            holder = new PlainMessageHolder(this, (byte) 0);
            holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.room_media_container);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.room_media_avatar);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.room_media_bubble);
            holder.iconView = (ImageView) convertView.findViewById(R.id.room_media_image);
            holder.titleView = (TextView) convertView.findViewById(R.id.room_media_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.room_media_time);
            holder.statusView = (ImageView) convertView.findViewById(R.id.room_media_status);
            // The sender of these rows is told by the avatar; the title is the file name.
            convertView.findViewById(R.id.room_media_name).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (PlainMessageHolder) convertView.getTag();
        }
        boolean video = message.getType() == AppUtils.choiceThird;
        Object source = mediaSource(message, video ? AppUtils.videosDirectory : AppUtils.audiosDirectory);
        String path = source.toString();
        holder.titleView.setText(path.substring(path.lastIndexOf('/') + 1));
        // A video on the device shows its first frame, any other row its kind's icon.
        if (video && source instanceof File) {
            Glide.with(context).load(source).placeholder(R.drawable.chats_video).into(holder.iconView);
        } else {
            Glide.clear(holder.iconView);
            holder.iconView.setImageResource(video ? R.drawable.chats_video : R.drawable.chats_mic);
        }
        room.layoutMessageBubble(message, holder.bubbleLayout, holder.contentLayout, holder.avatarView, R.id.room_media_avatar);
        room.showMessageTime(message, holder.statusView, holder.timeView);
        return convertView;
    }

    /**
     * Others' rows show the sender: the name of the contact whose number is the sender's id, or
     * else the sender's nickname. Own rows and notices show none.
     */
    private void bindSender(Conversation message, TextView nameView) {
        if (!Integer.valueOf(2).equals(message.getDirection()) || message.getPreview() == null) {
            nameView.setVisibility(View.GONE);
            return;
        }
        List<Numero> numeros = room.groupService.getNumerosDao().queryBuilder()
                .where(NumerosDao.Properties.NumeroFormatInternational.eq(message.getPreview())).list();
        nameView.setText(numeros.isEmpty() ? message.getNickname() : numeros.get(0).getContact().getNom());
        nameView.setVisibility(View.VISIBLE);
    }

    /**
     * The file a media row stands for: the local file an own row holds as its body, else the
     * received file under directory when it is downloaded, else the URL of the body
     * "file::#::<kind>::#::<url>".
     */
    private static Object mediaSource(Conversation message, String directory) {
        String body = message.getBody() == null ? "" : message.getBody();
        int separator = body.lastIndexOf(SEPARATOR);
        String url = separator < 0 ? body : body.substring(separator + SEPARATOR.length());
        if (separator < 0 && new File(url).exists()) {
            return new File(url);
        }
        if (directory != null) {
            File local = new File(directory + url.substring(url.lastIndexOf('/') + 1));
            if (local.exists()) {
                return local;
            }
        }
        return url;
    }
}
