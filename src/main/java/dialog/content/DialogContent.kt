/*
 * Serves as the parcelable base for dialog content passed as activity arguments; on its own it
 * carries no fields, only a single marker int.
 */
package dialog.content

import android.os.Parcel
import android.os.Parcelable
import app.navigation2.ParcelableActivityArgs

open class DialogContent : ParcelableActivityArgs {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class DialogContentCreator : Parcelable.Creator<DialogContent> {
        override fun createFromParcel(source: Parcel): DialogContent {
            // Consumes the one int that writeToParcel wrote, keeping the parcel position aligned
            // for whatever is read next.
            source.readInt()
            return DialogContent()
        }

        override fun newArray(size: Int): Array<DialogContent?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = DialogContentCreator()
    }
}
