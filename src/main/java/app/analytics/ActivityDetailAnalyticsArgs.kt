/*
 * Parcelable navigation arguments carrying an analytics context and an optional lead id.
 */
package app.analytics

import androidx.annotation.Keep
import app.navigation2.ParcelableArgs
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ActivityDetailAnalyticsArgs(val context: String?, val leadId: String? = null) : ParcelableArgs
