/*
 * Static and not final, so every screen reads and overwrites one value for the life of the
 * process.
 */
package com.miterex.applock.Other;

/**
 * The PIN being typed, shared between the PIN screens: passcode holds the first entry (or the
 * code typed on the lock screen), confirm_passcode the second entry that must match it.
 */
public class AppLockConst {
    public static String passcode;
    public static String confirm_passcode;
}
