/*
 * Robolectric tests drive the app's profile screen on an AppDriver phone signed in against the
 * test hosts, while a second XMPP connection acts as a friend that reads back what the profile
 * publishes. Each test starts with profileOpened, and switchOff ends it by disconnecting the
 * friend and closing the phone. Saved values are read from the DAO, and the friend's presence and
 * vCard are polled with runUntil because publishing is asynchronous. Photo flows answer the
 * gallery, camera and crop intents with receiveResult and write generated PNGs where those intents
 * point. The FileImageDecoder shadow, registered through @Config, lets setImageURI decode those
 * files.
 */
package com.ixnorex.messenger.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The profile (ChangeStatus), opened from the main screen's header; a friend's phone watches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileTest.FileImageDecoder.class)
public class ProfileTest {

    /**
     * The phone decodes an image file that an ImageView shows (setImageURI): Robolectric's image
     * decoder has no shadow for SDK 35's form of this native call (it answers null).
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Reads every byte behind the descriptor and passes them to the shadow's byte-array path,
         * so a file source decodes the way an in-memory one does.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src)
                throws IOException {
            // Not closed: the descriptor belongs to the caller.
            byte[] data = new FileInputStream(fd).readAllBytes();
            // The inherited byte-array entry point gets offset 0 and the full length, so the whole
            // file is decoded.
            return ImageDecoder_nCreateByteArray(data, 0, data.length, src);
        }
    }

    private final AppDriver phone = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The user's number, set by profileOpened and used to build the user's chat address for roster
     * and vCard lookups.
     */
    private String number;
    /**
     * Null until profileOpened connects it, which is why switchOff checks it.
     */
    private XMPPTCPConnection friend;
    /**
     * Replaced by newMainScreen whenever saving the profile opens a new main screen.
     */
    private MainActivity main;

    @After
    public void switchOff() {
        // The friend is still null if the test failed before profileOpened connected it.
        if (friend != null) {
            friend.disconnect();
        }
        phone.close();
    }

    @Test
    public void statusAndNameAreSavedAndPublished() throws Exception {
        ChangeStatus profile = profileOpened();
        // The friend adds the user to its roster; this is the entry whose presence is polled
        // below.
        Roster.getInstanceFor(friend).createEntry(number + AppUtils.chatAddressSuffix, "Alice", null);
        // Before any edit, the status field shows the default status_fun text and the name field
        // shows the name given at sign-in.
        assertEquals(app.getString(R.string.status_fun), text(profile, R.id.ChangeStatusMessage));
        assertEquals("Alice", text(profile, R.id.lastname_firstname));
        ((EditText) profile.findViewById(R.id.ChangeStatusMessage)).setText("Au travail");
        ((EditText) profile.findViewById(R.id.lastname_firstname)).setText("Alicia");
        // Saving writes both fields to the account row and shows the profil_maj dialog.
        profile.findViewById(R.id.ChangeStatusOk).performClick();
        assertEquals(app.getString(R.string.profil_maj), dialog().getContentView().getText().toString());
        // Row 1 of the users table is the signed-in account.
        UserAccount account = ServiceConnexionXmpp.getDaoSession().getUsersDao().load(1L);
        assertEquals("Au travail", account.getStatus());
        assertEquals("Alicia", account.getName());
        // Presence reaches the friend asynchronously, so this waits up to 20 s for an available
        // presence carrying the new status.
        phone.runUntil("the status at the friend's", 20000, () -> {
            Presence presence = Roster.getInstanceFor(friend).getPresence(number + AppUtils.chatAddressSuffix);
            return presence.isAvailable() && "Au travail".equals(presence.getStatus());
        });
        phone.runUntil("the name in the vCard", 10000, () -> "Alicia".equals(card().getNickName()));
        // Confirming the dialog opens a new main screen, whose header must show the new name.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Alicia", text(newMainScreen(), R.id.nom_proprio));
    }

