/*
 * Carries an optional stage, pipeline and status for a new deal between screens as a Parcelable.
 * writeToParcel writes each field as an int flag, 0 for null and 1 for present, followed by the
 * value. NewDealArgsCreator reads the flags and values back in the same order, so the two must
 * change together.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import com.jalvolor.models.DealStatus

class NewDealArgs(
    val newDealStage: Long? = null,
    private val newDealPipeline: Long? = null,
    val newDealStatus: DealStatus? = null
) : ParcelableActivityArgs {

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A stage of 7 writes 1 then 7, while null writes only 0 and no long.
        if (newDealStage == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(newDealStage)
        }

        if (newDealPipeline == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(newDealPipeline)
        }

        if (newDealStatus == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Status is stored by enum name, and on read DealStatus.valueOf throws if the name
            // matches no constant.
            writeString(newDealStatus.name)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewDealArgs> = NewDealArgsCreator()
    }

    class NewDealArgsCreator : Parcelable.Creator<NewDealArgs> {
        override fun createFromParcel(parcel: Parcel) = NewDealArgs(
            newDealStage = if (parcel.readInt() == 0) null else parcel.readLong(),
            newDealPipeline = if (parcel.readInt() == 0) null else parcel.readLong(),
            newDealStatus = if (parcel.readInt() == 0) null else DealStatus.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int): Array<NewDealArgs?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0
}
