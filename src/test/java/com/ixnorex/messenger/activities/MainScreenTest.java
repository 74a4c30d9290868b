/*
 * Checks the main screen a freshly signed-up user lands on and the share actions of the settings
 * screen. AppDriver signs the user in and pumps the app until conditions hold. Each test signs up
 * a new number at the backend, signs in with it, then reads views by id. Where the app opens its
 * own screens, until() waits for the expected activity. Where it hands work to other apps, the
 * test inspects the intents Robolectric records as started, and installApp() registers handlers in
 * the shadow package manager so the app finds one.
 */
package com.ixnorex.messenger.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.fragment.ContactFragment;
import com.ixnorex.messenger.fragment.FragmentCommunaute;
import com.ixnorex.messenger.fragment.ListMessageFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The main screen of a signed-in user: header, tabs, drawer; and the settings' share buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Closed after every test in switchOff.
     */
    private final AppDriver phone = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void switchOff() {
        phone.close();
    }

    @Test
    public void mainScreenShowsUserTabsAndDrawer() throws Exception {
        String number = Hosts.newNumber();
        MainActivity main = signedIn(number);
        assertEquals("Alice", ((TextView) main.findViewById(R.id.nom_proprio)).getText().toString());
        assertEquals(number, ((TextView) main.findViewById(R.id.num_proprio)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.profile_image)).getDrawable());

        ViewPager pager = main.findViewById(R.id.viewpager);
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) pager.getAdapter();
        // The three pages must come in this order, and each tab in the strip is an image view with
        // an icon set.
        assertEquals(3, pages.getCount());
        Class<?>[] tabs = {ListMessageFragment.class, ContactFragment.class, FragmentCommunaute.class};
        SmartTabLayout tabStrip = main.findViewById(R.id.viewpagertab);
        for (int i = 0; i < 3; i++) {
            assertEquals(tabs[i], pages.getItem(i).getClass());
            assertNotNull(((ImageView) tabStrip.getTabAt(i)).getDrawable());
        }

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The toolbar's navigation button opens the drawer.
        navigationButton(main.findViewById(R.id.toolbar)).performClick();
        View decor = main.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Each poll draws the whole window into a bitmap. The drawer's slide settles during
        // drawing, so the drawing is what lets it report itself open.
        phone.runUntil("the drawer", 5000, () -> {
            decor.draw(new Canvas(frame));
            return drawer.isDrawerOpen(GravityCompat.START);
        });

        Menu items = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Drawer items switch pages, one to the third page and another back to the first.
        items.performIdentifierAction(R.id.nav_carre_vip, 0);
        assertEquals(2, pager.getCurrentItem());
        items.performIdentifierAction(R.id.nav_ginger, 0);
        assertEquals(0, pager.getCurrentItem());
        items.performIdentifierAction(R.id.nav_gallerie_sticker, 0);
        // The sticker gallery is closed again so the next item is chosen from the main screen.
        until(GallerieSticker.class).finish();
        items.performIdentifierAction(R.id.nav_setting, 0);
        until(SettingsActivity.class);
    }

    @Test
    public void settingsShareTheAppByMailSmsAndTwitter() throws Exception {
        items(signedIn(Hosts.newNumber())).performIdentifierAction(R.id.nav_setting, 0);
        SettingsActivity settings = until(SettingsActivity.class);

        settings.findViewById(R.id.share_email).performClick();
        // With no app handling mail, nothing is started and a toast explains why.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        installApp("com.example.mail", Intent.ACTION_SEND, "message/rfc822");
        settings.findViewById(R.id.share_email).performClick();
        // Once a mail handler exists, the app starts a chooser whose wrapped intent carries the
        // mail type, subject and text.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(app.getString(R.string.app_share_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.app_share_email), mail.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.share_sms).performClick();
        // SMS sharing needs no installed handler: a VIEW intent of the SMS type is started with
        // the text in sms_body.
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(app.getString(R.string.app_share_sms), sms.getStringExtra("sms_body"));

        // Sharing to this package needs it to answer SEND with plain text, and the started intent
        // is bound to that package.
        installApp("com.twitter.android", Intent.ACTION_SEND, "text/plain");
        settings.findViewById(R.id.share_twitter).performClick();
        Intent tweet = shadowOf(app).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals(app.getString(R.string.app_share_twitter), tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    private MainActivity signedIn(String number) throws Exception {
        String token = "token-" + number;
        // The password returned by signUp is the one used to sign in.
        return phone.signedIn(number, Hosts.signUp(number, token), "Alice", token);
    }

    private static Menu items(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    private void installApp(String pkg, String action, String type) throws Exception {
        // Adds a fake activity named after the package, then gives it a filter for the action and
        // MIME type.
        ComponentName activity = new ComponentName(pkg, pkg + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action, type);
        // Implicit intents passed to startActivity match only filters with the default category,
        // so without it the app would still find no handler.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private static View navigationButton(Toolbar toolbar) {
        // The navigation icon is the toolbar's ImageButton child, and the first one found is
        // returned.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    private <T extends Activity> T until(Class<T> screen) {
        // Polls for up to five seconds until the current activity has the wanted class, then
        // returns it cast.
        phone.runUntil(screen.getSimpleName(), 5000, () -> screen.isInstance(phone.current()));
        return screen.cast(phone.current());
    }
}
