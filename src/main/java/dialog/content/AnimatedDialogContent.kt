/*
 * Holds the resource ids, animation path and optional call to action of an animated dialog, and
 * writes them to a Parcel. writeToParcel and the nested creator's createFromParcel must handle the
 * fields in the same fixed order. Each nullable Int is preceded by a 0/1 presence flag. Adding or
 * moving a field therefore needs matching changes on both sides.
 */
package dialog.content

import android.os.Parcel
import android.os.Parcelable

class AnimatedDialogContent(
    val title: Int,
    val description: Int,
    val instruction: Int?,
    val animationPath: String,
    val callToActionTitle: Int?,
    val callToAction: ContentAction?
) : DialogContent() {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(title)
        dest.writeInt(description)
        // A lone 0 marks null; otherwise a 1 is followed by the value, e.g. instruction 42 writes
        // 1 then 42.
        if (instruction == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(instruction)
        }
        dest.writeString(animationPath)
        if (callToActionTitle == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(callToActionTitle)
        }
        dest.writeParcelable(callToAction, flags)
    }

    class AnimatedDialogContentCreator : Parcelable.Creator<AnimatedDialogContent> {
        /**
         * The reads consume the flags in the same order they were written, so every later value
         * lines up.
         */
        override fun createFromParcel(source: Parcel) = AnimatedDialogContent(
            source.readInt(),
            source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            source.readString()!!,
            if (source.readInt() == 0) null else source.readInt(),
            source.readParcelable(AnimatedDialogContent::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<AnimatedDialogContent?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = AnimatedDialogContentCreator()
    }
}
