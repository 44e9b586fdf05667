/*
 * Wraps one Long id in a parcelable data class, compared by value.
 */
package router.args

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BusinessCardScannerResultArgs(
    val personLocalId: Long,
) : Parcelable {
}
