/*
 * A Handler on the main looper drives the loop: checkRunnable calls checkForegroundApp and reposts
 * itself, and checkForegroundApp asks getForegroundApp for the newest app, then calls showLock or
 * removeLock. The fields lockView, enteredPin and currentApp are shared by the loop and the click
 * listeners, all on one thread. onDestroy stops the loop before it takes the overlay down.
 */
package com.miterex.applock.services;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miterex.applock.Other.SharedPreference;
import com.miterex.applock.R;
import com.takwolf.android.lock9.Lock9View;

import java.util.List;

/**
 * Watches which app is in the foreground, about twice a second, from the usage events of the last
 * seconds. When a locked app comes to the foreground it puts the lock screen of the stored kind of
 * password over it; the right password removes the lock until the user leaves that app.
 */
public class AppCheckServices extends Service {
    /**
     * Both in milliseconds: a check every half second, each looking back ten seconds for
     * foreground events.
     */
    private static final long CHECK_INTERVAL = 500;
    private static final long EVENT_WINDOW = 10000;
    /**
     * One dot per PIN digit, so the length of four is the PIN length the lock checks. A button's
     * index in KEYS equals the digit it types.
     */
    private static final int[] DOTS = {R.id.choosefirst, R.id.choosesceond, R.id.choosethird, R.id.choosefour};
    private static final int[] KEYS = {R.id.btnchoosezero, R.id.btnchooseone, R.id.btnchoosetwo,
            R.id.btnchoosethree, R.id.btnchoosefour, R.id.btnchoosefive, R.id.btnchoosesix,
            R.id.btnchooseseven, R.id.btnchooseeight, R.id.btnchoosenine};

    private Handler handler;
    private WindowManager windowManager;
    private SharedPreference sharedPreference;
    private SharedPreferences sharedPreferences;
    private String currentApp = "";
    private View lockView;
    private String enteredPin = "";

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // Reposted after the check ends, so the next check starts half a second later and
            // checks never overlap.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        sharedPreference = new SharedPreference();
        sharedPreferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Started here and not in onStartCommand, so there is one loop however often the service
        // is started.
        handler = new Handler(Looper.getMainLooper());
        handler.post(checkRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; the loop then
        // restarts in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkRunnable);
        removeLock();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkForegroundApp() {
        String foregroundApp = getForegroundApp();
        // Only a change of app counts: an unlocked app stays open while it stays in the foreground.
        if (foregroundApp == null || foregroundApp.equals(currentApp)) {
            return;
        }
        // A null result, meaning no foreground event in the last ten seconds, keeps currentApp, so
        // an app opened twelve seconds ago and still in front keeps its state. Coming back to a
        // locked app from another one is a change again and shows the lock.
        currentApp = foregroundApp;
        // Read on every change, so packages locked from the main screen count at once without a
        // restart of the service.
        List<String> locked = sharedPreference.getLocked(this);
        if (locked != null && locked.contains(foregroundApp)) {
            showLock();
        } else {
            // Also reached when moving from a locked app to an unlocked one, which drops a lock
            // that is still showing.
            removeLock();
        }
    }

    /**
     * The package of the last app moved to the foreground in the last seconds, or null when none
     * was.
     */
    private String getForegroundApp() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents usageEvents = usageStatsManager.queryEvents(now - EVENT_WINDOW, now);
        // getNextEvent refills this one Event object for every event, so no object is allocated
        // per event.
        UsageEvents.Event event = new UsageEvents.Event();
        String foregroundApp = null;
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            // Events come in time order and each foreground event overwrites the one before, so
            // the newest wins: A coming to the foreground at now minus 8 s and B at now minus 2 s
            // gives B.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foregroundApp = event.getPackageName();
            }
        }
        return foregroundApp;
    }

    private void showLock() {
        // At most one overlay at a time: going from one locked app straight to another leaves the
        // existing overlay, with its typed entry, in place.
        if (lockView != null) {
            return;
        }
        if ("pattern".equals(sharedPreferences.getString("password_type", ""))) {
            lockView = LayoutInflater.from(this).inflate(R.layout.activity_pattern, null);
            // Recovery belongs to the app's own lock screens.
            lockView.findViewById(R.id.forgetPassword).setVisibility(View.GONE);
            ((Lock9View) lockView.findViewById(R.id.lock_9_view)).setCallBack(new Lock9View.CallBack() {
                @Override
                public void onFinish(String password) {
                    checkPassword(password);
                }
            });
        } else {
            lockView = LayoutInflater.from(this).inflate(R.layout.activity_current_pass, null);
            lockView.findViewById(R.id.forgot).setVisibility(View.GONE);
            enteredPin = "";
            for (int digit = 0; digit < KEYS.length; digit++) {
                final String key = String.valueOf(digit);
                lockView.findViewById(KEYS[digit]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keys after the fourth digit are ignored, and the fourth digit triggers
                        // the check with exactly four digits.
                        if (enteredPin.length() < DOTS.length) {
                            enteredPin += key;
                            showPinDots();
                            if (enteredPin.length() == DOTS.length) {
                                checkPassword(enteredPin);
                            }
                        }
                    }
                });
            }
            lockView.findViewById(R.id.choosedeletecancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enteredPin.length() > 0) {
                        enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
                        showPinDots();
                    }
                }
            });
        }
        // TYPE_APPLICATION_OVERLAY is the overlay window type from Android O on, and TYPE_PHONE
        // before it; both need the permission to draw over other apps. Flags of 0 leave the window
        // focusable and touchable, so taps reach the lock and not the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                0, PixelFormat.TRANSLUCENT);
        windowManager.addView(lockView, params);
    }

    private void showPinDots() {
        // Dots up to the entry's length get the full image, and resource 0 empties the rest: with
        // "25" typed, dots one and two are full and three and four are empty.
        for (int i = 0; i < DOTS.length; i++) {
            ((ImageView) lockView.findViewById(DOTS[i])).setImageResource(i < enteredPin.length() ? R.drawable.pin_full_dot : 0);
        }
    }

    /**
     * The stored password removes the lock; a wrong one empties the entry for another try.
     */
    private void checkPassword(String password) {
        // The pattern string from Lock9View and the four-digit PIN are both compared with the same
        // stored "password".
        if (password.equals(sharedPreferences.getString("password", ""))) {
            removeLock();
        } else if (lockView.findViewById(R.id.choosefirst) != null) {
            // Only the PIN lock has dots to empty; the pattern view clears itself.
            enteredPin = "";
            showPinDots();
        }
    }

    private void removeLock() {
        if (lockView != null) {
            // Setting lockView back to null lets the next showLock build a fresh overlay.
            windowManager.removeView(lockView);
            lockView = null;
        }
    }
}
