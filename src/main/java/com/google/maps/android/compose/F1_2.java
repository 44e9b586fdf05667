/*
 * Declares one public, mutable static int field named a, nothing else.
 */
package com.google.maps.android.compose;

public final class F1_2 {
    public static int a = 2131428134;
}
