/*
 * Screen where the user types a four-digit code a second time, and it is checked against
 * AppLockConst.passcode. The ten digit keys fill four dot images from left to right, and each key
 * appends its digit to the shared static string AppLockConst.confirm_passcode. Which dots hold a
 * drawable is the only record of how many digits have been typed. The fourth digit calls gotoNext.
 * On a match, it saves the code and a type marker to the "MyPreferences" file and moves on to
 * PwdRecoverSetActivity. On a mismatch, it clears the dots, shakes the dot row and vibrates. The
 * delete key empties the last filled dot and trims one character from the string.
 */
package com.miterex.applock.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.miterex.applock.Other.AppLockConst;
import com.miterex.applock.R;

/**
 * Keeps no digit counter of its own, so the dot drawables and the length of
 * AppLockConst.confirm_passcode must stay in step; every handler below changes both together.
 */
public class ConfirmPwd extends AppCompatActivity {

    /**
     * Delete key; each tap empties the most recently filled dot.
     */
    ImageView deletecancle;
    /**
     * The four dots. A null drawable means an empty slot, and slots fill in order, so the first
     * null one is where the next digit goes.
     */
    ImageView imageone, imagetwo, imagethree, imagefour;
    /**
     * Digit keys, each bound below to the digit in its name.
     */
    ImageView btnone, btntwo, btnthree, btnfour, btnfive, btnsix, btnseven, btneight, btnnine, btnzero;
    /**
     * Opened once in onCreate; gotoNext writes the confirmed code through the editor field below.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, which is why it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar so the keypad fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_passcode);
        // Private mode: only this app can read the file that gotoNext writes.
        sharedPreferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The casts assume these ids are ImageViews in activity_confirm_passcode; another view
        // type there would throw ClassCastException at startup.
        deletecancle = (ImageView)
                findViewById(R.id.choosedeletecancel);

        // The digit handlers assume these dots start without a drawable, since a filled first dot
        // would shift every digit one slot along.
        imageone = (ImageView)
                findViewById(R.id.choosefirst);
        imagetwo = (ImageView)
                findViewById(R.id.choosesceond);
        imagethree = (ImageView)
                findViewById(R.id.choosethird);
        imagefour = (ImageView)
                findViewById(R.id.choosefour);

        btnone = (ImageView)
                findViewById(R.id.btnchooseone);
        btntwo = (ImageView)
                findViewById(R.id.btnchoosetwo);
        btnthree = (ImageView)
                findViewById(R.id.btnchoosethree);
        btnfour = (ImageView)
                findViewById(R.id.btnchoosefour);
        btnfive = (ImageView)
                findViewById(R.id.btnchoosefive);
        btnsix = (ImageView)
                findViewById(R.id.btnchoosesix);
        btnseven = (ImageView)
                findViewById(R.id.btnchooseseven);
        btneight = (ImageView)
                findViewById(R.id.btnchooseeight);
        btnnine = (ImageView)
                findViewById(R.id.btnchoosenine);
        btnzero = (ImageView)
                findViewById(R.id.btnchoosezero);

        // Each digit handler fills the first empty dot. For keys 1,2,3,4 the string goes "1",
        // "12", "123", "1234", and the fourth tap calls gotoNext. A tap while all four dots are
        // full changes nothing.
        btnone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first slot assigns the string instead of appending, so text left over from a
                // failed attempt is dropped here.
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    // 1 + "" yields the String "1", so the later + 1 steps concatenate text and do
                    // not add numbers.
                    AppLockConst.confirm_passcode = 1 + "";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 1;
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 1;
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 1;

                    // Called only after the fourth dot is set, so gotoNext always sees exactly
                    // four characters.
                    gotoNext();
                }

            }
        });
        // Same slot logic as the 1 key, appending 2.
        btntwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = 2 + "";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 2;
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 2;
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 2;

                    gotoNext();
                }

            }
        });
        // Same slot logic, appending 3.
        btnthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = 3 + "";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 3;
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 3;
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 3;

                    gotoNext();
                }

            }
        });
        // Same slot logic, appending 4.
        btnfour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = 4 + "";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 4;
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 4;
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 4;

                    gotoNext();
                }

            }
        });
        // Same slot logic, appending 5.
        btnfive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = 5 + "";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 5;
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 5;
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 5;

                    gotoNext();
                }

            }
        });
        // Same slot logic, appending 6.
        btnsix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = 6 + "";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 6;
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 6;
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 6;

                    gotoNext();
                }


            }
        });
        // Same slot logic, appending 7.
        btnseven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = 7 + "";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 7;
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 7;
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 7;

                    gotoNext();
                }


            }
        });
        // Same slot logic, appending 8.
        btneight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = 8 + "";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 8;
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 8;
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 8;

                    gotoNext();
                }


            }
        });
        // Same slot logic, appending 9.
        btnnine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = 9 + "";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 9;
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 9;
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 9;

                    gotoNext();
                }


            }
        });
        // Same slot logic, appending 0. Because the code is kept as text, leading zeros survive:
        // keys 0,4,1,2 give "0412", not 412.
        btnzero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null) {
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    // 0 + "" gives "0", so a code that starts with zero still has four characters.
                    AppLockConst.confirm_passcode = 0 + "";
                } else if (imagetwo.getDrawable() == null) {
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 0;
                } else if (imagethree.getDrawable() == null) {
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 0;
                } else if (imagefour.getDrawable() == null) {
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.confirm_passcode = AppLockConst.confirm_passcode + 0;

                    gotoNext();
                }


            }
        });
        // Checks the dots from last to first, so the most recently filled dot is the one emptied.
        // When no dot is filled the tap does nothing.
        deletecancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception is printed and swallowed, leaving the dots and string as they were
                // at the point of failure.
                try {
                    if (imagefour.getDrawable() != null) {
                        imagefour.setImageDrawable(null);
                        // Trims one character so the string length again equals the number of
                        // filled dots.
                        removeLastDigit();
                    } else if (imagethree.getDrawable() != null) {
                        imagethree.setImageDrawable(null);
                        removeLastDigit();
                    } else if (imagetwo.getDrawable() != null) {
                        imagetwo.setImageDrawable(null);
                        removeLastDigit();
                    } else if (imageone.getDrawable() != null) {
                        imageone.setImageDrawable(null);
                        removeLastDigit();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // Keeps the entered code in step with the dots after a delete.
    private void removeLastDigit() {
        // Reads the shared static that the digit handlers build up.
        String code = AppLockConst.confirm_passcode;
        // A null or empty string is left untouched. Otherwise the last character is dropped, for
        // example "123" becomes "12".
        if (code != null && code.length() > 0) {
            AppLockConst.confirm_passcode = code.substring(0, code.length() - 1);
        }
    }

    /**
     * Called by the digit handlers when the fourth dot is filled. It either leaves this screen or
     * resets the dots for another attempt.
     */
    public void gotoNext() {
        // confirm_passcode is non-null here because the first slot always assigned it. If
        // AppLockConst.passcode is null, equals returns false and the mismatch path runs.
        if (AppLockConst.confirm_passcode.equals(AppLockConst.passcode)) {
            // commit writes synchronously, so the code is stored before the next screen starts.
            // Its boolean result is not checked.
            editor.putString("password", AppLockConst.confirm_passcode);
            editor.commit();
            // Records which kind of lock was set; it is stored under a separate key next to
            // "password".
            editor.putString("password_type", "passcode");
            editor.commit();


            // Opens the next setup step. finish removes this screen from the back stack, so Back
            // does not return to it.
            startActivity(new Intent(ConfirmPwd.this,
                    PwdRecoverSetActivity.class));
            finish();

        } else {
            // Emptying all four dots resets the input position to the first slot. The string is
            // not cleared here, but the next first-slot assignment overwrites it.
            imageone.setImageDrawable(null);
            imagetwo.setImageDrawable(null);
            imagethree.setImageDrawable(null);
            imagefour.setImageDrawable(null);
            // Gives visual and haptic feedback for the mismatch.
            onPassError();
        }
    }

    /**
     * Shakes the layout with id linearLayout3 using the shake animation and vibrates for 600
     * milliseconds. The vibration needs the VIBRATE permission.
     */
    private void onPassError() {
        // Only run() is used; runOnUiThread executes it at once when called from the UI thread,
        // which is where click handlers run.
        runOnUiThread(new Thread() {
            @Override
            public void run() {
                findViewById(R.id.linearLayout3).startAnimation(AnimationUtils.loadAnimation(ConfirmPwd.this, R.anim.shake));
            }
        });
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(600);
    }
}