    @Test
    public void pickedPhotoIsCroppedShownPublishedAndRemoved() throws Exception {
        ChangeStatus profile = profileOpened();
        // Choice 1 is the gallery, so the next started intent must be ACTION_GET_CONTENT.
        choose(profile, 1);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked picture is 300×200, wider than the crop that follows, so a width of 120 below
        // proves the crop is what is stored and shown.
        File picked = png(new File(app.getCacheDir(), "picked.png"), 300, 200);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // cropped writes a 120×120 PNG at the crop intent's output; that path becomes the
        // account's photo path.
        File cropped = new File(cropped(profile, Uri.fromFile(picked)).getPath());
        assertEquals(cropped.getPath(), ServiceConnexionXmpp.getDaoSession().getUsersDao().load(1L).getPhotoPath());
        assertEquals(120, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile_image)).getDrawable()).getBitmap().getWidth());

        profile.findViewById(R.id.ChangeStatusOk).performClick();
        byte[] image = Files.readAllBytes(cropped.toPath());
        // The vCard avatar must match the cropped file byte for byte.
        phone.runUntil("the photo in the vCard", 20000, () -> Arrays.equals(image, card().getAvatar()));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        newMainScreen();
        assertEquals(120, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.profile_image)).getDrawable()).getBitmap().getWidth());

        // The header of the new main screen reopens the profile, where choice 2 removes the photo.
        main.findViewById(R.id.header_lay).performClick();
        choose(until(ChangeStatus.class), 2);
        // Removing the photo deletes the cropped file, stores an empty path and clears the avatar
        // at the friend.
        assertFalse(cropped.exists());
        assertEquals("", ServiceConnexionXmpp.getDaoSession().getUsersDao().load(1L).getPhotoPath());
        phone.runUntil("no photo in the vCard", 10000, () -> card().getAvatar() == null);
    }

    @Test
    public void photoTakenWithTheCameraIsCropped() throws Exception {
        ChangeStatus profile = profileOpened();
        // Choice 0 is the camera.
        choose(profile, 0);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes the photo where EXTRA_OUTPUT points (the app's cache, through its FileProvider).
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 640×480 photo is written under the output's last path segment, as the camera would.
        File photo = png(new File(app.getCacheDir(), output.getLastPathSegment()), 640, 480);
        // The result carries no data, so the app must find the photo through the EXTRA_OUTPUT it
        // passed.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop must be started on the file URI of that cached photo, not on the provider URI.
        cropped(profile, Uri.fromFile(photo));
        assertEquals(120, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile_image)).getDrawable()).getBitmap().getWidth());
    }

    private ChangeStatus profileOpened() throws Exception {
        // Each test signs up a fresh number, so accounts do not clash on the shared hosts.
        number = Hosts.newNumber();
        String token = "token-" + number;
        main = phone.signedIn(number, Hosts.signUp(number, token), "Alice", token);
        String other = Hosts.newNumber();
        friend = Hosts.phone(other, Hosts.signUp(other, "token-" + other));
        // Tapping the main screen's header opens ChangeStatus.
        main.findViewById(R.id.header_lay).performClick();
        return until(ChangeStatus.class);
    }

    /** Taps the photo, then the given choice (camera, gallery, remove). */
    private void choose(ChangeStatus profile, int choice) {
        profile.findViewById(R.id.profile_image).performClick();
        RecyclerView list = dialog().getRecyclerView();
        // The dialog's list binds its rows asynchronously, so this waits until the row at the
        // chosen position exists before clicking it.
        phone.runUntil("the choices", 5000, () -> list.findViewHolderForAdapterPosition(choice) != null);
        list.findViewHolderForAdapterPosition(choice).itemView.performClick();
    }

    /**
     * The crop screen the app opened on the source: it writes a square crop of the image to its
     * output and hands that back. Returns the output.
     */
    private Uri cropped(ChangeStatus profile, Uri source) throws Exception {
        // The crop is the next activity the app started after it received the picked or taken
        // image.
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals(source, crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the crop screen's part by writing a square 120×120 image where the app asked for
        // the output.
        png(new File(output.getPath()), 120, 120);
        // The result hands the same output URI back in EXTRA_OUTPUT.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        return output;
    }

    private VCard card() {
        try {
            // Loads the user's vCard from the server through the friend's connection; checked
            // exceptions are wrapped so the call can sit inside runUntil lambdas.
            return VCardManager.getInstanceFor(friend).loadVCard(number + AppUtils.chatAddressSuffix);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static File png(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Only the low byte changes, cycling 0x20 to 0x3F with x modulo 32, so it never
                // carries into green; for example, x = 33 gives 0xC03021.
                image.setRGB(x, y, 0xC03020 + x % 32);
            }
        }
        // ImageIO writes a real PNG, which the app and the shadow decoder read back from disk.
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The main screen that the saved profile opens on top of the first one. */
    private MainActivity newMainScreen() {
        // The new screen must differ from the saved main, because the old one may still be current
        // right after the dialog closes.
        phone.runUntil("a new main screen", 5000, () -> phone.current() instanceof MainActivity && phone.current() != main);
        return main = (MainActivity) phone.current();
    }

    private <T extends Activity> T until(Class<T> screen) {
        // Polls for up to 5 s until the current activity is of the given type, then casts it.
        phone.runUntil(screen.getSimpleName(), 5000, () -> screen.isInstance(phone.current()));
        return screen.cast(phone.current());
    }

    private static MaterialDialog dialog() {
        // The latest dialog created, whether or not it is still showing.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
