/*
 * Holds a finished activity's result code and optional data Intent and carries them through a
 * Parcel. writeToParcel writes the code, then a 0/1 presence flag, then the Intent's own fields.
 * The Parcel constructor reads back in that same order, so the two must change together. toString
 * renders the code through formatResultCode, and CREATOR is the static factory that Parcelable
 * unmarshalling looks up.
 */
package activityresult

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/**
 * Result code and optional data [Intent] of a finished activity.
 */
@SuppressLint("BanParcelableUsage")
class ActivityResult(
    val resultCode: Int,
    val data: Intent?
) : Parcelable {

    /**
     * Reads the result code first and then the flag. A flag of 0 gives null data, and any other
     * value rebuilds the Intent from the bytes that follow.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() == 0) null else Intent.CREATOR.createFromParcel(
            parcel
        )
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        val resultCodeName: String = ResultCodeNames.formatResultCode(resultCode)
        return "ActivityResult{resultCode=$resultCodeName, data=$data}"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        // The flag is what lets the reader tell a null Intent apart from a present one.
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }

    companion object ResultCodeNames {
        @JvmStatic
        fun formatResultCode(resultCode: Int): String {
            // Only the two standard codes get names; any other value, such as 5, prints as "5".
            return when (resultCode) {
                Activity.RESULT_OK -> "RESULT_OK"
                Activity.RESULT_CANCELED -> "RESULT_CANCELED"
                else -> resultCode.toString()
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ActivityResult> = object : Parcelable.Creator<ActivityResult> {
            override fun createFromParcel(parcel: Parcel): ActivityResult {
                return ActivityResult(parcel)
            }

            override fun newArray(size: Int): Array<ActivityResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
