package router.args

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * A plain class, so equality is by reference; jalvolorId may be null.
 */
@Serializable
@Parcelize
class ProjectChildTask(
    val jalvolorId: Long?,
    val title: String,
    val done: Boolean,
) : Parcelable
