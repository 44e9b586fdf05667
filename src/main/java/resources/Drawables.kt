package resources

import com.jalvolor.R

/**
 * The drawables that screens read by name.
 */
object Drawables {
    @JvmField val emptyTemplates = R.drawable.ic_empty_state
    @JvmField val ic_recording_active = R.drawable.ic_recording_active
    @JvmField val ic_recording_finished = R.drawable.ic_recording_finished
}
