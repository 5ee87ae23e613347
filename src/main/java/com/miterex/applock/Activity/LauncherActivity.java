/*
 * Runs once per start and never stays on screen when a password exists: onCreate reads the
 * preferences and picks the next activity. openNext then starts that activity and finishes this
 * one, so back from there leaves the app instead of returning here. Only the set-up case inflates
 * a layout, and both of its buttons go through the same openNext.
 */
package com.miterex.applock.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.miterex.applock.R;

/**
 * The app's start. With no password stored it offers the two kinds of lock to set up, a PIN
 * (NewPwd) or a pattern (PatternSetActivity); otherwise it opens the lock screen of the stored
 * "password_type".
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

        // The default "" makes a missing key and an empty stored value both count as no password,
        // the same default that SharedPreference.getPassword uses.
        if (sharedPreferences.getString("password", "").isEmpty()) {
            setContentView(R.layout.activity_launcher);
            findViewById(R.id.btnPin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNext(NewPwd.class);
                }
            });
            findViewById(R.id.btnPattern).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNext(PatternSetActivity.class);
                }
            });
        } else if ("pattern".equals(sharedPreferences.getString("password_type", ""))) {
            openNext(PtrnActivity.class);
        } else {
            // Every "password_type" other than "pattern" lands on the PIN lock, a missing one
            // included.
            openNext(PasscodeAct.class);
        }
    }

    private void openNext(Class<?> next) {
        startActivity(new Intent(this, next));
        finish();
    }
}
