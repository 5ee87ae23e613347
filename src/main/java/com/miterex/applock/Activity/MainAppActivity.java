/*
 * Shows installed apps in three tabs (all, locked, unlocked), keeps one fragment in a container in
 * step with the chosen tab, and handles the permissions and background service that locking needs.
 * onCreate builds the tabs and, when a network is up, a banner ad. onResume and tab selection both
 * call SetFrame, which reads the static position to pick the fragment mode. getListOfInstalledApp
 * clears and refills the static installedApps list that onCreate resets. The overlay flow runs
 * through openOverlayPermissionDialog and onActivityResult, reopening the dialog each time
 * settings returns without the permission, and once it is granted callService starts the checking
 * service and a repeating alarm.
 */
package com.miterex.applock.Activity;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.applock.Fragment.AllAppsFragment;
import com.miterex.applock.Other.AppInfos;
import com.miterex.applock.R;
import com.miterex.applock.services.AlarmReceiver;
import com.miterex.applock.services.AppCheckServices;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mikepenz.materialdrawer.Drawer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainAppActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    Context context;
    FragmentManager fragmentManager;
    /**
     * Request code passed to startActivityForResult for the overlay settings screen and matched
     * again in onActivityResult.
     */
    public final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    Dialog dialog;
    /**
     * Static, so it is shared by every instance in the process; it stays null until onCreate runs,
     * and getListOfInstalledApp calls clear() on it, so that method needs onCreate to have run
     * first.
     */
    public static List<AppInfos> installedApps;
    private TabLayout tabLayout;
    /**
     * Static tab index read by SetFrame: 0 shows all apps, 1 locked and 2 unlocked; any other
     * value leaves the container unchanged.
     */
    public static int position = 0;
    private ViewPager viewPager;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private AdView adView;

    private Drawer.Result result = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.d("MyLog", "OnCreat ");
        context = getApplicationContext();
        sharedPreferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


        fragmentManager = getSupportFragmentManager();


        // Replaces the static list with an empty one each time the activity is created, dropping
        // results from an earlier instance.
        installedApps = new ArrayList<>();

        // The banner is only built when isOnline reports an active or connecting network.
        if (isOnline()) {
            showbanner();
        }

        //tab
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("All Apps"));
        tabLayout.addTab(tabLayout.newTab().setText("Lock Apps"));
        tabLayout.addTab(tabLayout.newTab().setText("Unlock Apps"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // From here on, each tab selection reaches onTabSelected, which stores the index and
        // rebuilds the fragment.
        tabLayout.setOnTabSelectedListener(this);

    }

    private void requestPermission() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivity(intent);
        Toast.makeText(this, "If you have not allowed , allow App Lock so that it can work properly", Toast.LENGTH_SHORT).show();
    }


    /**
     * Reads the usage-stats app op for this package; on KitKat and below mode stays 0, which
     * equals MODE_ALLOWED, so those versions report true, and a missing package reports false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean hasPermission() {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        //handle the back press: close the drawer first and if the drawer is closed close the activity
        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
        } else {
            // Back from the all-apps fragment follows the default path and finishes the activity;
            // from any other fragment it pops the back stack and puts the all-apps view back
            // instead.
            if (getCurrentFragment() instanceof AllAppsFragment) {
                super.onBackPressed();
            } else {
                fragmentManager.popBackStack();
                getSupportActionBar().setTitle("AllAppsFragment");
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, AllAppsFragment.newInstance("all_apps"))
                        .commit();
                if (result != null) {
                    result.setSelection(0);
                }
            }
        }
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns null only when the package manager gives a null or empty list; otherwise it returns
     * the shared static list, which may be empty after filtering.
     */
    public static List<AppInfos> getListOfInstalledApp(Context context) {

        installedApps.clear();
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
        if (packages != null && !packages.isEmpty()) {
            for (int n = 0; n < packages.size(); n++) {
                ApplicationInfo p = packages.get(n);
                try {
                    // Looks the package up again so that one removed since the list was taken
                    // throws NameNotFoundException and is skipped.
                    packageManager.getApplicationInfo(p.packageName, 0);
                    AppInfos appsInfo = new AppInfos();
                    appsInfo.setName(p.loadLabel(packageManager).toString());
                    appsInfo.setPackageName(p.packageName);
                    appsInfo.setIcon(p.loadIcon(packageManager));
                    Intent intent = packageManager.getLaunchIntentForPackage(appsInfo.getPackageName());
                    // Packages with no launch intent, such as ones with no launcher entry, are
                    // left out, and so is this app itself.
                    if (intent != null && !appsInfo.getPackageName().equals("com.miterex.applock")) {
                        installedApps.add(appsInfo);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (installedApps.size() > 0) {
                // Sorts by label ignoring case, so "zoom", "Alpha", "beta" become Alpha, beta,
                // zoom.
                Collections.sort(installedApps, new Comparator<AppInfos>() {
                    @Override
                    public int compare(AppInfos v1, AppInfos v2) {
                        return v1.getName().compareToIgnoreCase(v2.getName());
                    }
                });

                Log.d("MyLog", "Get List " + installedApps.size());
            }


            return installedApps;
        }
        return null;


    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing before the activity's window goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onDestroy();
    }


    /**
     * Shows an info dialog whose OK button first dismisses it and then opens the usage-access
     * settings screen through requestPermission.
     */
    void openAccessPermissionDialog() {
        // custom dialog
        Dialog dialog = new Dialog(MainAppActivity.this);
        dialog.setContentView(R.layout.info_dialog);
        dialog.setTitle("Permission Request");

        // set the custom dialog components
        TextView txtInfoOK = (TextView) dialog.findViewById(R.id.txtInfoOK);
        // if button is clicked, close the custom dialog
        txtInfoOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestPermission();
            }
        });

        dialog.show();
    }

    public void openOverlayPermissionDialog() {
        // Before Android M the overlay permission comes with installation, so the service starts
        // straight away; from M on it is started only after canDrawOverlays confirms the grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callService();
        } else if (Settings.canDrawOverlays(MainAppActivity.this)) {
            callService();
        } else {
            // custom dialog
            final Dialog dialog = new Dialog(MainAppActivity.this);
            dialog.setContentView(R.layout.overlay_permmission_dialog);
            dialog.setTitle("Permission Request");

            // set the custom dialog components
            TextView txtInfoOK = (TextView) dialog.findViewById(R.id.txtInfoOK);
            // if button is clicked, close the custom dialog
            txtInfoOK.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.M)
                public void onClick(View v) {
                    dialog.dismiss();
                    // The package: URI opens the overlay settings for this app alone, and the
                    // result returns to onActivityResult under the request code.
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                }
            });

            dialog.show();
        }
    }

    /**
     * Starts the checking service, then schedules a broadcast to AlarmReceiver every 60000 ms (one
     * minute), waking the device, with the first one at the current time.
     */
    private void callService() {
        startService(new Intent(this, AppCheckServices.class));
        try {
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            // Request code 999 and the same receiver intent identify the alarm, so cancel below
            // removes an alarm set by an earlier call before the new one is set.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 999, new Intent(this, AlarmReceiver.class), 0);
            if (alarmManager != null) {
                alarmManager.cancel(alarmIntent);
            }
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, alarmIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay settings screen returns a cancelled code, so the permission itself is checked
        // whatever the result code.
        switch (requestCode) {
            case (ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE): {
                // canDrawOverlays exists only from Android M, so on older versions this result is
                // ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(MainAppActivity.this)) {
                        callService();
                    } else {
                        openOverlayPermissionDialog();
                    }
                }
                break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the fragment for the current tab is rebuilt
        // from scratch each time.
        SetFrame();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        position = tab.getPosition();
        SetFrame();
    }

    /**
     * Unselecting or reselecting a tab does nothing, so tapping the current tab again does not
     * reload its fragment.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Each branch replaces the container's fragment without adding to the back stack, passing the
     * mode string "all_apps", "locked" or "unlocked".
     */
    private void SetFrame() {
        if (position == 0) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, AllAppsFragment.newInstance("all_apps"))
                    .commit();
        }
        if (position == 1) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, AllAppsFragment.newInstance("locked"))
                    .commit();
        }
        if (position == 2) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, AllAppsFragment.newInstance("unlocked"))
                    .commit();
        }
    }


    /**
     * Shows a progress dialog on the UI thread in onPreExecute and dismisses it in onPostExecute;
     * doInBackground only returns null.
     */
    private class LoadFrm extends AsyncTask<String, Void, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(MainAppActivity.this);
            pDialog.setMessage("Loading Apps...");
            pDialog.show();
        }


        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String params) {
            super.onPostExecute(params);
            pDialog.dismiss();
        }

    }


    private void showbanner() {
        // banner Ad
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        // The banner's placement id comes from a string resource, at a fixed 320x50 size; loading
        // starts before the view is added to its container.
        adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
        adView.loadAd();
        adViewContainer.addView(adView);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, so this returns false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
