/*
 * Adapts a plain callback to Animation.AnimationListener, running it only when an animation ends
 * and ignoring start and repeat events.
 */
package com.jalvolor.base.presentation.utils

import android.view.animation.Animation

class AnimationEndListener(private val listener: () -> Unit) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) = Unit
    override fun onAnimationRepeat(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        listener()
    }
}
