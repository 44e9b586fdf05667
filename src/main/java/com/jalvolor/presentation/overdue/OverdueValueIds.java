package com.jalvolor.presentation.overdue;

/**
 * Resource values used in the overdue package.
 */
public final class OverdueValueIds {

    /**
     * Plain static ints, not final, so any code can reassign them.
     */
    public static int firstValueId = 2131623989;

    public static int secondValueId = 2131624111;

    public static int thirdValueId = 2131624191;
}
