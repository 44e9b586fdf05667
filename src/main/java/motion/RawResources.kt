package motion

import com.jalvolor.R

/**
 * The raw resources that screens read by name: the motion scenes of the collapsing detail headers.
 */
object RawResources {
    @JvmField val personDetailsMotionScene: Int = R.raw.person_details_motion_scene
}
