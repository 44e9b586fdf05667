/*
 * Public non-final static int fields holding view ids: twenty-six lettered fields with fixed
 * numeric values and twenty-six named fields copied from the generated id resources when the class
 * initialises.
 */
package com.jalvolor.preferences.presentation;

/**
 * View ids used by the preferences screens.
 */
public final class PreferenceViewIds {

    /**
     * These literal values do not follow changes to the generated resources. Since none of these
     * fields is final, none is a compile-time constant, so they cannot serve as switch case
     * labels.
     */
    public static int viewResA = 2131427343;
    public static int viewResB = 2131427426;
    public static int viewResC = 2131427477;
    public static int viewResD = 2131427533;
    public static int viewResE = 2131427549;
    public static int viewResF = 2131427723;
    public static int viewResG = 2131427945;
    public static int viewResH = 2131428044;
    public static int viewResI = 2131428255;
    public static int viewResJ = 2131428312;
    public static int viewResK = 2131428313;
    public static int viewResL = 2131428434;
    public static int viewResM = 2131428435;
    public static int viewResN = 2131428449;
    public static int viewResO = 2131428656;
    public static int viewResP = 2131428681;
    public static int viewResQ = 2131428683;
    public static int viewResR = 2131428725;
    public static int viewResS = 2131428782;
    public static int viewResT = 2131428811;
    public static int viewResU = 2131428833;
    public static int viewResV = 2131428834;
    public static int viewResW = 2131428835;
    public static int viewResX = 2131428836;
    public static int viewResY = 2131428837;
    public static int viewResZ = 2131428838;

    /**
     * Each value is copied once at class initialisation; because the fields are assignable, a
     * write from anywhere changes what every later reader sees.
     */
    public static int content_container = com.jalvolor.R.id.content_container;
    public static int app_bar_layout = com.jalvolor.R.id.app_bar_layout;
    public static int back_button = com.jalvolor.R.id.back_button;
    public static int add_button = com.jalvolor.R.id.add_button;
    public static int save_button = com.jalvolor.R.id.save_button;
    public static int cancel_button = com.jalvolor.R.id.cancel_button;
    public static int toolbar = com.jalvolor.R.id.toolbar;
    public static int web_title_text = com.jalvolor.R.id.web_title_text;
    public static int web_view = com.jalvolor.R.id.web_view;
    public static int expand_button = com.jalvolor.R.id.expand_button;
    public static int icon_view = com.jalvolor.R.id.icon_view;
    public static int edit_button = com.jalvolor.R.id.edit_button;
    public static int delete_button = com.jalvolor.R.id.delete_button;
    public static int move_up_button = com.jalvolor.R.id.move_up_button;
    public static int move_down_button = com.jalvolor.R.id.move_down_button;
    public static int duplicate_button = com.jalvolor.R.id.duplicate_button;
    public static int close_button = com.jalvolor.R.id.close_button;
    public static int title_text = com.jalvolor.R.id.title_text;
    public static int subtitle_text = com.jalvolor.R.id.subtitle_text;
    public static int action_button = com.jalvolor.R.id.action_button;
    public static int label_text = com.jalvolor.R.id.label_text;
    public static int value_text = com.jalvolor.R.id.value_text;
    public static int status_text = com.jalvolor.R.id.status_text;
    public static int date_text = com.jalvolor.R.id.date_text;
    public static int note_text = com.jalvolor.R.id.note_text;
    public static int footer_text = com.jalvolor.R.id.footer_text;
}
