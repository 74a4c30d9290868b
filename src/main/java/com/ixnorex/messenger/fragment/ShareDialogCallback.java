/*
 * Carries out the share once the user confirms the dialog opened by ItemClickListener. onPositive
 * reads the shared content from the fragment's arguments under message_key and its kind under
 * type_message_key, then splits on whether the selected conversation is a group room or a
 * one-to-one chat. In each branch, plain content and already uploaded files are saved in the local
 * DAO and sent over XMPP, while files not yet uploaded go to ServiceMultimedia. A finally block
 * then opens the matching room or chat screen and finishes the current activity, whether or not
 * the send worked. Cancelling does nothing.
 */
package com.ixnorex.messenger.fragment;

import android.content.Intent;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.activities.ChatPrivateRoom;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

final class ShareDialogCallback extends MaterialDialog.ButtonCallback {

    /**
     * Set only when an uploaded file URL lacks the file::#:: header, and it then holds the
     * prefixed body. For a kind other than 1, 2 or 3 the switch leaves it holding whatever it had
     * before.
     */
    public String messageToSend;
    final ItemClickListener clickListener;

    ShareDialogCallback(final ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public final void onPositive(final MaterialDialog materialDialog) {
        // The group flag chooses the transport. Rooms use MultiUserChat and the group DAO; all
        // other recipients use a one-to-one Chat and the message DAO.
        if (this.clickListener.adapter.selectedMessage.getIsGroup()) {
            Log.d(ListMessageFragmentTransfert.TAG, "getArguments().getInt(\"type_message\")" + this.clickListener.adapter.fragment.getArguments().getInt("type_message_key"));
            try {
                // Kinds other than choiceNone and choiceFourth are treated as files. Those two
                // kinds are sent as the stored string, unchanged, in the else branch further down.
                if ((this.clickListener.adapter.fragment.getArguments().getInt("type_message_key") != AppUtils.choiceNone && this.clickListener.adapter.fragment.getArguments().getInt("type_message_key") != AppUtils.choiceFourth)) {
                    // A string that contains the uploads URL is already on the server, so it can
                    // go out as a message body. Any other string is passed to ServiceMultimedia to
                    // be sent as a file.
                    if (this.clickListener.adapter.fragment.getArguments().getString("message_key").contains(AppUtils.uploadsUrl)) {
                        // Example: with kind 1 and an uploaded URL u, the body becomes
                        // file::#::image::#::u. A string that already starts with file::#:: is
                        // sent as is in the else branch.
                        if ((this.clickListener.adapter.fragment.getArguments().getString("message_key").startsWith("file::#::") == false)) {
                            // Uploaded file URL without the file header: prefix it with its media kind
                            switch (this.clickListener.adapter.fragment.getArguments().getInt("type_message_key")) {
                                case 1:
                                    this.messageToSend = "file::#::image::#::" + this.clickListener.adapter.fragment.getArguments().getString("message_key");
                                    break;
                                case 2:
                                    this.messageToSend = "file::#::audio::#::" + this.clickListener.adapter.fragment.getArguments().getString("message_key");
                                    break;
                                case 3:
                                    this.messageToSend = "file::#::video::#::" + this.clickListener.adapter.fragment.getArguments().getString("message_key");
                                    break;
                                default:
                                    break;
                            }

                            try {
                                // Updates the recipient's unread state before sending. The third
                                // argument is true on every group path and false on every
                                // one-to-one path.
                                ServiceConnexionXmpp.updateMessageNotRead(this.clickListener.adapter.selectedMessage.getRecipient(), true, true);
                                // The room address is the recipient id followed by the MUC suffix.
                                final MultiUserChat chat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(this.clickListener.adapter.selectedMessage.getRecipient() + AppUtils.mucAddressSuffix);
                                final Message message = chat.createMessage();
                                message.setType(Message.Type.groupchat);
                                message.setBody(this.messageToSend);
                                // The row takes the stanza id from createMessage and the sentCount
                                // status. It is inserted before sendMessage, so it stays saved
                                // even if the send throws; the catch only prints the error.
                                final Conversation messageIn = new Conversation(null, message.getStanzaId(), this.clickListener.adapter.selectedMessage.getRecipient(), ServiceConnexionXmpp.getCurrentUser().getPhoneNumber(), ServiceConnexionXmpp.getCurrentUser().getNickname(), 3, this.messageToSend,
                                        this.clickListener.adapter.fragment.getArguments().getInt("type_message_key"), AppUtils.sentCount, new Date(), false);
                                ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().insert(messageIn);
                                Log.d(ListMessageFragmentTransfert.TAG, "Message groupe : " + messageIn.getBody() + " : status = not send");
                                chat.sendMessage(message);
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                ServiceConnexionXmpp.updateMessageNotRead(this.clickListener.adapter.selectedMessage.getRecipient(), true, true);
                                // Same steps as the branch above, except that the stored string
                                // already carries its header and is used as the body unchanged.
                                final MultiUserChat chat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(this.clickListener.adapter.selectedMessage.getRecipient() + AppUtils.mucAddressSuffix);
                                final Message message = chat.createMessage();
                                message.setType(Message.Type.groupchat);
                                message.setBody(this.clickListener.adapter.fragment.getArguments().getString("message_key"));
                                final Conversation messageIn = new Conversation(null, message.getStanzaId(), this.clickListener.adapter.selectedMessage.getRecipient(), ServiceConnexionXmpp.getCurrentUser().getPhoneNumber(), ServiceConnexionXmpp.getCurrentUser().getNickname(), 3,
                                        this.clickListener.adapter.fragment.getArguments().getString("message_key"), this.clickListener.adapter.fragment.getArguments().getInt("type_message_key"), AppUtils.sentCount, new Date(), false);
                                ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().insert(messageIn);
                                Log.d(ListMessageFragmentTransfert.TAG, "Message groupe : " + messageIn.getBody() + " : status = not send");
                                chat.sendMessage(message);
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A local file that is not yet uploaded goes to
                        // ServiceMultimedia.startSendFileGroup with its kind and the room's name.
                        final String roomName = this.clickListener.adapter.fragment.daoSession.getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.Gid.eq(this.clickListener.adapter.selectedMessage.getRecipient().trim())).build().list().get(0).getName();
                        // Kinds 1, 2 and 3 map to image, audio and video; any other kind starts
                        // nothing.
                        switch (this.clickListener.adapter.fragment.getArguments().getInt("type_message_key")) {
                            case 1:
                                ServiceMultimedia.startSendFileGroup(this.clickListener.adapter.fragment.getActivity(), this.clickListener.adapter.fragment.getArguments().getString("message_key"), "image", this.clickListener.adapter.selectedMessage.getRecipient(), roomName);
                                break;
                            case 2:
                                ServiceMultimedia.startSendFileGroup(this.clickListener.adapter.fragment.getActivity(), this.clickListener.adapter.fragment.getArguments().getString("message_key"), "audio", this.clickListener.adapter.selectedMessage.getRecipient(), roomName);
                                break;
                            case 3:
                                ServiceMultimedia.startSendFileGroup(this.clickListener.adapter.fragment.getActivity(), this.clickListener.adapter.fragment.getArguments().getString("message_key"), "video", this.clickListener.adapter.selectedMessage.getRecipient(), roomName);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // For choiceNone and choiceFourth, the stored string is sent and saved exactly
                    // as given, with no header and no upload.
                    try {
                        ServiceConnexionXmpp.updateMessageNotRead(this.clickListener.adapter.selectedMessage.getRecipient(), true, true);
                        final MultiUserChat chat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(this.clickListener.adapter.selectedMessage.getRecipient() + AppUtils.mucAddressSuffix);
                        final Message message = chat.createMessage();
                        message.setType(Message.Type.groupchat);
                        message.setBody(this.clickListener.adapter.fragment.getArguments().getString("message_key"));
                        final Conversation messageIn = new Conversation(null, message.getStanzaId(), this.clickListener.adapter.selectedMessage.getRecipient(), ServiceConnexionXmpp.getCurrentUser().getPhoneNumber(), ServiceConnexionXmpp.getCurrentUser().getNickname(), 3,
                                this.clickListener.adapter.fragment.getArguments().getString("message_key"), this.clickListener.adapter.fragment.getArguments().getInt("type_message_key"), AppUtils.sentCount, new Date(), false);
                        ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().insert(messageIn);
                        Log.d(ListMessageFragmentTransfert.TAG, "Message groupe : " + messageIn.getBody() + " : status = not send");
                        chat.sendMessage(message);

                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {

                // Runs whether or not a message went out. If no group entry matches the trimmed
                // recipient, no room is opened and the current screen stays open.
                final List<CarreVip> groupList = this.clickListener.adapter.fragment.daoSession.getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.Gid.eq(this.clickListener.adapter.selectedMessage.getRecipient().trim())).build().list();
                // Only the first matching group row is used when there are duplicates.
                if (groupList.size() != 0) {
                    final CarreVip carre_vip = groupList.get(0);
                    final Intent intent_chat_group = new Intent(this.clickListener.adapter.fragment.getActivity(), ChatPrivateRoom.class);
                    // NEW_TASK with CLEAR_TOP brings an existing ChatPrivateRoom in the task to
                    // the front and clears the screens above it. finish() then removes this
                    // screen, so pressing back does not return to the share list.
                    intent_chat_group.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The room screen reads the group's name and gid from these extra keys.
                    intent_chat_group.putExtra("nom_groupe", carre_vip.getName());
                    intent_chat_group.putExtra("gid", carre_vip.getGid());
                    this.clickListener.adapter.fragment.startActivity(intent_chat_group);
                    this.clickListener.adapter.fragment.getActivity().finish();
                }
            }
        } else {
            // One-to-one path. It applies the same kind and URL tests as the group path, but saves
            // rows in the message DAO. The peer address is the recipient converted to
            // international form with the current user's country code, followed by the chat
            // suffix.
            try {
                if ((this.clickListener.adapter.fragment.getArguments().getInt("type_message_key") != AppUtils.choiceNone && this.clickListener.adapter.fragment.getArguments().getInt("type_message_key") != AppUtils.choiceFourth)) {
                    if (this.clickListener.adapter.fragment.getArguments().getString("message_key").contains(AppUtils.uploadsUrl)) {
                        if (this.clickListener.adapter.fragment.getArguments().getString("message_key").startsWith("file::#::") == false) {
                            // Uploaded file URL without the file header: prefix it with its media kind
                            switch (this.clickListener.adapter.fragment.getArguments().getInt("type_message_key")) {
                                case 1:
                                    this.messageToSend = "file::#::image::#::" + this.clickListener.adapter.fragment.getArguments().getString("message_key");
                                    break;
                                case 2:
                                    this.messageToSend = "file::#::audio::#::" + this.clickListener.adapter.fragment.getArguments().getString("message_key");
                                    break;
                                case 3:
                                    this.messageToSend = "file::#::video::#::" + this.clickListener.adapter.fragment.getArguments().getString("message_key");
                                    break;
                                default:
                                    break;
                            }

                            // The Message is created first so that its stanza id can be saved with
                            // the row before anything is sent.
                            final Message message = new Message();
                            message.setType(Message.Type.chat);

                            // The row is inserted before updateMessageNotRead and sendMessage. A
                            // later failure therefore still leaves it saved with sentCount, and
                            // the exception goes to the outer catch, since this path has no inner
                            // try.
                            this.clickListener.adapter.fragment.daoSession.getMessageDao().insert(new ChatMessage(null, message.getStanzaId(), 1,
                                    this.messageToSend, new Date(), new Date().getTime(), AppUtils.toInternationalNumber(this.clickListener.adapter.selectedMessage.getRecipient(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix,
                                    AppUtils.sentCount, this.clickListener.adapter.fragment.getArguments().getInt("type_message_key")));

                            ServiceConnexionXmpp.updateMessageNotRead(this.clickListener.adapter.selectedMessage.getRecipient(), true, false);
                            // The fragment is passed as the chat's message listener.
                            final Chat chat = ServiceConnexionXmpp.getChatManager().createChat(AppUtils.toInternationalNumber(this.clickListener.adapter.selectedMessage.getRecipient(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix, this.clickListener.adapter.fragment);
                            // The body is set only after the row is saved and the chat is created,
                            // but before the send.
                            message.setBody(this.messageToSend);
                            chat.sendMessage(message);
                        } else {
                            final Message message = new Message();
                            message.setType(Message.Type.chat);

                            this.clickListener.adapter.fragment.daoSession.getMessageDao().insert(new ChatMessage(null, message.getStanzaId(), 1,
                                    this.clickListener.adapter.fragment.getArguments().getString("message_key"), new Date(), new Date().getTime(),
                                    AppUtils.toInternationalNumber(this.clickListener.adapter.selectedMessage.getRecipient(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix,
                                    AppUtils.sentCount, this.clickListener.adapter.fragment.getArguments().getInt("type_message_key")));

                            ServiceConnexionXmpp.updateMessageNotRead(this.clickListener.adapter.selectedMessage.getRecipient(), true, false);
                            // This path gets the ChatManager directly from the connection instead
                            // of through ServiceConnexionXmpp.getChatManager.
                            final Chat chat = ChatManager.getInstanceFor(ServiceConnexionXmpp.getXmppConnection()).
                                    createChat(AppUtils.toInternationalNumber(this.clickListener.adapter.selectedMessage.getRecipient(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix, this.clickListener.adapter.fragment);
                            message.setBody(this.clickListener.adapter.fragment.getArguments().getString("message_key"));
                            chat.sendMessage(message);
                        }
                    } else {
                        // A local file that is not yet uploaded goes to
                        // ServiceMultimedia.startSendFile with its kind. No local row is stored here.
                        switch (this.clickListener.adapter.fragment.getArguments().getInt("type_message_key")) {
                            case 1:
                                // The target is the same international address plus chat suffix
                                // that text messages use.
                                ServiceMultimedia.startSendFile(this.clickListener.adapter.fragment.getActivity(), this.clickListener.adapter.fragment.getArguments().getString("message_key"), "image", AppUtils.toInternationalNumber(this.clickListener.adapter.selectedMessage.getRecipient(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix);
                                break;
                            case 2:
                                ServiceMultimedia.startSendFile(this.clickListener.adapter.fragment.getActivity(), this.clickListener.adapter.fragment.getArguments().getString("message_key"), "audio", AppUtils.toInternationalNumber(this.clickListener.adapter.selectedMessage.getRecipient(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix);
                                break;
                            case 3:
                                ServiceMultimedia.startSendFile(this.clickListener.adapter.fragment.getActivity(), this.clickListener.adapter.fragment.getArguments().getString("message_key"), "video", AppUtils.toInternationalNumber(this.clickListener.adapter.selectedMessage.getRecipient(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // On the plain path the body is set before the insert; the same stored string
                    // is both saved and sent.
                    final Message message = new Message();
                    message.setType(Message.Type.chat);
                    message.setBody(this.clickListener.adapter.fragment.getArguments().getString("message_key"));
                    this.clickListener.adapter.fragment.daoSession.getMessageDao().insert(new ChatMessage(null, message.getStanzaId(), 1,
                            this.clickListener.adapter.fragment.getArguments().getString("message_key"), new Date(), new Date().getTime(),
                            AppUtils.toInternationalNumber(this.clickListener.adapter.selectedMessage.getRecipient(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix,
                            AppUtils.sentCount, this.clickListener.adapter.fragment.getArguments().getInt("type_message_key")));

                    ServiceConnexionXmpp.updateMessageNotRead(this.clickListener.adapter.selectedMessage.getRecipient(), true, false);
                    final Chat chat = ServiceConnexionXmpp.getChatManager().
                            createChat(AppUtils.toInternationalNumber(this.clickListener.adapter.selectedMessage.getRecipient(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix, this.clickListener.adapter.fragment);

                            chat.sendMessage(message);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {

                // Looks up the contact by trimmed recipient. Only when a match exists is it stored
                // on the fragment as sessionDao and the Chat screen opened; otherwise the share
                // screen stays open.
                final List<Numero> numberList = this.clickListener.adapter.fragment.daoSession.getNumerosDao().queryBuilder().where(NumerosDao.Properties.PhoneNumber.eq(this.clickListener.adapter.selectedMessage.getRecipient().trim())).build().list();
                if (numberList.size() != 0) {
                    this.clickListener.adapter.fragment.sessionDao = numberList.get(0);
                    final Intent intent = new Intent(this.clickListener.adapter.fragment.getActivity(), com.ixnorex.messenger.activities.Chat.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The Chat screen gets the full peer address, built from the contact's phone
                    // number in the same way as the send target, and from_push set to 0.
                    intent.putExtra("numero_contact", AppUtils.toInternationalNumber(this.clickListener.adapter.fragment.sessionDao.getPhoneNumber(), ServiceConnexionXmpp.getCurrentUser().getCountryCode()) + AppUtils.chatAddressSuffix);
                    intent.putExtra("from_push", 0);
                    this.clickListener.adapter.fragment.startActivity(intent);
                    this.clickListener.adapter.fragment.getActivity().finish();
                }
            }
        }

    }

    /**
     * Cancel only closes the dialog. Nothing is sent, and no screen is opened.
     */
    @Override
    public final void onNegative(final MaterialDialog materialDialog) {
    }
}
