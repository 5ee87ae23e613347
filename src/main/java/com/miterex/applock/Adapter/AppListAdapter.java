/*
 * Backs a RecyclerView of installed apps, each row showing a name, an icon and a switch that
 * records whether the app's package is in the locked list kept by SharedPreference. The
 * constructor narrows the given list to locked or unlocked apps when asked. Binding then reads the
 * same stored list to set each switch, and switch or card taps write it back. On Lollipop and
 * later, locking needs the usage-stats app-op; without it, a dialog leads the user to usage access
 * settings instead.
 */
package com.miterex.applock.Adapter;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.applock.Other.AppInfos;
import com.miterex.applock.Other.SharedPreference;
import com.miterex.applock.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {


    /**
     * Holds the very list passed to the constructor, so the filtering below also changes the
     * caller's list.
     */
    private List<AppInfos> installedApps = new ArrayList<AppInfos>();
    private Context context;
    /**
     * "locked" or "unlocked" filters the list; any other value keeps every app.
     */
    private String requiredAppsType;
    private SharedPreference sharedPreference;

    public AppListAdapter(List<AppInfos> installedApps, Context context, String requiredAppsType) {
        this.installedApps = installedApps;
        this.context = context;
        this.requiredAppsType = requiredAppsType;
        sharedPreference = new SharedPreference();
        List<AppInfos> lockedFilteredAppList = new ArrayList<>();
        List<AppInfos> unlockedFilteredAppList = new ArrayList<>();

        Log.d("MyLog", "appInfosList.. " + installedApps.size());

        // Each app is sorted into one of two lists here. A null stored list counts as nothing
        // locked, so every app then lands in the unlocked list.
        if (requiredAppsType.matches("locked") || requiredAppsType.matches("unlocked")) {
            Log.d("MyLog", "All00 " + installedApps.size());
            for (int i = 0; i < installedApps.size(); i++) {
                boolean isUnlocked = true;
                if (sharedPreference.getLocked(context) != null) {
                    for (int j = 0; j < sharedPreference.getLocked(context).size(); j++) {
                        // matches treats each stored package name as a regular expression that
                        // must cover the whole package name. An app whose name appears twice in
                        // the stored list is added to the locked list twice.
                        if (installedApps.get(i).getPackageName().matches(sharedPreference.getLocked(context).get(j))) {
                            lockedFilteredAppList.add(installedApps.get(i));
                            isUnlocked = false;
                        }
                    }
                }
                if (isUnlocked)
                    unlockedFilteredAppList.add(installedApps.get(i));

            }
            Log.d("MyLog", "All11 " + installedApps.size());
            if (requiredAppsType.matches("locked")) {
                // clear and addAll replace the contents of the caller's list rather than
                // allocating a new one, so getItemCount sees only the filtered apps.
                installedApps.clear();
                installedApps.addAll(lockedFilteredAppList);
            } else if (requiredAppsType.matches("unlocked")) {
                installedApps.clear();
                installedApps.addAll(unlockedFilteredAppList);
            }

        }
        Log.d("MyLog", "All " + installedApps.size());

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list, parent, false));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final AppInfos appInfos = installedApps.get(position);
        holder.applicationName.setText(appInfos.getName());
        holder.icon.setImageDrawable(appInfos.getIcon());
        // Listeners are detached before setChecked because a recycled holder still carries the
        // listener of the app it showed before. Setting the state with that listener attached
        // would lock or unlock that other app.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.cardView.setOnClickListener(null);
        if (checkLockedItem(appInfos.getPackageName())) {
            holder.switchView.setChecked(true);
        } else {
            holder.switchView.setChecked(false);
        }
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isChecked)
                    sharedPreference.removeLocked(context, appInfos.getPackageName());
                else {
                    // Before Lollipop no usage-access check is made and the package is stored
                    // directly.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        sharedPreference.addLocked(context, appInfos.getPackageName());
                    else {
                        if (hasPermission()) {
                            sharedPreference.addLocked(context, appInfos.getPackageName());
                        } else {
                            // Unchecking fires this same listener again with isChecked false,
                            // which calls removeLocked for this package, so nothing stays stored
                            // while the dialog shows.
                            holder.switchView.setChecked(false);
                            final Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.info_dialog);
                            dialog.setTitle("Permission Request");

                            final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtInfoOK);

                            txtTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // The switch stays off, so the user has to tap again after
                                    // granting access.
                                    requestPermission();
                                }
                            });

                            dialog.show();
                        }
                    }
                }
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A card tap toggles the switch through performClick, so the switch listener above
                // does the storing. Without permission only the dialog shows and the switch is not
                // touched.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    holder.switchView.performClick();
                else {

                    if (hasPermission()) {
                        holder.switchView.performClick();
                    } else {
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.info_dialog);
                        dialog.setTitle("Permission Request");

                        final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtInfoOK);

                        txtTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                requestPermission();


                            }
                        });

                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * The toast is shown at once, not when the user returns, and nothing here re-checks the
     * outcome.
     */
    private void requestPermission() {
        Intent settingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        context.startActivity(settingsIntent);
        Toast.makeText(context,
                "If you have not allowed , allow App Lock so that it can work properly",
                Toast.LENGTH_LONG
        ).show();
    }

    /**
     * Asks AppOpsManager whether this app's own uid and package may read usage stats. Callers only
     * reach it on Lollipop and later, where the SDK check below always holds. If the package
     * lookup throws, the result stays false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean hasPermission() {
        boolean granted = false;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            granted = (mode == AppOpsManager.MODE_ALLOWED);


        } catch (PackageManager.NameNotFoundException e) {

        }
        return granted;
    }

    public void add(int position, String item) {
    }

    public void remove(AppInfos item) {
    }

    @Override
    public int getItemCount() {
        return installedApps.size();
    }

    /**
     * Looks up its views once per inflated row so onBindViewHolder can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        Switch switchView;
        TextView applicationName;

        public ImageView icon;


        ViewHolder(View v) {
            super(v);
            applicationName = (TextView) v.findViewById(R.id.applicationName);
            cardView = (CardView) v.findViewById(R.id.card_view);
            icon = (ImageView) v.findViewById(R.id.icon);
            switchView = (Switch) v.findViewById(R.id.switchView);
        }
    }

    /**
     * Uses exact string equality, not the regular-expression match of the constructor, and returns
     * false when nothing is stored.
     */
    public boolean checkLockedItem(String checkApp) {

        boolean check = false;

        List<String> locked = sharedPreference.getLocked(context);

        if (locked != null) {
            for (String lock : locked) {
                if (lock.equals(checkApp)) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }
}
