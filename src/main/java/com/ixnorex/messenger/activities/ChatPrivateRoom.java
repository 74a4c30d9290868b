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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.adapter.GroupedListAdapter;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.LabelHolder;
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
import com.ixnorex.messenger.gcm.xmpp.GcmPushSender;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.snackbar.Snackbar;
import com.ixnorex.messenger.snackbar.SnackbarStyle;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.Analytics;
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
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.nick.packet.Nick;

/**
 * Group chat screen for one room, identified by the "gid" extra. Emoji and media panels are shown
 * as popups in the keyboard's place, sized from keyboard heights stored per orientation.
 */
public class ChatPrivateRoom extends AppCompatActivity implements TextView.OnEditorActionListener,
		OnMenuItemClickListener,
		SizeNotifierRelativeLayout.SizeListener {
	public String                    className      = ChatPrivateRoom.class.getName(); // Fully qualified name of this class
	public ListView                  messageList;
	String                           messageTime;
	EditText                         roomNameEdit;
	DaoSession                       groupService;
	UserAccount                      currentAccount;
	@SuppressLint("UseSparseArrays") List<Conversation> messages;
	GroupedListAdapter<Conversation> listAdapter;
	String                           title;
	String                           groupId;
	String                           roomName;
	SizeNotifierRelativeLayout       chatLayout;
	MultiUserChat                    multiUserChat;
	EditText                         messageInput;
	CarreVip                         chatRoom;
	TextView                         contactChatState;
	PopupWindow                      emojiPopup;
	Toolbar                          toolbar;
	View                             dialogView;
	ImageView                        emoticonButton;
	ImageView                        sendButton;
	MessageGroupDao                  messageGroupDao;
	CarreVipDao                      carreVipDao;
	boolean                          keyboardOpen;
	private Activity           activity;
	private DisplayMetrics     displayMetrics;
	private PopupWindow        mediaPopup;
	private int                keyboardHeight                  = 0;
	private int                keyboardHeightLandscape         = 0;
	private MessageAdapter     chatAdapter;
	private File               currentPhotoFile;
	private MessageNotReadDao  notReadDao;
	private FragmentManager    fragmentManager;
	private DialogFragment     contextMenuFragment;
	private DateFormat         dateFormat;
	private final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * Broadcast Media Scanner
	 */
	private void broadcastMediaScan(String filePath) {
		// Asks the media scanner to index the new file so other apps can list it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(filePath)));
		sendBroadcast(intent);
	}

	private void setEmojiPanelVisible(boolean visible) {
		if (visible) {
			if (emojiPopup == null) {
				createEmojiPopup();
			}

			WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			int rotation = wm.getDefaultDisplay().getRotation();
			// A value of 0 or less marks the height as not yet loaded, so the preference is read
			// at most once per value.
			if (keyboardHeight <= 0) {
				keyboardHeight = this.getSharedPreferences("emoji", MODE_PRIVATE).getInt("kbd_height", AppUtils.dpToPx(displayMetrics, 200));
			}
			if (keyboardHeightLandscape <= 0) {
				keyboardHeightLandscape = this.getSharedPreferences("emoji", MODE_PRIVATE).getInt("kbd_height_land3", AppUtils.dpToPx(displayMetrics, 200));
			}
			// Rotations of 90 and 270 degrees use the landscape height, all others the portrait
			// height. Either height falls back to 200dp when nothing has been stored yet.
			int currentHeight = rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90 ? keyboardHeightLandscape : keyboardHeight;
			emojiPopup.setHeight(View.MeasureSpec.makeMeasureSpec(currentHeight, View.MeasureSpec.EXACTLY));

			if (chatLayout != null) {
				emojiPopup.setWidth(View.MeasureSpec.makeMeasureSpec(AppUtils.screenSize.x, View.MeasureSpec.EXACTLY));
			}

			emojiPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.START, 0, 0);

			if (!keyboardOpen) {
				if (chatLayout != null) {
					// With no keyboard showing, the bottom padding reserves the popup's height so
					// the popup does not cover the message list. With the keyboard open, the popup
					// sits where the keyboard is and no padding is added.
					chatLayout.setPadding(0, 0, 0, currentHeight);
					emoticonButton.setImageResource(R.drawable.ic_msg_panel_hide);
				}

			} else {
				emoticonButton.setImageResource(R.drawable.ic_msg_panel_kb);
			}

		} else {
			if (emoticonButton != null)
				emoticonButton.setImageResource(R.drawable.tex_bt_emoticones);
			if (emojiPopup != null)
				emojiPopup.dismiss();
			if (chatLayout != null)
				chatLayout.post(new ResetBottomPaddingRunnable(this));
		}
	}

	/*
	*  Detecting File is readable or not
	 */
	public static boolean isReadable(File file) {
		boolean readable = false;
		if (file.exists() && file.canRead()) {
			try {
				FileReader fis = new FileReader(file.getAbsolutePath());
				// Reading one character confirms the file can actually be opened. A zero-length
				// file still counts as readable, since read returns -1 without throwing. Any
				// exception gives false.
				fis.read();
				fis.close();
				readable = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return readable;
	}


	private static Intent createImageCaptureIntent(File photoFile) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		return intent;
	}

	/**
	 * Generate a photo file name based on current time
	 *
	 * @return A photo file name
	 */
	@SuppressLint("SimpleDateFormat")
	private static String createPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The name has one-second resolution, so two captures in the same second get the same file
		// name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'ginger'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private void setMediaPanelVisible(boolean visible) {
		if (visible) {
			if (mediaPopup == null) {
				createMediaPopup();
			}

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int rotation = wm.getDefaultDisplay().getRotation();
			if (keyboardHeight <= 0) {
				keyboardHeight = getApplicationContext().getSharedPreferences("emoji", MODE_PRIVATE).getInt("kbd_height", AppUtils.dpToPx(displayMetrics, 200));
			}
			if (keyboardHeightLandscape <= 0) {
				keyboardHeightLandscape = getApplicationContext().getSharedPreferences("emoji", MODE_PRIVATE).getInt("kbd_height_land3", AppUtils.dpToPx(displayMetrics, 200));
			}
			int currentHeight = rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90 ? keyboardHeightLandscape : keyboardHeight;
			mediaPopup.setHeight(View.MeasureSpec.makeMeasureSpec(currentHeight, View.MeasureSpec.EXACTLY));
			mediaPopup.setWidth(View.MeasureSpec.makeMeasureSpec(chatLayout.getWidth(), View.MeasureSpec.EXACTLY));

			mediaPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

			if (!keyboardOpen) {
				chatLayout.setPadding(0, 0, 0, currentHeight);
			}
		} else {
			if (mediaPopup != null)
				mediaPopup.dismiss();
			if (chatLayout != null) {
				chatLayout.post(new ClearBottomPaddingRunnable(this));
			}
		}
	}

	private List<MenuObject> buildContextMenuItems() {
		List<MenuObject> menuItems = new ArrayList<MenuObject>();

		MenuObject close = new MenuObject();
		close.setDrawable(R.drawable.tex_fermer);
		close.setTextColor(getResources().getColor(R.color.black));
		close.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));

		MenuObject send = new MenuObject(getString(R.string.list_membre));
		send.setTextColor(getResources().getColor(R.color.black));
		send.setDrawable(R.drawable.tex_liste_des_membres);
		send.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));

		MenuObject addFav = new MenuObject(getString(R.string.add_friends));
		addFav.setTextColor(getResources().getColor(R.color.black));
		addFav.setDrawable(R.drawable.tex_ajouter_un_membre);
		addFav.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));

		MenuObject block = new MenuObject(getString(R.string.change_room_name));
		block.setTextColor(getResources().getColor(R.color.black));
		block.setDrawable(R.drawable.tex_modifier);
		block.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));

		MenuObject delete = new MenuObject(getString(R.string.leave_delete_room));
		delete.setTextColor(getResources().getColor(R.color.black));
		delete.setDrawable(R.drawable.tex_quitter);
		delete.setBackgroundColor(getResources().getColor(R.color.jaune_ginger));
		// The list order sets the positions handled in onMenuItemClicked. The variable names do
		// not match their labels, so reorder only together with that switch.
		menuItems.add(close);
		menuItems.add(send);
		menuItems.add(block);
		menuItems.add(addFav);
		menuItems.add(delete);
		return menuItems;
	}

	private void loadInitialMessages() {
		JoinRoomTask joinRoomTask = new JoinRoomTask(this);
		joinRoomTask.execute();
	}

	private void syncMessages() {
		JoinRoomWithHistoryTask joinRoomWithHistoryTask = new JoinRoomWithHistoryTask(this);
		joinRoomWithHistoryTask.execute();
	}

	/**
	 * Update your room chat button
	 */
	final void updateSendButtonVisibility() {
		// Uses the same trim as sendMessage, so the button is hidden exactly when a send would do
		// nothing.
		if (messageInput.getText().toString().trim().length() > 0) {
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clear unread count for group messages
	 */
	private void clearUnreadCount() {
		int totun = 0;
		try {
			List<Album> msgs = notReadDao.queryBuilder().where(MessageNotReadDao.Properties.Jid.eq(groupId.trim())).build().listLazy();
			// Only the first record for this group is reset. An empty result leaves nothing to
			// reset.
			if (msgs.size() != 0) {
				Album currentContactNotRead = msgs.get(0);
				currentContactNotRead.setCount(0);
				notReadDao.update(currentContactNotRead);
			}
		} catch (Exception e) {
			// The badge below is refreshed whether or not the reset succeeded
		} finally {
			try {
				List<Album> userNotRead = ServiceConnexionXmpp.getDaoSession().getMessageNotReadDao().queryBuilder().list();
				for (Album u : userNotRead) {
					totun += u.getCount();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			} finally {
				// The badge shows the total, 0 when nothing is unread. This runs in finally, so
				// the badge is refreshed even when the reset or the sum throws.
				if (totun > 0) {
					ServiceConnexionXmpp.updateBadgeCount(totun);
				} else {
					ServiceConnexionXmpp.updateBadgeCount(0);
				}
			}
		}
	}

	/**
	 * Starts the camera app to record a video of at most 10 MB
	 */
	final void startVideoCapture() {
		Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		// 1024 * 1024 * 10L is 10,485,760 bytes. The L makes it a long, the type EXTRA_SIZE_LIMIT
		// takes. A quality of 0 asks for low quality.
		takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024 * 10L);

		// If no app can handle the intent, nothing happens and no message is shown.
		if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
			// Request codes must match onActivityResult: 1 pick image, 2 take photo, 3 pick video,
			// 4 record video, 5 pick audio, 6 record audio.
			startActivityForResult(takeVideoIntent, 4);
		}
	}

	/**
	 * Starts a sound recorder app
	 */
	final void startAudioRecording() {
		Intent takeAudioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);

		if (takeAudioIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(takeAudioIntent, 6);
		}
	}

	/**
	 * Hide emoji panel if is showing
	 */
	void hideEmojiPanelIfShowing() {
		if (emojiPopup != null && emojiPopup.isShowing()) {
			setEmojiPanelVisible(false);
		}
	}

	private void createEmojiPopup() {
		if (activity == null) {
			return;
		}
		EmojiView emojiView = new EmojiView(activity);
		emojiView.setEventListener(new EmojiconSendListener(this));

		emojiPopup = new PopupWindow(emojiView);
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				// On API 21 and above the popup's hidden window type field is set through
				// reflection. Any failure, including a missing field, leaves the popup with its
				// default type.
				Field field = PopupWindow.class.getDeclaredField("mWindowLayoutType");
				field.setAccessible(true);
				field.set(emojiPopup, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
			} catch (Exception e) {
				// Keep the default window type if the hidden field is not available
			}
		}
	}

	private void createMediaPopup() {
		if (activity == null) {
			return;
		}
		Mediachoose mediaView = new Mediachoose(activity);
		mediaView.setEventGridListener(new ChatPanelActionListener(this));
		mediaPopup = new PopupWindow(mediaView);
	}

	private boolean isEmojiPanelShowing() {
		return emojiPopup != null && emojiPopup.isShowing();
	}

	final void refreshMessages() {
		LeaveRoomTask leaveRoomTask = new LeaveRoomTask(this);
		leaveRoomTask.execute();
	}

	@Override
	public final void onMenuItemClicked(int position) {
		// Positions follow the order items are added in buildContextMenuItems: 0 close, 1 member
		// list, 2 rename, 3 add member, 4 leave or delete. Position 0 does nothing here.
		switch (position) {
			case 1:
				Intent view_roster = new Intent(this, ListroomMembers.class);
				view_roster.putExtra("gid", chatRoom.getGid());
				view_roster.putExtra("groupe_name", chatRoom.getName());
				startActivity(view_roster);
				break;
			case 2:
				final MaterialDialog change_group_subject_dialog = new MaterialDialog.Builder(this)
						.customView(R.layout.dialog_customview, true)
						.positiveText(R.string.OkButton)
						.negativeText(android.R.string.cancel)
						.callback(new SubjectChangeDialogCallback(this))
						.build();
				dialogView = change_group_subject_dialog.getActionButton(DialogAction.POSITIVE);
				roomNameEdit = (EditText) change_group_subject_dialog.getCustomView().findViewById(R.id.room_name);
				roomNameEdit.setText(roomName);
				roomNameEdit.addTextChangedListener(new EmptyTextWatcher(this));
				change_group_subject_dialog.show();
				// The positive button starts disabled after the dialog is shown, with the current
				// room name filled in.
				dialogView.setEnabled(false);
				break;
			case 3:
				Intent add_member = new Intent(this, AddNewMemberToRoom.class);
				add_member.putExtra("gid_group", chatRoom.getGid());
				add_member.putExtra("group_name", chatRoom.getName());
				startActivity(add_member);
				break;
			case 4:
				// Any exception from the connection check shows the same connection message as an
				// unauthenticated connection.
				try {
					if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
						new MaterialDialog.Builder(this)
								.content(R.string.supp_room)
								.positiveText(R.string.OkButton)
								.negativeText(R.string.CancelButton)
								.callback(new ConfirmDialogCallback(this))
								.show();
					} else {
						new MaterialDialog.Builder(this)
								.content(R.string.check_connexion)
								.positiveText("Ok")
								.show();
					}

				} catch (Exception e) {
					new MaterialDialog.Builder(this)
							.content(R.string.check_connexion)
							.positiveText("Ok")
							.show();
				}

				break;
		}
	}

	/**
	 * This method handles the when a user long click item from group chat room.
	 *
	 * @param message
	 */
	final void showMessageMenu(final Conversation message) {
		// Only text messages offer copy. Other types offer forward and delete.
		if (message.getType() == AppUtils.choiceNone) {
			CharSequence[] items = {getString(R.string.copier), getString(R.string.transferer), getString(R.string.supprimer)};
			new MaterialDialog.Builder(this)
					.items(items)
					.itemsCallback(new MessageMenuCallback(this, message))
					.show();
		} else {
			CharSequence[] items = {getString(R.string.transferer), getString(R.string.supprimer)};
			new MaterialDialog.Builder(this)
					.items(items)
					.itemsCallback(new MessageOptionsListener(this, message))
					.show();
		}
	}

	/**
	 * Setting message state + message time
	 *
	 * @param message
	 * @param message_state
	 * @param messageTimeTxt
	 */
	public final void showMessageTime(final Conversation message, ImageView message_state, TextView messageTimeTxt) {
		if (message.getDate() != null) {
			// The check looks for the pattern letter 'a', the am/pm marker in SimpleDateFormat
			// patterns.
			if (getString(R.string.am_pm).contains("a")) {
				SimpleDateFormat sdfAPM = new SimpleDateFormat(getString(R.string.am_pm));
				// The am/pm marker is taken from the second space-separated token of the am_pm
				// pattern's output and lowercased. The clock part is the second token of the short
				// date-time text.
				String am_pm_format = sdfAPM.format(message.getDate()).split(" ")[1];
				messageTime = dateFormat.format(message.getDate()).split(" ")[1] + " " + am_pm_format.toLowerCase();
			} else {
				messageTime = dateFormat.format(message.getDate()).split(" ")[1];
			}
			// A message counts as the user's own if either the JID or the nickname matches.
			if (currentAccount.getJid().equals(message.getJid()) || currentAccount.getNickname().equals(message.getNickname())) {
				runOnUiThread(new MessageViewUpdater(this, messageTimeTxt, message, message_state));

			} else {
				messageTimeTxt.setText(messageTime);
				message_state.setVisibility(View.GONE);
			}
		}
	}

	public final void layoutMessageBubble(Conversation message, RelativeLayout containerL, LinearLayout contentContainerL, CircleImageView contactImageView, int idView) {
		// Container Layout
		RelativeLayout.LayoutParams containerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Directions 1 and 3 (own rows, sent or forwarded) are right-aligned with the avatar on the
		// right. Direction 2 is left-aligned with the avatar on the left. Direction 4 is centred
		// with no avatar. Any other direction leaves the views unchanged.
		if (message.getDirection() == 1 || message.getDirection() == 3) {
			contactImageView.setVisibility(View.VISIBLE);
			// On a 1080 px wide screen this gives a left margin of 1080 / 7 = 154 px and an avatar
			// of 1080 / 8 = 135 px square.
			containerLP.setMargins(AppUtils.getScreenWidth(this) / 7, 0, 0, 0);
			containerLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			containerL.setLayoutParams(containerLP);

			RelativeLayout.LayoutParams contactImageViewLP = new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(this) / 8, AppUtils.getScreenWidth(this) / 8);
			contactImageViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			contactImageViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contactImageView.setLayoutParams(contactImageViewLP);

			RelativeLayout.LayoutParams contentContainerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			contentContainerLP.addRule(RelativeLayout.LEFT_OF, idView);
			contentContainerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contentContainerL.setLayoutParams(contentContainerLP);

			// Notify message Failed
			if (message.getStatus() == AppUtils.pendingCount) {
				if (message.getType() == AppUtils.choiceFirst || message.getType() == AppUtils.choiceSecond) {
					contentContainerL.setBackgroundResource(getResources().getColor(android.R.color.transparent));
				} else if (message.getType() == AppUtils.choiceThird) {
					contentContainerL.setBackgroundResource(getResources().getColor(android.R.color.transparent));
				} else if (message.getType() == AppUtils.choiceFourth) {
					contentContainerL.setBackgroundResource(getResources().getColor(android.R.color.transparent));
				} else {
					// View.setBackground exists only from API 16. Older versions use
					// setBackgroundResource.
					if (Build.VERSION.SDK_INT >= 16) {
						contentContainerL.setBackground(getResources().getDrawable(R.drawable.tex_bulle_dialogue_error));
					} else {
						contentContainerL.setBackgroundResource(R.drawable.tex_bulle_dialogue_error);
					}
				}
			} else {
				// Notify message sent
				if (message.getType() == AppUtils.choiceFirst || message.getType() == AppUtils.choiceSecond) {
					contentContainerL.setBackgroundResource(getResources().getColor(android.R.color.transparent));
				} else if (message.getType() == AppUtils.choiceThird) {
					contentContainerL.setBackgroundResource(getResources().getColor(android.R.color.transparent));
				} else if (message.getType() == AppUtils.choiceFourth) {
					contentContainerL.setBackgroundResource(getResources().getColor(android.R.color.transparent));
				} else {
					if (Build.VERSION.SDK_INT >= 16) {
						contentContainerL.setBackground(getResources().getDrawable(R.drawable.tex_bulle_dialogue_me));
					}
					else {
						contentContainerL.setBackgroundResource(R.drawable.tex_bulle_dialogue_me);
					}
				}
			}
			// Show your user photo
			runOnUiThread(new LoadProfilePhotoRunnable(this, contactImageView));

		} else if (message.getDirection() == 2) {
			contactImageView.setVisibility(View.VISIBLE);
			// On a 1080 px wide screen the right margin is 1080 / 10 = 108 px.
			containerLP.setMargins(0, 0, (AppUtils.getScreenWidth(this) / 10), 0);
			containerLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			containerL.setLayoutParams(containerLP);

			RelativeLayout.LayoutParams contactImageViewLP = new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(this) / 8, AppUtils.getScreenWidth(this) / 8);
			contactImageViewLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			contactImageViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contactImageView.setLayoutParams(contactImageViewLP);

			RelativeLayout.LayoutParams contentContainerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			contentContainerLP.addRule(RelativeLayout.RIGHT_OF, idView);
			contentContainerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contentContainerL.setLayoutParams(contentContainerLP);

			// Notify message sent
			if (message.getType() == AppUtils.choiceFirst || message.getType() == AppUtils.choiceSecond) {
				contentContainerL.setBackgroundResource(getResources().getColor(android.R.color.transparent));
			} else if (message.getType() == AppUtils.choiceThird) {
				contentContainerL.setBackgroundResource(getResources().getColor(android.R.color.transparent));
			} else if (message.getType() == AppUtils.choiceFourth) {
				contentContainerL.setBackgroundResource(getResources().getColor(android.R.color.transparent));
			} else {
				if (Build.VERSION.SDK_INT >= 16) {
					contentContainerL.setBackground(getResources().getDrawable(R.drawable.tex_bulle_dialogue));
				}
				else {
					contentContainerL.setBackgroundResource(R.drawable.tex_bulle_dialogue);
				}
			}

			// Show contact photo
			runOnUiThread(new LoadContactAvatarRunnable(this, message, contactImageView));
		} else if (message.getDirection() == 4) {
			containerLP.setMargins(AppUtils.getScreenWidth(this) / 10, 0, AppUtils.getScreenWidth(this) / 10, 0);
			containerLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
			containerL.setLayoutParams(containerLP);

			RelativeLayout.LayoutParams contentContainerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			contentContainerLP.addRule(RelativeLayout.RIGHT_OF, idView);
			contentContainerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contentContainerL.setLayoutParams(contentContainerLP);

			contactImageView.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= 16) {
				contentContainerL.setBackground(getResources().getDrawable(R.drawable.chat_incoming_media_states));
			} else {
				contentContainerL.setBackgroundResource(R.drawable.chat_incoming_media_states);
			}
		}
	}

	public final void toggleEmojiPanel() {
		// Opens the panel when it was never created or is hidden, and closes it otherwise.
		setEmojiPanelVisible(emojiPopup == null || !emojiPopup.isShowing());
	}

	@Override
	public final void onSizeChanged(int height) {
		Rect visibleFrame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (wm == null || wm.getDefaultDisplay() == null) {
			return;
		}

		int rotation = wm.getDefaultDisplay().getRotation();
		if (keyboardHeight <= 0) {
			keyboardHeight = getApplicationContext().getSharedPreferences("emoji", MODE_PRIVATE).getInt("kbd_height", AppUtils.dpToPx(displayMetrics, 200));
		}
		if (keyboardHeightLandscape <= 0) {
			keyboardHeightLandscape = getApplicationContext().getSharedPreferences("emoji", MODE_PRIVATE).getInt("kbd_height_land3", AppUtils.dpToPx(displayMetrics, 200));
		}

		int newHeight = rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90 ? keyboardHeightLandscape : keyboardHeight;

		// Uses keyboardOpen before it is recomputed below, so a height is stored only while the
		// keyboard was already open. Heights of 50dp or less are ignored, as are heights equal to
		// the current value. The preference keys must match the ones read by both panels.
		if (height > AppUtils.dpToPx(displayMetrics, 50) && newHeight != height && keyboardOpen) {
			if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) {
				keyboardHeightLandscape = height;
				getApplicationContext().getSharedPreferences("emoji", MODE_PRIVATE).edit().putInt("kbd_height_land3", keyboardHeightLandscape).commit();
			} else {
				keyboardHeight = height;
				getApplicationContext().getSharedPreferences("emoji", MODE_PRIVATE).edit().putInt("kbd_height", keyboardHeight).commit();
			}
		}

		if (emojiPopup != null && emojiPopup.isShowing()) {
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) emojiPopup.getContentView().getLayoutParams();
			// The popup is resized only when its width or height differs from the layout width and
			// the current keyboard height.
			if (layoutParams.width != chatLayout.getWidth() || layoutParams.height != newHeight) {
				layoutParams.width = chatLayout.getWidth();
				layoutParams.height = newHeight;
				wm.updateViewLayout(emojiPopup.getContentView(), layoutParams);

				if (!keyboardOpen) {
					chatLayout.post(new RestorePaddingRunnable(this, layoutParams));
				}
			}
		}

		if (mediaPopup != null && mediaPopup.isShowing()) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mediaPopup.getContentView().getLayoutParams();

			if (layoutParams.width != chatLayout.getWidth() || layoutParams.height != newHeight) {
				layoutParams.width = chatLayout.getWidth();
				layoutParams.height = newHeight;
				windowManager.updateViewLayout(mediaPopup.getContentView(), layoutParams);

				if (!keyboardOpen) {
					chatLayout.post(new ApplyPaddingRunnable(this, layoutParams));
				}
			}
		}

		boolean oldValue = keyboardOpen;
		// A nonzero bottom padding means a popup is holding the keyboard's space. A height change
		// then counts as the keyboard opening only if it was already open. A height of 0 always
		// marks it closed.
		keyboardOpen = (chatLayout.getPaddingBottom() <= 0 || keyboardOpen) && height > 0;

		// The keyboard is up while a popup still pads the layout, so both panels are closed. The
		// next two branches close a popup only when the keyboard has just gone from open to
		// closed.
		if (keyboardOpen && chatLayout.getPaddingBottom() > 0) {
			setEmojiPanelVisible(false);
			setMediaPanelVisible(false);
		} else if (!keyboardOpen && keyboardOpen != oldValue && emojiPopup != null && emojiPopup.isShowing()) {
			setEmojiPanelVisible(false);
		} else if (!keyboardOpen && keyboardOpen != oldValue && mediaPopup != null && mediaPopup.isShowing()) {
			setMediaPanelVisible(false);
		}
	}

	public final void toggleMediaPanel() {
		setMediaPanelVisible(mediaPopup == null || !mediaPopup.isShowing());
	}

	public final void onRoomMenuItemSelected(int position) {
		// This listener uses its own numbering, 1 member list, 2 add member, 3 leave or delete,
		// which is separate from onMenuItemClicked.
		switch (position) {
			case 1:
				Intent view_roster = new Intent(this, ListroomMembers.class);
				view_roster.putExtra("gid", chatRoom.getGid());
				view_roster.putExtra("groupe_name", chatRoom.getName());
				startActivity(view_roster);
				break;
			case 2:
				Intent add_member = new Intent(this, AddNewMemberToRoom.class);
				add_member.putExtra("gid_group", chatRoom.getGid());
				add_member.putExtra("group_name", chatRoom.getName());
				startActivity(add_member);
				break;
			case 3:
				if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
					new MaterialDialog.Builder(this)
							.content(R.string.supp_room)
							.negativeText(R.string.CancelButton)
							.positiveText(R.string.OkButton)
							.callback(new DismissConfirmDialogCallback(this))
							.show();
				} else {
					new MaterialDialog.Builder(this)
							.title("Oops...")
							.content(R.string.check_connexion)
							.positiveText(R.string.OkButton)
							.show();
				}

				break;
		}
	}

	public final void sendMessage() {
		// Trimmed input, so a whitespace-only message is never sent. The stored body and the sent
		// body are the same trimmed text.
		if (!TextUtils.isEmpty(messageInput.getText().toString().trim())) {
			try {
				org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
				message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
				message.setBody(messageInput.getText().toString().trim());
				message.addExtension(new Nick(currentAccount.getNickname()));

				Conversation newMessage = new Conversation(
						null,
						message.getStanzaId(),
						groupId,
						ServiceConnexionXmpp.getCurrentUser().getJid(),
						ServiceConnexionXmpp.getCurrentUser().getNickname(),
						1,
						messageInput.getText().toString().trim(),
						AppUtils.choiceNone,
						AppUtils.typeMobile,
						new Date(),
						false
				);
				// The message is stored and shown before it is sent, so it stays in the list even
				// when the send fails.
				ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().insert(newMessage);
				ServiceConnexionXmpp.updateMessageNotRead(groupId, true, true);
				messages.add(newMessage);
				refreshMessageList();

				// The send sound plays only in normal ringer mode. Silent and vibrate play
				// nothing.
				switch (ServiceConnexionXmpp.getAudioManager().getRingerMode()) {
					case AudioManager.RINGER_MODE_NORMAL:
						AppUtils.playSound(getApplicationContext(), R.raw.notif_message_send);
						break;
				}

				messageInput.setText(null);
				GcmPushSender.sendGcmRoomPush(currentAccount.getNickname(), groupId, roomName, currentAccount.getSenderId(), newMessage.getBody(), newMessage.getStanzaId());
				multiUserChat.sendMessage(message);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
				// Assumes the message built above is the last entry in messages. That holds only
				// if the exception came after messages.add.
				Conversation newMessage = messages.get(messages.size() - 1);
				newMessage.setStatus(AppUtils.pendingCount);
				messageGroupDao.update(newMessage);
				refreshMessageList();
			} catch (Exception e) {
				e.printStackTrace();
				Conversation newMessage = messages.get(messages.size() - 1);
				newMessage.setStatus(AppUtils.pendingCount);
				messageGroupDao.update(newMessage);
				refreshMessageList();
			}
		}

		// Posted on every call, including when the input is blank.
		EventBusHolder.getDefault().post(new RoomState());
	}

	/**
	 * That's it when you want take a photo
	 */
	protected final void takePhoto() {
		try {
			// Launch camera to take a photo
			cameraDir.mkdirs();
			// The file is kept in a field because the camera result in case 2 carries no data and
			// reads the path from here.
			currentPhotoFile = new File(cameraDir, createPhotoFileName());
			startActivityForResult(createImageCaptureIntent(currentPhotoFile), 2);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
		}
	}

	public final void pickImage() {
		startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Image"), 1);
	}

	public final void pickAudio() {
		startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), "Select Audio"), 5);
	}

	public final void pickVideo() {
		startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), "Select Video"), 3);
	}

	public final void refreshMessageList() {
		// The adapters are built once, on the first call. Later calls only trigger the notify on
		// the UI thread.
		if (chatAdapter == null) {
			this.chatAdapter = new MessageAdapter(this, this);
			MessageDateFormatter dateFormatter = new MessageDateFormatter(this);
			this.listAdapter = new GroupedListAdapter<Conversation>(this, chatAdapter, dateFormatter);

			messageList.setAdapter(listAdapter);
		}

		runOnUiThread(new NotifyAdapterRunnable(this));
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1: {
				if (resultCode == Activity.RESULT_OK && null != data) {
					try {
						Uri selectedImage = data.getData();
						String[] filePathColumn = {MediaStore.Images.Media.DATA};
						Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
						String pathImage;
						try {
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							pathImage = cursor.getString(columnIndex);
						} finally {
							cursor.close();
						}

						String user = groupId;
						// An empty path from the DATA column shows an alert and does not open the
						// preview.
						if (TextUtils.isEmpty(pathImage)) {
							Snackbar.make(this, "Failed to get image", SnackbarStyle.ALERT).show();
						} else {
							Intent show_preview = new Intent(this, PreviewMultimedia.class);
							show_preview.putExtra("from", "group_chat");
							show_preview.putExtra("file", pathImage);
							show_preview.putExtra("contact_jid", user);
							show_preview.putExtra("type", getContentResolver().getType(data.getData()));
							show_preview.putExtra("nom_groupe", chatRoom.getName());
							startActivity(show_preview);
						}

					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
						e.getClass().getName();
						e.getMessage();
					}
				}
				break;
			}

			case 2: {
				if (resultCode == RESULT_OK) {
					String user = groupId;
					ServiceMultimedia.startSendFileGroup(this, currentPhotoFile.getAbsolutePath(), "image", user, chatRoom.getName());
					broadcastMediaScan(currentPhotoFile.getAbsolutePath());
					new StringBuilder().append(className).append(" mCurrentPhotoFile");
					currentPhotoFile.getAbsolutePath();
				}
				break;
			}

			case 3: {

				if (resultCode == Activity.RESULT_OK) {
					if (null != data) {
						try {


							Uri selectedImage = data.getData();
							String[] filePathColumn = {MediaStore.Video.Media.DATA};
							Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
							String pathImage;
							try {
								cursor.moveToFirst();
								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								pathImage = cursor.getString(columnIndex);
							} finally {
								cursor.close();
							}

							String user = groupId;

							if (TextUtils.isEmpty(pathImage)) {
								Snackbar.make(this, "Failed to get image", SnackbarStyle.ALERT).show();
							} else {
								Intent show_preview = new Intent(this, PreviewMultimedia.class);
								show_preview.putExtra("from", "group_chat");
								show_preview.putExtra("file", pathImage);
								show_preview.putExtra("contact_jid", user);
								show_preview.putExtra("type", getContentResolver().getType(data.getData()));
								show_preview.putExtra("nom_groupe", chatRoom.getName());
								startActivity(show_preview);
							}

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
							e.getClass().getName();
							e.getMessage();
						}
					}
				}
				break;
			}

			case 4: {
				if (resultCode == RESULT_OK && null != data) {
					Uri videoFileUri = data.getData();
					String user = groupId;
					ServiceMultimedia.startSendFileGroup(this, AppUtils.getFilePathFromUri(this, videoFileUri), "video", user, chatRoom.getName());
					broadcastMediaScan(AppUtils.getFilePathFromUri(this, videoFileUri));
					new StringBuilder().append(className).append(" mCurrentVideo");
					AppUtils.getFilePathFromUri(this, videoFileUri);
				}

				break;
			}
			case 5: {

				if (resultCode == Activity.RESULT_OK) {
					if (null != data) {
						try {

							Uri selectedImage = data.getData();
							String[] filePathColumn = {MediaStore.Audio.Media.DATA};
							Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
							String pathImage;
							try {
								cursor.moveToFirst();
								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								pathImage = cursor.getString(columnIndex);
							} finally {
								cursor.close();
							}

							String user = groupId;

							if (TextUtils.isEmpty(pathImage)) {
								Snackbar.make(this, "Failed to get image", SnackbarStyle.ALERT).show();
							} else {
								// Picked audio is sent directly without a preview, unlike picked
								// images and videos.
								ServiceConnexionXmpp.updateMessageNotRead(groupId, true, true);
								ServiceMultimedia.startSendFileGroup(this, pathImage, "audio", user, chatRoom.getName());
							}

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
							e.getClass().getName();
							e.getMessage();
						}
					}
				}
				break;
			}

			case 6: {
				if (resultCode == RESULT_OK && null != data) {
					Uri videoFileUri = data.getData();
					String user = groupId;
					ServiceMultimedia.startSendFileGroup(this, AppUtils.getFilePathFromUri(this, videoFileUri), "audio", user, chatRoom.getName());
					broadcastMediaScan(AppUtils.getFilePathFromUri(this, videoFileUri));
					new StringBuilder().append(className).append(" mCurrentAudio");
					AppUtils.getFilePathFromUri(this, videoFileUri);
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		Analytics.getInstance().flush();
		super.onBackPressed();
		// Runs after super.onBackPressed, then finish is called explicitly.
		if (isEmojiPanelShowing()) {
			hideEmojiPanelIfShowing();
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_private_room);
		if (savedInstanceState != null && savedInstanceState.getString("currentPhotoFile") != null) {
			currentPhotoFile = new File(savedInstanceState.getString("currentPhotoFile"));
		}

		getApplication();
		MyApplication.getTracker().setScreenName(ChatPrivateRoom.class.getName());
		messageList = (ListView) findViewById(R.id.chat_messages);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		chatLayout = (SizeNotifierRelativeLayout) findViewById(R.id.chat_layout);
		contactChatState = (TextView) findViewById(R.id.chat_contact_chat_state);
		messageInput = (EditText) findViewById(R.id.editEmojicon);
		emoticonButton = (ImageView) findViewById(R.id.chat_send_emoticone);
		sendButton = (ImageView) findViewById(R.id.chat_send_message);
		activity = this;
		chatLayout.sizeListener = this;
		displayMetrics = this.getResources().getDisplayMetrics();

		// Allows disk and network work on the main thread, which sendMessage and the database
		// calls here perform. Without it, Android's default policy on the main thread throws
		// NetworkOnMainThreadException for network calls.
		StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(tp);

		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

		try {
			// If the extras are missing, the exception is only printed, leaving groupId and
			// roomName null for the query below.
			groupId = getIntent().getExtras().getString("gid");
			roomName = getIntent().getExtras().getString("nom_groupe");
			getSupportActionBar().setTitle(roomName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		toolbar.setNavigationOnClickListener(new FinishOnClickListener(this));
		groupService = ServiceConnexionXmpp.getDaoSession();
		currentAccount = ServiceConnexionXmpp.getCurrentUser();
		messageGroupDao = groupService.getMessageGroupDao();
		notReadDao = groupService.getMessageNotReadDao();
		carreVipDao = groupService.getCarreVipDao();
		// Without a stored room row for groupId there is nothing to show, and the screen closes.
		// The name from the intent, when given, then overwrites the stored name.
		List<CarreVip> rooms = carreVipDao.queryBuilder().where(CarreVipDao.Properties.Gid.eq(groupId)).build().list();
		if (rooms.isEmpty()) {
			finish();
			return;
		}
		chatRoom = rooms.get(0);
		if (roomName == null) {
			roomName = chatRoom.getName();
		}
		chatRoom.setName(roomName);
		carreVipDao.update(chatRoom);

		// A copy, since greenDAO gives an unmodifiable list when nothing is stored and sent or
		// received messages are added to this one.
		messages = new ArrayList<Conversation>(messageGroupDao.queryBuilder().where(MessageGroupDao.Properties.GroupId.eq(groupId)).orderAsc(MessageGroupDao.Properties.Date).build().list());
		refreshMessageList();

		/*   Loading initial messages when none are stored yet for this room.
		*/
		if (messages.size() == 0) {
			loadInitialMessages();
		} else {
			syncMessages();
		}

		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
		messageInput.setOnKeyListener(new PrivateRoomBackKeyListener(this));


		messageInput.setOnClickListener(new PopupDismissClickListener(this));

		messageInput.setOnEditorActionListener(new EditorDoneListener(this));

		messageInput.addTextChangedListener(new TextChangeWatcher(this));

		fragmentManager = getSupportFragmentManager();

		contextMenuFragment = ContextMenuDialogFragment.newInstance((int) getResources().getDimension(R.dimen.actionbar_dimen), buildContextMenuItems());

		findViewById(R.id.chat_send_emoticone).setOnClickListener(new ChatButtonOneListener(this));
		findViewById(R.id.chat_send_media).setOnClickListener(new ChatButtonTwoListener(this));
		findViewById(R.id.chat_send_message).setOnClickListener(new ChatButtonThreeListener(this));
		messageList.setOnItemLongClickListener(new ChatItemLongClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.private_room_menu, menu);
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (currentPhotoFile != null) {
			outState.putString("currentPhotoFile", currentPhotoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusHolder.getDefault().unregister(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}


	public void onEventMainThread(LabelHolder holder) {
		// The event carries no label; it tells that a room was renamed, so the stored name is shown.
		getSupportActionBar().setTitle(carreVipDao.load(chatRoom.getId()).getName());
	}

	public void onEventMainThread(RoomState state) {
		// Clears this room's notification while the room is on screen.
		AppUtils.cancelNotification(this, chatRoom.getId().intValue());
		try {
			runOnUiThread(new IncomingMessageRunnable(this));
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean valueReturned = false;
		switch (item.getItemId()) {
			case R.id.menu_details:
				// The tag check keeps a second tap from adding the menu fragment twice.
				if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
					contextMenuFragment.show(fragmentManager, ContextMenuDialogFragment.TAG);
				}
				// There is no break here on purpose. Control falls into default, where
				// valueReturned is already true, so super is skipped for this item.
				valueReturned = true;
			default:
				if (!valueReturned) {
					valueReturned = super.onOptionsItemSelected(item);
				}
				break;
		}
		return valueReturned;
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBusHolder.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Events are received only while resumed. Unregistering also runs in onPause, onStop and
		// onDestroy.
		EventBusHolder.getDefault().register(this);
		// The room is reloaded on every resume, so a name changed elsewhere shows up in the title.
		// A room deleted meanwhile closes the screen.
		List<CarreVip> rooms = carreVipDao.queryBuilder().where(CarreVipDao.Properties.Gid.eq(groupId)).build().list();
		if (rooms.isEmpty()) {
			finish();
			return;
		}
		chatRoom = rooms.get(0);
		getSupportActionBar().setTitle(chatRoom.getName());
		AppUtils.cancelNotification(this, chatRoom.getId().intValue());
		ServiceConnexionXmpp.updateMessageNotRead(groupId, true, true);
		clearUnreadCount();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBusHolder.getDefault().unregister(this);
	}
}
