package com.jalvolor.uikit.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry

/**
 * Hands the result another screen stored under [key] in [backStackEntry] to [onResult], once: the
 * value is cleared after delivery, as [getOnceResult] does for the current entry.
 */
@Composable
fun <T> ObserveResult(
    backStackEntry: NavBackStackEntry,
    key: String,
    onResult: (result: T) -> Unit,
) {
    val savedStateHandle = backStackEntry.savedStateHandle
    savedStateHandle.getStateFlow<T?>(key, null).collectAsState().value?.let {
        onResult(it)
        savedStateHandle[key] = null
    }
}

/**
 * As [ObserveResult], and [onCancel] runs in each composition that finds no result under [key].
 */
@Composable
fun <T> ObserveResultOrCancel(
    backStackEntry: NavBackStackEntry,
    key: String,
    onCancel: () -> Unit,
    onResult: (result: T) -> Unit,
) {
    val savedStateHandle = backStackEntry.savedStateHandle
    savedStateHandle.getStateFlow<T?>(key, null).collectAsState().value?.let {
        onResult(it)
        savedStateHandle[key] = null
    } ?: onCancel()
}
