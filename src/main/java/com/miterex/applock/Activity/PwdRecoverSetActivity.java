package com.miterex.applock.Activity;

public class PwdRecoverSetActivity extends android.app.Activity {
}
