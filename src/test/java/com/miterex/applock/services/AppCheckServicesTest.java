/*
 * Robolectric tests of AppCheckServices as the user meets it. Each test installs a bank app and a
 * camera app, saves a PIN or pattern, locks the bank through the main list's switch and starts the
 * service from the intent that the click produced. toForeground then feeds the service usage
 * events and runs its queued work, and overlays reads which lock windows are showing. The lock
 * step must come first, because the service field is set only there.
 */
package com.miterex.applock.services;

import static com.miterex.applock.TestApps.draw;
import static com.miterex.applock.TestApps.idle;
import static com.miterex.applock.TestApps.install;
import static com.miterex.applock.TestApps.rows;
import static com.miterex.applock.TestApps.setUpHost;
import static com.miterex.applock.TestApps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miterex.applock.Activity.MainAppActivity;
import com.miterex.applock.R;
import com.takwolf.android.lock9.Lock9View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCheckServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppCheckServices service;
    /**
     * JUnit makes a new instance for each test, so this starts at 0 in every test.
     */
    private long eventTime;

    @Before
    public void setUp() {
        setUpHost();
        install("com.example.bank", "Bank", true);
        install("com.example.camera", "Camera", true);
    }

    /** Locks the bank app from the main screen and runs the service that the screen starts. */
    private void lockBankFromTheList(String password, String type) {
        // commit writes at once, so the activity built next already sees the password and its
        // type, "passcode" or "pattern".
        app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                .putString("password", password).putString("password_type", type).commit();
        MainAppActivity activity = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        idle();
        // The first row is taken to be the bank app; clicking its switch locks it and queues a
        // service start.
        rows(activity).get(0).findViewById(R.id.switchView).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        service = Robolectric.buildService(AppCheckServices.class, started).create().startCommand(0, 1).get();
    }

    private void toForeground(String packageName) {
        // The service reads the events of the last seconds by the wall clock; each gets its own time.
        eventTime = eventTime == 0 ? System.currentTimeMillis() - 2000 : eventTime + 100;
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                        .setTimeStamp(eventTime).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private List<View> overlays() {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // Only overlay-type windows count as lock screens; other windows of the service are
            // ignored.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    @Test
    public void pinLockCoversLockedAppUntilRightPinAndReturnsOnComingBack() {
        lockBankFromTheList("2468", "passcode");
        toForeground("com.example.camera");
        assertTrue(overlays().isEmpty());

        toForeground("com.example.bank");
        View lock = overlays().get(0);
        assertEquals(View.GONE, lock.findViewById(R.id.forgot).getVisibility());
        // Taps 2, 4, delete, 4, 6, 1, which enters the wrong PIN 2461. The empty first digit slot
        // then shows that the entry was cleared, and the lock stays up.
        type(lock, "24<461");
        assertNull(((ImageView) lock.findViewById(R.id.choosefirst)).getDrawable());
        assertEquals(1, overlays().size());
        type(lock, "2468");
        assertTrue(overlays().isEmpty());

        // The bank coming forward again right after unlocking stays open. Once another app has
        // been in front, the bank is locked again.
        toForeground("com.example.bank");
        assertTrue(overlays().isEmpty());
        toForeground("com.example.camera");
        toForeground("com.example.bank");
        assertEquals(1, overlays().size());
    }

    @Test
    public void patternLockCoversLockedAppUntilRightPattern() {
        lockBankFromTheList("7415963", "pattern");
        toForeground("com.example.bank");
        Lock9View lock9View = overlays().get(0).findViewById(R.id.lock_9_view);
        // "74159" is only the start of the saved pattern, so the lock stays up.
        draw(lock9View, "74159");
        assertEquals(1, overlays().size());
        draw(lock9View, "7415963");
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void alarmBroadcastStartsTheService() throws Exception {
        lockBankFromTheList("2468", "passcode");
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sends the first alarm that was scheduled; with none scheduled this throws. The broadcast
        // receiver runs once the looper is idled.
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        idle();
        assertEquals(AppCheckServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
