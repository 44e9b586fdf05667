/*
 * Holds the label ids chosen in the label picker, defaulting to none, and parcels them as a single
 * string list.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable

/**
 * Result returned from label picker
 */
data class LabelPickerResult(
    val multipleSelect: List<String> = emptyList()
) : Parcelable {
    class LabelPickerResultCreator : Parcelable.Creator<LabelPickerResult> {

        override fun createFromParcel(parcel: Parcel): LabelPickerResult {
            return LabelPickerResult(
                parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<LabelPickerResult?> {
            return arrayOfNulls(size)
        }

    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(multipleSelect)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LabelPickerResult> = LabelPickerResultCreator()
    }
}
