/*
 * Builds a flat card that inflates the finish-onboarding layout into itself, uses 1 dp of
 * elevation and no corner radius, and exposes the inflated group through view.
 */
package com.jalvolor.ui.activities.focus.onboarding

import J7.LayoutRes
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.jalvolor.utils.dpsToPixels

class FinishOnboardingCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CardView(context, attrs) {

    val view: ViewGroup

    init {
        view = View.inflate(context, LayoutRes.finish_onboarding_card, this) as ViewGroup
        cardElevation = dpsToPixels(1.0f, context)
        radius = 0f
    }
}
