/*
 * Plain holder that is filled through its setters for each app row; every field stays null until
 * it is set, and nothing here checks the values.
 */
package com.miterex.applock.Other;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the list shows it: its label, package name and icon.
 */
public class AppInfos {
    private String name;
    private String packageName;
    /**
     * Holds the loaded Drawable itself, so each instance keeps its icon in memory.
     */
    private Drawable icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
