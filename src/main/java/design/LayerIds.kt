package design

import com.jalvolor.R

/** Layer ids of layer-list drawables that the code tints by id. */
object LayerIds {
    @JvmField val badgeFill: Int = R.id.badgeFill
}
