package styles

import com.jalvolor.R

/** Styleable attribute handles of the app's custom views, under the names the code reads. */
object StyleableAttrs {
    @JvmField val coloredImageView: IntArray = R.styleable.ColoredImageView
    @JvmField val coloredImageViewTint: Int = R.styleable.ColoredImageView_tint
    @JvmField val coloredImageViewBackgroundTint: Int = R.styleable.ColoredImageView_backgroundTint
}
