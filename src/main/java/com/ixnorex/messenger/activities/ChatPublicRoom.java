/*
 * Runs the screen for one public XMPP group room: onCreate loads the stored room record and its
 * saved messages from the shared greenDAO session, shows them through a date-grouped ListView
 * adapter, and starts a background task that fetches or reloads history. sendMessage handles typed
 * text: it stores and shows the message before handing it to the MultiUserChat, and marks it
 * pending if anything throws. The emoji and media panels are PopupWindows sized from keyboard
 * heights that onSizeChanged learns and persists. Those three methods share keyboardVisible and
 * chatLayout's bottom padding to decide when content is pushed up or a panel closed. Picker and
 * capture intents return to onActivityResult by request code, which hands files to a preview
 * screen or the multimedia service.
 */
package com.ixnorex.messenger.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.adapter.GroupedListAdapter;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.MainThreadEventBus;
import com.ixnorex.messenger.bus.RoomState;
import com.ixnorex.messenger.contextmenu.ContextMenuDialogFragment;
import com.ixnorex.messenger.contextmenu.MenuObject;
import com.ixnorex.messenger.contextmenu.listeners.OnMenuItemClickListener;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.emojicon.EmojiView;
import com.ixnorex.messenger.emojicon.Mediachoose;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.CarreVipCRUDApi;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.snackbar.Snackbar;
import com.ixnorex.messenger.snackbar.SnackbarStyle;
import com.ixnorex.messenger.utility.Analytics;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;
import com.ixnorex.messenger.utility.SizeNotifierRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.nick.packet.Nick;

/**
 * Acts as the editor-action, context-menu and size listener for its own views. onCreate wires it
 * to chatLayout through sizeListener, and the context menu built from createMenuItems reports
 * positions to onMenuItemClicked. Many helper tasks, runnables and dialog callbacks are
 * constructed with this activity, and several fields are package-private rather than private.
 */
