/*
 * Shows one filtered list of installed apps in a RecyclerView and, each time its view is created,
 * makes sure the background checking service runs. openPermissionDialog starts the service and a
 * repeating alarm at once when overlays are allowed. Otherwise it asks for the overlay permission
 * and retries from onActivityResult until that permission is granted. Meanwhile LoadFrm builds an
 * AppListAdapter off the main thread behind a progress dialog and attaches it when done.
 */
package com.miterex.applock.Fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterex.applock.Activity.MainAppActivity;
import com.miterex.applock.Adapter.AppListAdapter;
import com.miterex.applock.Other.SharedPreference;
import com.miterex.applock.R;
import com.miterex.applock.services.AlarmReceiver;
import com.miterex.applock.services.AppCheckServices;

public class AllAppsFragment extends Fragment {

    Context context;
    public RecyclerView mRecyclerView;
    public RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    SharedPreference sharedPreference;
    String requiredAppsType;
    /**
     * Tags the overlay settings request so onActivityResult can tell its result apart from others.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    public static AllAppsFragment newInstance(String requiredApps) {
        // The type travels in the arguments, so each instance keeps its own, also when the system
        // recreates it.
        AllAppsFragment fragment = new AllAppsFragment();
        Bundle args = new Bundle();
        args.putString("requiredAppsType", requiredApps);
        fragment.setArguments(args);
        Log.d("MyLog", "requiredAppsType " + requiredApps);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only filled when the fragment was made through newInstance.
        requiredAppsType = getArguments().getString("requiredAppsType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d("MyLog", "onCreateView " + requiredAppsType);
        View v = inflater.inflate(R.layout.fragment_all_apps, container, false);

        // The inflater's context is kept for the adapter and for LoadFrm's progress dialog;
        // LoadFrm later casts it to Activity.
        context = inflater.getContext();

        mRecyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        sharedPreference = new SharedPreference();
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);


        // Runs on every view creation, so the service start and the alarm rescheduling repeat each
        // time.
        openPermissionDialog();


        Log.d("MyLog", "installedApps " + MainAppActivity.installedApps.size());

        new LoadFrm().execute();
        return v;
    }

    private void callService() {
        getActivity().startService(new Intent(getActivity(), AppCheckServices.class));

        try {
            AlarmManager alarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            Intent startIntent = new Intent(getActivity(), AlarmReceiver.class);
            // cancel matches this PendingIntent by request code 999 and the same intent, so
            // setRepeating replaces the earlier alarm instead of adding another. The first fire is
            // now, then every 60000 ms, which is one minute.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 999, startIntent, 0);
            if (alarm != null) {
                alarm.cancel(pendingIntent);
            }
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    60000, pendingIntent);

        } catch (Exception e) {            e.printStackTrace();  }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refusal reopens the explanation dialog, so the user is asked again until overlays are
        // allowed.
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Settings.canDrawOverlays(getActivity())) {
                callService();
            } else {
                openPermissionDialog();
            }
        }
    }

    public void openPermissionDialog() {
        // Below Marshmallow the overlay permission comes with installation, so the service starts
        // straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callService();
        } else if (Settings.canDrawOverlays(getActivity())) {
            callService();
        } else {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.overlay_permmission_dialog);
            dialog.setTitle("Permission Request");

            final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtInfoOK);

            txtTitle.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getActivity().getPackageName())), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE
                    );

                }
            });

            dialog.show();
        }

    }

    /**
     * Its String parameters and result are unused; doInBackground returns null.
     */
    private class LoadFrm extends AsyncTask<String, Void, String> {


        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading Apps...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // The adapter constructor filters the list and reads the stored locked packages, so
            // that work also runs off the main thread. The field is read back on the main thread
            // in onPostExecute.
            mAdapter = new AppListAdapter(MainAppActivity.getListOfInstalledApp(context), context,
                    requiredAppsType);

            return null;
        }


        @Override
        protected void onPostExecute(String params) {
            super.onPostExecute(params);
            // Once the activity is destroyed, as on rotation, the dialog's window is gone with it
            // and dismiss would throw.
            if (!((Activity) context).isDestroyed()) {
                pDialog.dismiss();
            }
            // The adapter is attached whether or not the dialog was dismissed.
            mRecyclerView.setAdapter(mAdapter);

        }
    }

}
