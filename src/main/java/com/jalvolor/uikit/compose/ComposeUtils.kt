package com.jalvolor.uikit.compose

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavController

/**
 * Composable helper function to retrieve a result from another composable screen or activity.
 *
 * This function observes a result identified by [key] from the current back stack entry.
 * When a result is available, it invokes [onResult] with the result data and removes it. Otherwise, it calls [onCancel].
 *
 * @param T The expected type of the result.
 * @param key The key identifying the result in the saved state handle.
 * @param onCancel Lambda function called when no result is found.
 * @param onResult Lambda function called with the result data when it is available.
 */
@Composable
fun <T> NavController.getOnceResult(
    key: String,
    onCancel: () -> Unit,
    onResult: (result: T) -> Unit
) {
    // Runs on every recomposition; observeAsState makes a later result trigger recomposition and
    // reach this block.
    val result =
        currentBackStackEntry?.savedStateHandle?.getLiveData<T?>(key)?.observeAsState()
    // A null value, whether never set or already removed, counts as cancel.
    result?.value?.let {
        onResult(it)
        // onResult has already run here; if the handle no longer holds the value, onCancel also
        // fires for the same pass.
        val handle = currentBackStackEntry?.savedStateHandle
        val stored = handle?.get<T>(key)
        // Clearing to null also updates the observed state, so later recompositions skip onResult.
        handle?.set<T?>(key, null)
        if (stored==null) {
            onCancel.invoke()
        }
    } ?: onCancel()
}

/**
 * Retrieves a result of type [T] from the current back stack entry.
 *
 * The result is identified by the [key] string and is reset to null once delivered.
 *
 * @param T The type of the result.
 * @param key The key associated with the result in the back stack.
 * @param onResult Lambda function that is called with the result of type [T] if found.
 */
@Composable
fun <T> NavController.getOnceResult(
    key: String,
    onResult: (result: T) -> Unit
) {
    val savedStateHandle = currentBackStackEntry?.savedStateHandle
    savedStateHandle?.getStateFlow<T?>(key, null)
        ?.collectAsState(initial = null)
        ?.value?.let {
            onResult(it)
            // Clearing to null makes later recompositions skip onResult, so each result is
            // delivered once.
            savedStateHandle?.set<T?>(key, null)
        }
}

/**
 * Composable helper function to retrieve a result from the back stack.
 *
 * It attempts to retrieve a result stored in the current back stack entry
 * using the [key]. If a result is found, it triggers the [onResult] callback with the value
 * when the composition commits, and removes the result from the back stack.
 *
 * @param T The expected type of the result.
 * @param key The key used to retrieve the result from the saved state handle.
 * @param onResult Lambda function called with the retrieved result.
 */
@Composable
fun <T> NavController.getOnceResultCallBack(
    key: String,
    onResult: (result: T) -> Unit
) {
    val data = currentBackStackEntry?.savedStateHandle?.get<T>(key)
    data?.let {
        // onResult is deferred until the composition commits, while the removal below happens
        // during composition.
        SideEffect {
            onResult(it)
        }
        // Removed immediately so a recomposition before the side effect runs reads null and does
        // not deliver twice.
        currentBackStackEntry?.savedStateHandle?.remove<T>(key)
    }
}

/**
 * Finishes the activity only if the back stack could not be popped.
 *
 * @param activity The [Activity] to finish if the back stack could not be popped.
 */
fun NavController?.finishActivity(activity: Activity) {
    // A null controller or a failed pop both fall through to finishing the activity.
    if (this?.popBackStack() == true)
        return

    activity.finish()
}

/**
 * Sets the result in the previous back stack entry and pops the back stack. If the back stack could not be popped,
 * the result is set on the activity, which is then finished.
 *
 * @param key               The key associated with the result in the back stack.
 * @param value             The result value.
 * @param activity          The [Activity] to set the result and finish.
 */
fun <T : Parcelable> NavController.setActivityResult(
    key: String,
    value: T,
    activity: Activity
) {
    // Set before popping, so the value is already there when the previous entry becomes current.
    previousBackStackEntry?.savedStateHandle?.set(key, value)
    if (popBackStack())
        return

    val intent = Intent()
    // Fixed extra name regardless of key; whoever reads this activity result must use this name.
    intent.putExtra("compose_activity_result", value)
    activity.setResult(Activity.RESULT_OK, intent)
    activity.finish()
}

/**
 * Sets the result in the previous back stack entry and pops the back stack. It does not finish any activity.
 *
 * @param key               The key associated with the result in the back stack.
 * @param value             The result value.
 */
fun <T : Any?> NavController.saveResult(key: String, value: T) {
    previousBackStackEntry?.savedStateHandle?.set(key, value)
    // The pop result is ignored; no activity fallback here, unlike setActivityResult.
    popBackStack()
}

/**
 * Sets the result in the previous back stack entry and pops the back stack. If the back stack could not be popped,
 * the result is set on the activity, which is then finished.
 *
 * @param key               The key associated with the result in the back stack.
 * @param value             The result value.
 * @param activity          The [Activity] to set the result and finish.
 */
fun NavController?.setActivityResultLong(
    key: String,
    value: Long?,
    activity: Activity
) {
    // With a null controller both back-stack steps are skipped and the activity result path runs.
    this?.previousBackStackEntry?.savedStateHandle?.set(key, value)
    if (this?.popBackStack() == true)
        return

    val intent = Intent()
    // Here the extra name is key itself, unlike setActivityResult's fixed name.
    intent.putExtra(key, value)
    activity.setResult(Activity.RESULT_OK, intent)
    activity.finish()
}
