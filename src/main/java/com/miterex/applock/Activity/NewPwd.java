/*
 * Collects a four-digit PIN from a ten-key on-screen keypad and shows progress as four dots. Each
 * digit handler finds the first empty dot, fills it and writes its digit into the shared static
 * AppLockConst.passcode, so the dots and that string grow together. The delete key clears the last
 * filled dot and drops the last character. Filling the fourth dot calls gotoConfirmPassword, which
 * finishes this activity and starts ConfirmPwd, leaving the four digits in AppLockConst.passcode.
 * Because that state lives in a static field, it outlives this activity and is replaced, not
 * appended to, whenever the first dot is filled.
 */
package com.miterex.applock.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miterex.applock.Other.AppLockConst;
import com.miterex.applock.R;

/**
 * Screen that records a new PIN. Entry state is only the fill of the four dot views plus the
 * static passcode string, and the class keeps no field of its own holding digits.
 */
public class NewPwd extends Activity {

    public static final String QUESTIONANSWER = "QuestionAnswer";
    /**
     * imageone to imagefour are the PIN dots, filled in that order, and a dot counts as empty when
     * its drawable is null. deletecancle is the backspace key, and btnzero to btnnine are the
     * digit keys.
     */
    ImageView imageone,imagetwo,imagethree,imagefour,deletecancle,btnone,btntwo,btnthree,btnfour,btnfive,btnsix,btnseven,btneight,btnnine,btnzero;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * The title feature and fullscreen flags are set before setContentView, since
     * requestWindowFeature has to run before any content is added to the window.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Hide top notification bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen hides the status bar while the PIN is being typed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        // Every view comes from activity_new_password, so each findViewById here depends on
        // setContentView having run first.
        deletecancle = findViewById(R.id.choosedeletecancel);

        // The handlers read a null drawable as an empty slot, so the number of dots that have a
        // drawable is the number of digits entered so far.
        imageone = findViewById(R.id.choosefirst);
        imagetwo = findViewById(R.id.choosesceond);
        imagethree = findViewById(R.id.choosethird);
        imagefour = findViewById(R.id.choosefour);

        // Each digit key gets its own listener with the same logic, differing only in the digit
        // string written.
        btnone = findViewById(R.id.btnchooseone);
        btntwo = findViewById(R.id.btnchoosetwo);
        btnthree = findViewById(R.id.btnchoosethree);
        btnfour = findViewById(R.id.btnchoosefour);
        btnfive = findViewById(R.id.btnchoosefive);
        btnsix = findViewById(R.id.btnchoosesix);
        btnseven = findViewById(R.id.btnchooseseven);
        btneight = findViewById(R.id.btnchooseeight);
        btnnine = findViewById(R.id.btnchoosenine);
        btnzero = findViewById(R.id.btnchoosezero);

