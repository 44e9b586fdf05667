/*
 * Stores activity start arguments under the ".init.args" key, either in a SavedStateHandle or as
 * an Intent extra. Analytics arguments use their own ".analytics.args" extra, so the two never
 * overwrite each other.
 */
package initargs

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.navigation2.ParcelableActivityArgs
import app.navigation2.ParcelableArgs

/**
 * Throws IllegalStateException when nothing is stored under the key yet, so setInitArgs or an
 * equivalent entry must exist before this is called.
 */
inline fun <reified T : ParcelableActivityArgs> SavedStateHandle.getInitArgs(): MutableLiveData<T> {
    return this.getLiveData<T>(
        ".init.args"
    ).apply {
        if (this.value == null) {
            throw IllegalStateException("initArgs should not be null")
        }
    }
}

inline fun <reified T : ParcelableActivityArgs> SavedStateHandle.setInitArgs(args: T) {
    this[".init.args"] = args
}

fun <T : ParcelableActivityArgs> Intent.putInitArgs(initArgs: T) {
    this.putExtra(".init.args", initArgs)
}

fun <T : ParcelableArgs> Intent.putAnalyticsArgs(initArgs: T) {
    this.putExtra(".analytics.args", initArgs)
}
