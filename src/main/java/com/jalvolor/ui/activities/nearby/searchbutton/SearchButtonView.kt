/*
 * Shows a button over the map when the viewport has moved far enough from the one recorded at the
 * last search, and hides it otherwise. A click fades the button, starts the progress animation,
 * emits on clickSubject and raises a request-started event. A request-completed event stops the
 * progress icon and resubscribes to viewport changes, and each change is compared with
 * lastViewport. restoreState must supply both providers first, because subscribe does nothing
 * while either is null. One animator drives every fade: start hides from alpha 1 and reverse shows
 * from alpha 0.
 */
package com.jalvolor.ui.activities.nearby.searchbutton

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import bindings.SearchButtonBinding
import callbacks.ValueCallback
import com.jalvolor.common.util.nearby.Irrelevant
import com.jalvolor.ui.activities.nearby.ButtonAnimators
import com.jalvolor.ui.activities.nearby.cards.NearbyCardEvents
import com.jalvolor.ui.activities.nearby.map.NearbyItemsProvider
import com.jalvolor.ui.activities.nearby.map.Viewport
import com.jalvolor.ui.activities.nearby.map.ViewportChangeProvider
import handles.SubscriptionHandle
import logging.ErrorLogger
import rx.subjects.Subject
import rx.subjects.a_2
import schedulers.UiSchedulers
import state.BundleKeys
import subscriptions.SubscriptionGroup

class SearchButtonView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = SearchButtonBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * With a 10 ms duration each fade is nearly instant; since every fade checks isRunning, a show
     * or hide asked for during one is dropped, not queued.
     */
    private val animator: ObjectAnimator = ButtonAnimators.fadeOutAnimator(binding.searchButton).apply { duration = 10 }
    private val clickSubject: Subject<Irrelevant, Irrelevant> = a_2.create<Irrelevant>().toSerialized()
    /**
     * Baseline for hasViewportChanged; null means the next viewport received becomes the baseline.
     */
    private var lastViewport: Viewport? = null
    private var viewportProvider: ViewportChangeProvider? = null
    private var nearbyItemsProvider: NearbyItemsProvider? = null
    private var subscription: SubscriptionHandle? = null

    private val disposables = SubscriptionGroup()

    private fun onSearchButtonClicked(sender: View) {
        playClickAnimation()

        clickSubject.onNext(Irrelevant)

        NearbyCardEvents.onRequestStarted()
    }

    private fun onRequestCompleted(event: Irrelevant) {
        // drop the previous viewport subscription before subscribing again
        if (subscription?.isUnsubscribed() == false) {
            requireNotNull(subscription).unsubscribe()
            // Reset only when a live subscription is dropped; after unsubscribe() the old
            // baseline, possibly restored from saved state, is kept for the resumed subscription.
            lastViewport = null
        }

        // requireNotNull throws if no provider was set; both callers run only after subscribe has
        // checked it.
        subscription = requireNotNull(viewportProvider)
            .viewportChanges()
            .S(UiSchedulers.mainThread())
            .j0(
                { viewport -> onViewportChanged(viewport) },
                errorHandler()
            )
    }

    private fun onViewportChanged(viewport: Viewport) {
        // The first viewport after a reset is compared with itself, so it hides the button rather
        // than showing it.
        if (lastViewport == null) lastViewport = viewport

        if (hasViewportChanged(viewport)) {
            showButton()
        } else {
            hideButton()
        }
    }

    private fun onRequestStarted(event: Irrelevant) {
        lastViewport = null
        playClickAnimation()
    }

    private fun logError(e: Throwable?) {
        ErrorLogger.log(e)
    }

    /**
     * Zoom 12.0 to 13.2 differs by 1.2 and counts as a change, while 12.0 to 12.8 does not, unless
     * the previous center also falls outside the new bounds. With no baseline the result is false.
     */
    private fun hasViewportChanged(viewport: Viewport): Boolean {
        val prevViewport = lastViewport ?: return false

        val zoomChanged = Math.abs(prevViewport.zoom.toDouble() - viewport.zoom.toDouble()) >= 1
        val centerChanged = viewport.bounds.contains(prevViewport.bounds.center).not()

        return zoomChanged || centerChanged
    }

    private fun showButton() {
        if (!animator.isRunning && binding.searchButton.alpha == 0f) {
            binding.searchButton.isClickable = true
            animator.reverse()
        }
    }

    private fun hideButton() {
        if (!animator.isRunning && binding.searchButton.alpha == 1f) {
            binding.searchButton.isClickable = false
            animator.start()
        }
    }

    private fun playClickAnimation() {
        // The progress icon appears only if the button was fully visible, and the drawable must be
        // an AnimatedVectorDrawable or the cast throws.
        if (!animator.isRunning && binding.searchButton.alpha == 1f) {
            binding.searchButton.isClickable = false
            animator.start()
            (binding.progressIcon.drawable as AnimatedVectorDrawable).start()
            binding.progressIcon.visibility = View.VISIBLE
        }
    }

    fun subscribe() {
        if (nearbyItemsProvider != null && viewportProvider != null) {
            disposables.add(
                NearbyCardEvents.requestCompletedEvents()
                    .S(UiSchedulers.mainThread())
                    .j0(
                        { event ->
                            (binding.progressIcon.drawable as AnimatedVectorDrawable).stop()
                            binding.progressIcon.visibility = View.INVISIBLE
                            onRequestCompleted(event)
                        },
                        errorHandler()
                    )
            )

            // Resume the viewport subscription that unsubscribe() stopped.
            if (subscription?.isUnsubscribed() == true) onRequestCompleted(Irrelevant)

            disposables.add(
                NearbyCardEvents.requestStartedEvents()
                    .S(UiSchedulers.mainThread())
                    .i0 { event ->
                        onRequestStarted(event)
                    }
            )
        }
    }

    /**
     * True only at exactly alpha 0, so it is false while a fade is in progress.
     */
    fun isHidden() = binding.searchButton.alpha == 0f

    fun unsubscribe() {
        disposables.clear()
        // The handle is kept after unsubscribing, so the next subscribe() sees isUnsubscribed and
        // resumes viewport tracking.
        subscription?.unsubscribe()
    }

    fun restoreState(
        savedInstanceState: Bundle?,
        viewportChangeProvider: ViewportChangeProvider,
        nearbyItemsProvider: NearbyItemsProvider
    ) {
        this.viewportProvider = viewportChangeProvider
        this.nearbyItemsProvider = nearbyItemsProvider

        savedInstanceState?.let {
            lastViewport = Viewport.parse(it.getString(BundleKeys.viewportKey()))
        }
    }

    private fun errorHandler(): ValueCallback<Throwable> {
        return ValueCallback { e ->
            logError(e)
        }
    }

    init {
        binding.searchButton.setOnClickListener { onSearchButtonClicked(it) }
        // The button stays unclickable until showButton fades it in.
        binding.searchButton.isClickable = false
    }
}
