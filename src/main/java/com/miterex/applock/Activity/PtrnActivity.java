/*
 * Runs the pattern unlock screen. Each completed draw on the Lock9View is compared with the
 * "password" that PatternSetActivity saved in "MyPreferences". A match opens SplashAdsActivity,
 * closes this screen and plays the optional unlock sound. A wrong pattern gives optional vibration
 * and a toast. A forgot-password icon opens PwdRecoveryActivity.
 */
package com.miterex.applock.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.miterex.applock.Other.SharedPreference;
import com.miterex.applock.R;
import com.miterex.applock.newfbdata.Wrok.SplashAdsActivity;
import com.takwolf.android.lock9.Lock9View;

public class PtrnActivity extends AppCompatActivity {
    Lock9View lock9View;
    Context context;
    ImageView forgetPassword;
    SharedPreferences sharedPreferences;
    SharedPreference sharedPreference;
    /**
     * Read once in onCreate with a default of true, so changes apply only the next time this
     * screen is created.
     */
    private boolean isSoundEnable, isVibrationEnable;
    MediaPlayer mediaPlayer;
    private String TAG = "loglog";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_pattern);
        sharedPreference = new SharedPreference();
        isSoundEnable = sharedPreference.getOprationsPref(this, "sound_enabled", true);
        isVibrationEnable = sharedPreference.getOprationsPref(this, "vibrate_enabled", true);
        // The volume keys on this screen then control the music stream, which carries the unlock
        // sound.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        forgetPassword = findViewById(R.id.forgetPassword);
        lock9View = findViewById(R.id.lock_9_view);
        sharedPreferences = getSharedPreferences("MyPreferences",
                Context.MODE_PRIVATE);

        // Called once per finished draw, with the drawn pattern as a string.
        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {


                // The stored value is the subject and the drawn pattern is the regular expression.
                // When no password is saved, the empty default is what gets tested.
                if (sharedPreferences.getString("password", "").matches(password)) {
                    Intent startHomeActivity = new Intent(PtrnActivity.this,SplashAdsActivity.class);
                    startActivity(startHomeActivity);
                    // finish removes the lock screen so Back from the next screen does not return
                    // to it. The sound is started after finish has been requested.
                    finish();
                    checkSound();

                } else {
                    // Vibrates for 700 ms when enabled. The screen itself is not reset here.
                    checkVibration();
                    Toast toast = Toast.makeText(getApplicationContext(), "Wrong Pattern Try Again", Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        });

        // Opens the recovery screen on top of this one, keeping this screen on the back stack.
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PtrnActivity.this, PwdRecoveryActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Creates a new MediaPlayer for each unlock and releases it from its completion listener after
     * playback.
     */
    private void checkSound() {
        if (isSoundEnable) {
            mediaPlayer = MediaPlayer.create(PtrnActivity.this, R.raw.unlock_sound);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } else {
            Log.d(TAG, "checkSound: sound disable");
        }
    }

    /**
     * Vibrates for 700 ms, but only when the vibration setting is on.
     */
    private void checkVibration() {
        if (isVibrationEnable) {
            ((Vibrator) PtrnActivity.this.getSystemService(VIBRATOR_SERVICE)).vibrate(700);
        }
    }
}
