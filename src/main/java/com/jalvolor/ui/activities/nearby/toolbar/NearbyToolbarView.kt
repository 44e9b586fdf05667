/*
 * Hosts the nearby screen's app bar, with a tab row that picks the item type and a label that
 * shows the names of the selected filters. Item-type picks and layout height changes go into two
 * subjects that callers observe through itemTypeChanges and heightChanges. bindSession must run
 * before attach. attach registers the tab listener, restores the stored tab and subscribes to
 * filter selections, and detach removes the listener and clears those subscriptions. Navigation
 * clicks are a separate Observable that owns the toolbar's navigation listener while it is
 * subscribed.
 */
package com.jalvolor.ui.activities.nearby.toolbar

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.jalvolor.R
import com.jalvolor.common.util.nearby.FilterReset
import databinding.LayoutNearbyToolbarBinding
import filteritems.FilterItem
import filterprovider.FilterSelectionProvider
import filterselection.ItemFilterSelection
import logging.Logger
import nearbycontract.FilterLoader
import nearbycontract.FilterStateSource
import nearbyitems.FilterPayload
import prefs.FormatSettings
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import session.Session
import viewutils.ViewUtils

class NearbyToolbarView(context: Context?, attrs: AttributeSet?) : AppBarLayout(context!!, attrs), FilterLoader, FilterStateSource {

    /**
     * Item types are emitted here only by selectItemType, which the tab listener and
     * restoreSelectedTab call.
     */
    private val itemTypeSubject = rx.subjects.a_2.create<FilterPayload>().toSerialized()
    private val heightSubject = rx.subjects.a_2.create<Int>().toSerialized()

    /**
     * Set by bindSession. Reading it before then throws, so attach and the tab listener depend on
     * bindSession having run.
     */
    private lateinit var sessionPrefs: FormatSettings
    private lateinit var filterSelectionProvider: FilterSelectionProvider

    private lateinit var binding: LayoutNearbyToolbarBinding

    private val tabListener = object : TabLayout.d_2 {

        override fun a(tab: TabLayout.Tab) {

        }

        override fun b(tab: TabLayout.Tab) {
            // Emits the item type whose ordinal equals the tab's position, then stores that
            // position for restoreSelectedTab. Tab order must therefore match FilterPayload's
            // declaration order.
            selectItemType(FilterPayload.values()[tab.position])

            sessionPrefs.saveNearbyItemTypePosition(tab.position)
        }

        override fun c(tab: TabLayout.Tab) {
        }

    }

    private val subscriptions: CompositeSubscription = CompositeSubscription()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_nearby_toolbar, this, true)

        binding = LayoutNearbyToolbarBinding.bind(this)

        binding.nearbyToolbar.navigationIcon = ContextCompat.getDrawable(this.context, R.drawable.ic_arrow_back)
    }

    fun bindSession(
        sessionPrefs: FormatSettings,
        filterSelectionProvider: FilterSelectionProvider
    ) {
        this.sessionPrefs = sessionPrefs
        this.filterSelectionProvider = filterSelectionProvider
    }

    override fun itemTypeChanges(session: Session): Observable<FilterPayload> {
        return itemTypeSubject
    }

    override fun heightChanges(): Observable<Int> {
        return heightSubject
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            heightSubject.onNext(this.height)
        }
    }

    /**
     * With no stored position the DEALS tab is chosen. For example, a stored 2 picks
     * FilterPayload.values()[2] and the tab at index 2. If there is no tab at that index, the
     * method returns without emitting.
     */
    private fun restoreSelectedTab(sessionPrefs: FormatSettings) {
        val sessionSelectedItemPosition = sessionPrefs.loadNearbyItemTypePosition()

        val selectedItemType: FilterPayload = if (sessionSelectedItemPosition == null) {
            FilterPayload.DEALS
        } else {
            FilterPayload.values()[sessionSelectedItemPosition]
        }

        val tab: TabLayout.Tab = binding.nearbyTabLayout.getTabAt(selectedItemType.ordinal) ?: return

        // A tab that is already selected is emitted directly instead of through select(). For any
        // other tab, select() fires the listener, whose b path emits the type and saves the
        // position.
        if (tab.isSelected) {
            selectItemType(selectedItemType)
        } else {
            tab.select()
        }
    }

    private fun selectItemType(newItemType: FilterPayload) {
        itemTypeSubject.onNext(newItemType)
    }

    /**
     * Drops reset entries (id -1) and keeps the other names in order. For example, ids -1, 3 and 5
     * named All, Open and Mine give [Open, Mine]. Observable.from over a list completes at once,
     * so the blocking first() returns immediately.
     */
    private fun buildLabelNames(filterItems: List<FilterItem>): List<String> {
        return Observable.from(filterItems)
            .filter(::isNotReset)
            .map(::getFilterName)
            .toList()
            .toBlocking()
            .first()
    }

    private fun isNotReset(filterItem: FilterItem): Boolean = filterItem.id != -1L

    private fun getFilterName(filterItem: FilterItem): String = filterItem.name

    private fun setLabel(labelNames: List<String>) {
        // [Open, Mine] shows "Open + Mine". An empty list gives an empty string, which hides the
        // label.
        val joined = TextUtils.join(" + ", labelNames)

        binding.nearbySelectedFilterLabel.setLabel(joined)

        ViewUtils.setVisible(binding.nearbySelectedFilterLabel, joined.isNotEmpty())
    }

    fun attach() {
        // The listener is added before the tab is restored, so that select() in restoreSelectedTab
        // reaches it.
        binding.nearbyTabLayout.addOnTabSelectedListener(tabListener)

        restoreSelectedTab(sessionPrefs)

        if (::filterSelectionProvider.isInitialized) {
            // Selections are delivered on the main thread, where the label views are touched.
            // Errors are only logged, and an error ends this subscription.
            subscriptions.add(filterSelectionProvider.getFilterSelection()
                .subscribeOn(mw.a_2.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ::applyFilterLabel,
                    { e: Throwable -> Logger.logException(e) }
                ))
        }
    }

    private fun applyFilterLabel(itemTypeListPair: ItemFilterSelection<FilterPayload, List<FilterItem>>) {
        // Only the chosen filter list in the second part feeds the label. The item type in the
        // first part is ignored.
        val selectedItemFilters = itemTypeListPair.second!!
        val labelNames = buildLabelNames(selectedItemFilters)
        setLabel(labelNames)
    }

    fun createNavigationClicks(): Observable<FilterReset> {
        // Each subscription installs its own navigation listener, so only the latest subscriber
        // receives clicks. With LATEST backpressure, a slow consumer sees just the newest
        // FilterReset.
        return Observable.create(this::bindEmitter, Emitter.BackpressureMode.LATEST)
    }

    private fun bindEmitter(emitter: Emitter<in FilterReset>) {
        binding.nearbyToolbar.setNavigationOnClickListener { onNavigationClick(emitter) }

        emitter.setCancellation { unbindNavigation() }
    }

    private fun onNavigationClick(emitter: Emitter<in FilterReset>) {
        emitter.onNext(FilterReset)
    }

    private fun unbindNavigation() {
        binding.nearbyToolbar.setNavigationOnClickListener(null)
    }

    fun detach() {
        binding.nearbyTabLayout.removeOnTabSelectedListener(tabListener)

        if (!subscriptions.isUnsubscribed()) {
            // clear() unsubscribes the current subscriptions but leaves the composite usable, so a
            // later attach can add to it again. The navigation Observable is not affected here.
            subscriptions.clear()
        }
    }
}
