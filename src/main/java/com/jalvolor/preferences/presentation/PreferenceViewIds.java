package com.jalvolor.preferences.presentation;

/**
 * View ids used by the preferences screens.
 */
public final class PreferenceViewIds {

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
}
