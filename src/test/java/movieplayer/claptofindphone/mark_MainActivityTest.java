/*
 * Exercises the main screen as a launcher would open it. Tapping the on and off icons swaps which
 * icons show, stores the screen flag and starts or stops mark_SensorService. The help and settings
 * icons show the interstitial stub and open their screens. Preferences persist within a test, so a
 * second launch sees the flag the first one stored.
 */
package movieplayer.claptofindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import movieplayer.claptofindphone.Service.mark_SensorService;
import movieplayer.claptofindphone.Service.mark_Utill;

@RunWith(RobolectricTestRunner.class)
public class mark_MainActivityTest {
    Context context = RuntimeEnvironment.getApplication();

    /** Starts the app as a launcher does: the manifest's launch intent picks the activity. */
    mark_MainActivity start() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, as a real launch does.
        return (mark_MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    boolean storedFlag() {
        // Uses the same key and default as the app, so an untouched app reads false.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(mark_Utill.screen, mark_Utill.screenflag);
    }

    @Test
    public void startShowsOnButtonAndLoadsAd() throws Exception {
        mark_MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.ImageViewOn.getVisibility());
        assertEquals(View.GONE, activity.ImageViewOff.getVisibility());
        assertEquals(View.GONE, activity.listenImageView.getVisibility());
        // The ad stub loads at once, so the ad is ready as soon as setup returns.
        assertTrue(activity.mInterstitialAdMob.isLoaded());
    }

    @Test
    public void turnOnAndOffStoreTheFlagAndDriveTheService() throws Exception {
        mark_MainActivity activity = start();
        activity.ImageViewOn.performClick();
        assertEquals(View.VISIBLE, activity.ImageViewOff.getVisibility());
        assertEquals(View.VISIBLE, activity.listenImageView.getVisibility());
        assertTrue(storedFlag());
        assertEquals(mark_SensorService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Turning on must not use up the loaded ad.
        assertTrue(activity.mInterstitialAdMob.isLoaded());

        // A fresh launch reads the stored flag as true, so it opens in the listening state.
        activity = start();
        assertEquals(View.GONE, activity.ImageViewOn.getVisibility());
        assertEquals(View.VISIBLE, activity.listenImageView.getVisibility());
        activity.ImageViewOff.performClick();
        assertEquals(View.VISIBLE, activity.ImageViewOn.getVisibility());
        assertEquals(View.GONE, activity.listenImageView.getVisibility());
        assertFalse(storedFlag());
        // Turning off stops the same service class that turning on started.
        assertEquals(mark_SensorService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void helpOpensWorksAndItsCloseIconFinishesIt() throws Exception {
        mark_MainActivity activity = start();
        // Without the reloading listener, a shown ad stays used up.
        activity.mInterstitialAdMob.setAdListener(new AdListener() {
        });
        // In the stub, show clears the loaded state; with the empty listener nothing reloads it,
        // so the next assertion proves the ad was shown.
        activity.info.performClick();
        assertFalse(activity.mInterstitialAdMob.isLoaded());
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorksActivity.class.getName(), help.getComponent().getClassName());
        // Builds the help screen from the very intent that was fired, so its extras and component
        // match.
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class, help).setup().get();
        works.closebtn.performClick();
        assertTrue(works.isFinishing());
    }

    @Test
    public void settingsIconOpensSettingsAndBackArrowCloses() throws Exception {
        mark_MainActivity activity = start();
        // Same empty listener, so a shown ad stays shown rather than reloading.
        activity.mInterstitialAdMob.setAdListener(new AdListener() {
        });
        activity.imageViewSetting.performClick();
        assertFalse(activity.mInterstitialAdMob.isLoaded());
        assertEquals(mark_SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // back8 belongs to the main activity, and clicking it finishes that activity.
        activity.back8.performClick();
        assertTrue(activity.isFinishing());
    }
}
