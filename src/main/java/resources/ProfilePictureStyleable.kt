package resources

import com.jalvolor.R

/** The attributes of the profile picture views (declare-styleable ProfilePicture): indexes into ATTRS. */
object ProfilePictureStyleable {
    @JvmField val ATTRS: IntArray = R.styleable.ProfilePicture
    @JvmField val TEXT_SIZE: Int = R.styleable.ProfilePicture_android_textSize
    @JvmField val TEXT_APPEARANCE: Int = R.styleable.ProfilePicture_android_textAppearance
}
