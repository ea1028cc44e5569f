/*
 * Drives the main screen of a VPN client: one connect button starts or stops an OpenVPN profile, a
 * side drawer leads to contact, rating, sharing, upgrade, account and about screens, and onCreate
 * also sets up ads, a rating prompt and billing. Subscription state comes from a BillingClient
 * whose subscription purchases are queried once setup finishes, or on resume or restart if still
 * unqueried. isInAppPurchased reads that cached result to decide who may connect, who sees
 * interstitials and which locations are open. Connection progress arrives through VpnStatus
 * listeners held between onResume and onPause, and updateState turns each state name into flags
 * for updateUI. The static BaseApplication.isStart flag is shared by the connect, stop and
 * broadcast paths and decides whether a tap on the connect button stops or starts a tunnel.
 */
package com.aldara.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.aldara.DataCleanManager;
import com.aldara.ProfileAsync;
import com.aldara.R;
import com.aldara.custom.interfaces.ListSelectListener;
import com.aldara.interfaces.AppConstants;
import com.aldara.interfaces.SelectImageListner;
import com.aldara.interfaces.ServerResponseListener;
import com.aldara.model.CountryModel;
import com.aldara.model.responseModel.ServerListResponse;
import com.aldara.util.JsonUtil;
import com.aldara.util.ParserString;
import com.aldara.util.SubscriptionHelper;
import com.aldara.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.jakewharton.rxbinding2.view.RxView;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.BaseApplication;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements VpnStatus.ByteCountListener, VpnStatus.StateListener, PurchasesUpdatedListener, BillingClientStateListener, NegativeReviewListener, ReviewListener, SelectImageListner, ServerResponseListener, ListSelectListener {
    private static final int VALID = 0;
    /**
     * Matched as a prefix of the installer package name in verifyInstaller.
     */
    private static final String PLAY_STORE_APP_ID = "com.android.vending";
    private static final int INVALID = 1;
    ImageView imgGlobe;
    private TextView textDownload;
    private TextView textUpload;
    private LinearLayout layoutSpeedMeter;
    /**
     * Stays null until the first successful subscription query; initBillingClient treats null as
     * "not queried yet".
     */
    private Purchase.PurchasesResult purchasesResult = null;
    private BroadcastReceiver receiver;
    private AdView mAdView;
    private Button navHome;
    private Button navRestore;
    private Button navUpgrade;
    private Button navRate;
    private Button navContact;
    private Button navAbout;
    private BillingClient mBillingClient;
    private InterstitialAd mInterstitialAd;
    private RelativeLayout connection;
    private RelativeLayout disconnection;
    private TextView tvSelection;
    private ImageView llConnection;
    private ImageView lldisconnect;
    /**
     * Index of the chosen location, sent to SelectLocationActivity as "POS" and replaced by the
     * index it returns.
     */
    private int pos = 0;
    private ImageView imCountry;
    private TextView tvCountryName;
    /**
     * updateUI shows a "Connected to" toast only while this is non-null, then sets it back to null
     * so the toast appears once.
     */
    private CountryModel fastestCountry = null;
    private ProgressBar pgBar;
    private int serlistPos = 0;
    private TextView tvConnect;
    /**
     * Set by selectImageListner and read by isProCountry and getFasterCountry; -1 until a
     * selection arrives.
     */
    private int position = -1;
    private LinearLayout llCountryClicks;
    /**
     * Name of the profile loaded on connect: the USA profile string at start, then the "PROFILE"
     * extra from the location picker.
     */
    String profileName;
    private TextView tvPremium;
    private TextView tvAppName;
    /**
     * True only during the 4 second window after a first back press; see onBackPressed.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private LinearLayout llPremium;
    private DrawerLayout mDrawerLayout;
    private TextView tvMenuPremium;
    private boolean isPuchaseEnable = false;
    private TextView tvHeading;


    /**
     * Returns true only when the package manager reports an installer for this app and its name
     * begins with the Play Store package; an app with no recorded installer gives null and so
     * false.
     */
    public static boolean verifyInstaller(Context context) {
        final String installer = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());
        return installer != null && installer.startsWith(PLAY_STORE_APP_ID);
    }

    /**
     * Queries only when the client exists, is ready and nothing is cached yet, so once
     * purchasesResult is set every later call does nothing and the first result stays in use.
     */
    private void initBillingClient() {
        if (mBillingClient != null && mBillingClient.isReady() && purchasesResult == null) {
            purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            renderAdView();
        }
    }

    /**
     * Calling isInAppPurchased here also hides the premium row on the home screen when a
     * subscription is found.
     */
    void renderAdView() {
        boolean hasPurchase = isInAppPurchased();

        if (hasPurchase) {
            mAdView.setVisibility(View.GONE);
            navUpgrade.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.GONE);
            navUpgrade.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the CountryModel at the current position field; isProCountry calls it with position
     * 0, which gives the first entry.
     */
    CountryModel getFasterCountry() {

        Random rand = new Random();
        int n = rand.nextInt(isInAppPurchased() ? 8 : 3);

        return CountryModel.values()[position];
    }
    /**
     * False while no purchase list is cached; otherwise SubscriptionHelper.hasPurchase decides. A
     * true result also hides llPremium, so this must not run before onCreate has looked that view
     * up.
     */
    public boolean isInAppPurchased() {
        if (purchasesResult != null && purchasesResult.getPurchasesList() != null) {
            if (SubscriptionHelper.hasPurchase(purchasesResult)) {
                llPremium.setVisibility(View.GONE);
                return true;
            }else{
                 return false;
            }

        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and removing in onPause means state and traffic updates only reach the
        // screen while it is in the foreground.
        VpnStatus.addStateListener(this);
        VpnStatus.addByteCountListener(this);

// Catches the case where billing setup finished without an OK response, leaving purchasesResult
// null.
initBillingClient();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume adds both listeners again, and VpnStatus then tells the current state at once.
        VpnStatus.removeStateListener(this);
        VpnStatus.removeByteCountListener(this);
    }

    ProfileAsync profileAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Default profile used until a location is picked; setTextOnHome shows the matching USA
        // label.
        profileName = getString(R.string.usa_profile);

        MobileAds.initialize(this, getString(R.string.banner_ad_app_id));


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Preload the next interstitial once the current one is dismissed
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // First interstitial request; onAdClosed requests the next one, and startVPNConnection
        // only shows an ad that has finished loading.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mAdView = findViewById(R.id.adView);
        tvHeading = findViewById(R.id.tv_heading);
        tvCountryName = findViewById(R.id.tv_country);
        tvAppName = findViewById(R.id.tv_app_name);
        llConnection = findViewById(R.id.ll_connection);
        lldisconnect = findViewById(R.id.ll_disconnection);
        disconnection = findViewById(R.id.disconnect);
        imgGlobe = findViewById(R.id.img_globle);
        connection = findViewById(R.id.connection);
        tvSelection = findViewById(R.id.tv_select);
        pgBar = findViewById(R.id.prg_bar);
        imCountry = findViewById(R.id.im_flag);

        NavigationView navigationView = findViewById(R.id.nav_view);
        // The navigation buttons below share menuItemClickListener, which switches on the view id.
        navHome = navigationView.findViewById(R.id.nav_home);
        navHome.setOnClickListener(menuItemClickListener);
        navUpgrade = navigationView.findViewById(R.id.nav_upgrade);
        navUpgrade.setOnClickListener(menuItemClickListener);
        navRate = navigationView.findViewById(R.id.nav_rate);
        navRate.setOnClickListener(menuItemClickListener);
        navContact = navigationView.findViewById(R.id.nav_contact);
        navContact.setOnClickListener(menuItemClickListener);
        navAbout = navigationView.findViewById(R.id.nav_about_us);
        navAbout.setOnClickListener(menuItemClickListener);
        navRestore = navigationView.findViewById(R.id.nav_restore);
        tvPremium = findViewById(R.id.tv_premium);
        tvMenuPremium = navigationView.findViewById(R.id.tv_go_premimum);


        // Both text setters need the nav buttons and tvPremium looked up above, or they
        // dereference null views.
        setTextOnMenu();
        setTextOnHome();


        tvConnect = findViewById(R.id.tv_connect);
        llCountryClicks = findViewById(R.id.ll_product_cat);

        // Needs llCountryClicks from the line above, since the click stream is bound to that view.
        handleClicks();
        FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(this, "feedback@app.example");
        fiveStarsDialog
                .setRateText("Please give us a review")
                .setTitle("You like " + getString(R.string.app_name) + "?")
                .setForceMode(false)
                .setStarColor(Color.YELLOW)
                .setUpperBound(2)
                .setNegativeReviewListener(this)
                .setReviewListener(this)
                .showAfter(5);


        // Installing the toolbar first makes getSupportActionBar return it, so actionBar below is
        // not null.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // The up arrow is replaced by the menu icon; onOptionsItemSelected opens the drawer for
        // this home item.
        actionBar.setHomeAsUpIndicator(R.drawable.menu_icn);


        layoutSpeedMeter = findViewById(R.id.speedMeterLayout);

        textUpload = findViewById(R.id.textUpload);
        textDownload = findViewById(R.id.textDownload);

        // This activity is both the purchases listener and, through startConnection, the setup
        // listener; the connection is asynchronous and onBillingSetupFinished runs the first
        // query.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(this);


        // Assigned after the listeners are attached, which works because menuItemClickListener
        // reads mDrawerLayout only when a click happens.
        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView.findViewById(R.id.nav_share).setOnClickListener(menuItemClickListener);
        navigationView.findViewById(R.id.nav_upgrade_1).setOnClickListener(menuItemClickListener);
        navigationView.findViewById(R.id.nav_my_acc).setOnClickListener(menuItemClickListener);
        llPremium = findViewById(R.id.ll_premimum);
        llPremium.setOnClickListener(menuItemClickListener);

        handleBroadCast();
        // Drawer menu items are only marked checked; navigation is handled by the button listeners
        // above.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // set item as selected to persist highlight
                menuItem.setChecked(true);

                return true;
            }
        });

        llConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the globe view has an Animation attached.
                if (imgGlobe.getAnimation() == null) {
                    Util.vibrate(MainActivity.this);
                    // The connecting animation starts only when this tap is about to start a
                    // connection, not stop one.
                    if (!BaseApplication.isStart) {
                        startAnimation();
                    }


                    // The runnable runs at once on the UI thread through r.run(); it is not posted
                    // anywhere.
                    Runnable r = () -> {
                        // isStart set means a tunnel is running or starting, so this tap stops it.
                        if (BaseApplication.isStart) {
                            stopVPNConnection();
                            BaseApplication.isStart = false;
                        } else {
                            String profile = null;
                            // Only subscribers get a profile name; for everyone else profile stays
                            // null and the tap opens UpgradeActivity instead.
                            if (isInAppPurchased()) {
                                profile = profileName;
                            }
                            if (profile == null) {
                                Intent intent = new Intent(MainActivity.this, UpgradeActivity.class);
                                startActivity(intent);
                            } else {
                                // Cache is cleared before each profile load.
                                DataCleanManager.cleanCache(MainActivity.this);
                                // ProfileAsync loads the named profile and reports the loaded name
                                // or an error message through this listener; finish() cancels it
                                // if still pending.
                                profileAsync = new ProfileAsync(MainActivity.this, profile, new ProfileAsync.OnProfileLoadListener() {
                                    @Override
                                    public void onProfileLoadSuccess(String name) {
                                        // Set first, so that a failed start in startVPN clears it.
                                        BaseApplication.isStart = true;
                                        startVPN(name);
                                    }

                                    @Override
                                    public void onProfileLoadFailed(String message) {
                                        // A failed load hides the globe and shows the init_fail
                                        // text followed by the message.
                                        stopAnimation();
                                        Toast.makeText(MainActivity.this, getString(R.string.init_fail) + message, Toast.LENGTH_SHORT).show();

                                    }
                                });
                                profileAsync.execute();
                            }

                        }
                    };
                    r.run();
                }


            }
        });


        // Stop button shown while connected; it tears down the tunnel and clears the shared flag
        // just like a second tap on connect.
        disconnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.vibrate(MainActivity.this);
                stopVPNConnection();

                BaseApplication.isStart = false;
            }

        });

    }


    private void setTextOnHome() {

        // Text is looked up in Util.getTextId by a key plus the default locale's display language
        // name, for example "English" for an English locale.
        String language = Locale.getDefault().getDisplayLanguage();


        tvPremium.setText(Util.getTextId("Menu_premium", language));

        TextView tvStop = findViewById(R.id.tv_stop);
        TextView tvSelectLoc = findViewById(R.id.tv_select_loc);


        tvStop.setText(Util.getTextId("Home_Stop", language));
        tvSelectLoc.setText(Util.getTextId("Home_SelectLocation", language));
        // Resets the location label to the USA text, matching the default profileName.
        tvCountryName.setText(Util.getTextId("Location_Usa", language));

    }

    private void setTextOnMenu() {
        String language = Locale.getDefault().getDisplayLanguage();

        navContact.setText(Util.getTextId("Menu_Contact", language));
        navAbout.setText(Util.getTextId("Menu_About", language));
        navHome.setText(Util.getTextId("Menu_Home", language));
        navRate.setText(Util.getTextId("Menu_RateUs", language));
        tvPremium.setText(Util.getTextId("Menu_premium", language));
    }


    private void handleBroadCast() {

        // The sign-out broadcast stops the tunnel and clears isStart.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopVPNConnection();
                BaseApplication.isStart = false;

            }

        };
        // LocalBroadcastManager delivers only in-process broadcasts, here those with the
        // ParserString result action; onDestroy unregisters this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter(ParserString.INSTANCE.getACTION_RESULT()));

    }

    private void handleClicks() {
        // throttleFirst passes the first click and drops any others for the next 500 ms; clicks at
        // 0, 200 and 600 ms open the picker twice, at 0 and 600.
        RxView.clicks(llCountryClicks)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Util.vibrate(MainActivity.this);
                    openDialog();
                });
    }

    /**
     * Request code 2 is the one onActivityResult checks; "POS" lets the picker know the current
     * selection.
     */
    private void openDialog() {
        Intent intent = new Intent(MainActivity.this, SelectLocationActivity.class);
        intent.putExtra("POS", pos);
        overridePendingTransition(R.anim.enter_fr_right, R.anim.enter_fr_left);
        startActivityForResult(intent, 2);

    }

    /**
     * Only hides the globe; setStopVPNView is what brings the connect button back.
     */
    void stopAnimation() {

        imgGlobe.setVisibility(View.GONE);

    }

    /**
     * Hides the connect button, plays the raw global animation through Glide in the globe view and
     * shows the localized "connecting" text.
     */
    void startAnimation() {

        connection.setVisibility(View.GONE);
        DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(imgGlobe);

        Glide.with(this).load(R.raw.global).into(imageViewTarget);
        imgGlobe.setVisibility(View.VISIBLE);
        String language = Locale.getDefault().getDisplayLanguage();

        tvSelection.setText(Util.getTextId("Home_connecting", language));

    }


    /**
     * Shared by the drawer buttons and the home premium row; every click closes the drawer before
     * the id switch.
     */
    private View.OnClickListener menuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            mDrawerLayout.closeDrawers();

            switch (v.getId()) {

                case R.id.nav_contact:
                    Util.vibrate(MainActivity.this);
                    // The address and subject both come from string resources.
                    String[] emails = {getString(R.string.contact_email)};
                    String subject = getString(R.string.geishavpn);
                    composeEmail(emails, subject);
                    break;

                case R.id.nav_rate:
                    Util.vibrate(MainActivity.this);
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    break;

                case R.id.nav_share:
                    Util.vibrate(MainActivity.this);
                    shareContent();
                    break;

                // The drawer upgrade entry and the home premium row both open UpgradeActivity.
                case R.id.nav_upgrade_1:
                case R.id.ll_premimum:
                    Util.vibrate(MainActivity.this);
                    Intent intent = new Intent(MainActivity.this, UpgradeActivity.class);
                    startActivity(intent);
                    break;

                case R.id.nav_my_acc:
                    intent = new Intent(MainActivity.this, MyAccountActivity.class);
                    startActivity(intent);
                    break;


                case R.id.nav_about_us:
                    Util.vibrate(MainActivity.this);
                    intent = new Intent(MainActivity.this, AboutActivity.class);
                    startActivity(intent);
                    break;

            }

        }
    };

    private void shareContent() {
        // The share body is the Share_dialog string with the package name appended directly, with
        // no separator added here.
        String shareBodyText = getString(R.string.Share_dialog) + getPackageName();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }


    /**
     * SEND MAIL INTENT
     */
    public void composeEmail(String[] addresses, String subject) {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps; if none resolves,
        // nothing opens.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in handleBroadCast.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (mBillingClient != null) {
            try {
                // Errors from ending the connection are swallowed, and the field is nulled anyway
                // so the null checks in the billing callbacks skip it afterwards.
                mBillingClient.endConnection();
            } catch (Exception e) {
            } finally {
                mBillingClient = null;
            }
        }
    }


    @Override
    public void onPurchasesUpdated(int responseCode, List<com.android.billingclient.api.Purchase> purchases) {
    }


    @Override
    public void onBillingSetupFinished(int responseCode) {

        // A response other than OK leaves purchasesResult null, so initBillingClient retries on
        // the next resume or restart.
        if (mBillingClient != null && mBillingClient.isReady() && responseCode == BillingClient.BillingResponse.OK) {
            purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            renderAdView();
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
    }


    @Override
    public void onError(String error) {
    }

    @Override
    public void onNetworkError(String message, String code) {
    }

    @Override
    public void onSuccess(Object result) {

    }

    @Override
    public void onSuccess(Object result, String code) {

    }

    @Override
    public void onNegativeReview(final int stars) {
    }

    @Override
    public void finish() {
        super.finish();
        // Asks a profile load that is still pending to cancel, with interruption allowed, when the
        // screen closes.
        if (profileAsync != null && !profileAsync.isCancelled()) {
            profileAsync.cancel(true);
        }
    }

    void startVPN(String profileId) {

        try {

            // If no profile has this name, the field access below throws. The catch then clears
            // isStart, stops the connecting animation and tells the user instead of crashing.
            VpnProfile profile = ProfileManager.getInstance(this).getProfileByName(profileId);

            // Logs the server name of the found profile.
            Log.e("tag", " = = = name = = =  " + profile.mServerName);
            startVPNConnection(profile);
        } catch (Exception e) {
            BaseApplication.isStart = false;
            stopAnimation();
            Toast.makeText(this, getString(R.string.init_fail) + profileId, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * The profile must be non-null because its UUID is read; startVPN passes only a profile found
     * by name.
     */
    public void startVPNConnection(VpnProfile profile) {
        {
            // Subscribers never see the interstitial, and a non-subscriber only sees it if one has
            // finished loading.
            if (mInterstitialAd.isLoaded() && !isInAppPurchased()) {
                mInterstitialAd.show();
            }
            // LaunchVPN receives the profile UUID string under the shortcut extra key, with
            // ACTION_MAIN set on the intent.
            Intent intent = new Intent(getApplicationContext(), LaunchVPN.class);
            intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.getUUID().toString());
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
        }
    }


    /**
     * Resets the screen to idle first, then stops the OpenVPN thread and marks the connected
     * profile disconnected; callers clear BaseApplication.isStart themselves.
     */
    public void stopVPNConnection() {
        setStopVPNView();
        OpenVPNThread.stop();
        ProfileManager.setConntectedVpnProfileDisconnected(this);
    }

    @Override
    public void updateByteCount(final long in, final long out, final long diffIn, final long diffOut) {


        // Byte counts may arrive off the UI thread, so the views are updated through
        // runOnUiThread; in and out are running totals and the diff values are not shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textDownload.setText(String.format("\u2193: %s", OpenVPNService.humanReadableByteCount(in, false)));
                textUpload.setText(String.format("\u2191: %s", OpenVPNService.humanReadableByteCount(out, false)));
            }
        });
    }

    @Override
    public void updateState(final String state, String logMessage, int localizedResId, VpnStatus.ConnectionStatus level) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // CONNECTED gives connected plus stop animation and sets isStart; NOPROCESS or
                // USER_VPN_PERMISSION_CANCELLED only stops the animation; any other state, such as
                // WAIT, gives updateUI(false, false), which hides the speed meter and keeps the
                // globe running.
                boolean isVpnConnected = false;
                boolean isStopAnimation = false;

                if (state.equals("CONNECTED")) {
                    isVpnConnected = true;
                    BaseApplication.isStart = true;
                    isStopAnimation = true;

                } else if (state.equals("NOPROCESS") || state.equals("USER_VPN_PERMISSION_CANCELLED")) {
                    isStopAnimation = true;
                } else {
                    isVpnConnected = false;

                }
                // AUTH_FAILED falls into the default branch above and additionally shows a
                // credentials toast.
                if (state.equals("AUTH_FAILED")) {
                    Toast.makeText(getApplicationContext(), "Wrong Username or Password!", Toast.LENGTH_SHORT).show();
                }
                updateUI(isVpnConnected, isStopAnimation);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's menu icon opens the drawer.
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only a second press within the window leaves; a press at 0 s and another at 3 s exits,
        // while 0 s and 5 s just shows the toast again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.back_press), Toast.LENGTH_SHORT).show();

        // A Handler made without a looper argument uses the calling thread's looper, here the UI
        // thread, so the reset runs there after 4000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 4000);
    }

    public void updateUI(boolean isVpnConnected, boolean isStopAnimation) {

        // Called from inside updateState's runnable it is already on the UI thread, where
        // runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only the connected case switches buttons; returning to the connect button is
                // left to setStopVPNView.
                if (isVpnConnected) {
                    connection.setVisibility(View.GONE);
                    disconnection.setVisibility(View.VISIBLE);
                }
                if (isStopAnimation) {
                    stopAnimation();
                }
                // INVISIBLE rather than GONE keeps the speed meter's space in the layout.
                layoutSpeedMeter.setVisibility(isVpnConnected ? View.VISIBLE : View.INVISIBLE);
                if (isVpnConnected) {
                    setConnectionText();

                }
                if (isVpnConnected && fastestCountry != null) {
                    Toast.makeText(MainActivity.this, "Connected to " + tvCountryName.getText().toString(), Toast.LENGTH_LONG).show();
                    fastestCountry = null;
                }
            }
        });
    }


    private void setConnectionText() {
        String language = Locale.getDefault().getDisplayLanguage();
        // Builds HTML that colours the status label and the connection word differently before
        // Html.fromHtml renders it.
        String html = "<font color=#A09CB6 size =14dp >" + Util.getTextId("Home_Status", language) + ":</font> <font color=#6C6CE1 size =14dp >" + Util.getTextId("Home_Connection", language) + "</font>";
        tvSelection.setText(Html.fromHtml(html));
    }


    /**
     * Puts the screen back to idle: stop button hidden, "tap to connect" text, globe hidden and
     * connect button shown.
     */
    private void setStopVPNView() {

        disconnection.setVisibility(View.GONE);
        String language = Locale.getDefault().getDisplayLanguage();

        tvSelection.setText(Util.getTextId("Home_TapConnect", language));
        stopAnimation();
        connection.setVisibility(View.VISIBLE);

    }

    @Override
    public void selectImageListner(int position) {
        // Stores the index that isProCountry and getFasterCountry read.
        this.position = position;
        isProCountry();
    }


    /**
     * Uses the position field, which selectImageListner sets. Index 0 picks the fastest entry and
     * index 1 is always allowed. Index 2 and above is returned only for subscribers; otherwise the
     * result is null.
     */
    public CountryModel isProCountry() {
        CountryModel selectCountry = null;
        if (position == 0) {
            selectCountry = getFasterCountry();
        } else if (position < 2) {
            selectCountry = CountryModel.values()[position];
        } else {
            if (isInAppPurchased()) {
                selectCountry = CountryModel.values()[position];
            }
        }
        return selectCountry;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on request code 100 and only on the first permission's result.
        if (requestCode == 100) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doFurtherTask();
            }
        }
    }

    private void doFurtherTask() {
    }

    @Override
    public void onReview(int stars) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
      // Every return from the stopped state resets the screen to idle, and onResume, which
      // follows, will show the real VPN state through the listeners.
      setStopVPNView();
     // onResume also calls this next, but it does nothing there once this call has cached a
     // result.
     initBillingClient();
    }

    @Override
    public void onSuccess(Object result, int code) {
        // Both request types hide the progress bar; only REQUEST_TYPE1 parses the result's string
        // form into a ServerListResponse, and any parse error is caught and ignored.
        if (code == AppConstants.INSTANCE.getREQUEST_TYPE1()) {

            pgBar.setVisibility(View.GONE);

            try {
                ServerListResponse resultResponse = (ServerListResponse)
                        JsonUtil.convertJsonToModel(result.toString(), ServerListResponse.class);
                if (resultResponse != null
                        && resultResponse.isSuccess()) {
                    if (resultResponse.getData().getVip() != null &&
                            resultResponse.getData().getVip().size() != 0) {
                    }

                }
            } catch (Exception e) {

            }


        } else if (code == AppConstants.INSTANCE.getREQUEST_TYPE2()) {

            pgBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemSelect(int position, String listName, String name, String flag) {
        // A null or empty name leaves the current label unchanged.
        if (!TextUtils.isEmpty(name)) {
            tvCountryName.setText(name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the location picker (request code 2) that carry data are used.
        if (data != null && requestCode == 2) {
            String flagName = data.getStringExtra("MESSAGE");
            int flag = data.getIntExtra("FLAG", 0);
            // The integer "FLAG" extra is turned into a drawable name, so FLAG 7 looks up a
            // drawable named "7"; an id of 0 means no such drawable and the current flag stays.
            int resourceId = getResources().getIdentifier(String.valueOf(flag), "drawable",
                    getPackageName());
            if (resourceId != 0) {
                imCountry.setImageResource(resourceId);
            }
            // Falls back to 1 when "POS" is missing.
            pos = data.getIntExtra("POS", 1);
            tvCountryName.setText(flagName);
            // A missing "PROFILE" extra makes profileName null, and then even a subscriber's
            // connect tap finds no profile and opens UpgradeActivity.
            profileName = data.getStringExtra("PROFILE");

        }

    }
}
