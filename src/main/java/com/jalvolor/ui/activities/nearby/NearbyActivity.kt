/*
 * Hosts a nearby-results screen: onCreate inflates the binding, wraps its root in a presenter used
 * as the content view, adds the map fragment and hands the toolbar, filter button, map sheet and
 * cards the same session, settings and location listener. onStart requests location permissions
 * when missing. The permission result either restarts the activity or closes it. When permissions
 * are held, onResume subscribes the views and routes click and card-request streams into the
 * disposables field, and onPause unsubscribes the views again, so each resume rebuilds every
 * binding. Card-request start and completion events slide a progress spinner in and out, and card
 * clicks open detail screens or a geo intent.
 */
package com.jalvolor.ui.activities.nearby

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import at.PermissionHelper

import com.jalvolor.R
import com.jalvolor.di.screen.nearbyScreenModule
import com.jalvolor.common.util.nearby.FilterReset
import com.jalvolor.ui.activities.dealdetails.view.DealDetailsActivity
import com.jalvolor.ui.activities.nearby.cards.CardsRequestEvents
import com.jalvolor.ui.activities.nearby.cards.cards.NearbyCardClicks
import com.jalvolor.ui.activities.nearby.location.LocationConnectivityManager
import com.jalvolor.ui.activities.nearby.location.LocationListener
import com.jalvolor.ui.activities.nearby.map.NearbyMapFragment
import com.jalvolor.ui.activities.organizationdetails.OrganizationDetailActivity
import com.jalvolor.ui.activities.persondetail.PersonDetailActivity

import gp.BaseActivity

import gq.NearbyPresenter

import hh.ErrorLogger

import hq.NearbyItems

import org.kodein.di.DI

import yh.NearbyBinding

class NearbyActivity : BaseActivity() {

    /**
     * The fragment is looked up by its class simple name as tag, so an instance the fragment
     * manager kept across recreation is reused; only when none is found is a new one made.
     */
    private val mapFragment: NearbyMapFragment by lazy {
        supportFragmentManager.findFragmentByTag(NearbyMapFragment::class.java.simpleName) as NearbyMapFragment?
            ?: NearbyMapFragment()
    }

    private val disposables = ow.b_2()

    private lateinit var binding: NearbyBinding
    private var animator: ObjectAnimator? = null
    private var presenter: NearbyPresenter? = null

    override fun provideDiModule(): Function1<DI.b_2, Unit> {
        return nearbyScreenModule()
    }

    override fun onBackPressed() {
        // The presenter gets the first chance to consume back; the default behaviour runs only
        // when it reports false.
        if (!presenter?.handleBackPressed()!!) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The throwaway FrameLayout only supplies a parent for layout params; attachToRoot is
        // false, so the root stays detached until the presenter wraps it.
        binding = NearbyBinding.inflate(layoutInflater, FrameLayout(this), false)

        // The presenter must exist before setupViews, which dereferences it with !!, and it is
        // itself set as the content view.
        presenter = NearbyPresenter(this, layoutInflater, binding.root)
        setContentView(presenter)

        addFragment(
            R.id.fragmentContainer,
            mapFragment
        )

        LocationConnectivityManager(this, this)

        // Runs after addFragment so the map fragment passed to the sheet and cards is the one
        // placed in the container.
        setupViews(savedInstanceState)

        if (binding.cards is View) {
            // getDimension returns the value already converted to pixels, as a float.
            val offset = resources.getDimension(R.dimen.dimen3)
            ViewCompat.D0(binding.cards, offset)
        }
    }

