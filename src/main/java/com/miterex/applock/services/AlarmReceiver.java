/*
 * Starting a service that is already running only calls its onStartCommand again, so each minute's
 * broadcast leaves a single check loop in place.
 */
package com.miterex.applock.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired every minute by the alarm that the main screen sets: it starts AppCheckServices, so the
 * service comes back when it was stopped.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, AppCheckServices.class));
    }
}
