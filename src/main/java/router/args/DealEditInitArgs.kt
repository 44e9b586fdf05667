/*
 * Holds the arguments for creating or editing a deal, where most fields are nullable. It can be
 * handled by kotlinx.serialization or passed as a Parcelable. Nullable Long and Boolean fields are
 * written as a presence int (0 for null, 1 otherwise) followed by the value, and the creator reads
 * them back in the same order. Strings go through writeString, which records null itself.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.serialization.Serializable

@Serializable
data class DealEditInitArgs constructor(
    val dealLocalId: Long? = null,
    val stageId: Long? = null,
    val openedFromContext: String,
    val personLocalId: Long? = null,
    val organizationLocalId: Long? = null,
    val titleProvided: String? = null,
    val waitForJalvolorId: Boolean? = null,
) : ParcelableActivityArgs {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, a dealLocalId of 42 writes 1 and then 42, while null writes only 0. The
        // reader must therefore check the int before reading a long.
        if (dealLocalId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(dealLocalId)
        }

        if (stageId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(stageId)
        }
        // openedFromContext has no presence int because it is non-null. The creator reads it with
        // !!.
        dest.writeString(openedFromContext)
        if (personLocalId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(personLocalId)
        }

        if (organizationLocalId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(organizationLocalId)
        }

        // titleProvided may be null. writeString carries the null itself, so no presence int
        // precedes it.
        dest.writeString(titleProvided)

        // A present Boolean takes two ints: false writes 1 then 0, and true writes 1 then 1. Null
        // writes just 0.
        if (waitForJalvolorId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (waitForJalvolorId) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class DealEditInitArgsCreator : Parcelable.Creator<DealEditInitArgs> {
        override fun createFromParcel(parcel: Parcel): DealEditInitArgs {
            return DealEditInitArgs(
                dealLocalId = if (parcel.readInt() == 0) null else parcel.readLong(),
                stageId = if (parcel.readInt() == 0) null else parcel.readLong(),
                openedFromContext = parcel.readString()!!,
                personLocalId = if (parcel.readInt() == 0) null else parcel.readLong(),
                organizationLocalId = if (parcel.readInt() == 0) null else parcel.readLong(),
                titleProvided = parcel.readString(),
                waitForJalvolorId = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DealEditInitArgs?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealEditInitArgs> = DealEditInitArgsCreator()
    }
}
