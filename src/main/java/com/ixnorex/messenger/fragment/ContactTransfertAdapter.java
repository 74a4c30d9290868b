package com.ixnorex.messenger.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.activities.Chat;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * The contacts of ContactFragmentTransfert under alphabetical pinned headers. A tap on a contact
 * forwards the fragment's message ("message_key", "type_message_key") to that contact, then opens
 * the chat with it and closes the forward screen.
 */
final class ContactTransfertAdapter extends ContactSectionAdapter implements View.OnClickListener {

    final ContactFragmentTransfert fragment;

    ContactTransfertAdapter(ContactFragmentTransfert fragment, List<Contact> contactList) {
        super(contactList);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_list_contact, parent, false);
        }
        bindHeader((TextView) convertView.findViewById(R.id.header), position);
        ContactAdapter.bindContact(fragment.getActivity(), getItem(position),
                (CircleImageView) convertView.findViewById(R.id.image_contact),
                (TextView) convertView.findViewById(R.id.nom_contact),
                (TextView) convertView.findViewById(R.id.status_details),
                (ImageView) convertView.findViewById(R.id.image));
        // The row's contact rides on the tappable part of the row, so recycled rows stay right.
        View container = convertView.findViewById(R.id.container);
        container.setTag(getItem(position));
        container.setOnClickListener(this);
        return convertView;
    }

    /**
     * Forwards as ShareDialogCallback does for a person: a text, a sticker or an uploaded file's
     * URL (given its "file::#::kind::#::" header if it lacks one) is stored and sent at once; a
     * local file that is not yet uploaded goes to ServiceMultimedia.startSendFile, which stores,
     * uploads and sends it.
     */
    @Override
    public void onClick(View view) {
        Contact contact = (Contact) view.getTag();
        String number = ServiceConnexionXmpp.getContactNumber(contact);
        String jid = number + AppUtils.chatAddressSuffix;
        String body = fragment.getArguments().getString("message_key");
        int type = fragment.getArguments().getInt("type_message_key");
        boolean media = type != AppUtils.choiceNone && type != AppUtils.choiceFourth;
        String kind = type == AppUtils.choiceFirst ? "image" : (type == AppUtils.choiceSecond ? "audio" : "video");
        try {
            if (media && !body.contains(AppUtils.uploadsUrl)) {
                ServiceMultimedia.startSendFile(fragment.getActivity(), body, kind, jid);
            } else {
                if (media && !body.startsWith("file::#::")) {
                    body = "file::#::" + kind + "::#::" + body;
                }
                Message message = new Message();
                message.setType(Message.Type.chat);
                message.setBody(body);
                ServiceConnexionXmpp.getDaoSession().getMessageDao().insert(new ChatMessage(null, message.getStanzaId(), 1,
                        body, new Date(), new Date().getTime(), jid, AppUtils.sentCount, type));
                ServiceConnexionXmpp.updateMessageNotRead(number, true, false);
                ServiceConnexionXmpp.getChatManager().createChat(jid, fragment).sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), Chat.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("numero_contact", jid);
        intent.putExtra("from_push", 0);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }
}
