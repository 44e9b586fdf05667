/*
 * Carries the record ids and call details handed to a related activity list screen, both as a
 * kotlinx.serialization type under a fixed serial name and as an Android Parcelable written by
 * hand. writeToParcel and CREATOR must handle the fields in exactly the same order, and each
 * nullable Long is written as an int flag followed by the value.
 */
package app.navigation2

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.jalvolor.router.RelatedPdActivityListArgs")
data class RelatedPdActivityListArgs(
    val personSqlId: Long?,
    val dealSqlId: Long?,
    val activitySqlId: Long?,
    val orgSqlId: Long?,
    val leadLocalId: Long?,
    val callDurationInMillis: Long?,
    val callStartTimeInMillis: Long?,
    val callSource: Int,
) : ParcelableArgs {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        fun Parcel.writeNullableLong(value: Long?) {
            // For example, null writes only 0, while 42 writes 1 and then 42, so the reader knows
            // whether a long follows the flag.
            if (value == null) writeInt(0) else {
                writeInt(1)
                writeLong(value)
            }
        }
        dest.writeNullableLong(personSqlId)
        dest.writeNullableLong(dealSqlId)
        dest.writeNullableLong(activitySqlId)
        dest.writeNullableLong(orgSqlId)
        dest.writeNullableLong(leadLocalId)
        dest.writeNullableLong(callDurationInMillis)
        dest.writeNullableLong(callStartTimeInMillis)
        // callSource is non-null, so it is written last as a bare int with no flag.
        dest.writeInt(callSource)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RelatedPdActivityListArgs> {
            override fun createFromParcel(parcel: Parcel): RelatedPdActivityListArgs {
                // Reads the flag first; 0 yields null and any other value means a long follows,
                // mirroring writeNullableLong above.
                fun Parcel.readNullableLong(): Long? = if (readInt() == 0) null else readLong()
                return RelatedPdActivityListArgs(
                    personSqlId = parcel.readNullableLong(),
                    dealSqlId = parcel.readNullableLong(),
                    activitySqlId = parcel.readNullableLong(),
                    orgSqlId = parcel.readNullableLong(),
                    leadLocalId = parcel.readNullableLong(),
                    callDurationInMillis = parcel.readNullableLong(),
                    callStartTimeInMillis = parcel.readNullableLong(),
                    callSource = parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<RelatedPdActivityListArgs?> = arrayOfNulls(size)
        }
    }
}
