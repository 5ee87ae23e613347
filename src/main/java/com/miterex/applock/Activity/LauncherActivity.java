package com.miterex.applock.Activity;

public class LauncherActivity extends android.app.Activity {
}
