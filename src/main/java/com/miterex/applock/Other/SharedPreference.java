/*
 * Every method opens the preferences anew through getPrefs, so the object keeps no state and
 * separate instances see the same data. The locked list is one JSON array string: addLocked and
 * removeLocked read it with getLocked, change it in memory, then write the whole array back
 * through saveLocked.
 */
package com.miterex.applock.Other;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the app's settings in the "MyPreferences" file that the activities use: the
 * stored password and the list of locked packages.
 */
public class SharedPreference {
    private static final String PREFS_NAME = "MyPreferences";
    private static final String LOCKED_APP = "locked_app";

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getOprationsPref(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public String getPassword(Context context) {
        return getPrefs(context).getString("password", "");
    }

    /**
     * The locked package names, or null when no list was ever stored.
     */
    public List<String> getLocked(Context context) {
        // The null default tells a list never stored apart from an empty one: once the last
        // package is removed the value is "[]", and an empty list comes back, not null.
        String stored = getPrefs(context).getString(LOCKED_APP, null);
        if (stored == null) {
            return null;
        }
        List<String> locked = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                locked.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locked;
    }

    public void addLocked(Context context, String packageName) {
        List<String> locked = getLocked(context);
        if (locked == null) {
            locked = new ArrayList<>();
        }
        // Duplicates are skipped and new names go to the end, so the list keeps the order in which
        // apps were locked.
        if (!locked.contains(packageName)) {
            locked.add(packageName);
        }
        saveLocked(context, locked);
    }

    public void removeLocked(Context context, String packageName) {
        List<String> locked = getLocked(context);
        // With no list stored, nothing is written and the key stays absent.
        if (locked != null) {
            locked.remove(packageName);
            saveLocked(context, locked);
        }
    }

    private void saveLocked(Context context, List<String> locked) {
        getPrefs(context).edit().putString(LOCKED_APP, new JSONArray(locked).toString()).commit();
    }
}
