/*
 * Holds the two launch values for a mail list screen and can be passed both as a Parcelable and
 * through kotlinx.serialization.
 */
package router.args

import app.navigation2.ParcelableActivityArgs
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name, not the package, names this type in serialized form.
 */
@Serializable
@SerialName("com.jalvolor.router.args.MailListInitArgs")
@Parcelize
data class MailListInitArgs(
    val openedFromContext: String,
    val applyUnreadFilterOnly: Boolean,
) : ParcelableActivityArgs
