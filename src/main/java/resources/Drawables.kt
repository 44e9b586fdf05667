package resources

import com.jalvolor.R

/**
 * The drawables that screens read by name.
 */
object Drawables {
    @JvmField val emptyTemplates = R.drawable.ic_empty_state
}
