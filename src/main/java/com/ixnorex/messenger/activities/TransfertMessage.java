package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.fragment.ContactFragmentTransfert;
import com.ixnorex.messenger.fragment.ListMessageFragmentTransfert;
import com.ixnorex.messenger.utility.AppUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * Message Transfert
 */
public class TransfertMessage extends AppCompatActivity {
    Toolbar toolbar;

    String tag = TransfertMessage.class.getName();
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    LayoutInflater inflater;
    /**
     * Both fields are first read from the launch extras. A share intent then overwrites them with
     * its own type and content.
     */
    int messageType;
    String messageContent;

    /*
     * Resolve image path from its uri
     */
    private String resolveImagePath(Uri imageUri) {
        // When the query returns no row or no DATA column, the uri's own path is used. The file
        // path is returned, not the uri.
        String path;
        Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
        // A null cursor means no provider answered the uri, so the uri's own path is used instead.
        if (cursor == null) {
            path = imageUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : imageUri.getPath();
            cursor.close();
        }
        return path;
    }

    /*
     * Resolve video path from its uri
     */
    private String resolveVideoPath(Uri videoUri) {
        // Same as resolveImagePath, but reads the video DATA column.
        String path;
        Cursor cursor = getContentResolver().query(videoUri, null, null, null, null);
        if (cursor == null) {
            path = videoUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
            path = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : videoUri.getPath();
            cursor.close();
        }
        return path;
    }

    /*
     * Resolve audio path from its uri
     */
    private String resolveAudioPath(Uri audioUri) {
        // Same as resolveImagePath, but reads the audio DATA column.
        String path;
        Cursor cursor = getContentResolver().query(audioUri, null, null, null, null);
        if (cursor == null) {
            path = audioUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
            path = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : audioUri.getPath();
            cursor.close();
        }
        return path;
    }

    /*
     * Builds the tabs with the given icons over the message to send (messageContent, messageType)
     */
    private void showPages(SmartTabLayout.TabProvider icons) {
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        tabLayout.setCustomTabView(icons);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        FragmentPagerItems pages = new FragmentPagerItems(this);

        // Two pages in fixed order, conversations first and contacts second. Both get the same
        // arguments from ListMessageFragmentTransfert.newArguments.
        pages.add(FragmentPagerItem.of("", ListMessageFragmentTransfert.class, ListMessageFragmentTransfert.newArguments(messageContent, messageType)));
        pages.add(FragmentPagerItem.of("", ContactFragmentTransfert.class, ListMessageFragmentTransfert.newArguments(messageContent, messageType)));

        FragmentPagerItemAdapter adapter;
        adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages);

        // setViewPager builds the tabs from the pager's adapter, so the adapter must be set
        // first.
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    /*
     * Initialize views for text sharing
     */
    private void handleTextIntent(Intent intent) {

        // The tabs are built only when EXTRA_TEXT is present. Otherwise the pager is left without
        // an adapter.
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

        if (sharedText != null) {
            // Each share kind has its own type: text choiceNone, image choiceFirst, audio
            // choiceSecond, video choiceThird.
            messageType = AppUtils.choiceNone;
            messageContent = sharedText;

            new StringBuilder("type_message : ").append(messageType);
            new StringBuilder("message : ").append(messageContent);

            // Each kind uses a different tab icon provider: text plain, image 2, audio 3, video 4.
            showPages(new TransfertTabIconProvider(this));
        }
    }


    /*
     * Initialize views for video sharing
     */
    private void handleVideoIntent(Intent intent) {
        // The message content is the resolved file path, not the shared uri.
        Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (videoUri != null) {
            messageType = AppUtils.choiceThird;
            messageContent = resolveVideoPath(videoUri);
            new StringBuilder("type_message : ").append(messageType);
            new StringBuilder("message : ").append(messageContent);

            showPages(new VideoTransfertTabIconProvider(this));
        }
    }


    /*
     * Initialize views for audio sharing
     */
    private void handleAudioIntent(Intent intent) {
        // The message content is the resolved file path, not the shared uri.
        Uri AudioUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (AudioUri != null) {
            messageType = AppUtils.choiceSecond;
            messageContent = resolveAudioPath(AudioUri);
            new StringBuilder("type_message : ").append(messageType);
            new StringBuilder("message : ").append(messageContent);

            showPages(new AudioTransfertTabIconProvider(this));
        }
    }

    /*
     * Initialize views for image sharing
     */
    private void handleImageIntent(Intent intent) {
        // The message content is the resolved file path, not the shared uri.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            messageType = AppUtils.choiceFirst;
            messageContent = resolveImagePath(imageUri);
            new StringBuilder("type_message : ").append(messageType);
            new StringBuilder("message : ").append(messageContent);

            showPages(new ImageTransfertTabIconProvider(this));
        }
    }

    /*
     * Initialize views for a message forwarded from a chat: its content and type come from the
     * extras "message" and "type_message"
     */
    private void handleForwardIntent() {
        if (messageContent != null) {
            showPages(new TransfertTabIconProvider(this));
        }
    }

    /*
     * Multiple image sharing: the shared uris are read but not used
     */
    private static void handleMultipleImagesIntent(Intent intent) {
        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Initialization
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfert_message);

        // These are defaults from the launching extras (none when started without any). A share
        // intent handled below replaces them.
        messageContent = getIntent().getStringExtra("message");
        messageType = getIntent().getIntExtra("type_message", AppUtils.choiceNone);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        inflater = LayoutInflater.from(this);

        // The containing TabLayout is the parent
        ViewGroup parent = (ViewGroup) findViewById(R.id.tab);
        // Inflate the tabs and add them to the @parent
        parent.addView(inflater.inflate(R.layout.fragment_ginger_custom_tab_icons, parent, false));

        // detect the incoming intent
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // ACTION_SEND with a MIME type builds the tabs from the shared content. "text/plain" must
        // match exactly, and other kinds match by prefix, so a type such as "text/html" builds
        // nothing. Any other start (a forward from a chat) builds them from the extras.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleTextIntent(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleImageIntent(intent); // Handle single image being sent
            } else if (type.startsWith("audio/")) {
                handleAudioIntent(intent); // Handle single audio being sent
            } else if (type.startsWith("video/")) {
                handleVideoIntent(intent); // Handle single video being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleMultipleImagesIntent(intent); // Handle multiple images being sent
            }
        } else {
            handleForwardIntent(); // Handle a message forwarded from a chat
        }

        // The toolbar is set up after intent handling, whichever branch ran.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Transfert de message");
        toolbar.setNavigationOnClickListener(new TransfertCloseClickListener(this));
    }
}
