/*
 * Holds the arguments for the organization edit screen and round-trips them through a Parcel. The
 * optional id is written as an int flag with a long after it, while both strings go through
 * writeString, which can carry null. createFromParcel reads the values back in exactly this order,
 * so any change to the layout must be made on both sides.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs

data class OrganizationEditArgs(
    val organizationLocalId: Long? = null,
    val name: String? = null,
    val openedFromContext: String,
) : ParcelableActivityArgs {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Presence flag followed by the value.
        if (organizationLocalId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(organizationLocalId)
        }
        // name may be null; writeString records that, and readString returns null for it on the
        // way back.
        dest.writeString(name)
        dest.writeString(openedFromContext)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OrganizationEditArgs> = object : Parcelable.Creator<OrganizationEditArgs> {
            override fun createFromParcel(source: Parcel): OrganizationEditArgs =
                OrganizationEditArgs(
                    organizationLocalId = if (source.readInt() == 0) null else source.readLong(),
                    name = source.readString(),
                    openedFromContext = source.readString()!!,
                )

            override fun newArray(size: Int): Array<OrganizationEditArgs?> = arrayOfNulls(size)
        }
    }
}
