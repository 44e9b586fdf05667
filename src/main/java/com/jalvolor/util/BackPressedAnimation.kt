package com.jalvolor.util

/**
 * A fragment that closes itself (with its exit animation) when its screen goes back, in place of
 * the activity's own back handling.
 */
interface BackPressedAnimation {

    fun closeFragment()

    /** The close, under the name the lead conversion screen calls it by. */
    fun onCompleted() = closeFragment()

    /** The close, under the name the lead editor calls it by. */
    fun animateBack() = closeFragment()
}