public class ChatPublicRoom extends AppCompatActivity implements TextView.OnEditorActionListener,
        OnMenuItemClickListener, SizeNotifierRelativeLayout.SizeListener {

    // Logger
    public String logTag = ChatPublicRoom.class.getName();

    // Cached soft keyboard heights for portrait and landscape
    private int keyboardHeight = 0;
    /**
     * A value of zero or less means not known yet. setEmojiPanelShown, setMediaPanelShown and
     * onSizeChanged each reload both fields from the "emoji" preferences before using them,
     * falling back to 200dp.
     */
    private int keyboardHeightLandscape = 0;

    /**
     * Set to this in onCreate. createEmojiPanel and createMediaPanel do nothing while it is null,
     * and both panels are anchored to its window's decor view.
     */
    private Activity activity;
    /**
     * Taken from the resources in onCreate and used for every dp-to-pixel conversion here: the
     * 200dp default panel height and the 50dp floor in onSizeChanged.
     */
    private DisplayMetrics displayMetrics;

    // UI Elements
    public ListView messageList;
    TextView chatStateText;
    EditText messageInput;
    ImageView emoticonButton;
    ImageView sendButton;
    ImageView backgroundImage;
    /**
     * Read from the "url_son" intent extra in onCreate.
     */
    String urlSon;
    /**
     * Read from the "title_son" intent extra in onCreate.
     */
    private String titleSon;
    /**
     * Set in onCreate to an HTML page whose body holds a single %s placeholder and which links a
     * stylesheet named style.css.
     */
    String htmlTemplate;
    /**
     * onPause reloads and then stops loading this view each time the activity is paused.
     */
    WebView webView;
    String roomSubject;
    String htmlContent;

    // Adapters for this chat
    private ChatAdapter chatAdapter;

    /**
     * Locale short date-time format set in onCreate. showMessageTime keeps only the second
     * space-separated token of its output as the time, so the output must contain a space.
     */
    private DateFormat dateFormat;

    private void scanMediaFile(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(path));
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);

    }

    /**
     * Delivered by the default event bus only while registered, between onResume and onPause or
     * onDestroy. The room's notification is cancelled on every event, using the stored room id as
     * the notification id. Only a state that is not running schedules PublicRoomMessageNotifier on
     * the UI thread; any exception while scheduling is printed and dropped.
     */
    public void onEvent(RoomState roomState) {
        AppUtils.cancelNotification(this, room.getId().intValue());
        if (!roomState.isRunning()) {
            try {
                runOnUiThread(new PublicRoomMessageNotifier(this));
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Showing creates the popup on first use, sizes it to the cached keyboard height for the
     * current orientation and places it at the bottom of the window. If the keyboard is hidden,
     * chatLayout gets a bottom padding equal to that height so the list and input stay above the
     * popup; onSizeChanged reads this padding to tell that a panel is open. Hiding restores the
     * emoticon icon, dismisses the popup and posts ClearRoomPaddingRunnable to chatLayout.
     */
    private void setEmojiPanelShown(boolean shown) {
        if (shown) {
            if (emojiPopup == null) {
                createEmojiPanel();
            }
            // Rotation is read on every show, so turning the device between two shows picks the
            // other cached height.
            int currentrotation = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();
            // Falls back to 200dp when nothing is cached, e.g. 400 px at a density of 2.0. The
            // "emoji" preference keys must stay the same as the ones written in
            // onSizeChanged.
            if (keyboardHeight <= 0) {
                keyboardHeight = getSharedPreferences("emoji", Context.MODE_PRIVATE).getInt("kbd_height",
                        AppUtils.dpToPx(displayMetrics, 200));
            }
            if (keyboardHeightLandscape <= 0) {
                keyboardHeightLandscape = getSharedPreferences("emoji", Context.MODE_PRIVATE).getInt("kbd_height_land3",
                        AppUtils.dpToPx(displayMetrics, 200));
            }
            // ROTATION_90 and ROTATION_270 count as landscape and use keyboardHeightLandscape;
            // ROTATION_0 and ROTATION_180 use keyboardHeight. Each orientation is learned
            // separately, so a landscape panel can still use the 200dp default after the portrait
            // height has been learned.
            int rotation = currentrotation;
            int newHeight = 0;
            if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {
                newHeight = keyboardHeightLandscape;
            } else {
                newHeight = keyboardHeight;
            }
            emojiPopup.setHeight(View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY));
            if (chatLayout != null) {
                // Width comes from AppUtils.screenSize.x and is set only when chatLayout exists.
                // The media panel takes its width from chatLayout instead.
                emojiPopup.setWidth(View.MeasureSpec.makeMeasureSpec(AppUtils.screenSize.x, View.MeasureSpec.EXACTLY));
            }

            // Anchored to the decor view with gravity bottom-start and no offset, so the popup
            // sits in the strip where the soft keyboard appears.
            emojiPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.START, 0, 0);
            // With the keyboard up, the popup covers the keyboard area itself, so no padding is
            // added and the icon switches to the keyboard image. With the keyboard down, the
            // content is padded and the icon shows the hide image.
            if (!keyboardVisible) {
                if (chatLayout != null) {
                    chatLayout.setPadding(0, 0, 0, newHeight);
                    emoticonButton.setImageResource(R.drawable.ic_msg_panel_hide);
                }
            } else {
                emoticonButton.setImageResource(R.drawable.ic_msg_panel_kb);
            }
        } else {
            // The icon is reset even when the popup was never created, so this method can be
            // called with shown false before any popup exists.
            if (emoticonButton != null) {
                emoticonButton.setImageResource(R.drawable.tex_bt_emoticones);
            }
            if (emojiPopup != null) {
                emojiPopup.dismiss();
            }
            if (chatLayout != null) {
                // The padding change is posted to chatLayout's queue rather than made inline, so
                // it runs on the UI thread after the current callback returns.
                chatLayout.post(new ClearRoomPaddingRunnable(this));
            }
        }
    }

    /**
     * Returns true only when the file exists, is readable, and a reader can open it and read once
     * without throwing. An empty file still counts, since read then returns -1 without an
     * exception. Any exception from opening or reading is printed and yields false; a null file
     * throws before the try block.
     */
    public static boolean isReadableFile(File file) {
        if (!file.exists()) {
            return false;
        }

        if (!file.canRead()) {
            return false;
        }

        try {
            FileReader reader = new FileReader(file.getAbsolutePath());
            reader.read();
            reader.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Built once per activity instance from the external storage root plus DCIM/Camera; takePhoto
     * creates the directory when needed.
     */
    private final File cameraDirectory = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * Target file of the pending camera capture. It is written to the saved state under
     * "camera_file" and restored in onCreate, so a request code 2 result that arrives after the
     * activity is recreated still finds the path.
     */
    private File cameraFile;

    /**
     * EXTRA_OUTPUT asks the camera app to write the full image to this file. This is why the
     * request code 2 branch of onActivityResult relies on cameraFile and checks only the result
     * code, not the returned data.
     */
    private static Intent createImageCaptureIntent(File file) {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;

    }

    /**
     * Created lazily by createEmojiPanel on the first show and null until then; toggleEmojiPanel
     * treats null as hidden.
     */
    PopupWindow emojiPopup;

    /**
     * Created lazily by createMediaPanel on the first show; toggleMediaPanel treats null as
     * hidden.
     */
    private PopupWindow mediaPopup;

    /**
     * Works like setEmojiPanelShown but changes no icon, uses gravity bottom-left, and takes its
     * width from chatLayout. chatLayout must therefore be non-null whenever the panel is shown.
     * Hiding dismisses the popup and posts ResetPaddingRunnable to chatLayout.
     */
    private void setMediaPanelShown(boolean shown) {
        if (shown) {
            if (mediaPopup == null) {
                createMediaPanel();
            }
            int currentrotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getRotation();
            if (keyboardHeight <= 0) {
                keyboardHeight = getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE)
                        .getInt("kbd_height", AppUtils.dpToPx(displayMetrics, 200));
            }
            if (keyboardHeightLandscape <= 0) {
                keyboardHeightLandscape = getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE)
                        .getInt("kbd_height_land3", AppUtils.dpToPx(displayMetrics, 200));
            }
            int rotation = currentrotation;
            int newHeight = 0;
            if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {
                newHeight = keyboardHeightLandscape;
            } else {
                newHeight = keyboardHeight;
            }

            mediaPopup.setHeight(View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY));
            mediaPopup.setWidth(View.MeasureSpec.makeMeasureSpec(chatLayout.getWidth(), View.MeasureSpec.EXACTLY));

            mediaPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

            // Padding is added only when the keyboard is down, as for the emoji panel, so the
            // content stays above the popup.
            if (!keyboardVisible) {
                chatLayout.setPadding(0, 0, 0, newHeight);
            }
        } else {
            if (mediaPopup != null) {
                mediaPopup.dismiss();
            }
            if (chatLayout != null) {
                chatLayout.post(new ResetPaddingRunnable(this));
            }
        }
    }

    /**
     * Set in onCreate. onOptionsItemSelected shows contextMenuFragment only when no fragment with
     * its tag is attached, so repeated taps on the details item do not stack menus.
     */
    private FragmentManager fragmentManager;
    private DialogFragment contextMenuFragment;

    /**
     * Builds five entries with black text and one shared background colour; the first, close, has
     * only an icon. The local names do not follow the titles: send carries the members-list title,
     * addFr the rename title and like the add-member title. Match positions by the order of the
     * add calls below, not by variable name.
     */
    private List<MenuObject> createMenuItems() {
        List<MenuObject> menuItems = new ArrayList<MenuObject>();
        MenuObject close = new MenuObject();
        close.setDrawable(R.drawable.tex_fermer);
        close.setTextColor(getResources().getColor(R.color.black));
        close.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));

        MenuObject send = new MenuObject(getString(R.string.list_membre));
        send.setTextColor(getResources().getColor(R.color.black));
        send.setDrawable(R.drawable.tex_liste_des_membres);
        send.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));

        MenuObject like = new MenuObject(getString(R.string.add_friends));
        like.setTextColor(getResources().getColor(R.color.black));
        like.setDrawable(R.drawable.tex_ajouter_un_membre);
        like.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));

        MenuObject addFr = new MenuObject(getString(R.string.change_room_name));
        addFr.setTextColor(getResources().getColor(R.color.black));
        addFr.setDrawable(R.drawable.tex_modifier);
        addFr.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));

        MenuObject leave = new MenuObject(getString(R.string.leave_delete_room));
        leave.setTextColor(getResources().getColor(R.color.black));
        leave.setDrawable(R.drawable.tex_quitter);
        leave.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));

        // This order sets the positions handled in onMenuItemClicked: 0 close, 1 members, 2
        // rename, 3 add member, 4 leave or delete.
        menuItems.add(close);
        menuItems.add(send);
        menuItems.add(addFr);
        menuItems.add(like);
        menuItems.add(leave);
        return menuItems;
    }

    /**
     * Used only by sendMessage. If it is still null there, the resulting NullPointerException is
     * caught by the general handler and the message is marked pending.
     */
    MultiUserChat multiUserChat;
    /**
     * Room title from the "nom_groupe" extra; it is shown in the toolbar and prefills the rename
     * dialog.
     */
    private String roomName;
    /**
     * Read from the "from_main_menu" extra in onCreate.
     */
    private boolean fromMainMenu;
    /**
     * Taken from the shared DAO session in onCreate.
     */
    private MessageNotReadDao messageNotReadDao;
    /**
     * Taken from the shared DAO session in onCreate; sendMessage updates failed messages through
     * it.
     */
    MessageGroupDao messageGroupDao;
    /**
     * Room identifier from the "gid" extra. It is the LIKE pattern that selects both the room and
     * its messages, and it is the contact_jid handed to the preview screen and the multimedia
     * service.
     */
    String groupId;

    /**
     * Called by onCreate when no messages are stored for the room. executeOnExecutor with
     * THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing behind
     * them on the default serial executor.
     */
    private void fetchRoomHistory() {
        JoinPublicRoomTask task = new JoinPublicRoomTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Called by onCreate when stored messages exist. It also runs on the thread pool rather than
     * the serial executor.
     */
    private void refreshRoomMessages() {
        LoadHistoryTask task = new LoadHistoryTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    Toolbar toolbar;
    /**
     * Root layout that reports size changes to onSizeChanged. Its bottom padding also marks that
     * an emoji or media panel is pushing content up.
     */
    SizeNotifierRelativeLayout chatLayout;

    /**
     * The logged-in user taken from the connection service in onCreate; showMessageTime compares
     * each message's JID and nick against it.
     */
    UserAccount currentUser;

    /**
     * Trims before checking, so input made only of spaces hides the button. INVISIBLE rather than
     * GONE keeps the button's space, so the input field does not shift.
     */
    final void updateSendButtonVisibility() {
        Editable chat = messageInput.getText();
        if (chat.toString().trim().length() > 0) {
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Quality 0 selects low quality, and the size limit is 10 * 1024 * 1024 = 10,485,760 bytes.
     * The intent is started only when some activity can handle it; otherwise nothing happens and
     * no message is shown. The result arrives in onActivityResult as request code 4.
     */
    final void startVideoCapture() {
        Intent cIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        cIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        cIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10 * 1024 * 1024L);
        if (cIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cIntent, 4);
        }
    }

    /**
     * Started only when a recorder app resolves the intent, with no feedback otherwise; the result
     * arrives as request code 6.
     */
    final void startSoundRecord() {
        Intent cIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (cIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cIntent, 6);
        }
    }

    /**
     * Names the photo with a quoted literal prefix, then the current time to the second in
     * yyyyMMdd_HHmmss form, then a .jpg suffix. Two photos taken within the same second therefore
     * get the same name.
     */
    @SuppressLint("SimpleDateFormat")
    private static String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'ginger'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Acts only when the popup is showing, so the hide path and its padding reset never run for a
     * panel that is already closed.
     */
    void hideEmojiPanel() {
        if (emojiPopup != null && emojiPopup.isShowing()) {
            setEmojiPanelShown(false);
        }
    }

    /**
     * Builds the EmojiView with an EmojiconListener bound to this activity and wraps it in a
     * PopupWindow. On API 21 and above, the private mWindowLayoutType field of PopupWindow is set
     * by reflection to a fixed value. If the field is absent or inaccessible, the exception is
     * swallowed and the default type stays.
     */
    private void createEmojiPanel() {
        if (activity != null) {
            EmojiView temp = new EmojiView(activity);
            temp.setEventListener(new EmojiconListener(this));
            emojiPopup = new PopupWindow(temp);
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    Field mWindowLayoutType = PopupWindow.class.getDeclaredField("mWindowLayoutType");
                    mWindowLayoutType.setAccessible(true);
                    mWindowLayoutType.set(emojiPopup, 2010);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Builds the Mediachoose grid, routes its item events to RoomActionDispatcher, and wraps it in
     * a PopupWindow with no window-type change.
     */
    private void createMediaPanel() {
        if (activity != null) {
            Mediachoose temp = new Mediachoose(activity);
            temp.setEventGridListener(new RoomActionDispatcher(this));
            mediaPopup = new PopupWindow(temp);
        }

    }

    /**
     * First stored room whose Prenom contains groupId, set in onCreate. Its Prenom is passed on as
     * the group id extra, Nom as the group name, Id as the notification id, ContactId as the
     * fallback nid and ImageBackground as the background picture.
     */
    CarreVip room;
    /**
     * Taken from the shared DAO session in onCreate and used for the room lookup.
     */
    CarreVipDao carreVipDao;

    /**
     * Treats a popup that was never created as not showing; used by onBackPressed.
     */
    private boolean isEmojiPanelShowing() {
        return emojiPopup != null && emojiPopup.isShowing();
    }

    /**
     * The greenDAO session owned by the connection service, captured in onCreate.
     */
    DaoSession daoSession;

    /**
     * Runs LeaveGroupTask with execute(), so it goes through the default serial executor, unlike
     * the history tasks that use the thread pool.
     */
    final void loadRoomInfo() {
        LeaveGroupTask task = new LeaveGroupTask(this);
        task.execute();
    }

    /**
     * Unregisters from the default event bus as the screen is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHolder.getDefault().unregister(this);
    }

    /**
     * Positions follow createMenuItems; position 0 (close) and any unknown position leave the
     * switch without action. Members and add-member open other activities with the room's Prenom
     * and Nom. Rename opens a dialog, and leave or delete first checks the XMPP connection.
     */
    @Override
    public final void onMenuItemClicked(int clickedPosition) {
        Intent intent = null;
        switch (clickedPosition) {
            case 1:
                intent = new Intent(ChatPublicRoom.this, ListroomMembers.class);
                intent.putExtra("gid", room.getPrenom());
                intent.putExtra("groupe_name", room.getNom());
                startActivity(intent);
                break;
            case 2:
                MaterialDialog dialog = new MaterialDialog.Builder(this).customView(R.layout.dialog_customview, false).positiveText(R.string.OkButton)
                        .negativeText(android.R.string.cancel).callback(new ChangeSubjectDialogCallback(this)).build();
                // The positive button and the name input are kept in fields that are replaced each
                // time this dialog opens; the input starts with roomName.
                positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
                roomNameInput = (EditText) dialog.getCustomView().findViewById(R.id.room_name);
                roomNameInput.setText(roomName);
                roomNameInput.addTextChangedListener(new SendButtonTextWatcher(this));
                dialog.show();
                // The button is disabled only after show(), so the dialog opens with it disabled.
                positiveButton.setEnabled(false);
                break;
            case 3:
                intent = new Intent(ChatPublicRoom.this, AddNewMemberToRoom.class);
                intent.putExtra("gid_group", room.getPrenom());
                intent.putExtra("group_name", room.getNom());
                startActivity(intent);
                break;
            // A missing or failing connection, which throws, shows the same check-connection
            // message as an unauthenticated one. Only an authenticated connection gets the
            // confirmation dialog.
            case 4:
                try {
                    if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                        new MaterialDialog.Builder(this).content(R.string.supp_room).positiveText(R.string.OkButton).negativeText(R.string.CancelButton)
                                .callback(new ClearHistoryDialogCallback(this)).show();
                    } else {
                        new MaterialDialog.Builder(this).content(R.string.check_connexion).positiveText("Ok").show();
                    }

                } catch (Exception e) {
                    new MaterialDialog.Builder(this).content(R.string.check_connexion).positiveText("Ok").show();
                }
                break;
        }
    }

    /**
     * Positive button of the rename dialog, set each time that dialog opens.
     */
    View positiveButton;

    /**
     * Name field of the rename dialog, set each time that dialog opens.
     */
    EditText roomNameInput;

    /**
     * A message whose total equals choiceNone gets three items: copy, forward and delete. Every
     * other value gets forward and delete only. Each list has its own listener because the same
     * index means a different action: index 0 is copy in the first list and forward in the second.
     */
    final void showMessageOptions(final Conversation toDelete) {
        if (toDelete.getTotal() == AppUtils.choiceNone) {
            CharSequence[] sequences = { getString(R.string.copier), getString(R.string.transferer),
                    getString(R.string.supprimer) };

            new MaterialDialog.Builder(this).items(sequences).itemsCallback(new MessageMenuListener(this, toDelete)).show();
        } else {
            CharSequence[] sequences = { getString(R.string.transferer), getString(R.string.supprimer) };

            new MaterialDialog.Builder(this).items(sequences).itemsCallback(new GroupMessageMenuListener(this, toDelete)).show();
        }
    }

    /**
     * Holds the text built by the last showMessageTime call; as a field it is overwritten for
     * every row shown.
     */
    String timeText;

    /**
     * Does nothing when the message has no date. The time text is the second space-separated token
     * of the short date-time format. When the am_pm pattern contains the letter a, the second
     * token of that pattern's output is lowercased and appended. For example, a short-format
     * second token of "3:04" and an am_pm second token of "PM" give "3:04 pm". Either output
     * lacking a space throws ArrayIndexOutOfBoundsException.
     */
    public final void showMessageTime(Conversation msg, ImageView mChatStatusView, TextView mTimestamp) {
        if (msg.getDate() != null) {
            if (getString(R.string.am_pm).contains("a")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.am_pm));
                String dateString = dateFormat.format(msg.getDate());
                String string = dateString.split(" ")[1];
                timeText = this.dateFormat.format(msg.getDate()).split(" ")[1] + " " + string.toLowerCase();
            } else {
                // Without the a marker, only the time token is kept.
                timeText = this.dateFormat.format(msg.getDate()).split(" ")[1];

            }
            // A message counts as the user's own if the JID matches getPreview or the nick matches
            // getNickname. Own rows are updated on the UI thread; other rows show only the time and
            // hide the status icon.
            if (currentUser.getJid().equals(msg.getPreview()) || currentUser.getNick().equals(msg.getNickname())) {
                runOnUiThread(new UpdateChatItemRunnable(this, mTimestamp, msg, mChatStatusView));
            } else {
                mTimestamp.setText(timeText);
                mChatStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lays out one message row by getUnreadCount: 1 is drawn on the right with the user's photo, 2
     * and 4 on the left with the contact's photo. Any other value leaves the layout unchanged.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void layoutMessageBubble(final Conversation conversation, RelativeLayout chatSendLayout, LinearLayout bubble, final CircleImageView userImage, int mChatMsgTxtView) {

        // Layout params for the row container; each case adds only its own alignment rule and
        // margins.
        LayoutParams align = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // getUnreadCount must not be null here, since intValue is called on it for each
        // comparison.
        if (conversation.getUnreadCount().intValue() == 1) {
            // Fractions of the screen width size the row. On a 1080 px wide screen, the own row
            // gets a 154 px left margin (1080 / 7), avatars are 135 px square (1080 / 8), and
            // other rows get a 108 px right margin (1080 / 10).
            align.setMargins(AppUtils.getScreenWidth(this) / 7, 0, 0, 0);
            align.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            chatSendLayout.setLayoutParams(align);
            LayoutParams imageParams = new LayoutParams(AppUtils.getScreenWidth(this) / 8, AppUtils.getScreenWidth(this) / 8);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            userImage.setLayoutParams(imageParams);
            LayoutParams messageParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            messageParams.addRule(RelativeLayout.LEFT_OF, mChatMsgTxtView);
            messageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bubble.setLayoutParams(messageParams);
            // The four choice values of getTotal all get a transparent background. Any other value
            // gets a bubble drawable: the error one when getCount equals pendingCount, and the
            // own-message one otherwise.
            if (conversation.getCount() == AppUtils.pendingCount) {
                if (conversation.getTotal() == AppUtils.choiceFirst || conversation.getTotal() == AppUtils.choiceSecond) {
                    bubble.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
                } else if (conversation.getTotal() == AppUtils.choiceThird) {
                    bubble.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
                } else if (conversation.getTotal() == AppUtils.choiceFourth) {
                    bubble.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
                } else {
                    // setBackground exists only from API 16; older releases take the resource id
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bubble.setBackground(this.getResources().getDrawable(R.drawable.tex_bulle_dialogue_error));
                    } else {
                        bubble.setBackgroundResource(R.drawable.tex_bulle_dialogue_error);
                    }
                }
            } else {
                if (conversation.getTotal() == AppUtils.choiceFirst || conversation.getTotal() == AppUtils.choiceSecond) {
                    bubble.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
                } else if (conversation.getTotal() == AppUtils.choiceThird) {
                    bubble.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
                } else if (conversation.getTotal() == AppUtils.choiceFourth) {
                    bubble.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bubble.setBackground(this.getResources().getDrawable(R.drawable.tex_bulle_dialogue_me));
                    } else {
                        bubble.setBackgroundResource(R.drawable.tex_bulle_dialogue_me);
                    }
                }
            }
            // Each branch loads its avatar through a runnable posted to the UI thread. This one
            // receives only the image view; the other two also receive the conversation.
            runOnUiThread(new LoadPublicRoomProfilePhotoRunnable(this, userImage));
        } else if (conversation.getUnreadCount().intValue() == 2) {
            align.setMargins(0, 0, AppUtils.getScreenWidth(this) / 10, 0);
            align.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            chatSendLayout.setLayoutParams(align);
            LayoutParams imageParams = new LayoutParams(AppUtils.getScreenWidth(this) / 8, AppUtils.getScreenWidth(this) / 8);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            userImage.setLayoutParams(imageParams);
            LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            messageParams.addRule(RelativeLayout.RIGHT_OF, mChatMsgTxtView);
            messageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bubble.setLayoutParams(messageParams);
            if (conversation.getTotal() == AppUtils.choiceFirst || conversation.getTotal() == AppUtils.choiceSecond) {
                bubble.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            } else if (conversation.getTotal() == AppUtils.choiceThird) {
                bubble.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            } else if (conversation.getTotal() == AppUtils.choiceFourth) {
                bubble.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bubble.setBackground(this.getResources().getDrawable(R.drawable.tex_bulle_dialogue));
                } else {
                    bubble.setBackgroundResource(R.drawable.tex_bulle_dialogue);
                }
            }
            runOnUiThread(new LoadContactPhotoRunnable(this, conversation, userImage));
        } else if (conversation.getUnreadCount().intValue() == 4) {
            // Same placement as the value 2 case. Only the fallback drawable, which is the error
            // bubble, and the avatar runnable differ.
            align.setMargins(0, 0, AppUtils.getScreenWidth(this) / 10, 0);
            align.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            chatSendLayout.setLayoutParams(align);
            LayoutParams imageParams = new LayoutParams(AppUtils.getScreenWidth(this) / 8, AppUtils.getScreenWidth(this) / 8);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            userImage.setLayoutParams(imageParams);
            LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            messageParams.addRule(RelativeLayout.RIGHT_OF, mChatMsgTxtView);
            messageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bubble.setLayoutParams(messageParams);
            if (conversation.getTotal() == AppUtils.choiceFirst || conversation.getTotal() == AppUtils.choiceSecond) {
                bubble.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            } else if (conversation.getTotal() == AppUtils.choiceThird) {
                bubble.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            } else if (conversation.getTotal() == AppUtils.choiceFourth) {
                bubble.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bubble.setBackground(this.getResources().getDrawable(R.drawable.tex_bulle_dialogue_error));
                } else {
                    bubble.setBackgroundResource(R.drawable.tex_bulle_dialogue_error);
                }
            }
            runOnUiThread(new LoadPublicRoomAvatarRunnable(this, conversation, userImage));
        }
    }

    /**
     * Shows the panel when the popup has not been created yet or is hidden; otherwise hides it.
     */
    public final void toggleEmojiPanel() {
        setEmojiPanelShown(emojiPopup == null || !emojiPopup.isShowing());
    }


    /**
     * Returning false lets the default editor action handling run. The listener that onCreate
     * attaches to messageInput is ImeDoneListener, not this method.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * Called by chatLayout through sizeListener. It learns the keyboard height from the reported
     * height, resizes any open panel to match, then recomputes keyboardVisible and closes panels
     * that conflict with the keyboard. The learning step uses the keyboardVisible value from
     * before this call, since that field is only updated near the end.
     */
    @Override
    public final void onSizeChanged(int height) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Without a window manager or display there is no rotation to pick a height, so the call
        // stops before keyboardVisible changes.
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }


        int rotation = wm.getDefaultDisplay().getRotation();
        if (keyboardHeight <= 0) {
            keyboardHeight = getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE)
                    .getInt("kbd_height", AppUtils.dpToPx(displayMetrics, 200));
        }
        if (keyboardHeightLandscape <= 0) {
            keyboardHeightLandscape = getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE)
                    .getInt("kbd_height_land3", AppUtils.dpToPx(displayMetrics, 200));
        }
        int newHeight = 0;
        if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {
            newHeight = keyboardHeightLandscape;
        } else {
            newHeight = keyboardHeight;
        }
        // A height is learned only when it is above 50dp, differs from the cached value for this
        // orientation, and the keyboard was already known to be visible. For example, at density
        // 2.0 the floor is 100 px; in portrait with 400 px cached, a reported 700 px replaces it
        // and is stored under kbd_height.
        if (height > AppUtils.dpToPx(displayMetrics, 50) && newHeight != height && keyboardVisible) {
            if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {
                keyboardHeightLandscape = height;
                // commit writes synchronously, so the learned value is on disk before the call
                // returns.
                getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE).edit().putInt("kbd_height_land3",
                        keyboardHeightLandscape).commit();
            } else {
                keyboardHeight = height;
                getApplicationContext().getSharedPreferences("emoji", Context.MODE_PRIVATE).edit()
                        .putInt("kbd_height", keyboardHeight)
                        .commit();
            }
        }
        // An open popup whose width or height no longer matches is updated in place through the
        // window manager instead of being dismissed and shown again. When the keyboard is down, a
        // runnable carrying the new params is posted to chatLayout.
        if (emojiPopup != null && emojiPopup.isShowing()) {
            android.view.WindowManager.LayoutParams layoutParams = (android.view.WindowManager.LayoutParams) emojiPopup.getContentView().getLayoutParams();
            if (layoutParams.width != chatLayout.getWidth() || layoutParams.height != newHeight) {
                layoutParams.width = chatLayout.getWidth();
                layoutParams.height = newHeight;
                wm.updateViewLayout(emojiPopup.getContentView(), layoutParams);
                if (!keyboardVisible) {
                    chatLayout.post(new PadBottomRunnable(this, layoutParams));
                }
            }

        }

        // The same resize as for the emoji popup, applied to the media popup with
        // SetRoomPaddingRunnable.
        if (mediaPopup != null && mediaPopup.isShowing()) {
            WindowManager wm1 = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            android.view.WindowManager.LayoutParams layoutParams1 = (android.view.WindowManager.LayoutParams) mediaPopup.getContentView().getLayoutParams();
            if (layoutParams1.width != chatLayout.getWidth() || layoutParams1.height != newHeight) {
                layoutParams1.width = chatLayout.getWidth();
                layoutParams1.height = newHeight;
                wm1.updateViewLayout(mediaPopup.getContentView(), layoutParams1);
                if (!keyboardVisible) {
                    chatLayout.post(new SetRoomPaddingRunnable(this, layoutParams1));
                }
            }

        }
        boolean oldValue = keyboardVisible;
        // Traced: with no bottom padding and height 600, the keyboard counts as visible. With 400
        // px padding from an open panel, a previous false and height 600, it stays false, so the
        // panel is not taken for the keyboard. A height of 0 always gives false.
        keyboardVisible = (chatLayout.getPaddingBottom() <= 0 || keyboardVisible) && height > 0;
        // A keyboard seen while a panel still pads the layout closes both panels. A keyboard that
        // has just gone away closes the emoji panel if it is showing, and otherwise the media
        // panel.
        if (keyboardVisible && chatLayout.getPaddingBottom() > 0) {
            setEmojiPanelShown(false);
            setMediaPanelShown(false);
        } else if (!keyboardVisible && keyboardVisible != oldValue && emojiPopup != null && emojiPopup.isShowing()) {
            setEmojiPanelShown(false);
        } else if (!keyboardVisible && keyboardVisible != oldValue && mediaPopup != null && mediaPopup.isShowing()) {
            setMediaPanelShown(false);
        }
    }

    /**
     * Wraps chatAdapter with a DateHeaderFormatter; refreshAdapter builds it once and sets it on
     * messageList.
     */
    GroupedListAdapter<Conversation> adapter;
    /**
     * Messages shown in the list, oldest first as loaded. sendMessage appends to it, and its
     * failure handlers read the last element.
     */
    @SuppressLint("UseSparseArrays")
    List<Conversation> messages;

    /**
     * Shows the media panel when its popup is missing or hidden; otherwise hides it.
     */
    public final void toggleMediaPanel() {
        setMediaPanelShown(mediaPopup == null || !mediaPopup.isShowing());
    }

    /**
     * Uses its own numbering, not that of onMenuItemClicked: 1 opens members, 2 opens add member,
     * and 3 starts leave or delete. Any other id does nothing.
     */
    public final void onAttachmentMenuItemClick(int menuId) {
        Intent intent = null;

        switch (menuId) {
            case 1:

                intent = new Intent(ChatPublicRoom.this, ListroomMembers.class);
                intent.putExtra("gid", room.getPrenom());
                intent.putExtra("groupe_name", room.getNom());
                startActivity(intent);

                break;
            case 2:

                intent = new Intent(ChatPublicRoom.this, AddNewMemberToRoom.class);
                intent.putExtra("gid_group", room.getPrenom());
                intent.putExtra("group_name", room.getNom());
                startActivity(intent);

                break;
            case 3:
                // Unlike onMenuItemClicked, this call is not wrapped, so an exception from the
                // connection check propagates.
                if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                    new MaterialDialog.Builder(this).content(R.string.supp_room).negativeText(R.string.CancelButton).positiveText(R.string.OkButton)
                            .callback(new DismissAndClearDialogCallback(this)).show();
                } else {
                    new MaterialDialog.Builder(this)

                            .title("Oops...").content(R.string.check_connexion)

                            .positiveText(R.string.OkButton).show();
                }
                break;
        }
    }

    /**
     * Blank or whitespace-only input sends nothing. Otherwise the message is stored, appended and
     * shown before the network send, so it appears at once. If anything in the try throws, the
     * last list element is marked pendingCount, updated in the database and redrawn, and the input
     * is cleared either way.
     */
    public final void sendMessage() {
        if (!TextUtils.isEmpty(messageInput.getText().toString().trim())) {
            try {
                // A groupchat stanza carrying the trimmed text and a Nick extension with the
                // user's nick.
                Message msg = new Message();
                msg.setType(Message.Type.groupchat);
                msg.setBody(messageInput.getText().toString().trim());
                msg.addExtension(new Nick(currentUser.getNick()));
                Conversation messageForMessaging = new Conversation(
                        null,
                        msg.getStanzaId(),

                        groupId, ServiceConnexionXmpp.getCurrentUser().getJid(), ServiceConnexionXmpp
                        .getCurrentUser().getNick(), 1, messageInput.getText().toString().trim(),
                        AppUtils.choiceNone, AppUtils.typeMobile, new Date(), Boolean.valueOf(false));

                // Inserted through the service's current DAO session; later failure updates go
                // through the messageGroupDao captured in onCreate.
                ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().insert(messageForMessaging);
                messages.add(messageForMessaging);
                refreshAdapter();

                // The send sound plays only in normal ringer mode; silent and vibrate modes play
                // nothing.
                switch (ServiceConnexionXmpp.getAudioManager().getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        AppUtils.playSound(getApplicationContext(), R.raw.notif_message_send);
                        break;
                }
                // The stanza is sent after the local insert, so a send that throws leaves the
                // stored message in place to be marked pending below.
                multiUserChat.sendMessage(msg);
                messageInput.setText(null);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                // This is the message just added, provided messages.add ran before the exception.
                Conversation itemList = messages.get(messages.size() - 1);
                itemList.setCount(AppUtils.pendingCount);
                messageGroupDao.update(itemList);
                refreshAdapter();
                messageInput.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
                Conversation itemList = messages.get(messages.size() - 1);
                itemList.setCount(AppUtils.pendingCount);
                messageGroupDao.update(itemList);
                refreshAdapter();
                messageInput.setText(null);
            }
        }
        // A RoomState is posted on a new MainThreadEventBus after every call, even when nothing
        // was sent.
        MainThreadEventBus bus = new MainThreadEventBus();
        bus.post(new RoomState());

    }

    /**
     * Creates the camera directory when needed, picks a fresh timestamped file and starts the
     * capture as request code 2. When no camera app is found, a toast is shown.
     */
    protected final void takePhoto() {
        try {
            cameraDirectory.mkdirs();
            cameraFile = new File(cameraDirectory, createPhotoFileName());
            startActivityForResult(createImageCaptureIntent(cameraFile), 2);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Image picker through a chooser; the result comes back as request code 1.
     */
    public final void pickImage() {
        final Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(

                Intent.createChooser(pickIntent, "Select Image"), 1);
    }

    /**
     * Audio picker through a chooser; the result comes back as request code 5, which sends the
     * file without a preview.
     */
    public final void pickAudio() {
        final Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(Intent.createChooser(pickIntent, "Select Audio"), 5);
    }

    /**
     * Video picker through a chooser; the result comes back as request code 3, handled like a
     * picked image.
     */
    public final void pickVideo() {
        final Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(Intent.createChooser(pickIntent, "Select Video"), 3);
    }

    /**
     * The first call builds chatAdapter, its grouped wrapper and the list adapter, so it must run
     * on the UI thread; onCreate makes that first call. Every call then posts
     * PublicRoomNotifyAdapterRunnable to the UI thread to refresh the list.
     */
    public final void refreshAdapter() {
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(this, this);
            DateHeaderFormatter dateHeaderFormatter = new DateHeaderFormatter(this);
            adapter = new GroupedListAdapter<Conversation>(this, chatAdapter, dateHeaderFormatter);
            messageList.setAdapter(adapter);
        }
        this.runOnUiThread(new PublicRoomNotifyAdapterRunnable(this));
    }

    /**
     * Flushes pending analytics before leaving and dismisses the emoji popup, which is a separate
     * window, so it does not stay on screen. It then finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Analytics.getInstance().flush();
        super.onBackPressed();
        if (isEmojiPanelShowing()) {
            hideEmojiPanel();
        }
        finish();
    }

    /**
     * Reads the intent, binds views and listeners, and loads the room and its messages. It then
     * starts a history task, the room-list request and the background image load. The intent must
     * carry extras, since getExtras is used outside any try block. With no matching stored room,
     * the activity finishes before any of the later setup.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Restores the pending camera file saved by onSaveInstanceState, so a capture result after
        // recreation still has its path.
        if (bundle != null && bundle.getString("camera_file") != null) {
            cameraFile = new File(bundle.getString("camera_file"));
        }
        setContentView(R.layout.chat_group_new);
        getApplication();
        MyApplication.getTracker().setScreenName(ChatPublicRoom.class.getName());
        urlSon = getIntent().getExtras().getString("url_son");
        // getLong returns 0 when the extra is absent; the room-list request below treats 0 as
        // missing.
        long nid = getIntent().getExtras().getLong("nid");
        titleSon = getIntent().getExtras().getString("title_son");
        messageList = (ListView) findViewById(R.id.chat_messages);
        backgroundImage = (ImageView) findViewById(R.id.back_chat);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        chatLayout = (SizeNotifierRelativeLayout) findViewById(R.id.chat_layout);
        chatStateText = (TextView) findViewById(R.id.chat_contact_chat_state);
        messageInput = (EditText) findViewById(R.id.editEmojicon);
        emoticonButton = (ImageView) findViewById(R.id.chat_send_emoticone);
        sendButton = (ImageView) findViewById(R.id.chat_send_message);
        htmlTemplate = "<html><head><link href=\"style.css\" rel=\"stylesheet\" type=\"text/css\" /></head><body > %s</body></html>";
        webView = (WebView) findViewById(R.id.webview);
        TextView titleMusicView = (TextView) findViewById(R.id.titre_music);
        activity = this;
        // Makes chatLayout report its size changes to onSizeChanged.
        chatLayout.sizeListener = this;
        displayMetrics = getResources().getDisplayMetrics();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Short date and short time in the device locale; showMessageTime splits its output on
        // spaces.
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        try {
            groupId = getIntent().getExtras().getString("gid");
            roomName = getIntent().getExtras().getString("nom_groupe");
            fromMainMenu = getIntent().getExtras().getBoolean("from_main_menu");
            getSupportActionBar().setTitle(roomName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar.setNavigationOnClickListener(new ExitRoomClickListener(this));
        // The session and current user come from the connection service, which must be ready
        // before this screen opens, or the DAO lookups below throw.
        daoSession = ServiceConnexionXmpp.getDaoSession();
        currentUser = ServiceConnexionXmpp.getCurrentUser();
        messageGroupDao = daoSession.getMessageGroupDao();
        messageNotReadDao = daoSession.getMessageNotReadDao();
        carreVipDao = daoSession.getCarreVipDao();
        // Rooms are matched with a contains pattern on Prenom and the first match is used. With no
        // stored room the screen closes.
        List<CarreVip> rooms = carreVipDao.queryBuilder().where(CarreVipDao.Properties.Prenom.like("%" + groupId + "%")).build().list();
        if (rooms.isEmpty()) {
            finish();
            return;
        }
        room = rooms.get(0);
        new StringBuilder("group_gip : ").append(groupId);
        // Loads the stored messages whose GroupeName contains groupId, as a copy: greenDAO gives an
        // unmodifiable list when nothing is stored, and sent or received messages are added to it.
        this.messages = new ArrayList<Conversation>(messageGroupDao.queryBuilder().where(MessageGroupDao.Properties.GroupeName.like("%" + groupId + "%"))
                .orderAsc(MessageGroupDao.Properties.Date).build().list());
        refreshAdapter();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        messageInput.setOnKeyListener(new RoomKeyListener(this));
        messageInput.setOnClickListener(new DismissPopupClickListener(this));
        messageInput.setOnEditorActionListener(new ImeDoneListener(this));
        messageInput.addTextChangedListener(new SearchTextWatcher(this));
        // The context menu fragment is built from the actionbar_dimen dimension and the entries
        // from createMenuItems.
        fragmentManager = getSupportFragmentManager();
        contextMenuFragment = ContextMenuDialogFragment.newInstance((int) getResources().getDimension(R.dimen.actionbar_dimen),
                createMenuItems());
        // With no stored messages, JoinPublicRoomTask runs; otherwise LoadHistoryTask refreshes
        // the existing list.
        if (this.messages.size() == 0) {
            fetchRoomHistory();
        } else {
            refreshRoomMessages();
        }
        fragmentManager = getSupportFragmentManager();
        contextMenuFragment = ContextMenuDialogFragment.newInstance((int) getResources().getDimension(R.dimen.actionbar_dimen),
                createMenuItems());
        // Click handlers for the emoticon, media and send buttons, then a long-click handler for
        // message rows.
        findViewById(R.id.chat_send_emoticone).setOnClickListener(new PublicRoomFirstClickListener(this));
        findViewById(R.id.chat_send_media).setOnClickListener(new PublicRoomSecondClickListener(this));
        findViewById(R.id.chat_send_message).setOnClickListener(new PublicRoomThirdClickListener(this));
        messageList.setOnItemLongClickListener(new MessageLongClickListener(this));
        // An intent without nid (a notification) uses the stored room's nid, kept as ContactId.
        RetrofitServiceFactory.createService(CarreVipCRUDApi.class, AppUtils.backendUrl)
                .getListCarreVip(String.valueOf(nid != 0 ? Long.valueOf(nid) : room.getContactId()), new CarreVipCallback(this, titleMusicView));
        // The room's background picture is center-cropped into the background view, with the
        // default chat background shown until it loads.
        Glide.with(this).load(room.getImageBackground()).centerCrop().placeholder(R.drawable.background_chat).into(backgroundImage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_own_room_created, menu);

        return true;
    }

    /**
     * Only the details item is handled here; every other id goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_details) {
            if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
                contextMenuFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a capture is pending; onCreate reads it back under the same key.
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    /**
     * The WebView is reloaded and then stopped. The activity leaves the default event bus so
     * onEvent is not delivered while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webView.reload();
        webView.stopLoading();
        EventBusHolder.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on the default event bus so onEvent receives RoomState events while in the
        // foreground, then clears this room's notification.
        EventBusHolder.getDefault().register(this);
        AppUtils.cancelNotification(this, room.getId().intValue());
        // Sum the unread counts and update the global unread indicator
        int unreadCount = 0;
        // The badge total sums getUnreadCount over every row of the not-read table; for rows of 2,
        // 0 and 5 it is 7. If the loop throws partway, the finally block still stores the partial
        // sum.
        try {
            Iterator<Album> iterator = ServiceConnexionXmpp.getDaoSession().getMessageNotReadDao()
                    .queryBuilder().list().iterator();
            while (iterator.hasNext()) {
                unreadCount += iterator.next().getUnreadCount().intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The total is stored as is; a total of 0 stores 0.
            if (unreadCount > 0) {
                ServiceConnexionXmpp.updateBadgeCount(unreadCount);
            } else {
                ServiceConnexionXmpp.updateBadgeCount(0);
            }
        }
        // Runs OccupantCountTask on the default serial executor each time the screen resumes.
        new OccupantCountTask(this).execute();
    }

    /**
     * Request codes: 1 picked image, 2 camera photo, 3 picked video, 4 recorded video, 5 picked
     * audio, 6 recorded sound. Picked images and videos open PreviewMultimedia. Every other case
     * goes straight to ServiceMultimedia.startSendFileGroup with the room's groupId and Nom.
     */
    @Override
    @TargetApi(19)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Cursor cursor = null;
        switch (requestCode) {
            // Add New Image
            case 1:
                if (resultCode == Activity.RESULT_OK && null != data) {
                    try {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        // The Images DATA column is the shared MediaColumns path column, so the
                        // same query serves images, videos and audio. If the cursor is empty,
                        // moveToFirst fails and getString throws, and the catch turns that into
                        // the internal error toast.
                        cursor = getContentResolver().query(selectedImage, filePathColumn,
                                null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String filePath = cursor.getString(columnIndex);
                        cursor.close();
                        String contact_jid = groupId;
                        // An empty or null path shows an error snackbar instead of opening the
                        // preview.
                        if (TextUtils.isEmpty(filePath)) {
                            Snackbar.make(ChatPublicRoom.this, "Failed to get image", SnackbarStyle.ERROR).show();
                        } else {
                            Intent sendMessage = new Intent(ChatPublicRoom.this, PreviewMultimedia.class);
                            sendMessage.putExtra("from", "group_chat");
                            sendMessage.putExtra("file", filePath);
                            sendMessage.putExtra("contact_jid", contact_jid);
                            // The MIME type comes from the content resolver for the returned URI,
                            // not from the file path.
                            sendMessage.putExtra("type", this.getContentResolver().getType(data.getData()));
                            sendMessage.putExtra("nom_groupe", room.getNom());
                            startActivity(sendMessage);
                        }
                    } catch (Exception e) {
                        // The cursor is closed here only when the exception came before the close
                        // above.
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                        Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
                        e.getClass().getName();
                        e.getMessage();
                    }
                }
                break;
            case 2:
                // Only the result code is checked because the image was written to cameraFile
                // through EXTRA_OUTPUT. The file is sent to the room and then added to the media
                // store.
                if (resultCode == RESULT_OK) {
                    ServiceMultimedia.startSendFileGroup(this, cameraFile.getAbsolutePath(), "image", groupId, room.getNom());
                    scanMediaFile(cameraFile.getAbsolutePath());
                    new StringBuilder().append(logTag).append(" mCurrentPhotoFile");
                    cameraFile.getAbsolutePath();
                }
                break;
            case 3:

                // Same flow as a picked image, but for request code 3 from pickVideo; the preview
                // gets the video's MIME type.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    try {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        cursor = getContentResolver().query(selectedImage, filePathColumn,
                                null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String filePath = cursor.getString(columnIndex);
                        cursor.close();
                        String contact_jid = groupId;
                        if (TextUtils.isEmpty(filePath)) {
                            Snackbar.make(ChatPublicRoom.this, "Failed to get image", SnackbarStyle.ERROR).show();
                        } else {
                            Intent sendMessage = new Intent(ChatPublicRoom.this, PreviewMultimedia.class);
                            sendMessage.putExtra("from", "group_chat");
                            sendMessage.putExtra("file", filePath);
                            sendMessage.putExtra("contact_jid", contact_jid);
                            sendMessage.putExtra("type", this.getContentResolver().getType(data.getData()));
                            sendMessage.putExtra("nom_groupe", room.getNom());
                            startActivity(sendMessage);
                        }
                    } catch (Exception e) {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                        Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
                        e.getClass().getName();
                        e.getMessage();
                    }
                }
                break;

            case 4:
                if (resultCode == RESULT_OK && null != data) {
                    Uri videoUri = data.getData();
                    // A capture result without data sends nothing; the file path is resolved from
                    // its data URI for both the upload and the media scan.
                    ServiceMultimedia.startSendFileGroup(this, AppUtils.getFilePathFromUri(this, videoUri), "video", this.groupId, room.getNom());
                    scanMediaFile(AppUtils.getFilePathFromUri(this, videoUri));
                    new StringBuilder().append(logTag).append(" mCurrentVideo");
                    AppUtils.getFilePathFromUri(this, videoUri);
                }
                break;
            // Add New Media
            case 5:
                // A picked audio file is sent at once as type audio, without the preview screen
                // used for images and videos.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    try {

                        Uri selectedImage = data.getData();

                        String[] filePathColumn = { MediaStore.Images.Media.DATA };

                        cursor = getContentResolver().query(selectedImage, filePathColumn,
                                null, null, null);
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String filePath = cursor.getString(columnIndex);
                        cursor.close();

                        String contact_jid = groupId;

                        if (TextUtils.isEmpty(filePath)) {
                            Snackbar.make(ChatPublicRoom.this, "Failed to get image", SnackbarStyle.ERROR).show();
                        } else {
                            ServiceMultimedia.startSendFileGroup(this, filePath, "audio", contact_jid, room.getNom());
                        }

                    } catch (Exception e) {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }

                        Toast.makeText(getApplicationContext(), "Internal error",
                                Toast.LENGTH_LONG).show();
                        e.getClass().getName();
                        e.getMessage();
                    }
                }
                break;

            case 6:
                // Handled like the recorded video case but with type audio. The path is resolved
                // from the returned URI for both the send and the media scan.
                if (resultCode == RESULT_OK && null != data) {
                    Uri recordSoundUri = data.getData();
                    ServiceMultimedia.startSendFileGroup(this, AppUtils.getFilePathFromUri(this, recordSoundUri), "audio", this.groupId, room.getNom());
                    scanMediaFile(AppUtils.getFilePathFromUri(this, recordSoundUri));
                    new StringBuilder().append(logTag).append(" mCurrentAudio");
                    AppUtils.getFilePathFromUri(this, recordSoundUri);
                }
                break;
        }
    }

    /**
     * Whether the soft keyboard is believed to be up; only onSizeChanged recomputes it. When it is
     * false, the panel methods pad chatLayout so content stays above an open panel.
     */
    boolean keyboardVisible;
}
