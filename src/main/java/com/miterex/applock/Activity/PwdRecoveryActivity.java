package com.miterex.applock.Activity;

public class PwdRecoveryActivity extends android.app.Activity {
}
