/*
 * An activity that runs one conversation with one contact or room. It stores and shows messages
 * through greenDAO DAOs, sends text over a Smack chat with a GCM push alongside, passes media
 * files to ServiceMultimedia, records voice notes with MediaRecorder, and shows emoji and media
 * panels as popups sized to a remembered keyboard height. onCreate resolves contactNumber to
 * currentNumero, creates the Smack chats and wires the listeners. onResume registers on the event
 * bus, resends unsent text, loads the messages list and resets unread counts. onPause unregisters
 * and drops the list. Keyboard heights are shared through the "emoji" preferences.
 */
package com.ixnorex.messenger.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.adapter.GroupedListAdapter;
import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.BusNoopStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.MainThreadEventBus;
import com.ixnorex.messenger.contextmenu.ContextMenuDialogFragment;
import com.ixnorex.messenger.contextmenu.MenuObject;
import com.ixnorex.messenger.contextmenu.listeners.OnMenuItemClickListener;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.emojicon.EmojiView;
import com.ixnorex.messenger.emojicon.EmojiconEditText;
import com.ixnorex.messenger.emojicon.Mediachoose;
import com.ixnorex.messenger.gcm.xmpp.GcmPushSender;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.snackbar.Snackbar;
import com.ixnorex.messenger.snackbar.SnackbarStyle;
import com.ixnorex.messenger.message.extension.DisplayedExtension;
import com.ixnorex.messenger.utility.Analytics;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;
import com.ixnorex.messenger.utility.NetworkUtils;
import com.ixnorex.messenger.utility.SizeNotifierRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.nick.packet.Nick;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