        // Key 1: the else-if chain walks the dots left to right and acts only on the first empty
        // one, so one press fills exactly one dot. Once all four dots are full, a press does
        // nothing.
        btnone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null){
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    // Filling the first dot assigns rather than appends, which discards any value
                    // left in the static field by an earlier entry. For keys 3, 7, 1, 9 the string
                    // goes "3", "37", "371", "3719".
                    AppLockConst.passcode = "1";
                }else if (imagetwo.getDrawable() == null){
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    // The second and third dots append, so the string length keeps matching the
                    // count of filled dots.
                    AppLockConst.passcode = AppLockConst.passcode+"1";
                }else if (imagethree.getDrawable() == null){
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"1";
                }else if (imagefour.getDrawable() == null){
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"1";
                    // The fourth digit completes the PIN, so the handler moves straight to
                    // confirmation without a separate OK key.
                    gotoConfirmPassword();
                }
            }
        });

        // Key 2 follows the same left-to-right walk as key 1, with "2" as the digit.
        btntwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null){
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = "2";
                }else if (imagetwo.getDrawable() == null){
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"2";
                }else if (imagethree.getDrawable() == null){
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"2";
                }else if (imagefour.getDrawable() == null){
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"2";
                    gotoConfirmPassword();
                }
            }
        });

        btnthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null){
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = "3";
                }else if (imagetwo.getDrawable() == null){
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"3";
                }else if (imagethree.getDrawable() == null){
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"3";
                }else if (imagefour.getDrawable() == null){
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"3";
                    gotoConfirmPassword();
                }
            }
        });

        btnfour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null){
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = "4";
                }else if (imagetwo.getDrawable() == null){
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"4";
                }else if (imagethree.getDrawable() == null){
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"4";
                }else if (imagefour.getDrawable() == null){
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"4";
                    gotoConfirmPassword();
                }
            }
        });

        // Key 5 uses the same fill-and-append pattern, and only its fourth-dot branch triggers
        // confirmation.
        btnfive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null){
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = "5";
                }else if (imagetwo.getDrawable() == null){
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"5";
                }else if (imagethree.getDrawable() == null){
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"5";
                }else if (imagefour.getDrawable() == null){
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"5";
                    gotoConfirmPassword();
                }
            }
        });

        btnsix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null){
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = "6";
                }else if (imagetwo.getDrawable() == null){
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"6";
                }else if (imagethree.getDrawable() == null){
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"6";
                }else if (imagefour.getDrawable() == null){
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"6";
                    gotoConfirmPassword();
                }
            }
        });
        btnseven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null){
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = "7";
                }else if (imagetwo.getDrawable() == null){
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"7";
                }else if (imagethree.getDrawable() == null){
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"7";
                }else if (imagefour.getDrawable() == null){
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"7";
                    gotoConfirmPassword();
                }
            }
        });

        btneight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null){
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = "8";
                }else if (imagetwo.getDrawable() == null){
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"8";
                }else if (imagethree.getDrawable() == null){
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"8";
                }else if (imagefour.getDrawable() == null){
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"8";
                    gotoConfirmPassword();
                }
            }
        });

        btnnine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null){
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = "9";
                }else if (imagetwo.getDrawable() == null){
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"9";
                }else if (imagethree.getDrawable() == null){
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"9";
                }else if (imagefour.getDrawable() == null){
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"9";
                    gotoConfirmPassword();
                }
            }
        });

        // Key 0 is handled like the others, so a PIN may start with 0 and is still kept as a
        // four-character string such as "0429".
        btnzero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageone.getDrawable() == null){
                    imageone.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = "0";
                }else if (imagetwo.getDrawable() == null){
                    imagetwo.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"0";
                }else if (imagethree.getDrawable() == null){
                    imagethree.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"0";
                }else if (imagefour.getDrawable() == null){
                    imagefour.setImageResource(R.drawable.pin_full_dot);
                    AppLockConst.passcode = AppLockConst.passcode+"0";
                    gotoConfirmPassword();
                }
            }
        });

        // Backspace clears the rightmost filled dot by checking from dot four back to dot one, the
        // reverse of the fill order.
        deletecancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in this handler is printed and swallowed, so the keypad stays on
                // screen.
                try {
                    // Example: after entering "37", dots one and two are filled, so a press clears
                    // dot two and trims the string to "3".
                    if (imagefour.getDrawable() != null){
                        imagefour.setImageDrawable(null);
                    }else if (imagethree.getDrawable() != null){
                        imagethree.setImageDrawable(null);
                    }else if (imagetwo.getDrawable() != null){
                        imagetwo.setImageDrawable(null);
                    }else if (imageone.getDrawable() != null){
                        imageone.setImageDrawable(null);
                    }
                    // Keep the entered digits in step with the filled dots
                    if (AppLockConst.passcode != null && AppLockConst.passcode.length() > 0){
                        // substring(0, length - 1) drops the last digit, and the null and length
                        // check above keeps this call from running on a null or empty string.
                        AppLockConst.passcode = AppLockConst.passcode.substring(0, AppLockConst.passcode.length() - 1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens ConfirmPwd, and only the fourth-dot branch of a digit handler calls it.
     */
    private void gotoConfirmPassword() {

        Intent toConfirmPass = new Intent(getApplicationContext(),ConfirmPwd.class);
        // setFlags replaces any existing flags with NO_ANIMATION so the switch shows no
        // transition. addFlags then adds CLEAR_TOP, which closes activities above an existing
        // ConfirmPwd in the task instead of stacking a new one on top.
        toConfirmPass.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        toConfirmPass.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // finish() only schedules this activity's removal, so startActivity on the next line still
        // runs. Back from ConfirmPwd therefore does not return to this instance.
        finish();
        startActivity(toConfirmPass);
    }

    @Override
    protected void onResume() {
        // These lifecycle overrides only call through to the superclass and add no behaviour.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Back closes this screen directly with finish() instead of calling super.onBackPressed.
        // Any digits already typed stay in AppLockConst.passcode.
        try {
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
