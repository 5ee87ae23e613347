/*
 * Drives the whole start flow through real activities in Robolectric. Each test seeds or leaves
 * the preferences, launches LauncherActivity and walks screen by screen with the TestApps helpers,
 * asserting both what is stored and which screen comes next.
 */
package com.miterex.applock.Activity;

import static com.miterex.applock.TestApps.draw;
import static com.miterex.applock.TestApps.follow;
import static com.miterex.applock.TestApps.screen;
import static com.miterex.applock.TestApps.setUpHost;
import static com.miterex.applock.TestApps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import com.miterex.applock.R;
import com.miterex.applock.newfbdata.Wrok.SplashAdsActivity;
import com.takwolf.android.lock9.Lock9View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Uses the same file name as the app, so the tests seed and read exactly what the
        // activities see; Robolectric gives each test a fresh file.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        setUpHost();
    }

    private LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private void assertSplashThenMainScreen() {
        SplashAdsActivity splash = follow();
        // One second matches SplashAdsActivity's delay, so the delayed switch has run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        assertTrue(follow() instanceof MainAppActivity);
    }

    /**
     * Only the first and fourth dots are checked: both empty means the whole row was cleared.
     */
    private boolean dotsEmpty(ConfirmPwd screen) {
        return ((ImageView) screen.findViewById(R.id.choosefirst)).getDrawable() == null
                && ((ImageView) screen.findViewById(R.id.choosefour)).getDrawable() == null;
    }

    @Test
    public void firstStartSetsPinEnteredTwice() {
        LauncherActivity launcher = launch();
        launcher.findViewById(R.id.btnPin).performClick();
        assertTrue(launcher.isFinishing());

        NewPwd newPwd = follow();
        // The later confirmation with "1345" passes, which shows this entry ends as 1345, with the
        // "<" taking back the 2.
        type(screen(newPwd), "12<345");
        ConfirmPwd confirm = follow();
        // A second entry that doesn't match clears the dots and stores nothing, leaving the screen
        // ready for another try.
        type(screen(confirm), "1354");
        assertTrue(dotsEmpty(confirm));
        assertFalse(prefs.contains("password"));

        type(screen(confirm), "1345");
        assertEquals("1345", prefs.getString("password", null));
        // A PIN is stored with the type "passcode"; the launcher treats any type but "pattern" as
        // a PIN.
        assertEquals("passcode", prefs.getString("password_type", null));
        assertTrue(follow() instanceof PwdRecoverSetActivity);
    }

    @Test
    public void firstStartSetsPatternDrawnTwice() {
        launch().findViewById(R.id.btnPattern).performClick();
        PatternSetActivity patternSet = follow();
        Lock9View lock9View = patternSet.findViewById(R.id.lock_9_view);
        // A second drawing that doesn't match shows the toast and keeps the confirm button
        // disabled; only two matching drawings enable it.
        draw(lock9View, "14789");
        draw(lock9View, "1478");
        assertEquals("Both Pattern did not match - Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(patternSet.findViewById(R.id.confirmButton).isEnabled());

        draw(lock9View, "14789");
        draw(lock9View, "14789");
        assertTrue(patternSet.findViewById(R.id.confirmButton).isEnabled());
        patternSet.findViewById(R.id.confirmButton).performClick();
        assertEquals("14789", prefs.getString("password", null));
        assertEquals("pattern", prefs.getString("password_type", null));
        assertTrue(follow() instanceof PwdRecoverSetActivity);
    }

    @Test
    public void storedPinOpensPinLockAndRightCodeGoesHome() {
        // A seeded password skips set-up, and the launcher finishes at once in favour of the lock.
        prefs.edit().putString("password", "2580").putString("password_type", "passcode").commit();
        LauncherActivity launcher = launch();
        assertTrue(launcher.isFinishing());

        PasscodeAct lock = follow();
        // A wrong code empties the dots and starts no activity.
        type(screen(lock), "2581");
        assertNull(((ImageView) lock.findViewById(R.id.choosefirst)).getDrawable());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        type(screen(lock), "2580");
        // The right code plays a sound and finishes the lock before the splash step.
        assertTrue(lock.mediaPlayer.isPlaying());
        assertTrue(lock.isFinishing());
        assertSplashThenMainScreen();
    }

    @Test
    public void storedPatternOpensPatternLockAndRightDrawGoesHome() {
        prefs.edit().putString("password", "1235").putString("password_type", "pattern").commit();
        launch();
        PtrnActivity lock = follow();
        Lock9View lock9View = lock.findViewById(R.id.lock_9_view);
        draw(lock9View, "1236");
        // A wrong drawing only shows a toast, and the lock stays open.
        assertEquals("Wrong Pattern Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());

        draw(lock9View, "1235");
        assertTrue(lock.isFinishing());
        assertSplashThenMainScreen();
    }
}
