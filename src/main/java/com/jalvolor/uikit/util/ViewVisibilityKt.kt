/*
 * Switches a view between visible, invisible and gone, either at once or with a slide-and-fade
 * animation. animateGone slides the view up by its own height while fading it out, and
 * animateVisible plays the reverse from that same offset.
 */
package com.jalvolor.uikit.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

fun View.setGone() {
    visibility = View.GONE
}

fun View.animateGone() {
    if (visibility == View.GONE) {
        return
    }

    val distance = height.toFloat()

    animate()
        .translationY(-distance)
        .alpha(0f)
        .setListener(object : AnimatorListenerAdapter() {
            // Restoring alpha and translation after hiding leaves the gone view ready for a plain
            // setVisible to show it normally.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
                alpha = 1f
                translationY = 0f
            }
        })
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.animateVisible() {
    if (visibility == View.VISIBLE) {
        // Already visible, perhaps mid-hide: return to rest and replace the end listener
        // animateGone set with null.
        animate()
            .translationY(0f)
            .alpha(1f)
            .setListener(null)
        return
    }

    val distance = height.toFloat()

    visibility = View.VISIBLE
    alpha = 0f
    translationY = -distance

    animate()
        .translationY(0f)
        .alpha(1f)
        .setListener(null)
}

fun View.setVisibleOrGone(condition: Boolean) {
    if (condition) {
        setVisible()
    } else {
        setGone()
    }
}

fun View.animateVisibleOrGone(condition: Boolean) {
    if (condition) {
        animateVisible()
    } else {
        animateGone()
    }
}
