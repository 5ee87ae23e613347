package com.miterex.applock.newfbdata.Wrok;

public class SplashAdsActivity extends android.app.Activity {
}
