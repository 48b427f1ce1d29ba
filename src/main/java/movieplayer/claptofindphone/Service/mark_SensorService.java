/*
 * Starts at most one reader thread, which pulls 16-bit mono PCM from the microphone and, when a
 * block holds a sample whose magnitude reaches CLAP_LEVEL, posts ClapRunnable to a Handler on the
 * main looper. Because of that, mediaPlayer and camera are touched only on the main thread, by
 * ClapRunnable and by onDestroy. The volatile listening flag is the one value the threads share:
 * onStartCommand sets it before the reader starts, and onDestroy clears it so the reader leaves
 * its loop and frees the recorder.
 */
package movieplayer.claptofindphone.Service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Listens to the microphone while started. A clap rings the chosen ringtone and lights the
 * flash, each as the settings screen stored it, until the service is stopped.
 */
public class mark_SensorService extends Service {
    /**
     * Loudest 16-bit sample that counts as a clap: near full scale, above speech and noise.
     */
    static final int CLAP_LEVEL = 30000;
    /**
     * Used both to size the buffer and to record, so the two agree on 44100 samples a second.
     */
    static final int SAMPLE_RATE = 44100;
    /**
     * Written on the main thread and read by the reader thread on every loop pass, hence volatile.
     */
    volatile boolean listening = false;
    /**
     * Non-null once a reader has been started; nothing clears it, so later starts of this instance
     * keep the same thread.
     */
    Thread listenThread;
    MediaPlayer mediaPlayer;
    Camera camera;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so that removeCallbacks in onDestroy can drop every post the reader has
     * queued.
     */
    ClapRunnable clapRunnable = new ClapRunnable();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while listening opens no second reader.
        if (listenThread == null) {
            // Set before start, or the reader's loop could see false and exit at once.
            listening = true;
            listenThread = new Thread(new ListenRunnable());
            listenThread.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        listening = false;
        // Posts still queued would otherwise run after the player and camera below are released.
        handler.removeCallbacks(clapRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
            camera.release();
        }
        super.onDestroy();
    }

    /**
     * Reads the microphone until the service stops, and hands each clap to the main thread.
     */
    class ListenRunnable implements Runnable {
        @Override
        public void run() {
            // getMinBufferSize counts bytes, and a 16-bit sample takes two, so the short array
            // holds half as many: 3584 bytes give 1792 samples, about 41 ms of sound.
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            short[] buffer = new short[bufferSize / 2];
            audioRecord.startRecording();
            while (listening) {
                // read returns how many samples it filled; a negative error code leaves the loop
                // below empty, so loudest stays 0 and no clap is seen.
                int read = audioRecord.read(buffer, 0, buffer.length);
                int loudest = 0;
                for (int i = 0; i < read; i++) {
                    // The short is widened to int before abs, so -32768 gives 32768; a sample of
                    // -31000 gives 31000, which passes the 30000 threshold.
                    loudest = Math.max(loudest, Math.abs(buffer[i]));
                }
                if (loudest >= CLAP_LEVEL) {
                    // Every loud block posts again, so one clap spanning blocks queues several
                    // runs; the null checks in ClapRunnable make the repeats do nothing.
                    handler.post(clapRunnable);
                }
            }
            // Reached only after listening turns false and the read in progress returns.
            audioRecord.stop();
            audioRecord.release();
        }
    }

    /**
     * Rings and flashes as stored under mark_Utill; a later clap leaves a running alert as it is.
     */
    class ClapRunnable implements Runnable {
        @Override
        public void run() {
            // The reader can still post after removeCallbacks in onDestroy, so a run that arrives
            // late is dropped here.
            if (!listening) {
                return;
            }
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            if (mediaPlayer == null && sharedPreferences.getBoolean(mark_Utill.Audio, mark_Utill.audioFlag)) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                // With no stored VOLUME the music stream goes to its maximum; flag 0 shows no
                // volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sharedPreferences.getInt(mark_Utill.VOLUME, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
                Uri uri = null;
                int ringtonePos = sharedPreferences.getInt(mark_Utill.ringTone, -1);
                if (ringtonePos != -1) {
                    RingtoneManager manager = new RingtoneManager(mark_SensorService.this);
                    manager.setType(RingtoneManager.TYPE_RINGTONE);
                    // getRingtoneUri reads the cursor, which getCursor opens.
                    manager.getCursor();
                    uri = manager.getRingtoneUri(ringtonePos);
                }
                // No ringtone picked (-1), or an index past the list's end, rings the default.
                if (uri == null) {
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                }
                // create returns null when the source cannot be prepared; mediaPlayer then stays
                // null and the next clap tries again.
                mediaPlayer = MediaPlayer.create(mark_SensorService.this, uri);
                if (mediaPlayer != null) {
                    // Looping keeps it ringing until onDestroy stops it.
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
            }
            if (camera == null && sharedPreferences.getBoolean(mark_Utill.Flash, mark_Utill.flashFlag)) {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                // The torch stays lit until onDestroy switches the flash mode off.
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
            }
        }
    }
}
