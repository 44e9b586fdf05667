/*
 * Parcels a Lead together with a LeadSource for a labels-picker screen. The Lead goes through Java
 * serialization via writeSerializable. The source travels as its enum constant name, which the
 * creator turns back into a constant with valueOf.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.lead2.Lead
import app.lead2.LeadSource
import app.navigation2.ParcelableActivityArgs

data class LeadLabelsPickerInitArgs(val lead: Lead, private val source: LeadSource) : ParcelableActivityArgs {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(lead)
        dest.writeString(source.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeadLabelsPickerInitArgs> = LeadLabelsPickerInitArgsCreator()
    }

    class LeadLabelsPickerInitArgsCreator : Parcelable.Creator<LeadLabelsPickerInitArgs> {
        override fun createFromParcel(parcel: Parcel): LeadLabelsPickerInitArgs {
            return LeadLabelsPickerInitArgs(
                parcel.readSerializable() as Lead,
                LeadSource.valueOf(
                    parcel.readString()!!
                )
            )
        }

        override fun newArray(size: Int): Array<LeadLabelsPickerInitArgs?> {
            return arrayOfNulls(size)
        }
    }
}