    override fun onPause() {
        disposables.b()
        // Views and presenter unsubscribe here and subscribe again in bindActions on the next
        // resume.
        releasePresenterViews()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // requestCode is not checked, so every permission result is handled this way; on grant the
        // activity relaunches itself with its own intent so onCreate runs again with the
        // permission held.
        if (PermissionHelper.allGranted(grantResults)) {
            finish()
            startActivity(intent)
        } else {
            if (PermissionHelper.shouldShowPermissionDialog(this, permissions)) {
                // Here the activity finishes only from the dialog callback, not right away.
                PermissionHelper.showPermissionDialog(this) {
                    finish()
                }
            } else {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Without permissions nothing is bound; onStart has already issued the request, whose
        // result restarts or finishes the activity.
        if (PermissionHelper.hasPermissions(this)) {
            bindActions()
        }
    }

    override fun onStart() {
        super.onStart()
        if (!PermissionHelper.hasPermissions(this)) {
            PermissionHelper.requestPermissions(this)
        }
    }

    /**
     * Every component shares the same session() and formatSettings(); the map fragment is passed
     * twice, filling two parameters at once.
     */
    private fun setupViews(savedInstanceState: Bundle?) {
        binding.toolbar.bindSession(formatSettings(), presenter!!)
        binding.mapSheet.initialize(savedInstanceState, mapFragment, mapFragment)

        presenter?.setup(session(), binding.filterButton, binding.toolbar, formatSettings())

        binding.filterButton.configure(session(), binding.toolbar)

        // One listener instance serves both the map fragment and the cards.
        val locationListener = LocationListener.getInstance()
        mapFragment.setup(session(), locationListener, locationListener, binding.cards, presenter!!, binding.toolbar)

        binding.cards.initialize(
            savedInstanceState,
            session(),
            mapFragment,
            binding.toolbar,
            mapFragment,
            locationListener,
            formatSettings()
        )
    }

    private fun bindCardEvents() {
        // Request start events and toolbar offset changes are passed together with
        // createProgressCombiner, whose Int result reaches onCardsLoaded.
        disposables.a(
            cw.e_2.f(
                CardsRequestEvents.requestStartedEvents(),
                binding.toolbar.offsetChanges(),
                createProgressCombiner()
            )
                .S(fw.a_2.b())
                .i0(::onCardsLoaded)
        )

        // Completion events hide the spinner; errors are only logged.
        disposables.a(
            CardsRequestEvents.requestCompletedEvents()
                .S(fw.a_2.b())
                .j0(::onRequestCompleted, createErrorConsumer())
        )
    }

    /**
     * The Int received is the toolbar value passed through toProgress, used as the spinner's base
     * translation.
     */
    private fun onCardsLoaded(cardsSize: Int) {
        showProgressSpinner(cardsSize)
    }

    private fun onRequestCompleted(ignored: FilterReset) {
        hideProgressSpinner()
    }

    private fun bindActions() {
        // Views are subscribed again before the new click and request streams are added.
        unbindViews()

        disposables.a(binding.toolbar.backClicks().j0(::onBackClick, createErrorConsumer()))

        val clicks = NearbyCardClicks
        // Each detail click opens its screen with the "nearby" source; both direction streams
        // share openDirections.
        disposables.a(clicks.dealDetailsClicks().S(fw.a_2.b()).j0(::openDealDetails, createErrorConsumer()))
        disposables.a(clicks.personDetailsClicks().S(fw.a_2.b()).j0(::openPersonDetails, createErrorConsumer()))
        disposables.a(clicks.organizationDetailsClicks().S(fw.a_2.b()).j0(::openOrganizationDetails, createErrorConsumer()))
        disposables.a(clicks.directionsFabClicks().S(fw.a_2.b()).j0(createDirectionsConsumer(), createErrorConsumer()))
        disposables.a(clicks.directionsButtonClicks().S(fw.a_2.b()).j0(createDirectionsConsumer(), createErrorConsumer()))

        bindCardEvents()
    }

    private fun onBackClick(ignored: FilterReset) {
        finish()
    }

    // The event only triggers the update; the toolbar value is passed through unchanged
    private fun toProgress(filterReset: FilterReset, cardsSize: Int): Int {
        return cardsSize
    }

    private fun releasePresenterViews() {
        binding.toolbar.detach()
        binding.cards.unsubscribeAll()
        binding.mapSheet.unsubscribe()
        binding.locationTracker.unsubscribe()
        presenter?.unsubscribe()
        binding.filterButton.unsubscribe()
    }

    private fun unbindViews() {
        binding.toolbar.attach()
        binding.mapSheet.subscribe()
        binding.cards.subscribe()
        binding.locationTracker.subscribe()
        presenter?.subscribe()
        binding.filterButton.subscribe()
        mapFragment.subscribe()
    }

    private fun openDealDetails(dealId: Long?) {
        DealDetailsActivity.start(this, dealId!!, "nearby")
    }

    private fun openPersonDetails(personId: Long?) {
        PersonDetailActivity.start(this, personId!!, "nearby", null, null)
    }

    private fun openOrganizationDetails(organizationId: Long?) {
        OrganizationDetailActivity.start(this, organizationId!!, "nearby", null, null)
    }

    private fun createProgressCombiner() = hw.h_2<FilterReset, Int, Int> { filterReset, cardsSize ->
        toProgress(filterReset, cardsSize)
    }

    private fun showProgressSpinner(true_cardsSize: Int) {
        // For example, an incoming 120 with a padding dimension of 16px gives a target translation
        // of 136px.
        val newTranslation = true_cardsSize + resources.getDimension(R.dimen.nearby_progressSpinner_padding)

        // With the sheet expanded the spinner slides from 0 to the target; otherwise it jumps
        // there with no animation.
        if (binding.mapSheet.isExpanded()) {
            animator = ButtonAnimators.translationAnimator(
                binding.progressNearby,
                0f,
                newTranslation
            ).apply {
                // Drops any listener left on the returned animator, so a GONE from an earlier hide
                // cannot fire after this show.
                removeAllListeners()
                binding.progressNearby.visibility = View.VISIBLE
                start()
            }
        } else {
            binding.progressNearby.translationY = newTranslation
            binding.progressNearby.visibility = View.VISIBLE
        }
    }

    private fun hideProgressSpinner() {
        // Earlier listeners are dropped so only this one acts; the spinner becomes GONE only after
        // the reversed slide ends, or at once when no slide was created.
        animator?.apply {
            removeAllListeners()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.progressNearby.visibility = View.GONE
                }
            })
            reverse()
        } ?: run {
            binding.progressNearby.visibility = View.GONE
        }
    }

    /**
     * Errors from every bound stream are passed only to ErrorLogger.
     */
    private fun createErrorConsumer() = hw.b_2<Throwable> {
        handleError(it)
    }

    private fun handleError(throwable: Throwable) {
        ErrorLogger.log(throwable)
    }

    private fun createDirectionsConsumer() = hw.b_2<NearbyItems<*>> { item: NearbyItems<*> ->
        openDirections(item)
    }

    private fun openDirections(item: NearbyItems<*>) {
        // For example, latitude 52.5 and longitude 13.4 give "geo:?q=52.5,13.4", which any app
        // handling geo URIs can open.
        val lat = item.latitude().toDouble()
        val lon = item.longitude().toDouble()
        val uri = "geo:?q=$lat,$lon"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        startActivity(intent)
    }

    companion object {
        /**
         * Launches from the caller's activity context with no options bundle.
         */
        fun start(activity: Activity) {
            ContextCompat.startActivity(
                activity,
                Intent(
                    activity,
                    NearbyActivity::class.java
                ),
                null
            )
        }
    }
}