/**
 * activité chat
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class Chat extends AppCompatActivity implements TextView.OnEditorActionListener,
        OnMenuItemClickListener, SizeNotifierRelativeLayout.SizeListener, ChatMessageListener {
    public String tag = Chat.class.getName();
    /**
     * Numero row found in onCreate by the contact JID. onCreate finishes the activity when no row
     * matches, and the methods below dereference it without null checks.
     */
    public Numero currentNumero;
    public ChatManager chatManager;
    /**
     * Smack chat used for every outgoing stanza in this class. If the Smack setup in onCreate
     * throws, it stays null, and sends then fail inside the callers' catch blocks.
     */
    public org.jivesoftware.smack.chat.Chat smackChat;
    ChatStateManager chatStateManager;
    /**
     * Receives the peer's chat states. onEvent(Message) forwards states taken from bus events to
     * it.
     */
    ChatStateChangeListener chatStateListener;
    /**
     * Stanza that sendMessage sends. Its body and stanza id are also copied into the stored row,
     * so the row and the sent message share one id.
     */
    Message pendingMessage;
    ListView chatListView;
    Toolbar toolbar;
    RelativeLayout userManagementLayout;
    ImageView emoticonButton;
    ImageView mediaButton;
    SizeNotifierRelativeLayout chatLayout;
    TextView chatContactChatState;
    EmojiconEditText editEmojicon;
    ImageView chatAudioSendButton;
    ImageView chatSendMessageButton;
    TextView recordingTimeText;
    TextView slideToCancelTextView;
    View slideText;
    View recordPanel;
    /**
     * Worked out in onKeyboardHeightChanged. While it is false, an open panel pads chatLayout by
     * the panel height. While it is true, the panel covers the keyboard area.
     */
    boolean keyboardOpen;
    Activity activity;
    PopupWindow emojiPopup;
    DisplayMetrics displayMetrics;
    float minPanelHeight;
    PopupWindow mediaPopup;
    long elapsedStart = 0;
    long elapsedStop = 0;
    long elapsedLast = 0;
    /**
     * 1 when the chat was opened from a push extra or from a data URI. onBackPressed then starts
     * MainActivity before finishing.
     */
    int fromPush;
    ChatSession currentSession;
    GroupedListAdapter<ChatMessage> adapter;
    /**
     * Path of the voice note being recorded. startRecording sets it and stopRecording reads it to
     * send the file.
     */
    String audioFilePath;
    /**
     * Selection and sort order reused by both phonebook lookups in the ADD_CONTACT result.
     */
    String querySelection;
    String querySortOrder;
    MessageDao messageDao;
    Contact contactEntity;
    /**
     * Full JID of the peer. It is the ContactJid filter for every message query and the address
     * given to createChat.
     */
    String contactNumber = "";
    private ContactDao contactDao;
    NumerosDao numerosDao;
    private DateFormat dateFormat;
    /**
     * Null when no recording is in progress. stopRecording treats null as "nothing to stop" and
     * sets it back to null after releasing.
     */
    private MediaRecorder mediaRecorder;
    private boolean wakeLockHeld = false;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Cached keyboard heights in pixels. A value of 0 or less means not loaded yet, and the first
     * use reads "kbd_height" or "kbd_height_land3" from the "emoji" preferences, defaulting to
     * 200dp.
     */
    private int keyboardHeightPortrait = 0;
    private int keyboardHeightLandscape = 0;
    float savedPanelHeight = -1;
    private DaoSession daoSession;
    private Timer recordTimer;
    private FragmentManager fragmentManager;
    /**
     * Built once in onCreate from buildMenuItems, so its entries follow currentNumero.isRoom() as
     * it was at creation.
     */
    private DialogFragment menuDialog;
    /**
     * Uptime in milliseconds when the current voice note started. ChatTimerTask gets this activity
     * and can read it.
     */
    long recordStartTime = 0;
    /**
     * Recording clock kept by ChatTimerTask: the current segment, earlier segments and their sum.
     */
    long elapsedTime = 0;
    long baseTime = 0;
    long totalTime = 0;
    /**
     * X where the slide-to-cancel drag was anchored, or -1 before it is taken (SwipeTouchListener).
     */
    float touchStartX = -1;
    String lastTitle;
    /**
     * Created by onMenuItemClicked just before addContact, which dismisses it. addContact
     * therefore expects it to be non-null.
     */
    private com.afollestad.materialdialogs.MaterialDialog progressDialog;
    private MessageNotReadDao messageNotReadDao;
    /**
     * In-memory copy of this contact's rows in timestamp order. sendMessage appends new rows,
     * onPause sets it to null, and onResume reloads it when null or empty.
     */
    @SuppressLint("UseSparseArrays")
    ArrayList<ChatMessage> messages;
    String contactName;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. Each must
     * stay distinct from the others.
     */
    private final int TAKE_PHOTO = 2;
    private final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * Target file for the camera. onSaveInstanceState and onCreate carry its path across
     * recreation, so the TAKE_PHOTO result can still find it.
     */
    private File photoFile;
    private final int PICK_MEDIA_VIDEO = 3;
    private final int PICK_MEDIA_IMAGE = 1;
    private final int PICK_VIDEO = 4;
    private final int PICK_AUDIO = 5;
    private final int RECORD_AUDIO = 6;
    private final int ADD_CONTACT = 8;

    /**
     * Returns the name of the contact's only number, or the first non-empty one.
     */
    private static String resolveContactName(Contact contact) {
        // With exactly one number, its name is returned as is, even if empty. With several
        // numbers, the loop returns the first non-empty name. For example, names "", "Home",
        // "Work" give "Home". If every name is empty, the last number's name is returned. With no
        // numbers, the result is "".
        int size = contact.getNumeros().size();
        String name;
        if (size == 1) {
            name = contact.getNumeros().get(0).getName();
        } else if (size > 1) {
            name = "";
            for (int index = 0; index < size; index++) {
                name = contact.getNumeros().get(index).getName();
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        } else {
            name = "";
        }
        return name;
    }

    /**
     * Checks if the file can be read.
     *
     * @param file            the file to check.
     * @return true if the file exists and can be read.
     */
    public static boolean canReadFile(final File file) {
        // exists() and canRead() are checked first. Reading one character then proves the file
        // really opens. An empty file still counts as readable, because read() returns -1 without
        // throwing. Any exception leaves the result false.
        boolean readable = false;

        if (file.exists() && file.canRead()) {
            try {
                FileReader reader = new FileReader(file.getAbsolutePath());
                reader.read();
                reader.close();
                readable = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return readable;
    }

    /**
     * Creates an Intent that will launch into the camera app (if present) and asks it to store the
     * generated image at the specified location.
     */
    private static Intent createCaptureIntent(final File destination) {
        // EXTRA_OUTPUT makes the camera app write the full picture to destination. The TAKE_PHOTO
        // result therefore uses photoFile and ignores the returned intent.
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
        return intent;
    }

    /**
     * ajouter un contact
     */
    private void addContact(String name) {
        // Closes the wait dialog that onMenuItemClicked showed just before this call.
        progressDialog.dismiss();
        Intent addContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
        addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        // The peer's number is offered as a work phone. The result comes back under ADD_CONTACT,
        // where onActivityResult links the matching phonebook entry to contactEntity and
        // currentNumero.
        addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, currentNumero.getNumero()).putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        // With an empty name, no NAME extra is added and the contacts app starts with a blank
        // name.
        if (!TextUtils.isEmpty(name)) {
            addContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }
        startActivityForResult(addContactIntent, ADD_CONTACT);
    }

    /**
     * afficher ou pas l'apercu d'emoji
     */
    private void toggleEmojiPanelInternal(boolean show) {
        // The popup is created on first show. It is then sized to the cached keyboard height for
        // the current rotation, so the panel takes the keyboard's place.
        if (show) {
            if (emojiPopup == null) {
                createEmojiPopup();
            }
            int currentHeight;
            // Rotation 90 or 270 counts as landscape. 0 and 180 use the portrait height.
            final int rotation = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            boolean isLandscape = rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90;
            // The first call loads the height that onKeyboardHeightChanged saved. Until a keyboard
            // has been measured, 200dp converted to pixels is used.
            if (keyboardHeightPortrait <= 0) {
                //noinspection ResourceType
                keyboardHeightPortrait = getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE).getInt("kbd_height", AppUtils.dpToPx(displayMetrics, 200));
            }
            if (keyboardHeightLandscape <= 0) {
                //noinspection ResourceType
                keyboardHeightLandscape = getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE).getInt("kbd_height_land3", AppUtils.dpToPx(displayMetrics, 200));
            }
            if (isLandscape) {
                currentHeight = keyboardHeightLandscape;
            } else {
                currentHeight = keyboardHeightPortrait;
            }
            emojiPopup.setHeight(View.MeasureSpec.makeMeasureSpec(currentHeight, View.MeasureSpec.EXACTLY));
            if (chatLayout != null) {
                emojiPopup.setWidth(View.MeasureSpec.makeMeasureSpec(AppUtils.screenSize.x, View.MeasureSpec.EXACTLY));
            }

            // Anchored to the decor view at bottom-start with zero offsets, so the panel sits
            // along the bottom edge of the window.
            emojiPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.START, 0, 0);

            // With the keyboard closed, bottom padding equal to the panel height lifts the chat
            // above the popup, and the button shows ic_msg_panel_hide. With the keyboard open, no
            // padding is added and the button shows ic_msg_panel_kb.
            if (!keyboardOpen) {
                if (chatLayout != null) {
                    chatLayout.setPadding(0, 0, 0, currentHeight);
                    emoticonButton.setImageResource(R.drawable.ic_msg_panel_hide);
                }
            } else {
                emoticonButton.setImageResource(R.drawable.ic_msg_panel_kb);
            }
        } else {
            // Hiding restores the emoticon icon and dismisses the popup. The padding reset is
            // posted to chatLayout's queue, so it runs after the current UI event finishes.
            if (emoticonButton != null) {
                emoticonButton.setImageResource(R.drawable.tex_bt_emoticones);
            }
            if (emojiPopup != null) {
                emojiPopup.dismiss();
            }
            if (chatLayout != null) {
                chatLayout.post(new ChatPaddingResetter(this));
            }
        }
    }

    private void scanMediaFile(String file) {
        // Asks the media scanner to index the file, so it appears in gallery and media queries.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(file));
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * afficher ou pas l'apercu de media
     */
    private void toggleMediaPanelInternal(boolean show) {
        // Same height rules as the emoji panel. The width comes from chatLayout's current width,
        // so chatLayout must already be laid out. Unlike the emoji panel, no button icon changes.
        if (show) {
            if (mediaPopup == null) {
                createMediaPopup();
            }
            int currentHeight;
            final int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            final boolean isLandscape = rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90;
            if (keyboardHeightPortrait <= 0) {
                //noinspection ResourceType
                keyboardHeightPortrait = getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE).getInt("kbd_height", AppUtils.dpToPx(displayMetrics, 200));
            }
            if (keyboardHeightLandscape <= 0) {
                //noinspection ResourceType
                keyboardHeightLandscape = getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE).getInt("kbd_height_land3", AppUtils.dpToPx(displayMetrics, 200));
            }
            //noinspection SuspiciousNameCombination
            if (isLandscape) {
                currentHeight = keyboardHeightLandscape;
            } else {
                currentHeight = keyboardHeightPortrait;
            }

            mediaPopup.setHeight(View.MeasureSpec.makeMeasureSpec(currentHeight, View.MeasureSpec.EXACTLY));
            mediaPopup.setWidth(View.MeasureSpec.makeMeasureSpec(chatLayout.getWidth(), View.MeasureSpec.EXACTLY));
            mediaPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            if (!keyboardOpen) {
                chatLayout.setPadding(0, 0, 0, currentHeight);
            }
        } else {
            // Hiding posts ChatPaddingClearer to chatLayout, as the emoji path posts its own
            // resetter.
            if (mediaPopup != null) {
                mediaPopup.dismiss();
            }
            if (chatLayout != null) {
                chatLayout.post(new ChatPaddingClearer(this));
            }
        }
    }

    /**
     * renvois au destinataire
     */
    private void resendPendingMessages(String numero) {
        // When the connection is not authenticated, only the connection service is started and
        // nothing is resent. In this class the only caller is onResume, so unsent rows wait until
        // the next resume.
        try {
            if (!ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                startService(new Intent(this, ServiceConnexionXmpp.class));
            } else {
                try {
                    // The query filters on the contactNumber field.
                    de.greenrobot.dao.query.QueryBuilder<ChatMessage> qb = messageDao.queryBuilder();
                    // Only text rows are resent: an outgoing media row holds the local path, which
                    // only an upload (ServiceMultimedia) turns into a message body.
                    List<ChatMessage> message = qb.where(MessageDao.Properties.ContactJid.eq(contactNumber),
                            MessageDao.Properties.Direction.eq(1),
                            MessageDao.Properties.Status.lt(AppUtils.typeMobile),
                            MessageDao.Properties.Type.eq(AppUtils.choiceNone)
                    ).list();

                    // Each row becomes a fresh chat stanza that reuses the stored stanza id, so
                    // receipts can be matched to the existing row. A receipt request and the
                    // user's nickname are attached as in sendMessage.
                    for (ChatMessage aMessage : message) {
                        try {
                            Message xmppMessage = new Message();
                            xmppMessage.setType(Message.Type.chat);
                            xmppMessage.setStanzaId(aMessage.getStanzaId());
                            xmppMessage.setBody(aMessage.getBody());
                            xmppMessage.setFrom(ServiceConnexionXmpp.getCurrentUser().getNumeroFormatInternational() + AppUtils.chatAddressSuffix);
                            xmppMessage.setTo(aMessage.getJid());
                            DeliveryReceiptRequest.addTo(xmppMessage);
                            Nick nick = new Nick(ServiceConnexionXmpp.getCurrentUser().getNickname());
                            xmppMessage.addExtension(nick);
                            // The GCM push goes out before the XMPP send, so it is attempted even
                            // when smackChat.sendMessage then throws.
                            GcmPushSender.sendGcmPush(xmppMessage.getBody(), xmppMessage.getStanzaId(), currentNumero.getJid());
                            smackChat.sendMessage(xmppMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                if (!ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                                    startService(new Intent(this, ServiceConnexionXmpp.class));
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * menu contextuel
     */
    private List<MenuObject> buildMenuItems() {
        List<MenuObject> menuObjects;

        // onMenuItemClicked switches on list position, so this order matters. Rooms get 0 close
        // and 1 add member. Other chats get 0 close, 1 add contact, 2 block and 3 add member.
        if (currentNumero.isRoom()) {
            menuObjects = new ArrayList<>();
            MenuObject close = new MenuObject();
            close.setTextColor(getResources().getColor(R.color.black));
            close.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));
            close.setDrawable(R.drawable.tex_fermer);
            MenuObject addMember = new MenuObject(getString(R.string.add_member));
            addMember.setTextColor(getResources().getColor(R.color.black));
            addMember.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));
            addMember.setDrawable(R.drawable.tex_ajouter_un_membre);
            menuObjects.add(close);
            menuObjects.add(addMember);
        } else {
            menuObjects = new ArrayList<>();
            MenuObject close = new MenuObject();
            close.setTextColor(getResources().getColor(R.color.black));
            close.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));
            close.setDrawable(R.drawable.tex_fermer);
            MenuObject saveContact = new MenuObject(getString(R.string.add_contact));
            saveContact.setTextColor(getResources().getColor(R.color.black));
            saveContact.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));
            saveContact.setDrawable(R.drawable.tex_ajouter_un_membre);
            MenuObject block = new MenuObject(getString(R.string.block_contact));
            block.setTextColor(getResources().getColor(R.color.black));
            block.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));
            block.setDrawable(R.drawable.tex_block);
            MenuObject addMember = new MenuObject(getString(R.string.add_member));
            addMember.setTextColor(getResources().getColor(R.color.black));
            addMember.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));
            addMember.setDrawable(R.drawable.tex_ajouter_group);
            menuObjects.add(close);
            menuObjects.add(saveContact);
            menuObjects.add(block);
            menuObjects.add(addMember);
        }

        return menuObjects;
    }

    /**
     * démarrage d'enregistrement audio
     */
    final void startRecording() {
        // The clock starts before the recorder. ChatTimerTask runs every 500 ms after a first
        // delay of 500 ms. If the recorder setup below throws, the exception is only printed and
        // mediaRecorder stays non-null. stopRecording then finds that stop() throws, sends
        // nothing, and still releases the recorder.
        this.recordStartTime = SystemClock.uptimeMillis();
        this.recordTimer = new Timer();
        TimerTask task = new ChatTimerTask(this);
        this.recordTimer.schedule(task, 500, 500);
        this.vibrate2();
        try {
            // MediaRecorder must be set up in this order: source, format, encoder, output file,
            // prepare, start. Out of order it throws IllegalStateException.
            // Each note gets its own file, named by its start time in milliseconds.
            audioFilePath = AppUtils.audiosDirectory + "ginger_" + new Date().getTime() + ".aac";
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);

            mediaRecorder.setOutputFile(audioFilePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * vibreur
     */
    private void vibrate2() {
        // A 200 ms buzz at the start and end of a voice note. Any exception, including one from a
        // null service, is printed and ignored.
        try {
            Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * démarrage de video
     */
    final void captureVideo() {
        // Quality 0 requests low quality. The size limit is 10 * 1024 * 1024 = 10,485,760 bytes.
        // resolveActivity guards the launch, so without a capable app nothing happens instead of
        // ActivityNotFoundException.
        Intent getMediaIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        getMediaIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        getMediaIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10 * 1024 * 1024L);
        if (getMediaIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(getMediaIntent, PICK_VIDEO);
        }
    }

    /**
     * démarrage d'enregistrement vocal
     */
    final void recordSound() {
        // The recorder app's result comes back under RECORD_AUDIO. As with video, nothing is
        // launched when no app handles the action.
        Intent recordSoundIntent = new Intent(android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (recordSoundIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(recordSoundIntent, RECORD_AUDIO);
        }
    }

    /**
     * creation du nom de l'image
     */
    @SuppressLint("SimpleDateFormat")
    private static String createImageFileName() {
        // The quoted 'ginger' is a literal, and the rest gives year, month, day, then 24-hour
        // hour, minutes and seconds, ending in ".jpg". Two photos taken in the same second get the
        // same name.
        long millisecondsSinceEpoch = System.currentTimeMillis();
        Date date = new Date(millisecondsSinceEpoch);
        SimpleDateFormat format = new SimpleDateFormat("'ginger'_yyyyMMdd_HHmmss");
        String formattedTime = format.format(date);
        return formattedTime + ".jpg";
    }

    private void createEmojiPopup() {
        // activity is set in onCreate. Before that, no popup is built and emojiPopup stays null.
        if (activity == null) {
            return;
        }
        EmojiView emojiView = new EmojiView(activity);
        // Key and emoji events from the panel go to ChatEmojiconListener, which holds this
        // activity.
        emojiView.setEventListener(new ChatEmojiconListener(this));

        emojiPopup = new PopupWindow(emojiView);

        // On API 21 and later, PopupWindow's private window type field is set by reflection. Any
        // failure, such as the field being absent, is ignored and the default type is kept.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Field f = PopupWindow.class.getDeclaredField("mWindowLayoutType");
                f.setAccessible(true);
                f.set(emojiPopup, 2010); //WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private void createMediaPopup() {
        if (activity == null) {
            return;
        }
        Mediachoose mediaView = new Mediachoose(activity);
        // Grid selections in the media panel are delivered to ChatEmojiconMenuListener with this
        // activity.
        mediaView.setEventGridListener(new ChatEmojiconMenuListener(this));
        mediaPopup = new PopupWindow(mediaView);
    }

    private boolean isEmojiPanelShowing() {
        // True only when the popup exists and is currently on screen. onBackPressed uses it to
        // choose which panel to hide.
        return (emojiPopup != null && emojiPopup.isShowing());
    }

    private boolean isMediaPanelShowing() {
        return (mediaPopup != null && mediaPopup.isShowing());
    }

    /**
     * Closes the emoji panel for the input's helpers (BackKeyListener, PopupDismissListener).
     */
    static void onEmojiPopupDismissed(Chat chat) {
        chat.toggleEmojiPanelInternal(false);
    }

    /**
     * Closes the media panel for the input's helpers (BackKeyListener, PopupDismissListener).
     */
    static void onMediaPopupDismissed(Chat chat) {
        chat.toggleMediaPanelInternal(false);
    }

    /**
     * renvois des acknum
     */
    private void sendPendingReceipts() {
        // Incoming rows (Direction 2) of this contact that are not yet at typeWork each get a
        // stanza carrying a DisplayedExtension with their stanza id, newest id first. Each row is
        // set to typeWork and saved right after its own send, so it is reported once. A
        // NotConnectedException leaves that row for the next call. Other exceptions escape to
        // updateUnreadCount.
        de.greenrobot.dao.query.QueryBuilder<ChatMessage> messageQueryBuilder = messageDao.queryBuilder();
        // Delivery receipts
        List<ChatMessage> receiptMessages =
                messageQueryBuilder
                        .where(MessageDao.Properties.Status.notEq(AppUtils.typeWork),
                                MessageDao.Properties.Direction.eq(2),
                                MessageDao.Properties.ContactJid.eq(contactNumber)
                        )
                        .orderDesc(MessageDao.Properties.Id)
                        .build().list();
        for (ChatMessage receipt : receiptMessages) {
            try {
                Message xmppMessage = new Message();
                xmppMessage.setStanzaId(receipt.getStanzaId());
                xmppMessage.setTo(receipt.getJid());
                DisplayedExtension receiptExtension = new DisplayedExtension(receipt.getStanzaId());
                xmppMessage.addExtension(receiptExtension);
                smackChat.sendMessage(xmppMessage);
                receipt.setStatus(AppUtils.typeWork);
                messageDao.update(receipt);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * reinitialiser le compteur de messages non-lu
     */
    private void updateUnreadCount() {
        // This chat's notification and unread row are cleared and incoming rows acknowledged. The
        // app badge is then recomputed from every unread row in the database, not just this
        // chat's. For example, rows with counts 0, 3 and 2 give a badge of 5. The finally blocks
        // run even when the first part throws.
        int unreadMessageCount = 0;
        try {
            AppUtils.cancelNotification(this, currentNumero.getContact().getId().intValue());
            // Only the first matching unread row is reset. The JID is trimmed, as in onCreate's
            // query.
            List<Album> msgList = messageNotReadDao.queryBuilder().where(MessageNotReadDao.Properties.Jid.eq(currentNumero.getJid().trim())).build().listLazy();

            if (msgList.size() != 0) {
                Album messNotRead = msgList.get(0);
                messNotRead.setCount(0);
                messageNotReadDao.update(messNotRead);
                AppUtils.cancelNotification(this, currentNumero.getContact().getId().intValue());
            }

            sendPendingReceipts();
        } catch (Exception e) {
            // the unread badge is still refreshed below
        } finally {
            try {
                de.greenrobot.dao.query.QueryBuilder<Album> qb = ServiceConnexionXmpp.getDaoSession().getMessageNotReadDao().queryBuilder();
                List<Album> listNotReadMsg = qb.list();

                for (Album unread : listNotReadMsg) {
                    unreadMessageCount += unread.getCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The badge shows the summed count when it is above 0; a total of 0 clears it.
                if (unreadMessageCount > 0) {
                    ServiceConnexionXmpp.updateBadgeCount(unreadMessageCount);
                } else {
                    ServiceConnexionXmpp.updateBadgeCount(0);
                }
            }
        }
    }

    final void loadContactDetails() {
        // THREAD_POOL_EXECUTOR lets PresenceLoadTask run alongside other AsyncTasks instead of
        // queuing behind them on the serial default executor.
        new PresenceLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final void onMenuItemClicked(int position) {
        if (currentNumero.isRoom()) {
            switch (position) {
                case 1:
                    Intent intent1 = new Intent(Chat.this, CreateRoomFromChat.class);
                    intent1.putExtra("numero", currentNumero.getJid());
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        } else {
            switch (position) {
                case 1:
                    progressDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this).content("Veuillez patienter...").progress(true, 0).cancelable(false).show();

                    addContact("");
                    break;
                case 3:
                    Intent intent11 = new Intent(Chat.this, CreateRoomFromChat.class);
                    intent11.putExtra("numero", currentNumero.getJid());
                    startActivity(intent11);
                    break;
                default:
                    break;
            }
        }
    }

    public final void showMessageOptions(ChatMessage message) {

        // Text rows (choiceNone) offer copy, forward and delete. Other types offer only forward
        // and delete. The two listeners therefore see different index layouts: index 0 is copy for
        // MessageContextMenuListener and forward for ChatMessageOptionsListener.
        if (message.getType() == AppUtils.choiceNone) {
            CharSequence[] options = new CharSequence[]{getString(R.string.copier), getString(R.string.transferer), getString(R.string.supprimer)};
            new com.afollestad.materialdialogs.MaterialDialog.Builder(this).items(options).itemsCallback(new MessageContextMenuListener(this, message)).show();
        } else {
            CharSequence[] options = new CharSequence[]{getString(R.string.transferer), getString(R.string.supprimer)};
            new com.afollestad.materialdialogs.MaterialDialog.Builder(this).items(options).itemsCallback(new ChatMessageOptionsListener(this, message)).show();
        }
    }

    public final void updateMessageStatus(ChatMessage message, ImageView statusIndicator, TextView messageTimeTextView) {
        // dateFormat is a short date followed by a short time. Splitting on spaces and taking
        // index 1 keeps the time, so "<date> 2:05 PM" gives "2:05". When the am_pm string contains
        // "a", a second formatter supplies the marker, and its second token is lower-cased and
        // appended, giving "2:05 pm". Rows without a date leave both views untouched.
        if ((message.getDate() != null)) {
            String messageTime = null;
            if (getString(R.string.am_pm).contains("a")) {
                SimpleDateFormat sdfAMPM = new SimpleDateFormat(getString(R.string.am_pm));
                messageTime = dateFormat.format(message.getDate()).split(" ")[1] + " " + sdfAMPM.format(message.getDate()).split(" ")[1].toLowerCase();
            } else {
                messageTime = dateFormat.format(message.getDate()).split(" ")[1];
            }
            if (messageTime != null) {
                messageTimeTextView.setText(messageTime);
                Handler handler = new Handler();
                // Only outgoing rows (Direction 1) show an indicator. typeMobile is applied by
                // ReceivedStatusUpdater posted to a new Handler. typeWork shows
                // msg_status_client_received. Failed, pending and any other status show a
                // transparent image. Incoming rows hide the indicator.
                if (message.getDirection() == 1)//message out
                {
                    if (message.getStatus() == AppUtils.typeMobile)//received
                    {
                        handler.post(new ReceivedStatusUpdater(this, statusIndicator));
                    } else if (message.getStatus() == AppUtils.STATUS_FAILED) {
                        statusIndicator.setVisibility(View.VISIBLE);
                        statusIndicator.setImageResource(android.R.color.transparent);

                    } else if (message.getStatus() == AppUtils.typeWork) {
                        statusIndicator.setVisibility(View.VISIBLE);
                        statusIndicator.setImageResource(R.drawable.msg_status_client_received);
                    } else if (message.getStatus() == AppUtils.pendingCount) {
                        statusIndicator.setVisibility(View.VISIBLE);
                        statusIndicator.setImageResource(android.R.color.transparent);
                    } else {
                        statusIndicator.setVisibility(View.VISIBLE);
                        statusIndicator.setImageResource(android.R.color.transparent);
                    }
                } else {
                    statusIndicator.setVisibility(View.GONE);
                }
            }
        }

    }

    public final void layoutMessageBubble(ChatMessage message, RelativeLayout mainContainer, LinearLayout bubbleLayout, CircleImageView contactAvatar, int bubbleId) {

        // Outgoing rows align right with a left margin of a seventh of the screen width. Incoming
        // rows align left with a right margin of a tenth. For a width of 1080 px, that is 154 px
        // or 108 px, and the avatar square is 1080 / 8 = 135 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (message.getDirection() == 1) {

            params.setMargins(AppUtils.getScreenWidth(this) / 7, 0, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mainContainer.setLayoutParams(params);

            RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(this) / 8, AppUtils.getScreenWidth(this) / 8);
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contactAvatar.setLayoutParams(avatarParams);

            RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The bubble is placed LEFT_OF (outgoing) or RIGHT_OF (incoming) the view whose id is
            // bubbleId, so that id must belong to a sibling in the same RelativeLayout.
            bubbleParams.addRule(RelativeLayout.LEFT_OF, bubbleId);
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bubbleLayout.setLayoutParams(bubbleParams);

            // Failed outgoing text rows get the tex_bulle_dialogue_error bubble. Failed media
            // types get a transparent background.
            if (message.getStatus() == AppUtils.STATUS_FAILED) {
                if ((message.getType() == AppUtils.choiceSecond) || (message.getType() == AppUtils.choiceThird) || (message.getType() == AppUtils.choiceFirst)) {
                    Drawable my_bubble = getResources().getDrawable(R.drawable.chat_incoming_media_states);

                    int color = getResources().getColor(R.color.marro_clair_ginger);
                    my_bubble.setColorFilter(color, PorterDuff.Mode.SRC_IN);

                    bubbleLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                } else if (message.getType() == AppUtils.choiceFourth) {
                    bubbleLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                } else if (message.getType() == AppUtils.choiceFirst) {
                    bubbleLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                } else {
                    // setBackground exists only from API 16. Older devices set the same drawable
                    // through setBackgroundResource.
                    if (Build.VERSION.SDK_INT >= 16) {
                        bubbleLayout.setBackground(getResources().getDrawable(R.drawable.tex_bulle_dialogue_error));
                    } else {
                        bubbleLayout.setBackgroundResource(R.drawable.tex_bulle_dialogue_error);
                    }
                }
            } else {
                if ((message.getType() == AppUtils.choiceSecond) || (message.getType() == AppUtils.choiceThird) || (message.getType() == AppUtils.choiceFirst)) {
                    bubbleLayout.setBackgroundResource(getResources().getColor(android.R.color.transparent));
                } else if (message.getType() == AppUtils.choiceFourth) {
                    bubbleLayout.setBackgroundResource(getResources().getColor(android.R.color.transparent));
                } else if (message.getType() == AppUtils.choiceFirst) {
                    bubbleLayout.setBackgroundResource(getResources().getColor(android.R.color.transparent));
                } else {
                    if (Build.VERSION.SDK_INT >= 16) {
                        bubbleLayout.setBackground(getResources().getDrawable(R.drawable.tex_bulle_dialogue_me));
                    } else {
                        bubbleLayout.setBackgroundResource(R.drawable.tex_bulle_dialogue_me);
                    }
                }
            }

            // Avatars load through runnables queued with runOnUiThread: OwnAvatarLoader for
            // outgoing rows and ChatAvatarLoader for incoming ones.
            runOnUiThread(new OwnAvatarLoader(this, contactAvatar));
        } else {
            params.setMargins(0, 0, AppUtils.getScreenWidth(this) / 10, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mainContainer.setLayoutParams(params);

            RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(this) / 8, AppUtils.getScreenWidth(this) / 8);
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contactAvatar.setLayoutParams(avatarParams);

            RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bubbleParams.addRule(RelativeLayout.RIGHT_OF, bubbleId);
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bubbleLayout.setLayoutParams(bubbleParams);

            if (message.getType() == AppUtils.choiceFourth) {
                bubbleLayout.setBackgroundResource(getResources().getColor(android.R.color.transparent));
            } else if ((message.getType() == AppUtils.choiceSecond) || (message.getType() == AppUtils.choiceThird) || (message.getType() == AppUtils.choiceFirst)) {
                bubbleLayout.setBackgroundResource(getResources().getColor(android.R.color.transparent));
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    bubbleLayout.setBackground(getResources().getDrawable(R.drawable.tex_bulle_dialogue));
                } else {
                    bubbleLayout.setBackgroundResource(R.drawable.tex_bulle_dialogue);
                }
            }

            runOnUiThread(new ChatAvatarLoader(this, contactAvatar));
        }
    }

    final void setContactTitle(String title) {
        // The subtitle is set by SetSubtitleRunnable on the UI thread, so callers on other threads
        // can use this method.
        runOnUiThread(new SetSubtitleRunnable(this, title));
    }

    final void stopRecording(boolean send) {
        // The timer is cancelled first, even when no recorder exists, so the on-screen clock stops
        // in every case.
        if (recordTimer != null) {
            recordTimer.cancel();
        }

        // A null recorder is the "not recording" marker. Releasing it below makes repeated calls
        // return early after cancelling the timer.
        if (mediaRecorder == null) {
            return;
        }

        // The clock text is reset, a buzz plays and the panel is hidden before stop(), so the UI
        // returns even when stopping fails.
        recordingTimeText.setText("00:00");

        vibrate2();

        recordPanel.setVisibility(View.GONE);

        // The recorder is stopped and released whether or not the note is sent.
        try {
            // MediaRecorder.stop() throws when no valid audio was captured, for example when stop
            // follows start almost at once. The empty catch then skips the send, and finally still
            // releases the recorder.
            mediaRecorder.stop();
            File file = new File(audioFilePath);
            // A cancelled note or an empty file is not sent.
            if (send && file.length() > 0) {
                // Before the file is handed to ServiceMultimedia as "audio" for contactNumber, the
                // unread state for this JID is updated.
                ServiceConnexionXmpp.updateMessageNotRead(currentNumero.getJid(), true, false);
                ServiceMultimedia.startSendFile(Chat.this, audioFilePath, "audio", contactNumber);
            }
        } catch (Exception e) {
        } finally {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Refreshes the message list on the UI thread.
     */
    public final void refreshMessageList() {
        // Adapter setup is queued on the UI thread. The long-click listener is set directly on the
        // calling thread and is replaced on each call.
        runOnUiThread(new AdapterSetupRunnable(this));
        chatListView.setOnItemLongClickListener(new ChatMessageLongClickListener(this));
    }

    @Override
    public final void onSizeChanged(int keyboardHeight) {
        onKeyboardHeightChanged(keyboardHeight);
    }

    public final void onKeyboardHeightChanged(int keyboardHeight) {

        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Without a window manager or display, rotation cannot be read and nothing is updated.
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }
        final int rotation = wm.getDefaultDisplay().getRotation();
        int currentHeight;
        if (keyboardHeightPortrait <= 0) {
            //noinspection ResourceType
            keyboardHeightPortrait = getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE).getInt("kbd_height", AppUtils.dpToPx(displayMetrics, 200));
        }
        if (keyboardHeightLandscape <= 0) {
            //noinspection ResourceType
            keyboardHeightLandscape = getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE).getInt("kbd_height_land3", AppUtils.dpToPx(displayMetrics, 200));
        }
        boolean isLandscape = rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90;
        if (isLandscape) {
            currentHeight = keyboardHeightLandscape;
        } else {
            currentHeight = keyboardHeightPortrait;
        }
        // A height is saved only when it exceeds 50dp, differs from the cached value and the
        // keyboard is already known to be open. It goes into the cache and the preferences for the
        // current orientation, and commit() writes synchronously. For example, at a density of 2
        // the threshold is 100 px, and a reported 600 px with 400 px cached in portrait stores 600
        // under "kbd_height".
        if (keyboardHeight > AppUtils.dpToPx(displayMetrics, 50) && currentHeight != keyboardHeight && keyboardOpen) {
            if (isLandscape) {
                keyboardHeightLandscape = keyboardHeight;
                //noinspection ResourceType
                getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE).edit().putInt("kbd_height_land3", keyboardHeightLandscape).commit();
            } else {
                keyboardHeightPortrait = keyboardHeight;
                //noinspection ResourceType
                getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE).edit().putInt("kbd_height", keyboardHeightPortrait).commit();
            }
        }

        // A showing emoji popup is resized through the WindowManager to chatLayout's width and the
        // current height. When the keyboard is closed, ChatPaddingRunnable is posted so the chat
        // padding follows the new height.
        if (emojiPopup != null && emojiPopup.isShowing()) {
            // The window holds the popup's root (its decor), not the content view itself.
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) emojiPopup.getContentView().getRootView().getLayoutParams();
            if (layoutParams.width != chatLayout.getWidth() || layoutParams.height != currentHeight) {
                layoutParams.width = chatLayout.getWidth();
                layoutParams.height = currentHeight;
                wm.updateViewLayout(emojiPopup.getContentView().getRootView(), layoutParams);
                if (!keyboardOpen) {
                    chatLayout.post(new ChatPaddingRunnable(this, layoutParams));
                }
            }
        }

        // Same resize for the media popup, posting ChatPaddingUpdater with its own layout params.
        if (mediaPopup != null && mediaPopup.isShowing()) {
            WindowManager wmMedia = (WindowManager) getSystemService(WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams2 = (WindowManager.LayoutParams) mediaPopup.getContentView().getRootView().getLayoutParams();
            if (layoutParams2.width != chatLayout.getWidth() || layoutParams2.height != currentHeight) {
                layoutParams2.width = chatLayout.getWidth();
                layoutParams2.height = currentHeight;
                wmMedia.updateViewLayout(mediaPopup.getContentView().getRootView(), layoutParams2);
                if (!keyboardOpen) {
                    chatLayout.post(new ChatPaddingUpdater(this, layoutParams2));
                }
            }
        }

        // The keyboard counts as open only when the height is above 0 and either it was already
        // open or chatLayout has no bottom padding, since padding means a panel has taken its
        // place. For example, padding 0 and height 600 give open, while padding 400, previously
        // closed, and height 600 stay closed.
        boolean oldValue = keyboardOpen;
        keyboardOpen = (chatLayout.getPaddingBottom() <= 0 || keyboardOpen) && keyboardHeight > 0;

        // If the keyboard is open while padding is still set, both panels close so the keyboard
        // replaces them. If it has just closed while a panel shows, that panel closes. Only the
        // first matching branch runs.
        if (keyboardOpen && chatLayout.getPaddingBottom() > 0) {
            toggleEmojiPanelInternal(false);
            toggleMediaPanelInternal(false);
        } else if (keyboardOpen != oldValue && !keyboardOpen && emojiPopup != null && emojiPopup.isShowing()) {
            toggleEmojiPanelInternal(false);
        } else if (keyboardOpen != oldValue && !keyboardOpen && mediaPopup != null && mediaPopup.isShowing()) {
            toggleMediaPanelInternal(false);
        }
    }

    public final void toggleEmojiPanel() {
        // Shows the panel when it is absent or hidden and hides it when it is on screen.
        toggleEmojiPanelInternal(!(emojiPopup != null && emojiPopup.isShowing()));
    }

    public final void toggleMediaPanel() {
        toggleMediaPanelInternal(!(mediaPopup != null && mediaPopup.isShowing()));
    }

    /**
     * Sends a message via the XMPP connection.
     */
    public final void sendMessage() {
        ChatMessage newMessage = null;
        try {
            // Online, the row is stored with status pendingCount and then sent. Offline, the row
            // is stored as STATUS_FAILED, but the push and the XMPP send are still attempted.
            if (NetworkUtils.isConnected(this)) {
                // Sending needs both a non-empty stanza body and non-empty input text. A null body
                // throws, and the catch below handles it.
                if (!pendingMessage.getBody().isEmpty() && !pendingMessage.getBody().equals("") && !editEmojicon.getText().toString().isEmpty()) {
                    ServiceConnexionXmpp.updateMessageNotRead(currentNumero.getJid(), true, false);
                    // The stored row reuses the stanza's id and body, with direction 1 (which
                    // updateMessageStatus treats as outgoing) and contactNumber as its JID. Adding
                    // it to messages and refreshing shows it before the network send.
                    newMessage = new ChatMessage(null, pendingMessage.getStanzaId(), 1, pendingMessage.getBody(), new Date(), new Date().getTime(), contactNumber, AppUtils.pendingCount, AppUtils.choiceNone);
                    messageDao.insert(newMessage);
                    messages.add(newMessage);
                    editEmojicon.setText(null);
                    refreshMessageList();
                    AudioManager manager = ServiceConnexionXmpp.getAudioManager();
                    int mode = manager.getRingerMode();
                    // The send sound plays only in normal ringer mode. Silent and vibrate modes
                    // play nothing.
                    switch (mode) {
                        case AudioManager.RINGER_MODE_NORMAL:
                            AppUtils.playSound(getApplicationContext(), R.raw.notif_message_send);
                            break;
                        case AudioManager.RINGER_MODE_SILENT:
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            break;
                    }

                    Nick nick = new Nick(ServiceConnexionXmpp.getCurrentUser().getNickname());

                    // The nickname and receipt request are attached to the same stanza whose id
                    // the row holds. The push is attempted before the XMPP send.
                    pendingMessage.addExtension(nick);
                    DeliveryReceiptRequest.addTo(pendingMessage);
                    GcmPushSender.sendGcmPush(pendingMessage.getBody(), pendingMessage.getStanzaId(), currentNumero.getJid());
                    smackChat.sendMessage(pendingMessage);
                }
            } else {
                if (!pendingMessage.getBody().isEmpty() && !pendingMessage.getBody().equals("") && !editEmojicon.getText().toString().isEmpty()) {
                    ServiceConnexionXmpp.updateMessageNotRead(currentNumero.getJid(), true, false);
                    newMessage = new ChatMessage(null, pendingMessage.getStanzaId(), 1, pendingMessage.getBody(), new Date(), new Date().getTime(), contactNumber, AppUtils.STATUS_FAILED, AppUtils.choiceNone);
                    messageDao.insert(newMessage);
                    messages.add(newMessage);
                    editEmojicon.setText(null);
                    refreshMessageList();
                    DeliveryReceiptRequest.addTo(pendingMessage);
                    Nick nick = new Nick(ServiceConnexionXmpp.getCurrentUser().getNickname());
                    pendingMessage.addExtension(nick);
                    GcmPushSender.sendGcmPush(pendingMessage.getBody(), pendingMessage.getStanzaId(), currentNumero.getJid());
                    smackChat.sendMessage(pendingMessage);
                    editEmojicon.setText(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServiceConnexionXmpp.updateMessageNotRead(currentNumero.getJid(), true, false);
            // The failure path marks the row this call stored, if it got that far, as failed.
            if (newMessage != null) {
                newMessage.setStatus(AppUtils.STATUS_FAILED);
                messageDao.update(newMessage);
            }
            refreshMessageList();
            editEmojicon.setText(null);
            try {
                pendingMessage.setBody("");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                // After a failure, the connection service is started again if the connection is
                // not authenticated.
                if (!ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                    startService(new Intent(this, ServiceConnexionXmpp.class));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } finally {
            // Runs on every path. The unread state is updated, the input is cleared, and a
            // BusFlagStub is posted through a new MainThreadEventBus. This class handles that
            // event type in onEvent(BusFlagStub).
            ServiceConnexionXmpp.updateMessageNotRead(currentNumero.getJid(), true, false);
            editEmojicon.setText(null);
            MainThreadEventBus mainThreadEventBus = new MainThreadEventBus();
            BusFlagStub busStub = new BusFlagStub();
            mainThreadEventBus.post(busStub);
        }
    }

    /**
     * Helper method to trigger the attaching of a photo from the camera.
     */
    protected final void takePhoto() {
        try {
            // Creates the camera directory if it is absent. photoFile is set before launch, so
            // onActivityResult and onSaveInstanceState can find it. Without a camera app, a toast
            // is shown.
            cameraDir.mkdirs();
            photoFile = new File(cameraDir, createImageFileName());
            startActivityForResult(createCaptureIntent(photoFile), TAKE_PHOTO);
        } catch (final ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Helper method to trigger the attaching of an image from the system.
     */
    public final void pickImage() {
        // The pick result returns under PICK_MEDIA_IMAGE, whose file path then goes to
        // PreviewMultimedia.
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Image"), PICK_MEDIA_IMAGE);
    }

    public final void pickAudio() {
        // The result returns under PICK_AUDIO and follows the same path lookup as images.
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), "Select Audio"), PICK_AUDIO);
    }

    public final void pickVideo() {
        // The result returns under PICK_MEDIA_VIDEO and follows the same path lookup as images.
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI), "Select Video"), PICK_MEDIA_VIDEO);
    }

    public final void hideEmojiPanel() {
        // Acts only when the panel is on screen, so calling it with no panel shown does nothing.
        if (emojiPopup != null && emojiPopup.isShowing()) {
            toggleEmojiPanelInternal(false);
        }
    }

    public final void hideMediaPanel() {
        if (mediaPopup != null && mediaPopup.isShowing()) {
            toggleMediaPanelInternal(false);
        }
    }

    public final void refreshOnUiThread() {
        // Queues NewMessageNotifier on the UI thread. onEvent(BusFlagStub) calls this after a
        // send.
        runOnUiThread(new NewMessageNotifier(this));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        Intent intent;
        Uri selectedImage;
        // Media cases require RESULT_OK, and most also need returned data. ADD_CONTACT runs
        // whatever the result code is.
        switch (requestCode) {
            case ADD_CONTACT: {
                Uri cUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                String[] cFields = new String[]{
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
                };
                querySelection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
                querySortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
                // The first lookup removes as many leading characters as the user's country prefix
                // has. With a 4-character prefix, a 13-character stored number is searched by its
                // last 9 characters. managedQuery leaves the cursor's lifetime to the activity.
                @SuppressWarnings("deprecation") Cursor cursor = managedQuery(cUri, cFields, querySelection, new String[]{currentNumero.getNumero().substring(ServiceConnexionXmpp.getCurrentUser().getCountryPrefix().length())}, querySortOrder);
                // If the shortened number matches no phonebook row, the full stored number is
                // tried.
                if (cursor.getCount() == 0) {
                    Uri cUri1 = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                    String[] cFields1 = new String[]{
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone._ID,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
                    };
                    querySelection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
                    querySortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
                    @SuppressWarnings("deprecation") Cursor cursor1 = managedQuery(cUri1, cFields1, querySelection, new String[]{currentNumero.getNumero()}, querySortOrder);
                    // Each matching row overwrites contactEntity and currentNumero and saves both.
                    // With several matches, the last row in DISPLAY_NAME order is the one kept.
                    while (cursor1.moveToNext()) {
                        //and get data from this row
                        String name = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phone = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        int contactId = cursor1.getInt(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        contactEntity.setName(name);
                        contactEntity.setInPhonebook(true);
                        contactEntity.setContactId((long) contactId);
                        contactDao.update(contactEntity);

                        currentNumero.setNumero(phone);
                        currentNumero.setInPhonebook(true);
                        currentNumero.setSaved(true);
                        currentNumero.setContact(contactEntity);
                        numerosDao.update(currentNumero);
                    }
                } else {
                    // Same update as the fallback loop, fed by the shortened-number query.
                    while (cursor.moveToNext()) {
                        //and get data from this row
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        contactEntity.setName(name);
                        contactEntity.setInPhonebook(true);
                        contactEntity.setContactId((long) contactId);
                        contactDao.update(contactEntity);

                        currentNumero.setNumero(phone);
                        currentNumero.setInPhonebook(true);
                        currentNumero.setSaved(true);
                        currentNumero.setContact(contactEntity);
                        numerosDao.update(currentNumero);
                    }
                }
                break;
            }
            // The DATA column of the picked item gives a file path. An empty path shows a
            // snackbar. Otherwise PreviewMultimedia receives the path, the contact JID and the
            // content MIME type, and nothing is sent from here. Any exception, such as a null
            // cursor, shows a toast.
            case PICK_AUDIO:
                if ((resultCode == RESULT_OK) && (imageReturnedIntent != null)) {
                    try {
                        Uri uri = imageReturnedIntent.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                        String mPath;
                        try {
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(projection[0]);
                            mPath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }


                        String contact_jid = contactNumber;
                        if (TextUtils.isEmpty(mPath)) {
                            Snackbar.make(this, "Failed to get image", SnackbarStyle.ERROR).show();
                        } else {
                            intent = new Intent(Chat.this, PreviewMultimedia.class);
                            intent.putExtra("from", "chat");
                            intent.putExtra("file", mPath);
                            intent.putExtra("contact_jid", contact_jid);
                            intent.putExtra("type", getContentResolver().getType(imageReturnedIntent.getData()));
                            startActivity(intent);

                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Same path lookup and hand-off to PreviewMultimedia as PICK_AUDIO, for a picked
            // image.
            case PICK_MEDIA_IMAGE:
                if ((resultCode == RESULT_OK) && (imageReturnedIntent != null)) {
                    try {
                        Uri uri = imageReturnedIntent.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                        String mPath;
                        try {
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(projection[0]);
                            mPath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }


                        String contact_jid = contactNumber;
                        if (TextUtils.isEmpty(mPath)) {
                            Snackbar.make(this, "Failed to get image", SnackbarStyle.ERROR).show();
                        } else {
                            intent = new Intent(Chat.this, PreviewMultimedia.class);
                            intent.putExtra("from", "chat");
                            intent.putExtra("file", mPath);
                            intent.putExtra("contact_jid", contact_jid);
                            intent.putExtra("type", getContentResolver().getType(imageReturnedIntent.getData()));
                            startActivity(intent);

                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Same path lookup and hand-off to PreviewMultimedia as PICK_AUDIO, for a picked
            // video.
            case PICK_MEDIA_VIDEO:
                if ((resultCode == RESULT_OK) && (imageReturnedIntent != null)) {
                    try {
                        Uri uri = imageReturnedIntent.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                        String mPath;
                        try {
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(projection[0]);
                            mPath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }


                        String contact_jid = contactNumber;
                        if (TextUtils.isEmpty(mPath)) {
                            Snackbar.make(this, "Failed to get image", SnackbarStyle.ERROR).show();
                        } else {
                            intent = new Intent(Chat.this, PreviewMultimedia.class);
                            intent.putExtra("from", "chat");
                            intent.putExtra("file", mPath);
                            intent.putExtra("contact_jid", contact_jid);
                            intent.putExtra("type", getContentResolver().getType(imageReturnedIntent.getData()));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // The returned URI is turned into a path, sent at once as "audio" through
            // ServiceMultimedia, and then passed to the media scanner.
            case RECORD_AUDIO:
                if ((resultCode == RESULT_OK) && (imageReturnedIntent != null)) {
                    ServiceConnexionXmpp.updateMessageNotRead(currentNumero.getJid(), true, false);
                    selectedImage = imageReturnedIntent.getData();
                    ServiceMultimedia.startSendFile(Chat.this, AppUtils.getFilePathFromUri(Chat.this, selectedImage), "audio", contactNumber);
                    scanMediaFile(AppUtils.getFilePathFromUri(Chat.this, selectedImage));
                    AppUtils.getFilePathFromUri(Chat.this, selectedImage);
                }
                break;
            // Same as RECORD_AUDIO, but the captured clip is sent as "video".
            case PICK_VIDEO:
                if ((resultCode == RESULT_OK) && (imageReturnedIntent != null)) {
                    ServiceConnexionXmpp.updateMessageNotRead(currentNumero.getJid(), true, false);
                    selectedImage = imageReturnedIntent.getData();
                    ServiceMultimedia.startSendFile(Chat.this, AppUtils.getFilePathFromUri(Chat.this, selectedImage), "video", contactNumber);
                    scanMediaFile(AppUtils.getFilePathFromUri(Chat.this, selectedImage));
                    AppUtils.getFilePathFromUri(Chat.this, selectedImage);
                }
                break;
            // The camera wrote to photoFile through EXTRA_OUTPUT, so only the result code is
            // checked. photoFile comes from takePhoto or, after recreation, from the saved state.
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    String contact_jid = contactNumber;
                    ServiceConnexionXmpp.updateMessageNotRead(currentNumero.getJid(), true, false);
                    ServiceMultimedia.startSendFile(Chat.this, photoFile.getAbsolutePath(), "image", contact_jid);
                    scanMediaFile(photoFile.getAbsolutePath());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first, then analytics are flushed. An IllegalStateException
        // from the flush is ignored.
        super.onBackPressed();

        try {
            Analytics.getInstance().flush();
        } catch (IllegalStateException e) {

        }

        if (isEmojiPanelShowing()) {
            hideEmojiPanel();
        } else if (isMediaPanelShowing()) {
            hideMediaPanel();
        }
        // When opened from a push or a link, MainActivity is started, so back leads into the app's
        // main screen.
        if (fromPush == 1)//the activity was opened from a push
        {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
        // The peer is told this chat is now "gone". A failure, such as a null chatStateManager, is
        // printed.
        try {
            chatStateManager.setCurrentState(
                    ChatState.gone, smackChat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target saved by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
        setContentView(R.layout.chat);

        getApplication();
        MyApplication.getTracker().setScreenName(Chat.class.getName());

        // The DAOs come from the connection service's shared session, the same one
        // updateUnreadCount reads for the badge.
        daoSession = ServiceConnexionXmpp.getDaoSession();
        numerosDao = daoSession.getNumerosDao();
        messageDao = daoSession.getMessageDao();
        messageNotReadDao = daoSession.getMessageNotReadDao();
        contactDao = daoSession.getContactDao();

        chatListView = (ListView) findViewById(R.id.chat_messages);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        userManagementLayout = (RelativeLayout) findViewById(R.id.lign_gestion_user);
        emoticonButton = (ImageView) findViewById(R.id.chat_send_emoticone);
        mediaButton = (ImageView) findViewById(R.id.chat_send_media);
        chatLayout = (SizeNotifierRelativeLayout) findViewById(R.id.chat_layout);
        chatContactChatState = (TextView) findViewById(R.id.chat_contact_chat_state);
        editEmojicon = (EmojiconEditText) findViewById(R.id.editEmojicon);
        chatAudioSendButton = (ImageView) findViewById(R.id.chat_audio_send_button);
        chatSendMessageButton = (ImageView) findViewById(R.id.chat_send_message);
        recordingTimeText = (TextView) findViewById(R.id.recording_time_text);
        slideToCancelTextView = (TextView) findViewById(R.id.slideToCancelTextView);
        slideText = findViewById(R.id.slideText);
        recordPanel = findViewById(R.id.record_panel);
        activity = Chat.this;

        // chatLayout reports keyboard height changes through onSizeChanged from here on.
        chatLayout.sizeListener = Chat.this;

        AppUtils.loadDisplaySize();

        chatListView.setStackFromBottom(true);

        displayMetrics = getResources().getDisplayMetrics();
        // 80dp converted to pixels for this display.
        minPanelHeight = AppUtils.dpToPx(displayMetrics, 80);

        // Permitting everything means network and disk calls on the main thread, such as the DAO
        // queries and smackChat sends in this class, raise no StrictMode violations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // updateMessageStatus relies on this short date-and-time format having the time as its
        // second space-separated token.
        this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Normal launches carry "numero_contact" and "from_push". A missing "from_push" reads as
        // 0. Without extras, getExtras() returns null, and the resulting exception moves control
        // to the catch, which reads the number from the intent's data URI.
        try {
            contactNumber = getIntent().getExtras().getString("numero_contact");
            fromPush = getIntent().getExtras().getInt("from_push");
        } catch (Exception e) {
            // Everything except digits and '+' is stripped from the URI, and '+' becomes the "00"
            // of the stored numbers. For example, "+1 555 0100" becomes "0015550100", and the JID
            // domain is then appended to a number that is not empty.
            contactNumber = getIntent().getData().getSchemeSpecificPart().replaceAll("[^0-9+]", "").trim().replace("+", "00");
            contactNumber = contactNumber.isEmpty() ? contactNumber : contactNumber + AppUtils.chatAddressSuffix;
            fromPush = 1;
        }
        // An empty number closes this chat and opens TransfertMessage instead.
        if (TextUtils.isEmpty(contactNumber)) {
            finish();
            startActivity(new Intent(this, TransfertMessage.class));
            return;
        } else {

            // Numero rows are looked up by the part of the JID before "@". The last attempt uses
            // the whole trimmed JID. A missing row surfaces as IndexOutOfBoundsException from
            // get(0).
            try {
                currentNumero = numerosDao.queryBuilder().where(NumerosDao.Properties.Jid.eq(contactNumber.split("@")[0].trim())).build().listLazy().get(0);
                contactEntity = currentNumero.getContact();
                contactName = resolveContactName(contactEntity);
            } catch (IndexOutOfBoundsException e) {
                try {
                    currentNumero = numerosDao.queryBuilder().where(NumerosDao.Properties.Jid.eq(contactNumber.split("@")[0].trim())).build().listLazy().get(0);
                    contactEntity = currentNumero.getContact();
                    contactName = resolveContactName(contactEntity);
                } catch (IndexOutOfBoundsException e1) {
                    try {
                        currentNumero = numerosDao.queryBuilder().where(NumerosDao.Properties.Jid.eq(contactNumber.trim())).build().listLazy().get(0);
                        contactEntity = currentNumero.getContact();
                        contactName = resolveContactName(contactEntity);
                    } catch (IndexOutOfBoundsException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // No matching row means there is nothing to chat with, so the activity closes.
            if (currentNumero == null) {
                finish();
                return;
            }
            getSupportActionBar().setTitle(currentNumero.getContact().getDisplayName());

            //reset number of new messages

            List<Album> msgList = messageNotReadDao.queryBuilder().where(MessageNotReadDao.Properties.Jid.eq(currentNumero.getJid().trim())).build().list();

            // Opening the chat resets its stored unread count to 0.
            if (msgList.size() != 0) {
                Album messNotRead = msgList.get(0);
                messNotRead.setCount(0);
                messageNotReadDao.update(messNotRead);
            }

            // Two Smack chats are created for the same JID. smackChat, with
            // EmptyChatMessageListener, is used for sending. The second one carries
            // chatStateListener.
            try {
                chatStateManager = ServiceConnexionXmpp.getChatStateManager();
                chatManager = ServiceConnexionXmpp.getChatManager();
                smackChat = chatManager.createChat(contactNumber, new EmptyChatMessageListener(Chat.this));
                chatStateListener = new ChatStateChangeListener(Chat.this);
                chatManager.createChat(contactNumber, chatStateListener);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editEmojicon.getWindowToken(), 0);

                editEmojicon.addTextChangedListener(new MessageBodyWatcher(this));
                editEmojicon.setOnKeyListener(new BackKeyListener(this));
                editEmojicon.setOnClickListener(new PopupDismissListener(this));
                editEmojicon.setOnEditorActionListener(new EditorActionListener(this));
                // Touches on the audio button go to SwipeTouchListener.
                chatAudioSendButton.setOnTouchListener(new SwipeTouchListener(Chat.this));

            }
        }

        toolbar.setNavigationOnClickListener(new CloseChatClickListener(this));

        fragmentManager = getSupportFragmentManager();
        // The menu's height comes from the actionbar_dimen dimension truncated to an int, and its
        // entries come from buildMenuItems.
        menuDialog = ContextMenuDialogFragment.newInstance((int) getResources().getDimension(R.dimen.actionbar_dimen), buildMenuItems());
        findViewById(R.id.chat_send_emoticone).setOnClickListener(new ChatActionClickListener(this));
        findViewById(R.id.chat_send_media).setOnClickListener(new ChatMediaClickListener(this));
        findViewById(R.id.chat_send_media).setOnClickListener(new ChatAltActionClickListener(this));

        findViewById(R.id.chat_send_message).setOnClickListener(new SendMessageClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path so a result arriving after recreation can still be sent.
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_own_room_created, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (chatLayout != null) {
            // Clearing the listener stops the layout from calling back into a destroyed activity.
            chatLayout.sizeListener = null;
        }

        // A held wake lock is released and dropped. A release failure is printed.
        if (wakeLock != null) {
            try {
                wakeLock.release();
                wakeLock = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning false leaves the action to default handling. The input's own
        // EditorActionListener is attached in onCreate.
        return false;
    }

    public void onEvent(BusFlagStub stub) {
        // Handles the flag posted after each send: the list is redrawn and unread counts and the
        // badge are refreshed.
        refreshOnUiThread();
        updateUnreadCount();
    }

    /**
     * A peer's chat state (posted by MessagePacketListener); only this chat's contact's counts.
     */
    public void onEvent(Message message) {
        // The sender is matched by prefix against contactNumber. The message must carry a
        // chat-state extension, whose element name is mapped to a ChatState constant by valueOf.
        if (chatStateListener != null && message.getFrom().startsWith(contactNumber)) {
            chatStateListener.stateChanged(smackChat, ChatState.valueOf(message.getExtension(ChatStateManager.NAMESPACE).getElementName()));
        }
    }

    public void onEvent(BusNoopStub stub) {
        // A BusNoopStub event starts the connection service.
        startService(new Intent(Chat.this, ServiceConnexionXmpp.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superResult;
        switch (item.getItemId()) {
            case R.id.menu_details:
                // The menu is shown only when no fragment with its tag is attached, so repeated
                // taps do not stack dialogs.
                if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) != null) {
                    //if fragment exist
                } else {
                    menuDialog.show(fragmentManager, ContextMenuDialogFragment.TAG);
                }
                superResult = true;
                break;
            default:
                superResult = super.onOptionsItemSelected(item);
        }
        return superResult;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping messages makes onResume reload them from the database. Unregistering stops bus
        // events while paused, and the peer is told the chat is gone.
        currentSession = null;
        messages = null;
        EventBusHolder.getDefault().unregister(this);

        try {
            chatStateManager.setCurrentState(
                    ChatState.gone, smackChat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering first lets bus events reach this activity while the resend and presence load
        // run.
        EventBusHolder.getDefault().register(this);

        resendPendingMessages(contactNumber);
        loadContactDetails();

        if ((contactNumber == null) && (TextUtils.isEmpty(contactNumber))) {
            return;
        }
        try {
            // Messages load only when the list is null or empty, in ascending timestamp order, and
            // are then shown. The peer is told the chat is active.
            if ((messages == null) || (messages.isEmpty())) {
                de.greenrobot.dao.query.QueryBuilder<ChatMessage> qb = messageDao.queryBuilder();
                messages = new ArrayList<ChatMessage>(qb.where(MessageDao.Properties.ContactJid.eq(contactNumber.trim())).orderAsc(MessageDao.Properties.Timestamp).build().list());
                refreshMessageList();
            }
            try {
                chatStateManager.setCurrentState(
                        ChatState.active, smackChat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unread counts and the badge are reset on every resume, even when loading failed.
            updateUnreadCount();
        }
    }

    @Override
    public void processMessage(org.jivesoftware.smack.chat.Chat chat, Message message) {
    }
}
