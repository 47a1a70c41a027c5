/*
 * Shows a splash screen for six seconds, then opens the main screen and plays a welcome sound.
 * While waiting, it starts three fetches through SettingsHelper and picks the audio source. An
 * audio name in the stored settings is streamed from the server; with no stored settings or an
 * empty name, the bundled default sound is used. After the delay a handler launches MainActivity,
 * starts the audio if a player exists, and finishes this activity.
 */
package com.fenvitix.lidoexpress;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.fenvitix.lidoexpress.utils.SettingsHelper;

import java.io.IOException;
import java.util.Objects;

public class SplashscreenActivity extends LidoBaseActivity{

    /**
     * Delay in milliseconds before moving on: 6000 ms is six seconds.
     */
    private static int SPLASH_TIME_OUT = 6000;

    private ProgressBar progressBar;
    MediaPlayer mediaPlayer;

    PreferenceUtil preferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        // Each call uses its own helper instance; the stored settings are read from preferences
        // right after these calls.
        new SettingsHelper(this).getSettings();
        new SettingsHelper(this).getOutlets();
        new SettingsHelper(this).getAds();

            preferenceUtil = new PreferenceUtil(getApplicationContext());
        if (preferenceUtil.getSettings() != null){
            // A null and an empty audio name are treated alike and both fall back to the bundled
            // sound.
            if (preferenceUtil.getSettings().getAudio() != null && !preferenceUtil.getSettings().getAudio().equals("")){
                String url = "http://rewards-host.example/uploads/audio/" +preferenceUtil.getSettings().getAudio();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    mediaPlayer.setDataSource(url);
                    // prepareAsync returns at once, and the stream is prepared in the background
                    // during the splash delay.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                // MediaPlayer.create returns an already prepared player, or null if creation
                // fails, which is why the handler checks for null.
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.default_audio);
            }
        }else {
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.default_audio);
        }

        //Handler
        new Handler(Objects.requireNonNull(Looper.myLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                    Intent intent = new Intent(SplashscreenActivity.this, MainActivity.class);
                    startActivity(intent);
                    // The player is null only when MediaPlayer.create failed, so in that case the
                    // app moves on without sound.
                    if (mediaPlayer != null){
                        playWelcomeAudio();
                    }
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    private void playWelcomeAudio() {
        // A player that is already playing is paused; otherwise playback starts.
        if (mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }else {
            // The player plays on over the next screen, so it is released once the audio ends.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        }
    }

}
