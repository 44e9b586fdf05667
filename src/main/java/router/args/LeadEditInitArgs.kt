/*
 * Packs optional lead, person and organization local ids, a context string and an optional title
 * into a Parcel, and rebuilds them through CREATOR. Each nullable id is written as a presence int,
 * followed by the long only when the id is present. Because of this, the creator's read order must
 * mirror writeToParcel exactly.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.serialization.Serializable

@Serializable
class LeadEditInitArgs(
    val leadLocalId: Long? = null,
    val personLocalId: Long? = null,
    val organizationLocalId: Long? = null,
    val openedFromContext: String = "",
    val titleProvided: String? = null
) : ParcelableActivityArgs {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: a null leadLocalId writes only 0, while 42 writes 1 and then 42, so an absent
        // id takes no long slot.
        if (leadLocalId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(leadLocalId)
        }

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

        dest.writeString(openedFromContext)
        // Parcel.writeString accepts null, so titleProvided needs no presence marker, and the
        // matching readString returns null again.
        dest.writeString(titleProvided)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeadEditInitArgs> = LeadEditInitArgsCreator()
    }

    class LeadEditInitArgsCreator : Parcelable.Creator<LeadEditInitArgs> {
        override fun createFromParcel(parcel: Parcel): LeadEditInitArgs {
            // The constructor arguments are positional, so the reads map in order to leadLocalId,
            // personLocalId, organizationLocalId, openedFromContext and titleProvided.
            return LeadEditInitArgs(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LeadEditInitArgs?> {
            return arrayOfNulls(size)
        }
    }
}
