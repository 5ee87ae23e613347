/*
 * Test helpers that play both the Android host and the user under Robolectric. setUpHost is meant
 * to run first in each test, and install then registers fake packages for the app to find. The
 * user side taps PIN keys and drags across a pattern view, placing the points exactly where
 * Lock9View places them, so the two formulas must stay in step. follow moves a test on to the next
 * activity the app asked for, and rows and rowNames read the main list after running queued
 * main-looper work.
 */
package com.miterex.applock;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miterex.applock.Activity.MainAppActivity;
import com.takwolf.android.lock9.Lock9View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Installs other apps in the host and reads what the app's screens show. */
public final class TestApps {
    private TestApps() {
    }

    /** The host as every test starts it: background work run at once, overlays allowed, sound playable. */
    public static void setUpHost() {
        // Each AsyncTask's background work runs on the calling thread the moment the task is
        // executed, so tests need not wait on a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowSettings.setCanDrawOverlays(true);
        // Every media source is given a 100 ms track with no preparation delay, so any sound the
        // app sets up can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // A static field can keep its value from an earlier test in the same run, so it is put
        // back to 0 here.
        MainAppActivity.position = 0;
    }

    /**
     * Registers a package with the given label. With withLauncher it also gets an activity named
     * packageName + ".Main" with a MAIN/LAUNCHER filter, so launcher queries find it; without one
     * the package is installed but not launchable. For example, install("com.example.bank",
     * "Bank", true) adds com.example.bank.Main.
     */
    public static void install(String packageName, String label, boolean withLauncher) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        if (withLauncher) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packageManager.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * Indexed by digit: KEYS[3] is btnchoosethree.
     */
    private static final int[] KEYS = {R.id.btnchoosezero, R.id.btnchooseone, R.id.btnchoosetwo,
            R.id.btnchoosethree, R.id.btnchoosefour, R.id.btnchoosefive, R.id.btnchoosesix,
            R.id.btnchooseseven, R.id.btnchooseeight, R.id.btnchoosenine};

    /** Taps the PIN keys; "<" taps delete. */
    public static void type(View screen, String keys) {
        for (char key : keys.toCharArray()) {
            // A digit maps to KEYS[key - '0']; any other character but '<' falls outside 0 to 9
            // and throws. For example, "24<461" taps 2, 4, delete, 4, 6, 1.
            screen.findViewById(key == '<' ? R.id.choosedeletecancel : KEYS[key - '0']).performClick();
        }
    }

    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Drags a finger across the pattern's points, numbered 1 to 9, then lifts it. */
    public static void draw(Lock9View view, String points) {
        // An unlaid view measures 0 wide, which would put every point at the origin, so it is laid
        // out 300 by 300, giving 100-pixel cells.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < points.length(); i++) {
            int n = points.charAt(i) - '1';
            // Points 1 to 9 become n = 0 to 8, in rows of three. In a 300 by 300 view, "5" gives n
            // = 4, so x = y = 100 * 1.5 = 150, and "7" gives n = 6, so x = 50 and y = 250.
            x = (view.getWidth() - 3 * cell) / 2 + cell * (n % 3 + 0.5f);
            y = (view.getHeight() - 3 * cell) / 2 + cell * (n / 3 + 0.5f);
            // All events share one timestamp. The first point sends DOWN and the rest send MOVE;
            // an empty string sends only an UP at (0, 0).
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at the last point is what makes Lock9View report the drawn sequence.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Starts, as the host would, the activity that the app last asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() {
        // Takes the next queued start off the application's list; with none queued, intent is null
        // and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume and makes it visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the app list that the activity shows, top to bottom. */
    public static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // Lets 100 ms of queued main-looper work run so the adapter is filled and its rows are
        // laid out before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A position with no bound view holder gives null here, so this throws if a row was
            // not laid out.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The app names in the list's rows, top to bottom. */
    public static List<String> rowNames(Activity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity)) {
            names.add(((TextView) row.findViewById(R.id.applicationName)).getText().toString());
        }
        return names;
    }
}
