/*
 * Settings screen for the alert: ringtone choice, volume and two on/off switches, all kept in the
 * package's shared preferences under mark_Utill keys. getRingtones fills the ringtone titles and
 * URIs from the system ringtone list, and the stored ringtone index points into both. Picking a
 * ringtone only saves the index and asks the user to set the volume. Releasing the volume slider
 * sets the music stream volume from the saved value and loops a preview of the saved ringtone. The
 * back key, the back icon and the stop icon stop that preview, and onDestroy frees it.
 */
package movieplayer.claptofindphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import movieplayer.claptofindphone.Service.mark_Utill;

public class mark_SettingActivity extends Activity {
    SeekBar seekbarVolume;
    /**
     * Fallback for the slider when no volume has been saved; after the slider moves it holds the
     * last clamped value, never below 2.
     */
    public static int soundRange = 100;
    SharedPreferences sharedPreferences;
    TextView textViewRingTone;
    /**
     * Static preview player. It is stopped on slider touch, ringtone pick, the stop icon and when
     * leaving, so only one preview loops at a time, and released when replaced or destroyed.
     */
    static MediaPlayer mediaPlayer = null;
    ImageView ImageViewBack, iv_stop;
    /**
     * Index of the chosen ringtone, -1 when none is saved; it mirrors the ringTone preference read
     * in onCreate and written on each pick.
     */
    public static int pos = -1;
    /**
     * Filled together by getRingtones, so entry i of both lists describes the same ringtone
     * and one stored index reads both.
     */
    private List<String> ringtoneList = new ArrayList<String>();
    private List<Uri> ringtoneUriList = new ArrayList<>();
    CheckBox CheckBoxVolume, CheckBoxFlash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_activity_settings);
        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        textViewRingTone = findViewById(R.id.textViewRingTone);
        seekbarVolume = findViewById(R.id.seekbarVolume);
        CheckBoxVolume = findViewById(R.id.CheckBoxVolume);
        CheckBoxFlash = findViewById(R.id.CheckBoxFlash);
        ImageViewBack = findViewById(R.id.ImageViewBack);
        iv_stop = findViewById(R.id.iv_stop);
        getRingtones();
        // -1 stands for no ringtone chosen yet, which leaves the title text as the layout sets it.
        pos = sharedPreferences.getInt(mark_Utill.ringTone, -1);

        // An index past the list's end, left after ringtones were removed, shows no title.
        if (pos != -1 && pos < ringtoneList.size()) {
            textViewRingTone.setText(ringtoneList.get(pos));
        }
        iv_stop.setOnClickListener(new StopClickListener());
        textViewRingTone.setOnClickListener(new RingtoneClickListener());
        // Each checkbox gets its state and icon set before its listener is attached, so restoring
        // the saved value does not write it back.
        boolean Audio = sharedPreferences.getBoolean(mark_Utill.Audio, mark_Utill.audioFlag);

        if (Audio == true) {
            CheckBoxVolume.setChecked(true);
            CheckBoxVolume.setButtonDrawable(R.drawable.flashblue);

        } else {
            CheckBoxVolume.setChecked(false);
            CheckBoxVolume.setButtonDrawable(R.drawable.flashred);

        }
        CheckBoxVolume.setOnCheckedChangeListener(new VolumeCheckedListener());

        boolean Flash = sharedPreferences.getBoolean(mark_Utill.Flash, mark_Utill.flashFlag);

        if (Flash == true) {
            CheckBoxFlash.setChecked(true);
            CheckBoxFlash.setButtonDrawable(R.drawable.flashblue);

        } else {
            CheckBoxFlash.setChecked(false);
            CheckBoxFlash.setButtonDrawable(R.drawable.flashred);

        }
        CheckBoxFlash.setOnCheckedChangeListener(new FlashCheckedListener());

        // The slider starts at the saved volume or, when none is saved, at soundRange, which is
        // 100 unless changed earlier in the process.
        seekbarVolume.setProgress(sharedPreferences.getInt(mark_Utill.VOLUME, soundRange));
        seekbarVolume.setOnSeekBarChangeListener(new VolumeSeekBarListener());
        ImageViewBack.setOnClickListener(new BackClickListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen by any path frees the last preview player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only stops the preview; onDestroy releases it once the finished activity is destroyed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Reads every row of the system ringtone cursor and builds each playable URI by appending the
     * row id to the collection URI, e.g. a collection URI c and id 7 give c/7. Called once from
     * onCreate, before the stored index is checked against the list size.
     */
    public void getRingtones() {
        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();

        while (cursor.moveToNext()) {
            String ringtoneTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String ringtoneUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            String ringtoneID = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            ringtoneUriList.add(Uri.parse(ringtoneUri + "/" + ringtoneID));
            ringtoneList.add(ringtoneTitle);
        }
    }

    /**
     * Stops the preview and finishes; it does not go through onBackPressed, so both exit paths
     * stop the player themselves.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            finish();
        }
    }

    class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Values 0 to 2 are stored as 2, so a progress of 0 saves 2 and a progress of 40 saves
            // 40.
            soundRange = progress;
            if (soundRange <= 2) {
                soundRange = 2;
            }
            // commit writes synchronously, so the value read back in onStopTrackingTouch is the
            // one saved here.
            sharedPreferences.edit().putInt(mark_Utill.VOLUME, soundRange).commit();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Touching the slider silences the running preview, so the new volume is heard only
            // after release.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Uses the saved, clamped value as the stream index; the stream maximum is only the
            // fallback when no value was ever saved, and flag 0 shows no volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sharedPreferences.getInt(mark_Utill.VOLUME, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);

            try {
                Uri uri = null;
                // A -1 index plays the system default ringtone; an index past the list end throws
                // and is caught below, so no new preview starts.
                int ringtonePos = sharedPreferences.getInt(mark_Utill.ringTone, -1);
                if (ringtonePos == -1) {
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                } else {
                    uri = ringtoneUriList.get(ringtonePos);
                }
                // MediaPlayer.create returns null when the URI cannot be played, hence the check.
                // The preview loops until one of the stop paths ends it; the one before is freed.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(getApplicationContext(), uri);
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                // Any failure while choosing or starting the preview is only logged; the volume
                // set above stays in effect.
                e.printStackTrace();
            }
        }
    }

    class FlashCheckedListener implements CheckBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both branches store isChecked and swap the icon, flashblue for checked and flashred
            // for unchecked, matching what onCreate shows.
            if (isChecked) {
                CheckBoxFlash.setButtonDrawable(R.drawable.flashblue);
                sharedPreferences.edit().putBoolean(mark_Utill.Flash, isChecked).commit();

            } else {
                CheckBoxFlash.setButtonDrawable(R.drawable.flashred);
                sharedPreferences.edit().putBoolean(mark_Utill.Flash, isChecked).commit();

            }

        }
    }

    class VolumeCheckedListener implements CheckBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same pattern as the flash switch, under the mark_Utill.Audio key.
            if (isChecked) {
                CheckBoxVolume.setButtonDrawable(R.drawable.flashblue);
                sharedPreferences.edit().putBoolean(mark_Utill.Audio, isChecked).commit();

            } else {
                CheckBoxVolume.setButtonDrawable(R.drawable.flashred);
                sharedPreferences.edit().putBoolean(mark_Utill.Audio, isChecked).commit();

            }
        }
    }

    /**
     * The dialog lists ringtoneList, so a clicked position is also the index into ringtoneUriList
     * used for the preview.
     */
    class RingtoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mark_SettingActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            // Inflated with a null parent because the dialog supplies its own container through
            // setView.
            View dialogView = inflater.inflate(R.layout.mark_ringtonelistitem, null);
            alertDialogBuilder.setView(dialogView);

            final AlertDialog alertDialog = alertDialogBuilder.create();
            ListView listView = dialogView.findViewById(R.id.listViewRingTone);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mark_SettingActivity.this, android.R.layout.simple_list_item_1, ringtoneList);

            listView.setAdapter(adapter);
            // The item listener is set after show but before any tap can reach it, since both run
            // on the UI thread.
            alertDialog.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                    sharedPreferences.edit().putInt(mark_Utill.ringTone, position).commit();
                    textViewRingTone.setText((String) parent.getItemAtPosition(position));
                    // No preview starts here; the toast points to the volume slider, whose release
                    // plays the newly saved ringtone.
                    Toast.makeText(mark_SettingActivity.this, "Please Set Volume", Toast.LENGTH_SHORT).show();
                    // Keeps the static pos in step with the saved preference.
                    pos = position;
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Stops without releasing; the player is released when a new preview replaces it or in
     * onDestroy.
     */
    class StopClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }
    }
}
