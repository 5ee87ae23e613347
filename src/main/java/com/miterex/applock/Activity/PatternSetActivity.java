/*
 * Lets the user choose a new unlock pattern by drawing it twice. The first draw is remembered, and
 * the second is compared with it. Only a matching pair enables the confirm button, which saves the
 * pattern as the "password" in "MyPreferences" with type "pattern" and moves on to
 * PwdRecoverSetActivity. The retry button, or a mismatch, returns the screen to waiting for a
 * first draw.
 */
package com.miterex.applock.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.applock.R;
import com.takwolf.android.lock9.Lock9View;

public class PatternSetActivity extends AppCompatActivity {
    TextView textView,confirmButton,retryButton;
    /**
     * These two flags act as a two-step state. The first draw moves from first to second, and a
     * mismatch or retry moves back to first.
     */
    boolean isEnteringFirstTime=true;
    boolean isEnteringSecondTime=false;
    Lock9View lock9View;
    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * The first drawn pattern, held until the second draw is compared with it and later written on
     * confirm.
     */
    String enteredPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        context=getApplicationContext();
        setContentView(R.layout.activity_pattern_set);
         lock9View = findViewById(R.id.lock_9_view);
        confirmButton=(TextView)findViewById(R.id.confirmButton);
        retryButton=(TextView) findViewById(R.id.retryButton);
        textView=(TextView) findViewById(R.id.textView);

        // Confirm stays off until two draws match, and retry stays off until something has been
        // drawn.
        confirmButton.setEnabled(false);
        retryButton.setEnabled(false);
        sharedPreferences = getSharedPreferences("MyPreferences",
                Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each commit writes synchronously, so both the password and the type "pattern"
                // are stored before the recovery-setup screen starts. finish then keeps this
                // screen out of the back stack.
                editor.putString("password",enteredPassword);
                editor.commit();
                editor.putString("password_type","pattern");
                editor.commit();
                startActivity(new Intent(PatternSetActivity.this,PwdRecoverSetActivity.class));
                finish();

            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restarts at the first draw. enteredPassword is left as it is but gets
                // overwritten by the next draw.
                isEnteringFirstTime=true;
                isEnteringSecondTime=false;
                textView.setText("Draw Pattern");
                confirmButton.setEnabled(false);
                retryButton.setEnabled(false);

            }
        });


        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                // Retry becomes available as soon as any pattern has been drawn.
                retryButton.setEnabled(true);

                if(isEnteringFirstTime){
                    enteredPassword=password;
                    isEnteringFirstTime=false;
                    isEnteringSecondTime=true;
                    textView.setText("Re-Draw Pattern");


                } else if(isEnteringSecondTime){



                    // The second draw is used as the regular expression, so it must match the
                    // whole stored first draw. After a match, isEnteringSecondTime stays true, and
                    // later draws are compared again.
                    if(enteredPassword.matches(password)){
                        confirmButton.setEnabled(true);

                        // Shakes the newly enabled confirm button using the shake2 animation.
                        confirmButton.startAnimation(
                                AnimationUtils.loadAnimation(PatternSetActivity.this,
                                R.anim.shake2));




                    }else{
                        Toast toast = Toast.makeText(getApplicationContext(), "Both Pattern did not match - Try again", Toast.LENGTH_SHORT);
                        toast.show();
                        isEnteringFirstTime=true;
                        isEnteringSecondTime=false;
                        textView.setText("Draw Pattern");
                        // On a mismatch, the first draw is thrown away and the screen waits for a
                        // fresh first draw.
                        retryButton.setEnabled(false);
                    }

                }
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
}
