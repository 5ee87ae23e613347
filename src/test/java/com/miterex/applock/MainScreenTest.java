/*
 * Checks the main screen against four fake installed apps: the three tabs and their lists, locking
 * through a row's switch and card, the banner, and how missing usage access or overlay permission
 * holds back locking and the check service. Most tests call idle after opening and before reading
 * the lists; one holds the list loading back so it can destroy a screen while it loads.
 */
package com.miterex.applock;

import static com.miterex.applock.TestApps.idle;
import static com.miterex.applock.TestApps.install;
import static com.miterex.applock.TestApps.rowNames;
import static com.miterex.applock.TestApps.rows;
import static com.miterex.applock.TestApps.setUpHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.facebook.ads.AdView;
import com.miterex.applock.Activity.MainAppActivity;
import com.miterex.applock.Fragment.AllAppsFragment;
import com.miterex.applock.Other.SharedPreference;
import com.miterex.applock.services.AlarmReceiver;
import com.miterex.applock.services.AppCheckServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        setUpHost();
        // Daemon, installed with false, appears in no list below, so the lists hold three rows at
        // most.
        install("com.example.camera", "Camera", true);
        install("com.example.bank", "bank", true);
        install("com.example.mail", "Mail", true);
        install("com.example.daemon", "Daemon", false);
    }

    private MainAppActivity open() {
        MainAppActivity activity = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        idle();
        return activity;
    }

    private void assertServiceAndAlarmStarted() {
        // The service start is checked first, then the repeating alarm: an interval of 60000 ms is
        // one minute, and its PendingIntent targets AlarmReceiver.
        assertEquals(AppCheckServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void opensOnAllAppsWithThreeTabsListingLauncherAppsByLabel() {
        MainAppActivity activity = open();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("All Apps", tabs.getTabAt(0).getText());
        assertEquals("Lock Apps", tabs.getTabAt(1).getText());
        assertEquals("Unlock Apps", tabs.getTabAt(2).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        // Sorted by label without regard to case; a plain compare would put "bank" after "Camera",
        // since lowercase letters follow uppercase.
        assertEquals(Arrays.asList("bank", "Camera", "Mail"), rowNames(activity));
        ViewGroup banner = activity.findViewById(R.id.adViewContainer);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Overlays are allowed here, so the service and its alarm start at once.
        assertServiceAndAlarmStarted();
    }

    @Test
    public void switchAndCardLockAppsAndTheTabsSplitTheList() {
        MainAppActivity activity = open();
        SharedPreference prefs = new SharedPreference();

        // Row 0 is bank and row 1 is Camera; the switch and the card both lock, and the list keeps
        // the click order.
        rows(activity).get(0).findViewById(R.id.switchView).performClick();
        rows(activity).get(1).findViewById(R.id.card_view).performClick();
        assertEquals(Arrays.asList("com.example.bank", "com.example.camera"), prefs.getLocked(app));
        assertTrue(((Switch) rows(activity).get(1).findViewById(R.id.switchView)).isChecked());
        // A second click on the card turns the lock off again.
        rows(activity).get(1).findViewById(R.id.card_view).performClick();
        assertEquals(Collections.singletonList("com.example.bank"), prefs.getLocked(app));

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Lock Apps lists only locked packages and Unlock Apps the rest, both still sorted by
        // label.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(Collections.singletonList("bank"), rowNames(activity));
        tabs.getTabAt(2).select();
        idle();
        assertEquals(Arrays.asList("Camera", "Mail"), rowNames(activity));
    }

    @Test
    public void withoutUsageAccessSwitchStaysOffAndDialogOpensUsageSettings() {
        // MODE_IGNORED for usage stats stands for usage access not granted.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainAppActivity activity = open();

        Switch lock = rows(activity).get(0).findViewById(R.id.switchView);
        lock.performClick();
        // Without usage access the switch flips back off and nothing is stored, not even an empty
        // list, as the null shows.
        assertFalse(lock.isChecked());
        assertNull(new SharedPreference().getLocked(app));
        // OK on the dialog sends the user to the system's usage access settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtInfoOK).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutOverlayPermissionDialogOpensSettingsAndReturnStartsService() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MainAppActivity> controller = Robolectric.buildActivity(MainAppActivity.class).setup();
        idle();
        MainAppActivity activity = controller.get();
        // Without overlay permission the service has not started yet.
        assertNull(shadowOf(app).getNextStartedService());

        // Every showing dialog with an OK button is clicked, since more than one dialog may be up
        // here.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.txtInfoOK) != null) {
                dialog.findViewById(R.id.txtInfoOK).performClick();
            }
        }
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings intent names this app's package, so the system opens this app's own overlay
        // switch.
        assertEquals("package:com.miterex.applock", settings.getDataString());

        // Leaving for settings is acted out with pause, stop and restart, and the permission is
        // granted before the result comes back.
        controller.pause().stop().restart();
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is CANCELED, yet the service starts, so what counts is the permission
        // and not the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        controller.resume();
        idle();
        assertServiceAndAlarmStarted();
    }

    @Test
    public void overlaySettingsFromTheMainScreenStartTheServiceOnTheirCancelledReturn() {
        MainAppActivity activity = open();
        // Drops the start from opening, so the assertion below sees only the start that follows
        // the return.
        shadowOf(app).clearStartedServices();
        ShadowSettings.setCanDrawOverlays(false);
        activity.openOverlayPermissionDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtInfoOK).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(AppCheckServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void eachTabFragmentKeepsItsOwnTypeAndOneLeftWhileLoadingDoesNotCrash() {
        // bank is stored as locked before opening, so the locked fragment has one row.
        new SharedPreference().addLocked(app, "com.example.bank");
        MainAppActivity activity = open();
        AllAppsFragment locked = AllAppsFragment.newInstance("locked");
        // A second fragment of another type is created in between, and the first must still show
        // locked apps.
        AllAppsFragment.newInstance("unlocked");
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, locked).commitNow();
        assertEquals(Collections.singletonList("bank"), rowNames(activity));

        List<Runnable> loading = new ArrayList<>();
        // Tasks go into the list instead of running, so the loading can be run by hand after the
        // screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        // A whole lifecycle up to destroy runs while the screen's list load is still pending.
        Robolectric.buildActivity(MainAppActivity.class).setup().pause().stop().destroy();
        assertEquals(1, loading.size());
        // Running the pending load after destroy must not throw; the test asserts nothing after
        // this.
        loading.get(0).run();
        idle();
    }

    @Test
    public void backClosesTheMainScreen() {
        MainAppActivity activity = open();
        // Back closes the screen rather than going to a previous one.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
