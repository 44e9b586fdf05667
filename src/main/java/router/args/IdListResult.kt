package router.args

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The ids a picker hands back to the screen that opened it (e.g. the chosen label option ids under
 * "LabelPickerResult"); callers turn them into the id type they store.
 */
@Parcelize
data class IdListResult(val ids: List<String>) : Parcelable
