/*
 * Drives the service under Robolectric with a fake microphone that fills every read with one
 * constant level. Each test waits for a few reads and then runs the main looper, so that any clap
 * the reader posted has rung before the mediaPlayer and camera fields are inspected directly.
 * Shared preferences and the ringtone provider set up earlier in a test stay in force for every
 * later listen call in that test.
 */
package movieplayer.claptofindphone.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import movieplayer.claptofindphone.RingtoneProvider;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class mark_SensorServiceTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * The id-2 row that RingtoneProvider returns at cursor position 1.
     */
    Uri chime = Uri.parse("content://media/internal/audio/media/2");

    @Before
    public void playableRingtones() {
        // Gives the default and chime sources a length of 1000 ms with no preparation delay, so
        // the player that the service creates for them can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, chime), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Starts the service with the microphone hearing the given level, until it was read a few times. */
    ServiceController<mark_SensorService> listen(final short level) throws InterruptedException {
        final AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Every sample requested gets the same level, and the full count is returned, so
                // no read is short.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, level);
                reads.incrementAndGet();
                return sizeInShorts;
            }
        });
        // startCommand is what launches the reader thread; create alone records nothing.
        ServiceController<mark_SensorService> controller = Robolectric.buildService(mark_SensorService.class).create().startCommand(0, 1);
        // Three reads mean the first two blocks have been checked, so any clap has been posted
        // before the looper runs.
        while (reads.get() < 3) {
            Thread.sleep(5);
        }
        // Runs the posted ClapRunnable; without this the fields would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    void store(boolean audio, boolean flash) {
        // commit writes at once, so the service reads these values on the next clap.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(mark_Utill.Audio, audio).putBoolean(mark_Utill.Flash, flash).commit();
    }

    @Test
    public void clapRingsChosenRingtoneAndFlashesUntilStopped() throws Exception {
        // Registers the provider, so that stored index 1 resolves to chime.
        Robolectric.setupContentProvider(RingtoneProvider.class, "media");
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(mark_Utill.ringTone, 1).commit();
        // A negative level checks that the magnitude, not the signed value, is compared: 31000
        // passes 30000.
        ServiceController<mark_SensorService> controller = listen((short) -31000);
        mark_SensorService service = controller.get();
        Thread listenThread = service.listenThread;
        // A second start while the reader runs must not replace the thread.
        controller.startCommand(0, 2);
        assertSame(listenThread, service.listenThread);
        assertTrue(service.mediaPlayer.isPlaying());
        assertTrue(service.mediaPlayer.isLooping());
        assertEquals(DataSource.toDataSource(context, chime), shadowOf(service.mediaPlayer).getDataSource());
        Camera.Parameters parameters = service.camera.getParameters();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters.getFlashMode());

        controller.destroy();
        // The reader leaves its loop on the first check after listening is cleared; the one-second
        // bound stops the test from hanging.
        listenThread.join(1000);
        assertFalse(listenThread.isAlive());
        // END means release was called on the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.mediaPlayer).getState());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
        assertTrue(shadowOf(service.camera).isReleased());
    }

    @Test
    public void quietSoundNeverAlerts() throws Exception {
        // 20000 stays below the 30000 threshold, so no alert opens.
        ServiceController<mark_SensorService> controller = listen((short) 20000);
        assertNull(controller.get().mediaPlayer);
        assertNull(controller.get().camera);
        controller.destroy();
    }

    @Test
    public void soundOffOrFlashOffLeavesThatPartOut() throws Exception {
        store(false, true);
        // Sound is off and flash is on, so only the camera opens.
        ServiceController<mark_SensorService> controller = listen((short) 32000);
        assertNull(controller.get().mediaPlayer);
        assertTrue(shadowOf(controller.get().camera).isPreviewing());
        controller.destroy();

        store(true, false);
        controller = listen((short) 32000);
        // No ringTone is stored yet, so -1 selects the default ringtone.
        assertEquals(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), shadowOf(controller.get().mediaPlayer).getDataSource());
        assertTrue(controller.get().mediaPlayer.isPlaying());
        assertNull(controller.get().camera);
        controller.destroy();

        Robolectric.setupContentProvider(RingtoneProvider.class, "media");
        // The stored flags from the step before still hold; index 2 is past the provider's two
        // rows, so the default rings.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(mark_Utill.ringTone, 2).commit();
        controller = listen((short) 32000);
        assertEquals(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), shadowOf(controller.get().mediaPlayer).getDataSource());
        controller.destroy();
    }
}
