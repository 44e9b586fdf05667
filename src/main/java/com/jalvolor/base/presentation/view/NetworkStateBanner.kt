/*
 * Animates a banner in and out by swapping its child layout: showBanner makes the view visible,
 * inflates the show layout and plays the show animation, while hideBanner inflates the hide
 * layout, plays the hide animation and hides the view once it ends. The showing flag keeps
 * hideBanner from running when nothing is shown.
 */
package com.jalvolor.base.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import com.jalvolor.base.presentation.utils.AnimationEndListener
import extensions.ViewVisibilityUtils
import app.util2.AnimRes
import app.util2.LayoutIds

class NetworkStateBanner : LinearLayout {

    /**
     * Set by showBanner and cleared by hideBanner before its animation starts, so a second
     * hideBanner call does nothing.
     */
    private var showing = false

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle,
    ) {
    }

    private fun onHideAnimationEnd(banner: NetworkStateBanner) {
        ViewVisibilityUtils.hide(banner)
    }

    fun hideBanner() {
        if (showing) {
            showing = false
            removeAllViews()
            LayoutInflater.from(context).inflate(LayoutIds.hideBanner, this, true)
            with(AnimationUtils.loadAnimation(context, AnimRes.hideBanner)) {
                setAnimationListener(
                    AnimationEndListener {
                        this@NetworkStateBanner.onHideAnimationEnd(this@NetworkStateBanner)
                    },
                )
                this@NetworkStateBanner.startAnimation(this)
            }
        }
    }

    fun showBanner() {
        // No guard here: calling again while shown rebuilds the children and replays the show
        // animation.
        showing = true
        removeAllViews()
        ViewVisibilityUtils.show(this)
        LayoutInflater.from(context).inflate(LayoutIds.showBanner, this, true)
        this.startAnimation(AnimationUtils.loadAnimation(context, AnimRes.showBanner))
    }
}
