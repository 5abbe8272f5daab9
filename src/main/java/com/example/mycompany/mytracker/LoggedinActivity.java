/*
 * Runs the main signed-in screen: a toolbar with a navigation drawer, a map fragment for the
 * user's own number, an AdMob banner and an interstitial ad. onCreate wires the views, asks for
 * the contacts permission and installs the drawer menu handler. Menu items open other screens;
 * tracking members, rating and sharing first check the network. The static permissionState, set by
 * CheckUserPermsions or onRequestPermissionsResult, gates the member-tracking screen. The
 * lifecycle callbacks pause, resume and destroy the banner, and onResume attaches the listener
 * that shows the interstitial when a load completes.
 */
package com.example.mycompany.mytracker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class LoggedinActivity extends AppCompatActivity {

    Toolbar mToolbar;
    DrawerLayout mDrawerLayout;
    /**
     * Links the toolbar's drawer icon to the drawer; its icon state is synced in onPostCreate.
     */
    ActionBarDrawerToggle mDrawerToogle;
    NavigationView navigationView;
    private AdView mAdMobAdView;
    private InterstitialAd interstitial;
    /**
     * One request object, shared by the banner and the interstitial.
     */
    public AdRequest adRequest;
    /**
     * Lets onRequestPermissionsResult tell the reply to the READ_CONTACTS request apart from other
     * permission replies.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * 1 means READ_CONTACTS is granted, or the device is below Android M; 0 otherwise. It is
     * static, so every instance shares it for the life of the process, and this class only ever
     * sets it to 1.
     */
    public static int permissionState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loggedin);

        //creating and customizing toolbar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(mToolbar);

        //implementing nav-drawer
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerToogle = new ActionBarDrawerToggle(this, mDrawerLayout,
                mToolbar, R.string.drawer_open, R.string.drawer_close);
        // Registering the toggle as a listener lets the toolbar icon follow the drawer as it opens
        // and closes.
        mDrawerLayout.addDrawerListener(mDrawerToogle);

        //Setting identifiant with user number for NavigationView and adding fragment
        navigationView = findViewById(R.id.navigation_view);
        // A null tint list keeps the menu icons in their own colours instead of tinting them.
        navigationView.setItemIconTintList(null);
        // Header 0 is the first header declared in the layout; it shows the signed-in user's phone
        // number.
        TextView tv = navigationView.getHeaderView(0).findViewById(R.id.identifiant);
        tv.setText(Globalinfo.phoneNumber);

        // Places the map fragment for the user's own number into main_content; the other arguments
        // are passed as written.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content,
                        MyMapFragment.newInstance(Globalinfo.phoneNumber, null, 0.0, 0.0, 1)).commit();

        // The permission reply arrives later through onRequestPermissionsResult, so
        // permissionState can still be 0 when the drawer is first used.
        CheckUserPermsions();

        //implementing menu actions
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    // This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        Intent intent;

                        // Every listed item closes the drawer after acting. Any other id does
                        // nothing but still returns true, which marks the item as handled.
                        switch (menuItem.getItemId()) {
                            case R.id.l_a:
                                intent = new Intent(LoggedinActivity.this, LocationAlertActivity.class);
                                startActivity(intent);
                                mDrawerLayout.closeDrawers();
                                break;
                            case R.id.m_t:
                                // The network is checked before the permission, so an offline user
                                // sees the connection message even if the permission was denied.
                                if (isNetworkAvailable()) {
                                    if (permissionState == 1) {
                                        intent = new Intent(LoggedinActivity.this, MemberToTrackActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(LoggedinActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(LoggedinActivity.this, "Check your internet connection !", Toast.LENGTH_SHORT).show();
                                }
                                mDrawerLayout.closeDrawers();
                                break;

                            case R.id.m_m:
                                intent = new Intent(LoggedinActivity.this, ManageMemberActivity.class);
                                startActivity(intent);
                                mDrawerLayout.closeDrawers();
                                break;

                            case R.id.rates:
                                if (isNetworkAvailable()) {
                                    rateMe();
                                } else {
                                    Toast.makeText(LoggedinActivity.this, "Check your internet connection !", Toast.LENGTH_SHORT).show();
                                }
                                mDrawerLayout.closeDrawers();
                                break;

                            case R.id.share:
                                if (isNetworkAvailable()) {
                                    // Only getPackageName is read from the passed context; the
                                    // chooser is started from this activity.
                                    share(getApplicationContext());
                                } else {
                                    Toast.makeText(LoggedinActivity.this, "Check your internet connection !", Toast.LENGTH_SHORT).show();
                                }
                                mDrawerLayout.closeDrawers();
                                break;
                        }
                        return true;
                    }
                }
        );

        // Admob banner and interstitial
        mAdMobAdView = findViewById(R.id.admob_adview);
        adRequest = new AdRequest.Builder().build();
        mAdMobAdView.loadAd(adRequest);
        interstitial = new InterstitialAd(this);
        // The interstitial's unit id comes from string resources; the banner's is not set here.
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise nothing happens and no new
     * load is started.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the activity state is restored, so the drawer icon matches whether the drawer
        // is open or closed.
        mDrawerToogle.syncState();
    }

    //Disable back button
    @Override
    public void onBackPressed() {
        //Nothing to do
    }

    // Methods for the AdMob view with lifecycle

    @Override
    protected void onPause() {
        if (mAdMobAdView != null) {
            mAdMobAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdMobAdView.resume();
        // A new listener set on each resume replaces the previous one; whenever a load completes,
        // it shows the ad through displayInterstitial.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mAdMobAdView != null) {
            mAdMobAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns true only when there is an active network that reports it is connected; no active
     * network gives null, and so false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void share(Context context) {
        String appPackageName = context.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String sAux = "Install this cool application: ";
        String link = "https://play.google.com/store/apps/details?id=" + appPackageName;
        sendIntent.putExtra(Intent.EXTRA_TEXT, sAux + " " + link);
        startActivity(Intent.createChooser(sendIntent, "Share link:"));
    }

    //  Rate Feature starts here

    public void rateMe() {
        try {
            // Tries the market: scheme first. If no app handles it, startActivity throws
            // ActivityNotFoundException and the web store page is opened instead.
            startActivity(rateIntentForUrl("market://details"));
        } catch (ActivityNotFoundException e) {
            startActivity(rateIntentForUrl("http://play.google.com/store/apps/details"));
        }
    }

    private Intent rateIntentForUrl(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
    }

    void CheckUserPermsions() {
        // Runtime permissions exist only from API 23 (M). Below that, permissions are granted at
        // install, so the state is set to 1 directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous; the reply comes to onRequestPermissionsResult with
                // REQUEST_CODE_ASK_PERMISSIONS.
                requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS},
                        REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                permissionState = 1;
            }
            return;
        } else
            permissionState = 1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only one permission was requested, so only the first result is read. An empty
                // array, as from an interrupted request, or a denial leaves the state unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionState = 1;
                }
                break;
            default:
                // Replies to any other request code are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
