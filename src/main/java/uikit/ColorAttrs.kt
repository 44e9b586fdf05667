package uikit

import com.jalvolor.R

/** Theme colour attributes that View screens read by name. */
object ColorAttrs {
    @JvmField val text_disabled: Int = R.attr.textDisabled
    @JvmField val icon_disabled: Int = R.attr.iconDisabled
}
