package com.ixnorex.messenger.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.emojicon.EmojiconTextView;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.Analytics;
import com.ixnorex.messenger.utility.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * Rows of the one-to-one chat: one bubble per message of chat.messages, laid out and ticked by the
 * chat (layoutMessageBubble, updateMessageStatus). A text row shows the body with its emoji; an
 * image, video or sticker row shows the picture; an audio row shows a player. Outgoing media rows
 * hold the local path; received ones hold "file::#::kind::#::" + the uploaded URL, and their file
 * is fetched into the kind's folder under the same name. A tap on a picture opens the file, a tap
 * on play plays the note, and a tap on a received file not yet here fetches it.
 */
final class ChatSession extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    final Context context;
    final Chat chat;

    ChatSession(Context context, Chat chat) {
        this.context = context;
        this.chat = chat;
    }

    /**
     * Views of one row, kept in the row's tag; the clickable views carry it under a key.
     */
    static final class RowHolder {
        ChatMessage message;
        RelativeLayout container;
        LinearLayout bubble;
        CircleImageView avatar;
        EmojiconTextView text;
        ImageView image;
        LinearLayout audio;
        View play;
        View pause;
        SeekBar seekBar;
        TextView playbackTime;
        TextView time;
        ImageView status;
    }

    @Override
    public int getCount() {
        return chat.messages == null ? 0 : chat.messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return chat.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The local file of a media row: the body itself for an outgoing row, else the file named as
     * the URL's last part in the folder of its kind.
     */
    static File localFile(ChatMessage message) {
        String body = message.getBody();
        if (!body.startsWith("file::#::")) {
            return new File(body);
        }
        String name = body.substring(body.lastIndexOf('/') + 1);
        if (message.getType() == AppUtils.choiceFirst) {
            return new File(AppUtils.imagesDirectory + name);
        } else if (message.getType() == AppUtils.choiceSecond) {
            return new File(AppUtils.audiosDirectory + name);
        }
        return new File(AppUtils.videosDirectory + name);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        RowHolder holder;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false);
            holder = new RowHolder();
            holder.container = (RelativeLayout) row.findViewById(R.id.chat_message_container);
            holder.bubble = (LinearLayout) row.findViewById(R.id.chat_message_bubble);
            holder.avatar = (CircleImageView) row.findViewById(R.id.chat_message_avatar);
            holder.text = (EmojiconTextView) row.findViewById(R.id.chat_message_text);
            holder.image = (ImageView) row.findViewById(R.id.chat_message_image);
            holder.audio = (LinearLayout) row.findViewById(R.id.chat_message_audio);
            holder.play = row.findViewById(R.id.chat_message_play);
            holder.pause = row.findViewById(R.id.chat_message_pause);
            holder.seekBar = (SeekBar) row.findViewById(R.id.chat_message_seekbar);
            holder.playbackTime = (TextView) row.findViewById(R.id.chat_message_playback_time);
            holder.time = (TextView) row.findViewById(R.id.chat_message_time);
            holder.status = (ImageView) row.findViewById(R.id.chat_message_status);
            // Keyed tags, because Glide keeps its request in the image view's plain tag.
            holder.image.setTag(R.id.chat_message_container, holder);
            holder.play.setTag(R.id.chat_message_container, holder);
            holder.image.setOnLongClickListener(this);
            holder.play.setOnLongClickListener(this);
            row.setTag(holder);
        } else {
            holder = (RowHolder) row.getTag();
        }
        ChatMessage message = getItem(position);
        holder.message = message;

        chat.layoutMessageBubble(message, holder.container, holder.bubble, holder.avatar, R.id.chat_message_avatar);
        chat.updateMessageStatus(message, holder.status, holder.time);

        holder.text.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.audio.setVisibility(View.GONE);
        holder.image.setOnClickListener(null);
        int type = message.getType();
        if (type == AppUtils.choiceFirst || type == AppUtils.choiceThird) {
            // A received file not fetched yet shows the placeholder until the download's refresh.
            File file = localFile(message);
            int placeholder = type == AppUtils.choiceFirst ? R.drawable.tex_loading_image : R.drawable.chats_video;
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setOnClickListener(this);
            if (file.exists()) {
                Glide.with(context).load(file).centerCrop().placeholder(placeholder).error(placeholder).into(holder.image);
            } else {
                Glide.clear(holder.image);
                holder.image.setImageResource(placeholder);
            }
        } else if (type == AppUtils.choiceFourth) {
            // A sticker body is the marker followed by the sticker image's URL.
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(message.getBody().replace("file::#::sticker::#::", ""))
                    .fitCenter().placeholder(R.drawable.tex_loading_image).into(holder.image);
        } else if (type == AppUtils.choiceSecond) {
            holder.audio.setVisibility(View.VISIBLE);
            holder.play.setVisibility(View.VISIBLE);
            holder.pause.setVisibility(View.GONE);
            holder.seekBar.setProgress(0);
            holder.playbackTime.setText("0:00");
            holder.play.setOnClickListener(this);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(message.getBody());
        }
        return row;
    }

    /**
     * A tap on a picture or on play: a file that is here is opened or played; a received one that
     * is not is fetched from its URL.
     */
    @Override
    public void onClick(View view) {
        RowHolder holder = (RowHolder) view.getTag(R.id.chat_message_container);
        ChatMessage message = holder.message;
        File file = localFile(message);
        if (!file.exists()) {
            if (message.getBody().startsWith("file::#::")) {
                ServiceMultimedia.startReceiveFile(chat, AppUtils.uploadsUrl + file.getName(), file.getName());
            }
            return;
        }
        if (message.getType() == AppUtils.choiceSecond) {
            // The player takes over the row's play and pause views; the tap it now owns starts the
            // playback.
            Analytics.getInstance().init(chat, Uri.fromFile(file)).setPlayView(holder.play)
                    .setPauseView(holder.pause).setSeekBar(holder.seekBar).setPlaybackTimeView(holder.playbackTime);
            holder.play.performClick();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), message.getType() == AppUtils.choiceFirst ? "image/*" : "video/*");
            try {
                chat.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A long press on a picture or on play offers the message's actions, as on the rest of the row.
     */
    @Override
    public boolean onLongClick(View view) {
        chat.showMessageOptions(((RowHolder) view.getTag(R.id.chat_message_container)).message);
        return true;
    }
}
