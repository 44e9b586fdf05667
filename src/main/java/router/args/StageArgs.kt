/*
 * Wraps a single required stage ID, parcelled as one long with no presence flag.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs

/**
 * As a plain class, two instances with the same stageId are not equal.
 */
class StageArgs(val stageId: Long) : ParcelableActivityArgs {

    companion object CREATOR : Parcelable.Creator<StageArgs> {
        override fun createFromParcel(parcel: Parcel): StageArgs {
            return StageArgs(
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<StageArgs?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(stageId)
    }
}
