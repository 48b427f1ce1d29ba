/*
 * Main screen that turns clap listening on or off, keeps that choice in the package's shared
 * preferences and starts or stops mark_SensorService to match. onCreate reads the stored flag to
 * decide whether the on button is shown or the off button and listening image are. Each toggle
 * rewrites the flag before changing the service, so the screen shows the same state when it is
 * opened later. One interstitial ad is created and loaded at start. Taps that open settings, open
 * the info screen or turn listening on try to show it, and closing it loads the next one.
 */
package movieplayer.claptofindphone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import movieplayer.claptofindphone.Service.mark_SensorService;
import movieplayer.claptofindphone.Service.mark_Utill;

public class mark_MainActivity extends Activity {

    ImageView imageViewSetting, info, listenImageView,back8;
    Button ImageViewOn, ImageViewOff;
    /**
     * Static but reassigned on each onCreate; the click listeners read it, so they rely on
     * onCreate having run first.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Holds the stored flag only as read in onCreate; the toggle listeners write the preference
     * and do not update this field.
     */
    boolean ClapOnOff = false;
    InterstitialAd mInterstitialAdMob;

    /**
     * Builds the interstitial bound to the ad unit id from resources; loading is a separate step
     * done by loadAdmobAd.
     */
    private InterstitialAd createAdmobFullAd() {

        //Create an ad.
        final InterstitialAd adMob = new InterstitialAd(this);
        adMob.setAdUnitId(getString(R.string.interstitial_full_screen));
        adMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                //reload the ad.
                loadAdmobAd();

            }

        });
        return adMob;
    }

    /**
     * Needs mInterstitialAdMob to be set, which is why onCreate assigns it from createAdmobFullAd
     * before the first call.
     */
    private void loadAdmobAd() {
        //Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        //Begin loading your interstitial.
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Shows nothing while the ad is still loading or has failed, so callers can call it on every
     * tap without checking.
     */
    private void ShowGoogleInterstitial() {
        //Check if interstitial is ready to show.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded())

        {
            mInterstitialAdMob.show();

        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark__main);

        //create the interstitial and start loading it
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        info = findViewById(R.id.info);
        ImageViewOff = findViewById(R.id.ImageViewOff);
        ImageViewOn = findViewById(R.id.ImageViewOn);
        back8 = findViewById(R.id.back8);

        imageViewSetting = findViewById(R.id.imageViewSetting);
        listenImageView = findViewById(R.id.listenImageView);
        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The default comes from mark_Utill.screenflag when the key has never been written.
        ClapOnOff = sharedPreferences.getBoolean(mark_Utill.screen, mark_Utill.screenflag);
        if (ClapOnOff == true) {
            ImageViewOn.setVisibility(View.GONE);
            ImageViewOff.setVisibility(View.VISIBLE);
            listenImageView.setVisibility(View.VISIBLE);
        } else {
            ImageViewOn.setVisibility(View.VISIBLE);
            ImageViewOff.setVisibility(View.GONE);
            listenImageView.setVisibility(View.GONE);
        }
        imageViewSetting.setOnClickListener(new SettingClickListener());
        ImageViewOn.setOnClickListener(new TurnOnClickListener());
        ImageViewOff.setOnClickListener(new TurnOffClickListener());
        info.setOnClickListener(new InfoClickListener());

        back8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    class InfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mark_MainActivity.this, WorksActivity.class);
            startActivity(intent);
            // Called after startActivity; when no ad is loaded the navigation happens with no ad.
            ShowGoogleInterstitial();

        }
    }

    class TurnOffClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ImageViewOn.setVisibility(View.VISIBLE);
            ImageViewOff.setVisibility(View.INVISIBLE);
            listenImageView.setVisibility(View.GONE);
            // apply updates the in-memory preferences at once and writes to disk later; the stored
            // false is what onCreate reads to show the on button next time.
            sharedPreferences.edit().putBoolean(mark_Utill.screen, false).apply();
            Intent serviceIntent = new Intent(mark_MainActivity.this, mark_SensorService.class);
            stopService(serviceIntent);
        }
    }

    class TurnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ImageViewOn.setVisibility(View.INVISIBLE);
            ImageViewOn.setVisibility(View.GONE);
            ImageViewOff.setVisibility(View.VISIBLE);
            listenImageView.setVisibility(View.VISIBLE);
            // Stores true before starting the service, so this screen shows the listening state
            // when it is opened again.
            sharedPreferences.edit().putBoolean(mark_Utill.screen, true).apply();
            Intent serviceIntent = new Intent(mark_MainActivity.this, mark_SensorService.class);
            startService(serviceIntent);
            ShowGoogleInterstitial();



        }
    }

    class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mark_MainActivity.this, mark_SettingActivity.class);
            startActivity(intent);
            ShowGoogleInterstitial();


        }
    }
}
