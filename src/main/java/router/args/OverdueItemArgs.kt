/*
 * Passes the overdue activity and deal counts and a flag for whether deals should open. They are
 * parceled as three ints in a fixed order, which createFromParcel reads back in the same sequence.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs

data class OverdueItemArgs(
    val overdueActivityItemCount: Int,
    val overdueDealItemCount: Int,
    val openDeals: Boolean,
) : ParcelableActivityArgs {

    /**
     * Any non-zero count, including a negative one, counts as having items; only 0 gives false.
     */
    val hasOverdueActivityItems: Boolean get() = overdueActivityItemCount != 0
    val hasOverdueDealItems: Boolean get() = overdueDealItemCount != 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(overdueActivityItemCount)
        dest.writeInt(overdueDealItemCount)
        // The flag is stored as 1 or 0, and reading treats any non-zero int as true.
        dest.writeInt(if (openDeals) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OverdueItemArgs> = object : Parcelable.Creator<OverdueItemArgs> {
            override fun createFromParcel(source: Parcel): OverdueItemArgs = OverdueItemArgs(
                overdueActivityItemCount = source.readInt(),
                overdueDealItemCount = source.readInt(),
                openDeals = source.readInt() != 0,
            )

            override fun newArray(size: Int): Array<OverdueItemArgs?> = arrayOfNulls(size)
        }
    }
}
