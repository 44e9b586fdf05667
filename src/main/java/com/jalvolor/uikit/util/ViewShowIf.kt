package com.jalvolor.uikit.util

import android.view.View

// The short visibility names the edit screens call, over ViewVisibilityKt's.

fun View.gone() = setGone()

fun View.visible() = setVisible()

/** Visible when [condition] holds, gone otherwise. */
fun View.showIf(condition: Boolean) = setVisibleOrGone(condition)

fun View.hide() = setGone()
