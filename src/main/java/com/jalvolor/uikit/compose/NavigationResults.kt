package com.jalvolor.uikit.compose

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

/**
 * Delivers the result another screen left under [key] on the current back stack entry, once: a
 * value goes to [onResult], a key that was set to null (the other screen closed without a result)
 * runs [onCancel]; either way the key is removed. Nothing runs while the key is absent.
 */
@Composable
fun <T> NavController.getOnceResultSimple(
    key: String,
    onCancel: () -> Unit,
    onResult: (result: T) -> Unit,
) {
    val savedStateHandle = currentBackStackEntry?.savedStateHandle ?: return
    if (!savedStateHandle.contains(key)) return
    val value = savedStateHandle.remove<T>(key)
    if (value != null) onResult(value) else onCancel()
}

/**
 * As [getOnceResultSimple] without a cancel branch.
 */
@Composable
fun <T> NavController.getOnceResultSimple(
    key: String,
    onResult: (result: T) -> Unit,
) = getOnceResultSimple(key, {}, onResult)

/**
 * The result another screen stored under [key] for the current entry of [navController], handed
 * to [onResult] once (see [getOnceResult]).
 */
@Composable
fun <T> ObserveNavigationResult(
    navController: NavController,
    key: String,
    onResult: (result: T) -> Unit,
) = navController.getOnceResult(key, onResult)

/**
 * [ObserveResult] for a Parcelable result.
 */
@Composable
fun <T : Parcelable> ObserveParcelableResult(
    backStackEntry: NavBackStackEntry,
    key: String,
    onResult: (result: T) -> Unit,
) = ObserveResult(backStackEntry, key, onResult)
