/*
 * Runs the four-digit PIN unlock screen. Each digit key fills the leftmost empty dot and appends
 * its digit to the shared static passcode. The fourth digit calls gotoNext, which checks the code
 * against the "password" entry in the "MyPreferences" store. On a match, gotoNext plays the
 * optional sound and vibration and hands off to doExit, which checks once more before opening
 * SplashAdsActivity. On a mismatch, it clears the dots and shakes the keypad. The four dot views
 * are the only record of how many digits have been entered, so the listeners, the delete key and
 * gotoNext all work from whether each dot has a drawable.
 */
package com.miterex.applock.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.applock.Other.SharedPreference;
import com.miterex.applock.R;
import com.miterex.applock.newfbdata.Wrok.SplashAdsActivity;

import static com.miterex.applock.Other.AppLockConst.passcode;

/**
 * PIN lock screen whose entry progress lives in the dot images and whose digits live in the
 * statically imported passcode, not in fields of this class.
 */
public class PasscodeAct extends Activity {
    /**
     * A dot whose drawable is null counts as empty. imageone to imagefoure are filled left to
     * right and cleared right to left, so at any moment the filled dots form an unbroken run from
     * the left.
     */
    ImageView imageone, imagetwo, imagethree, imagefoure, btnone, btntwo, btnthree, btnfoure, btnfive, btnsix, btnseven, btneight, btnnine, btnzero, deletecancle;
    TextView forgot;
    SharedPreference sharedPreference;
    /**
     * Read once in onCreate with a default of true, so changing the sound or vibration setting
     * takes effect only the next time this screen is created.
     */
    private boolean isSoundEnable, isVibrationEnable;
    MediaPlayer mediaPlayer;
    private ImageView ivAppIcon;
    private String TAG = "home";
    /**
     * Holds the "password" string that gotoNext compares the entered code against.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before any content is set, so this runs before
        // setContentView and even before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_pass);
        sharedPreference = new SharedPreference();
        isSoundEnable = sharedPreference.getOprationsPref(this, "sound_enabled", true);
        isVibrationEnable = sharedPreference.getOprationsPref(this, "vibrate_enabled", true);
        // The volume keys on this screen then adjust the music stream, which is the stream the
        // unlock sound from checkSound plays through.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        sp = getSharedPreferences("MyPreferences",
                Context.MODE_PRIVATE);

        ivAppIcon = findViewById(R.id.ivAppicon);
        deletecancle = findViewById(R.id.choosedeletecancel);
        forgot = findViewById(R.id.forgot);
        imageone = findViewById(R.id.choosefirst);
        imagetwo = findViewById(R.id.choosesceond);
        imagethree = findViewById(R.id.choosethird);
        imagefoure = findViewById(R.id.choosefour);
        btnone = findViewById(R.id.btnchooseone);
        btntwo = findViewById(R.id.btnchoosetwo);
        btnthree = findViewById(R.id.btnchoosethree);
        btnfoure = findViewById(R.id.btnchoosefour);
        btnfive = findViewById(R.id.btnchoosefive);
        btnsix = findViewById(R.id.btnchoosesix);
        btnseven = findViewById(R.id.btnchooseseven);
        btneight = findViewById(R.id.btnchooseeight);
        btnnine = findViewById(R.id.btnchoosenine);
        btnzero = findViewById(R.id.btnchoosezero);


        // Starts every dot empty, because each digit listener finds its slot by testing
        // getDrawable() == null from the first dot onward.
        imageone.setImageDrawable(null);
        imagetwo.setImageDrawable(null);
        imagethree.setImageDrawable(null);
        imagefoure.setImageDrawable(null);

        // Every digit key follows the same steps. The first empty dot is filled, and the digit is
        // assigned on the first dot but appended on the later ones, so digits left over from an
        // earlier attempt are thrown away. For example, pressing 1, 2, 3, 4 gives passcode values
        // "1", "12", "123" and "1234", and gotoNext runs on the last press.
        btnone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    // Assigning rather than appending here resets the shared passcode whenever a
                    // new entry starts.
                    passcode = "1";


                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    passcode += "1";


                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    passcode += "1";



                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    passcode += "1";
                    // gotoNext is reached only from a fourth-dot branch. Once all four dots are
                    // filled, no branch matches, so further presses do nothing until the dots are
                    // cleared.
                    gotoNext();
                }
            }

        });

        // Same slot-filling steps as the "1" key, adding "2".
        btntwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (imageone.getDrawable() == null) {

                    imageone.setImageResource(R.drawable.pin_full_dot);
                    passcode = "2";

                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    passcode += "2";



                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    passcode += "2";



                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    passcode += "2";
                    gotoNext();
                }

            }
        });

        // Same slot-filling steps, adding "3". The digit keys differ only in the character they
        // add.
        btnthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (imageone.getDrawable() == null) {

                    imageone.setImageResource(R.drawable.pin_full_dot);
                    passcode = "3";


                } else if (imagetwo.getDrawable() == null) {

                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    passcode += "3";


                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    passcode += "3";


                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    passcode += "3";
                    gotoNext();
                }


            }
        });

        // Same slot-filling steps, adding "4".
        btnfoure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (imageone.getDrawable() == null) {

                    imageone.setImageResource(R.drawable.pin_full_dot);
                    passcode = "4";


                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    passcode += "4";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    passcode += "4";

                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    passcode += "4";
                    gotoNext();
                }


            }
        });
        // Same slot-filling steps, adding "5".
        btnfive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (imageone.getDrawable() == null) {

                    imageone.setImageResource(R.drawable.pin_full_dot);
                    passcode = "5";


                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    passcode += "5";

                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    passcode += "5";


                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    passcode += "5";
                    gotoNext();
                }


            }
        });
        // Same slot-filling steps, adding "6".
        btnsix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (imageone.getDrawable() == null) {

                    imageone.setImageResource(R.drawable.pin_full_dot);
                    passcode = "6";


                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    passcode += "6";

                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    passcode += "6";

                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    passcode += "6";
                    gotoNext();
                }


            }
        });
        // Same slot-filling steps, adding "7".
        btnseven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (imageone.getDrawable() == null) {

                    imageone.setImageResource(R.drawable.pin_full_dot);
                    passcode = "7";


                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    passcode += "7";

                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    passcode += "7";
                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    passcode += "7";
                    gotoNext();
                }


            }
        });
        // Same slot-filling steps, adding "8".
        btneight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (imageone.getDrawable() == null) {

                    imageone.setImageResource(R.drawable.pin_full_dot);
                    passcode = "8";


                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    passcode += "8";


                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    passcode += "8";


                } else if (imagefoure.getDrawable() == null) {
                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    passcode += "8";
                    gotoNext();
                }

            }
        });
        // Same slot-filling steps, adding "9".
        btnnine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (imageone.getDrawable() == null) {

                    imageone.setImageResource(R.drawable.pin_full_dot);
                    passcode = "9";


                } else if (imagetwo.getDrawable() == null) {

                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    passcode += "9";
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    passcode += "9";

                } else if (imagefoure.getDrawable() == null) {

                    imagefoure.setImageResource(R.drawable.pin_full_dot);
                    passcode += "9";
                    gotoNext();
                }


            }
        });
        // Same slot-filling steps, adding "0". A leading zero is kept as a character, so "0123"
        // stays four characters long.
        btnzero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (imageone.getDrawable() == null) {

                            imageone.setImageResource(R.drawable.pin_full_dot);
                            passcode = "0";


                        } else if (imagetwo.getDrawable() == null) {


                            imagetwo.setImageResource(R.drawable.pin_full_dot);

                            passcode += "0";


                        } else if (imagethree.getDrawable() == null) {
                            imagethree.setImageResource(R.drawable.pin_full_dot);
                            passcode += "0";


                        } else if (imagefoure.getDrawable() == null) {

                            imagefoure.setImageResource(R.drawable.pin_full_dot);
                            passcode += "0";
                            gotoNext();
                        }


                    }
                }
        );


        // Backspace key. With three dots filled and passcode "123", one press gives "12" and
        // empties the third dot. With no dots filled, nothing changes.
        deletecancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keep the entered digits in step with the dot that is cleared below
                if (imageone.getDrawable() != null && passcode != null && passcode.length() > 0) {
                    passcode = passcode.substring(0, passcode.length() - 1);
                }
                // Checking from the fourth dot back to the first clears the most recently filled
                // dot, which keeps the filled dots contiguous from the left.
                if (imagefoure.getDrawable() != null) {

                    imagefoure.setImageDrawable(null);
                } else if (imagethree.getDrawable() != null) {

                    imagethree.setImageDrawable(null);

                } else if (imagetwo.getDrawable() != null) {
                    imagetwo.setImageDrawable(null);

                } else if (imageone.getDrawable() != null) {
                    imageone.setImageDrawable(null);
                }


            }
        });

        // Opens the recovery screen on top of this one, so this screen stays on the back stack
        // beneath it.
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PasscodeAct.this, PwdRecoveryActivity.class));
            }
        });
    }

    /**
     * Runs after the fourth digit. The stored value is the subject of String.matches and the
     * entered code is the pattern, so a digit-only code works as a whole-string equality test. For
     * example, a stored "4821" is accepted only for the entry "4821". The empty default used when
     * nothing is saved does not match a four-digit code.
     */
    public void gotoNext() {
        if (sp.getString("password", "").matches(passcode)) {
            // Sound and vibration run before doExit, which performs its own comparison before
            // leaving the screen.
            checkSound();
            checkVibration();
            doExit();
        } else {
            // Emptying every dot means the next key press lands in the first slot, where passcode
            // is reassigned rather than appended to.
            imageone.setImageDrawable(null);
            imagetwo.setImageDrawable(null);
            imagethree.setImageDrawable(null);
            imagefoure.setImageDrawable(null);
            onPasscodeError();
        }
    }

