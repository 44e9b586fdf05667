/*
 * Passes an optional company name and a start and end value to a screen. Each field defaults to
 * null.
 */
package router.args

import app.navigation2.ParcelableActivityArgs
import kotlinx.parcelize.Parcelize

@Parcelize
data class WelveVoInitArgs(
    val companyName: String? = null,
    val startDate: Long? = null,
    val endDate: Long? = null,
) : ParcelableActivityArgs
