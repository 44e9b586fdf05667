/*
 * Parcelable navigation arguments carrying only a non-null source string for analytics.
 */
package app.analytics

import androidx.annotation.Keep
import app.navigation2.ParcelableArgs
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class MentionNotificationsAnalyticsArgs(val source: String) : ParcelableArgs
