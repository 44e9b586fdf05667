/*
 * Carries a nullable integer score through an Android Parcel, writing a presence flag before the
 * number so that null survives the round trip.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable

data class GarsaNorScoreArgsResult(
    val score: Int?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A flag of 0 means no score follows. Otherwise a 1 is written and then the score, so a
        // score of 5 is written as 1, 5.
        if (score == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(score)
        }
    }

    companion object {
        @JvmField
        val CREATOR = GarsaNorScoreArgsResultCreator
    }

    object GarsaNorScoreArgsResultCreator : Parcelable.Creator<GarsaNorScoreArgsResult> {
        /**
         * The flag must be read first. When it is non-zero, the next int is the score.
         */
        override fun createFromParcel(parcel: Parcel) = GarsaNorScoreArgsResult(
            score = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
        )

        override fun newArray(size: Int): Array<GarsaNorScoreArgsResult?> =
            arrayOfNulls(size)
    }
}
