/*
 * Covers both ends of recovery: setting the question and answer right after a new PIN, then using
 * them from the PIN lock's forgot link to set a new PIN. Screens are reached by clicking through,
 * so each step also checks the route between them.
 */
package com.miterex.applock.Activity;

import static com.miterex.applock.TestApps.follow;
import static com.miterex.applock.TestApps.screen;
import static com.miterex.applock.TestApps.setUpHost;
import static com.miterex.applock.TestApps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.miterex.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        setUpHost();
    }

    /**
     * Fills the answer field and clicks the given button; both recovery screens use the same field
     * id.
     */
    private void answer(Activity screen, String answer, int button) {
        ((EditText) screen.findViewById(R.id.etAnswer)).setText(answer);
        screen.findViewById(button).performClick();
    }

    @Test
    public void answerIsSetAfterNewPinThenMainScreenOpens() {
        Robolectric.buildActivity(LauncherActivity.class).setup().get().findViewById(R.id.btnPin).performClick();
        type(screen(follow()), "1111");
        type(screen(follow()), "1111");
        PwdRecoverSetActivity recoverSet = follow();
        ((Spinner) recoverSet.findViewById(R.id.spQuestion)).setSelection(1);

        // Spaces alone count as no answer: a toast appears, the screen stays and nothing is
        // stored.
        answer(recoverSet, "  ", R.id.btnSave);
        assertEquals("Please enter an answer", ShadowToast.getTextOfLatestToast());
        assertFalse(recoverSet.isFinishing());
        assertFalse(prefs.contains(NewPwd.QUESTIONANSWER));

        answer(recoverSet, "Paris", R.id.btnSave);
        assertEquals("Paris", prefs.getString(NewPwd.QUESTIONANSWER, null));
        // Spinner position 1 is stored as its text, not as a number.
        assertEquals("In which city were you born?", prefs.getString(PwdRecoverSetActivity.QUESTION, null));
        assertTrue(recoverSet.isFinishing());
        assertTrue(follow() instanceof MainAppActivity);
    }

    @Test
    public void forgotPinAsksTheQuestionAndRightAnswerSetsNewPin() {
        // Question and answer are seeded directly, in the form PwdRecoverSetActivity stores them.
        prefs.edit().putString("password", "1234").putString("password_type", "passcode")
                .putString(PwdRecoverSetActivity.QUESTION, "In which city were you born?")
                .putString(NewPwd.QUESTIONANSWER, "Paris").commit();
        // Only setup is needed; the launcher moves straight on to the PIN lock.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        PasscodeAct lock = follow();
        lock.findViewById(R.id.forgot).performClick();
        PwdRecoveryActivity recovery = follow();

        // A wrong answer shows a toast and starts nothing.
        answer(recovery, "London", R.id.btnOk);
        assertEquals("Wrong answer, try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Case and surrounding spaces are ignored, so " pARIS " matches "Paris".
        answer(recovery, " pARIS ", R.id.btnOk);
        assertTrue(recovery.isFinishing());
        // The type "passcode" routes to the PIN set-up, where the same code typed twice becomes
        // the new password.
        type(screen(follow()), "9876");
        type(screen(follow()), "9876");
        assertEquals("9876", prefs.getString("password", null));
        assertTrue(follow() instanceof PwdRecoverSetActivity);
    }
}
