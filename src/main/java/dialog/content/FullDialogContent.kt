/*
 * Holds the title, image, optional description, instruction and primary and secondary actions of a
 * full dialog, and writes them to a Parcel. Most parameters have defaults, so callers pass only
 * title, image and what they need. Writing and the nested creator's reading follow one fixed field
 * order. Nullable Ints carry a presence flag and Booleans are stored as 1 or 0.
 */
package dialog.content

import android.os.Parcel
import android.os.Parcelable

class FullDialogContent(
    val title: Int,
    val description: Int? = null,
    val descriptionFormatArgument: String? = null,
    val descriptionString: String? = null,
    val instruction: Int? = null,
    val image: Int,
    val callToActionTitle: Int? = null,
    val callToAction: ContentAction? = null,
    val showSecondaryAction: Boolean = true,
    val secondaryActionTitle: Int? = null,
    val secondaryAction: ContentAction? = null,
    val showDismiss: Boolean = false
) : DialogContent() {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(title)
        if (description == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(description)
        }
        // writeString accepts null directly, so the two strings need no presence flag, unlike the
        // nullable Ints.
        dest.writeString(descriptionFormatArgument)
        dest.writeString(descriptionString)
        if (instruction == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(instruction)
        }
        dest.writeInt(image)
        if (callToActionTitle == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(callToActionTitle)
        }
        // writeParcelable also records a null action and readParcelable returns null for it, so
        // actions need no separate flag.
        dest.writeParcelable(callToAction, flags)
        // The reader treats any non-zero value as true.
        dest.writeInt(if (showSecondaryAction) 1 else 0)
        if (secondaryActionTitle == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(secondaryActionTitle)
        }
        dest.writeParcelable(secondaryAction, flags)
        dest.writeInt(if (showDismiss) 1 else 0)
    }

    class FullDialogContentCreator : Parcelable.Creator<FullDialogContent> {
        /**
         * Arguments are positional and read in the order writeToParcel wrote them: title, the
         * description flag and optional value, then both strings, and so on. Reordering
         * constructor parameters without changing both sides shifts every later read.
         */
        override fun createFromParcel(source: Parcel) = FullDialogContent(
            source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            source.readString(),
            source.readString(),
            if (source.readInt() == 0) null else source.readInt(),
            source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            source.readParcelable(FullDialogContent::class.java.classLoader),
            source.readInt() != 0,
            if (source.readInt() == 0) null else source.readInt(),
            source.readParcelable(FullDialogContent::class.java.classLoader),
            source.readInt() != 0
        )

        override fun newArray(size: Int): Array<FullDialogContent?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR = FullDialogContentCreator()
    }
}
