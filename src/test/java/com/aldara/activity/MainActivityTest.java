/*
 * Exercises the home screen end to end. Each test loads the text table first and builds the screen
 * with home. Its flag uses the billing test hook to decide whether a monthly plan is bought, so
 * connect reaches either LaunchVPN or the upgrade screen. Results are read from the views,
 * BaseApplication.isStart, toasts, dialogs and the activities the screen starts. VPN states sent
 * through VpnStatus reach the views only while the screen is resumed.
 */
package com.aldara.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.aldara.AppTest;
import com.aldara.R;
import com.aldara.adapter.CountryFlagAdapter;
import com.aldara.model.CountryModel;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.BaseApplication;
import de.blinkt.openvpn.core.VpnStatus;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Before
    public void useTheTextTable() throws Exception {
        // MainActivity is started here without SplashActivity, so the table it reads must already
        // be in LanguageMapConfig.
        loadTextTable();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void subscriberConnectsTheChosenProfileAndStops() throws Exception {
        MainActivity home = home(true);
        // With a plan bought, the connect tap starts LaunchVPN instead of the upgrade screen.
        home.findViewById(R.id.ll_connection).performClick();
        Intent launch = waitForStart(LaunchVPN.class);
        // Robolectric only records started activities, so the captured LaunchVPN intent is started
        // by hand; idling then delivers the resulting state changes to the home screen.
        start(LaunchVPN.class, launch);
        shadowOf(Looper.getMainLooper()).idle();

        // A connected state shows the disconnect button and speed meter in place of the connect
        // button.
        assertEquals(View.VISIBLE, visibility(home, R.id.disconnect));
        assertEquals(View.GONE, visibility(home, R.id.connection));
        assertEquals(View.VISIBLE, visibility(home, R.id.speedMeterLayout));
        assertTrue(((TextView) home.findViewById(R.id.tv_select)).getText().toString().contains("Connected"));
        assertTrue(BaseApplication.isStart);

        // Disconnecting restores the connect button and clears isStart.
        home.findViewById(R.id.disconnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(home, R.id.connection));
        assertEquals(View.GONE, visibility(home, R.id.disconnect));
        assertFalse(BaseApplication.isStart);
    }

    @Test
    public void aPausedHomeHearsNoStatesAndCatchesUpOnResume() throws Exception {
        // The controller is kept so the screen can be paused and resumed by hand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        controller.pause();
        VpnStatus.updateStateString("CONNECTED", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        // The CONNECTED state sent while paused left the views unchanged.
        assertEquals(View.GONE, visibility(home, R.id.disconnect));
        // On resume the screen reads the current state, so the missed update shows without being
        // sent again.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(home, R.id.disconnect));
    }

    @Test
    public void aTappedFlagPicksItsCountryAndAnotherRowLosesTheZoom() throws Exception {
        MainActivity home = home(false);
        // A separate adapter bound to one holder; rebinding it at another position shows whether
        // the holder's zoom animation is kept or cleared, as when a row is recycled.
        CountryFlagAdapter flags = new CountryFlagAdapter(home, false, home);
        CountryFlagAdapter.CountryFlagAdapterViewHolder holder = flags.onCreateViewHolder(new FrameLayout(home), 0);
        View flag = holder.itemView.findViewById(R.id.countryImage);
        // Position 1 is the flag that selects Germany.
        flags.onBindViewHolder(holder, 1);
        flag.performClick();
        assertEquals(CountryModel.GERMANY, home.isProCountry());
        flags.onBindViewHolder(holder, 1);
        assertNotNull(flag.getAnimation());
        // Binding the same holder to row 2 must clear the zoom left by the chosen row.
        flags.onBindViewHolder(holder, 2);
        assertNull(flag.getAnimation());
    }

    @Test
    public void connectWithoutSubscriptionOpensUpgrade() throws Exception {
        home(false).findViewById(R.id.ll_connection).performClick();
        waitForStart(UpgradeActivity.class);
        // No VPN is started for a user without a plan.
        assertFalse(BaseApplication.isStart);
    }

    @Test
    public void failedProfileLoadShowsTheLoadersMessage() throws Exception {
        MainActivity home = home(true);
        home.findViewById(R.id.ll_product_cat).performClick();
        Intent picker = waitForStart(SelectLocationActivity.class);
        // The picker's answer is delivered directly, naming the asset nowhere.ovpn, which the test
        // expects the assets to lack.
        shadowOf(home).receiveResult(picker, 2, new Intent().putExtra("MESSAGE", "Nowhere").putExtra("PROFILE", "nowhere.ovpn"));
        home.findViewById(R.id.ll_connection).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast starts with init_fail and carries the loader's message, which names the file;
        // no screen opens and isStart stays false.
        assertTrue(toast, toast.startsWith(home.getString(R.string.init_fail)));
        assertTrue(toast, toast.contains("nowhere.ovpn"));
        assertNull(nextStarted());
        assertFalse(BaseApplication.isStart);
    }

    @Test
    public void secondBackPressWithinFourSecondsExits() throws Exception {
        MainActivity home = home(false);
        home.onBackPressed();
        assertEquals(home.getString(R.string.back_press), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The first press only warns. After 4001 ms that warning has lapsed, so the next press
        // warns again, and only the third, within four seconds, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4001));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeButtonOpensTheDrawer() throws Exception {
        MainActivity home = home(false);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        shadowOf(home).clickMenuItem(android.R.id.home);
        // Robolectric draws no frames, so the drawer's slide is stepped here as drawing would.
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            // At most 50 steps of 20 ms, one simulated second, run before the open check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        MainActivity home = home(false);
        ComponentName mail = new ComponentName("mail.example", "mail.example.Compose");
        // A mail activity answering mailto SENDTO is registered so that the contact intent can
        // resolve in the test's package manager.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(mail, mailto);

        home.findViewById(R.id.nav_contact).performClick();
        Intent contact = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("mailto", contact.getData().getScheme());
        assertArrayEquals(new String[]{home.getString(R.string.contact_email)}, contact.getStringArrayExtra(Intent.EXTRA_EMAIL));

        home.findViewById(R.id.nav_rate).performClick();
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate entry opens the store page for this app's own package.
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + home.getPackageName()), rate.getData());

        home.findViewById(R.id.nav_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent itself in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is Share_dialog with the package name appended directly, with no
        // separator.
        assertEquals(home.getString(R.string.Share_dialog) + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        // Entries and expected screens are paired by index; two different entries both lead to
        // UpgradeActivity.
        int[] entries = {R.id.nav_upgrade_1, R.id.ll_premimum, R.id.nav_my_acc, R.id.nav_about_us};
        Class<?>[] screens = {UpgradeActivity.class, UpgradeActivity.class, MyAccountActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void fifthStartOfTheHomeScreenAsksForARating() throws Exception {
        // Starts one to four show no dialog, so the count must carry across the separate home
        // screens created in this test.
        for (int i = 1; i <= 4; i++) {
            home(false);
            assertNull("start " + i, ShadowDialog.getLatestDialog());
        }
        home(false);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertEquals("You like " + rating.getContext().getString(R.string.app_name) + "?", shadowOf(rating).getTitle().toString());
    }
}
