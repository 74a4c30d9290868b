/*
 * Lets the user edit their profile. onCreate loads the stored user account into the static
 * currentUser, fills the status and name fields, and wires the image and OK listeners. A new photo
 * comes from the camera through openCamera (request 0) or from a picked image (request 9162).
 * onActivityResult hands either one to startCrop, which crops it square into a cache file. The
 * crop result (request 6709) becomes the user's photo path, pushed to ServiceConnexionXmpp and
 * saved through the users DAO, and clearProfileImage undoes that. currentUser must be loaded by
 * onCreate before any of these run.
 */
package com.ixnorex.messenger.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.parallaxscroll.ParallaxScrollView;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class ChangeStatus extends AppCompatActivity {

    /**
     * Static so the static clearProfileImage can reach it; it stays null until onCreate loads it.
     */
    static UserAccount currentUser;

    static final String tag = ChangeStatus.class.getSimpleName();
    EditText statusInput;
    EditText nameInput;
    ImageView profileImage;
    ParallaxScrollView scrollView;
    Toolbar toolbar;

    boolean photoPending;
    private boolean showDefault = true;

    private static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    /**
     * Only an OK result with a non-null output URI changes anything; a cancelled crop leaves the
     * stored photo as it was.
     */
    private void handleCropResult(int resultCode, Intent result) {


        if (resultCode == RESULT_OK) {

            if (Crop.getOutput(result) != null) {
                currentUser.setPhotoPath(Crop.getOutput(result).getPath());

                ServiceConnexionXmpp.setCurrentUser(currentUser);

                ServiceConnexionXmpp.getDaoSession().getUsersDao().update(currentUser);

                // The cropped file always has the same URI, and ImageView ignores a repeat of its
                // current URI, so clearing it first forces the new image to load.
                profileImage.setImageURI(null);
                profileImage.setImageURI(Crop.getOutput(result));

                photoPending = false;
                showDefault = false;


            }

        } else if (resultCode == 404) {

            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Crops into one fixed cache file, so each crop overwrites the last; the crop screen reports
     * back through onActivityResult.
     */
    private void startCrop(Uri source) {
        Crop.of(source, Uri.fromFile(new File(getCacheDir(), "ginger_profile_cropped")))
                .asSquare()
                .start(this);


    }

    /**
     * Deletes the cropped photo and clears the user's photo path.
     */
    static void clearProfileImage(ChangeStatus activity) {
        // This is the same cache file startCrop writes; the empty path is what loadProfileImage
        // treats as no photo.
        new File(activity.getCacheDir(), "ginger_profile_cropped").delete();
        currentUser.setPhotoPath("");
        ServiceConnexionXmpp.setCurrentUser(currentUser);
        ServiceConnexionXmpp.getDaoSession().getUsersDao().update(currentUser);
    }

    private void loadProfileImage() {
        // Reads from ServiceConnexionXmpp rather than currentUser because onCreate calls this
        // before currentUser is loaded.
        if (!TextUtils.isEmpty(ServiceConnexionXmpp.getCurrentUser().getPhotoPath())) {
            profileImage.setImageURI(Uri.parse(ServiceConnexionXmpp.getCurrentUser().getPhotoPath()));
        }
    }

    /**
     * Open camera so we can fetch an image
     */
    protected final void openCamera() {
        try {
            // Request code 0 brings the captured image back through onActivityResult to startCrop.
            // The camera writes the photo to the cache file "ginger_camera" through the app's
            // FileProvider.
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(getCacheDir(), "ginger_camera"));
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 0);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }


    // 9162: picked image, 6709: crop finished, 0: camera capture
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent result) {

        // Only an OK pick starts a crop; the picked image's URI comes in the result data.
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            startCrop(result.getData());
            return;
        }
        // Checked before the OK filter because handleCropResult also deals with non-OK results.
        if (requestCode == 6709) {
            handleCropResult(resultCode, result);
            return;
        }


        // A non-OK camera result is ignored. The photo is in the file openCamera named.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0:
                startCrop(Uri.fromFile(new File(getCacheDir(), "ginger_camera")));
                break;
            default:
                break;
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profil);
        statusInput = (EditText) findViewById(R.id.ChangeStatusMessage);
        nameInput = (EditText) findViewById(R.id.lastname_firstname);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        scrollView = (ParallaxScrollView) findViewById(R.id.scrollView1);
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Profil");
        toolbar.setNavigationOnClickListener(new ChangeStatusBackClickListener(this));
        scrollView.setImageViewToParallax(profileImage);
        loadProfileImage();

        // Loads the account row with key 1; this static field is what handleCropResult and
        // clearProfileImage update.
        currentUser = ServiceConnexionXmpp.getDaoSession().getUsersDao().load(Long.valueOf(1L));
        // Lifts StrictMode checks for the main thread, so disk and network work in this activity's
        // callbacks is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        statusInput.setText(currentUser.getStatus());
        nameInput.setText(currentUser.getName());

        profileImage.setOnClickListener(new PickPhotoClickListener(this));
        findViewById(R.id.ChangeStatusOk).setOnClickListener(new SaveProfileClickListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
