package com.jalvolor.uikit.util

import androidx.compose.runtime.Composable

// The visibility-level helpers under the forms the "visible to" sheet and edit screens call.

/** The icon of a visibility level (1, 3, 5 or 7). */
fun getVisibleToIconRes(id: Int): Int = getVisibleToResId(id)

/** The label of a visibility level (1, 3, 5 or 7). */
@Composable
fun getVisibleToLabel(id: Int): String = id.getVisibleToLabel()
