/*
 * Checks that the settings screen writes the preference keys the service reads, and that its
 * static preview player follows the volume slider. The volume slider's listener is called directly
 * to imitate touches: onStopTrackingTouch starts a looping preview and onStartTrackingTouch halts
 * it. Because mark_SettingActivity.mediaPlayer is static, the player outlives one activity
 * instance, so tests compare players across reopenings and check that old ones reach END.
 */
package movieplayer.claptofindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import movieplayer.claptofindphone.Service.mark_Utill;

@RunWith(RobolectricTestRunner.class)
public class mark_SettingActivityTest {
    Context context = RuntimeEnvironment.getApplication();
    /**
     * The same file and mode the service reads from.
     */
    SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    /**
     * The id-2 row, which RingtoneProvider returns at position 1.
     */
    Uri chime = Uri.parse("content://media/internal/audio/media/2");

    @Before
    public void playableRingtones() {
        // Both sources get a 1000 ms length so the preview can start whichever ringtone is chosen.
        playable(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        playable(chime);
    }

    void playable(Uri uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    mark_SettingActivity open() {
        // Each call builds a new activity, which rereads the stored values.
        return Robolectric.buildActivity(mark_SettingActivity.class).setup().get();
    }

    int icon(CheckBox checkBox) {
        // The resource id the check box's button drawable was created from, read through its
        // shadow.
        return shadowOf(checkBox.getButtonDrawable()).getCreatedFromResId();
    }

    /** Releasing the slider starts the looping preview. */
    mark_SettingActivity preview() {
        return preview(open());
    }

    mark_SettingActivity preview(mark_SettingActivity activity) {
        // Calls the listener's release callback directly, as lifting a finger off the slider
        // would.
        shadowOf(activity.seekbarVolume).getOnSeekBarChangeListener().onStopTrackingTouch(activity.seekbarVolume);
        assertTrue(mark_SettingActivity.mediaPlayer.isPlaying());
        return activity;
    }

    @Test
    public void showsStoredValues() {
        // Needed so that index 1 shows the title Chime.
        Robolectric.setupContentProvider(RingtoneProvider.class, "media");
        sharedPreferences.edit().putInt(mark_Utill.ringTone, 1).putBoolean(mark_Utill.Audio, false).putInt(mark_Utill.VOLUME, 7).commit();
        mark_SettingActivity activity = open();
        assertEquals("Chime", activity.textViewRingTone.getText().toString());
        assertFalse(activity.CheckBoxVolume.isChecked());
        // An unchecked box shows flashred and a checked one flashblue.
        assertEquals(R.drawable.flashred, icon(activity.CheckBoxVolume));
        assertTrue(activity.CheckBoxFlash.isChecked());
        assertEquals(R.drawable.flashblue, icon(activity.CheckBoxFlash));
        assertEquals(7, activity.seekbarVolume.getProgress());
        sharedPreferences.edit().putInt(mark_Utill.ringTone, 2).commit();
        // Index 2 is past the provider's two rows, so the text falls back to the prompt.
        assertEquals("Choose ringtone", open().textViewRingTone.getText().toString());
    }

    @Test
    public void switchesStoreTheirValueAndSwapTheIcon() {
        mark_SettingActivity activity = open();
        // Both switches start checked by default, so one click turns each off and stores false.
        activity.CheckBoxVolume.performClick();
        activity.CheckBoxFlash.performClick();
        assertEquals(R.drawable.flashred, icon(activity.CheckBoxVolume));
        assertEquals(R.drawable.flashred, icon(activity.CheckBoxFlash));
        activity = open();
        assertFalse(activity.CheckBoxVolume.isChecked());
        assertFalse(activity.CheckBoxFlash.isChecked());
        activity.CheckBoxFlash.performClick();
        assertEquals(R.drawable.flashblue, icon(activity.CheckBoxFlash));
        // The default of false here means true can only come from the stored value.
        assertTrue(sharedPreferences.getBoolean(mark_Utill.Flash, false));
    }

    @Test
    public void sliderStoresVolumeAndLoopsPreviewUntilTouchedAgain() {
        mark_SettingActivity activity = open();
        activity.seekbarVolume.setProgress(0);
        // A slider at 0 is expected to store 2, not 0.
        assertEquals(2, sharedPreferences.getInt(mark_Utill.VOLUME, -1));
        activity = preview();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The preview sets the music stream to the stored volume, here 2.
        assertEquals(2, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(mark_SettingActivity.mediaPlayer.isLooping());
        MediaPlayer first = mark_SettingActivity.mediaPlayer;
        // Touching the slider again must halt the preview.
        shadowOf(activity.seekbarVolume).getOnSeekBarChangeListener().onStartTrackingTouch(activity.seekbarVolume);
        assertFalse(mark_SettingActivity.mediaPlayer.isPlaying());
        preview(activity);
        // A second preview releases the first player and puts a new one in the static field.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void pickingRingtoneStoresItsIndexAndShowsItsTitle() {
        Robolectric.setupContentProvider(RingtoneProvider.class, "media");
        mark_SettingActivity activity = open();
        activity.textViewRingTone.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Clicks the second row, Chime; its position 1 is what gets stored and what the service
        // later resolves.
        shadowOf((ListView) dialog.findViewById(R.id.listViewRingTone)).performItemClick(1);
        assertEquals(1, sharedPreferences.getInt(mark_Utill.ringTone, -1));
        assertEquals("Chime", activity.textViewRingTone.getText().toString());
        assertEquals("Please Set Volume", ShadowToast.getTextOfLatestToast());
        // Picking a ringtone also closes the dialog.
        assertFalse(dialog.isShowing());
        preview(activity);
        // The preview plays the ringtone just picked.
        assertEquals(DataSource.toDataSource(context, chime), shadowOf(mark_SettingActivity.mediaPlayer).getDataSource());
    }

    @Test
    public void stopIconBackArrowAndBackKeyStopThePreview() {
        // Each route out must stop the static player, which would otherwise keep looping after the
        // screen closes.
        preview().iv_stop.performClick();
        assertFalse(mark_SettingActivity.mediaPlayer.isPlaying());
        mark_SettingActivity activity = preview();
        activity.ImageViewBack.performClick();
        assertFalse(mark_SettingActivity.mediaPlayer.isPlaying());
        assertTrue(activity.isFinishing());
        activity = preview();
        activity.onBackPressed();
        assertFalse(mark_SettingActivity.mediaPlayer.isPlaying());
        assertTrue(activity.isFinishing());
        ActivityController<mark_SettingActivity> controller = Robolectric.buildActivity(mark_SettingActivity.class).setup();
        preview(controller.get());
        MediaPlayer last = mark_SettingActivity.mediaPlayer;
        // Destroying the activity must release the last player, not just pause it.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }
}
