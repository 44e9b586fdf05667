/*
 * Four fixed numeric values and four layout ids copied from the generated resource class, all held
 * in public non-final static fields.
 */
package com.jalvolor.preferences.presentation;

/**
 * Resource ids used by the preferences screens.
 */
public final class PreferenceResIds {

    public static int preferenceResA = 2131623964;
    public static int preferenceResB = 2131623977;
    public static int preferenceResC = 2131623978;
    public static int preferenceResD = 2131623998;

    /**
     * These are read once, when the class initialises.
     */
    public static int preferences_main = com.jalvolor.R.layout.preferences_main;
    public static int preferences_web = com.jalvolor.R.layout.preferences_web;
    public static int preferences_item = com.jalvolor.R.layout.preferences_item;
    public static int preferences_detail = com.jalvolor.R.layout.preferences_detail;
}
