/*
 * onCreate only sets the layout and posts one delayed runnable to the main thread's looper. The
 * switch to MainAppActivity and the finish both happen inside that runnable, after the delay.
 */
package com.miterex.applock.newfbdata.Wrok;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.miterex.applock.Activity.MainAppActivity;
import com.miterex.applock.R;

/**
 * The step from a right unlock to the main screen: it shows the app's name for a moment, then
 * opens MainAppActivity and finishes, so back from the main screen does not return here.
 */
public class SplashAdsActivity extends AppCompatActivity {
    /**
     * In milliseconds, so one second; the tests idle the looper for one second to see the switch.
     */
    private static final int SPLASH_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashAdsActivity.this, MainAppActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }
}
