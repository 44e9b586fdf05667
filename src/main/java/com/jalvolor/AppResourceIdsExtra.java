/*
 * Holds two groups of public static int fields, an upper-letter set and a lower-letter set, each
 * with a fixed numeric value assigned when the class initializes. The class has no methods.
 * Because the fields are not final, any code can reassign them, and every later reader sees the
 * change.
 */
package com.jalvolor;

public final class AppResourceIdsExtra {
    /**
     * Values in this group rise in declaration order but are not contiguous: resIdB is one above
     * resIdA, while resIdC jumps well beyond it.
     */
    public static int resIdA = 2131624066;
    public static int resIdB = 2131624067;
    public static int resIdC = 2131624122;
    public static int resIdD = 2131624169;
    public static int resIdE = 2131624173;
    public static int resIdF = 2131624174;
    public static int resIdG = 2131624178;
    public static int resIdH = 2131624179;
    public static int resIdI = 2131624180;
    public static int resIdJ = 2131624182;
    public static int resIdK = 2131624186;
    public static int resIdL = 2131624201;
    public static int resIdM = 2131624202;

    /**
     * Every value in this lower-letter group is below every value in the group above; resIdLowerZ
     * plus one equals resIdA.
     */
    public static int resIdLowerA = 2131623965;
    public static int resIdLowerB = 2131623966;
    public static int resIdLowerC = 2131623967;
    public static int resIdLowerD = 2131623970;
    public static int resIdLowerE = 2131623971;
    public static int resIdLowerF = 2131623972;
    public static int resIdLowerG = 2131623974;
    public static int resIdLowerH = 2131623976;
    public static int resIdLowerI = 2131623981;
    public static int resIdLowerJ = 2131623982;
    public static int resIdLowerK = 2131623983;
    public static int resIdLowerL = 2131623984;
    public static int resIdLowerM = 2131623985;
    public static int resIdLowerN = 2131623987;
    public static int resIdLowerO = 2131623988;
    public static int resIdLowerP = 2131623990;
    public static int resIdLowerQ = 2131623993;
    public static int resIdLowerR = 2131623997;
    public static int resIdLowerS = 2131624003;
    public static int resIdLowerT = 2131624039;
    public static int resIdLowerU = 2131624042;
    public static int resIdLowerV = 2131624057;
    public static int resIdLowerW = 2131624058;
    public static int resIdLowerX = 2131624060;
    public static int resIdLowerY = 2131624064;
    public static int resIdLowerZ = 2131624065;
}
