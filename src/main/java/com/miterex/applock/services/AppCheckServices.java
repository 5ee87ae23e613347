package com.miterex.applock.services;

public class AppCheckServices extends android.app.Service {
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }
}
