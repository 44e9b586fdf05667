/*
 * Holds the arguments for the person edit screen, written to a Parcel by hand with no
 * serialization annotations. Both IDs use an int presence flag before the long. The two strings
 * follow, name first and then openedFromContext, in the order the creator reads them.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs

data class PersonEditArgs(
    val personLocalId: Long? = null,
    val orgLocalId: Long? = null,
    val name: String? = null,

    val openedFromContext: String
) : ParcelableActivityArgs {

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<PersonEditArgs> {
        override fun createFromParcel(parcel: Parcel): PersonEditArgs {
            return PersonEditArgs(
                personLocalId = if (parcel.readInt() != 0) parcel.readLong() else null,
                orgLocalId = if (parcel.readInt() != 0) parcel.readLong() else null,
                name = parcel.readString(),
                openedFromContext = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PersonEditArgs?> {
            return arrayOfNulls(size)
        }
    }

    /** A new person's arguments under the names the person edit screen passes them by. */
    constructor(linkedOrganizationLocalId: Long?, prefilledName: String?, openedFromContext: String) :
        this(null, linkedOrganizationLocalId, prefilledName, openedFromContext)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // With personLocalId = 7, this writes 1 and then 7, and the reader takes 7. With null it
        // writes only 0.
        if (personLocalId != null) {
            parcel.writeInt(1)
            parcel.writeLong(personLocalId)
        } else {
            parcel.writeInt(0)
        }

        if (orgLocalId != null) {
            parcel.writeInt(1)
            parcel.writeLong(orgLocalId)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(name)
        parcel.writeString(openedFromContext)
    }
}
