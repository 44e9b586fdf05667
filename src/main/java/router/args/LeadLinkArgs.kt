/*
 * Carries three optional local ids, for a lead, a person and an organization, across screens as a
 * Parcelable. Each id is encoded as an int flag, 0 for absent and 1 for present, and the long is
 * written only after a 1. The creator reads the flag first and reads a long only when the flag is
 * nonzero.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs

class LeadLinkArgs(
    val leadLocalId: Long? = null,
    private val personLocalId: Long? = null,
    private val organizationLocalId: Long? = null
) : ParcelableActivityArgs {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: ids (5, null, 9) write 1, 5, 0, 1, 9. Dropping a flag or reordering the blocks
     * would shift every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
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
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeadLinkArgs> = LeadLinkArgsCreator()
    }

    class LeadLinkArgsCreator : Parcelable.Creator<LeadLinkArgs> {
        override fun createFromParcel(parcel: Parcel): LeadLinkArgs {
            // The three reads fill the constructor positionally, matching the write order of lead,
            // person, organization.
            return LeadLinkArgs(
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
                }
            )
        }

        override fun newArray(size: Int): Array<LeadLinkArgs?> {
            return arrayOfNulls(size)
        }
    }
}
