/*
 * Passes an optional item filter and an opening-context string, either as a Parcelable or through
 * kotlinx serialization, and both strings are written and read back in the same order.
 */
package router.args

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs
import kotlinx.serialization.Serializable

@Serializable
class SearchArgs(
    val itemFilter: String? = null,
    val openedFromContext: String = ""
) : ParcelableActivityArgs {

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(itemFilter)
        writeString(openedFromContext)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchArgs> = SearchArgsCreator()
    }

    class SearchArgsCreator : Parcelable.Creator<SearchArgs> {
        override fun createFromParcel(parcel: Parcel) =
            SearchArgs(
                itemFilter = parcel.readString(),
                openedFromContext = parcel.readString()!!
            )

        override fun newArray(size: Int): Array<SearchArgs?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0
}
