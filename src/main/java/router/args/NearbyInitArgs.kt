/*
 * Carries one context string for the nearby screen, as a Parcelable or through
 * kotlinx.serialization.
 */
package router.args

import app.navigation2.ParcelableActivityArgs
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This is not a data class, so two instances with the same openedContext are not equal.
 */
@Serializable
@SerialName("com.jalvolor.router.args.NearbyInitArgs")
@Parcelize
class NearbyInitArgs(
    val openedContext: String,
) : ParcelableActivityArgs
