/*
 * A data-free parcelable singleton: writing stores one int, and the creator reads that int and
 * returns the same object instead of a new instance.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable

/**
 * Empty args
 */
object ResultKey: Parcelable {
    class EmptyArgsCreator : Parcelable.Creator<ResultKey> {

        override fun createFromParcel(parcel: Parcel): ResultKey {
            // Read only to move the parcel past the marker that writeToParcel wrote.
            parcel.readInt()
            return ResultKey
        }

        override fun newArray(size: Int): Array<ResultKey?> {
            return arrayOfNulls(size)
        }

    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<ResultKey> = EmptyArgsCreator()

}
