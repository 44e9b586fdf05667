/*
 * Holds the arguments for opening a screen, made both kotlinx-serializable and parcelable.
 */
package router.args

import app.navigation2.ParcelableActivityArgs
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Only openedFromContext must be given; each flag defaults to false.
 */
@Serializable
@Parcelize
data class BusinessCardScannerInitArgs(
    val postResult: Boolean = false,
    val openedFromContext: String,
    val skipTutorial: Boolean = false,
    val hasImage: Boolean = false,
) : ParcelableActivityArgs
