/*
 * Passes two flags to the guests screen through a Parcel, with each flag stored as an int; the
 * creator rebuilds them in the same order they were written.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs

/**
 * Args for opening guests page
 */
data class GuestsActivityArgs(val hasGuests: Boolean, val assignedToMe: Boolean) : ParcelableActivityArgs {

    class GuestsActivityArgsCreator : Parcelable.Creator<GuestsActivityArgs> {
        /**
         * Any nonzero int reads as true, and the first int is hasGuests while the second is
         * assignedToMe, so swapping the writes would swap the flags.
         */
        override fun createFromParcel(parcel: Parcel): GuestsActivityArgs = with(parcel) {
            return GuestsActivityArgs(
                hasGuests = readInt() != 0,
                assignedToMe = readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GuestsActivityArgs?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (this.hasGuests) 1 else 0)
        dest.writeInt(if (this.assignedToMe) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = GuestsActivityArgsCreator()
    }
}