    /**
     * Shakes the keypad container using the shake animation and vibrates for 600 ms without
     * consulting isVibrationEnable.
     */
    protected void onPasscodeError() {
        // runOnUiThread needs only a Runnable, so this Thread object is never started. Its run
        // method executes on the UI thread.
        runOnUiThread(new Thread() {

            public void run() {
                findViewById(R.id.linearLayout3)
                        .startAnimation(
                                AnimationUtils.loadAnimation(
                                        PasscodeAct.this,
                                        R.anim.shake));
            }
        });
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(600);
    }

    /**
     * Makes a second check through the SharedPreference helper, this time with the entered code as
     * the subject and the helper's stored password as the pattern. Calling finish after starting
     * SplashAdsActivity removes the lock screen, so Back from the next screen does not return
     * here.
     */
    private void doExit() {

        SharedPreference sharedPref = new SharedPreference();
        String password = sharedPref.getPassword(this);

        if (passcode.matches(password)) {

            Intent startHomeActivity = new Intent(this, SplashAdsActivity.class);
            startActivity(startHomeActivity);
            finish();

        } else {
            // Shown only when the code passed gotoNext's check but fails the helper's stored
            // password. The dots stay filled in that case.
            Toast toast = Toast.makeText(getApplicationContext(), "Wrong Passcode Try Again", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Back closes this screen with finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates a new MediaPlayer for each successful unlock and releases it from its completion
     * listener once playback ends. The field keeps only the latest player.
     */
    private void checkSound() {
        if (isSoundEnable) {
            mediaPlayer = MediaPlayer.create(PasscodeAct.this, R.raw.unlock_sound);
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
     * Vibrates for 600 ms, but only when the vibration setting read in onCreate is enabled.
     */
    private void checkVibration() {
        if (isVibrationEnable) {
            ((Vibrator) PasscodeAct.this.getSystemService(VIBRATOR_SERVICE)).vibrate(600);
        }
    }


}
