/*
 * Holds twelve resource ids as public static ints: the first four read from the generated R.id
 * class, the other eight set as literal integers. None of the fields is final, so any code can
 * reassign them.
 */
package com.jalvolor.presentation.overdue;

/**
 * Resource ids used in the overdue package.
 */
public final class OverdueResourceIds {

    public static int firstResId = R.id.pdOverdueView;
    public static int secondResId = R.id.placeholder_layout;
    public static int thirdResId = R.id.placeholderTitle;
    public static int fourthResId = R.id.placeHolderMessage;

    public static int fifthResId = 2131428459;
    public static int sixthResId = 2131428652;
    public static int seventhResId = 2131428660;

    public static int eighthResId = 2131428664;
    public static int ninthResId = 2131428710;
    public static int tenthResId = 2131428725;

    public static int eleventhResId = 2131428767;
    public static int twelfthResId = 2131428794;
}
