/*
 * Shows a deal's status controls: an open deal gets the action button group, and a closed deal
 * gets only the state button that matches its status. Tapping a state button opens a popup menu
 * for that state. Plain button taps and menu picks both go through the same dispatch helpers, so
 * reopen and delete reach the listener the same way. setDealStatus must be called before any click
 * does anything, because it is the only place that sets the listener.
 */
package com.jalvolor.deal.presentation.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu
import com.jalvolor.models.DealStatus
import dealbinding.DealStateButtonsBinding
import dealresources.DealStateButtonsLayout
import dealresources.DealStateMenuItemIds
import dealresources.DealStateMenuResources
import errorreporting.ErrorReporter
import viewextensions.hide
import viewextensions.show

class DealStateButtonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToRoot set to true makes the layout a child of this FrameLayout, and
     * the binding is read from that inflated root.
     */
    private val binding: DealStateButtonsBinding =
        DealStateButtonsBinding.bind(
            LayoutInflater
                .from(context)
                .inflate(DealStateButtonsLayout.LAYOUT, this, true)
        )

    /**
     * Stays null until setDealStatus runs. Every call on it is a safe call, so clicks before then
     * are silently dropped.
     */
    private var listener: StatusActionListener? = null

    init {
        binding.apply {
            reopenButton.setOnClickListener {
                dispatchReopen()
            }
            deleteButton.setOnClickListener {
                dispatchDelete()
            }
            dealStateButtonsWonState.setOnClickListener {
                showWonStateMenu()
            }
            dealStateButtonsLostState.setOnClickListener {
                showLostStateMenu()
            }
            dealStateButtonsDeletedState.setOnClickListener {
                showDeletedStateMenu()
            }
        }
    }

    private fun showWonStateMenu() {
        showStateMenu(
            view = binding.dealStateButtonsWonState,
            menuRes = DealStateMenuResources.WON_STATE_MENU
        )
    }

    private fun showLostStateMenu() {
        showStateMenu(
            view = binding.dealStateButtonsLostState,
            menuRes = DealStateMenuResources.LOST_STATE_MENU
        )
    }

    private fun showDeletedStateMenu() {
        showStateMenu(
            view = binding.dealStateButtonsDeletedState,
            menuRes = DealStateMenuResources.DELETED_STATE_MENU
        )
    }

    /**
     * Builds a new PopupMenu anchored to the tapped button on each tap. menuItemClickListener is
     * declared below the init block, but it is only read here on a click, after construction has
     * finished, so it is already initialized.
     */
    private fun showStateMenu(view: View, menuRes: Int) {
        PopupMenu(context, view).apply {
            setOnMenuItemClickListener(menuItemClickListener)
            menuInflater.inflate(menuRes, menu)
            show()
        }
    }

    /**
     * Returns true only for the three known item ids, which marks the click as handled. Any other
     * id returns false. RESTORE calls the listener directly, since it has no dispatch helper.
     */
    private val menuItemClickListener = PopupMenu.OnMenuItemClickListener {
        when (it.itemId) {
            DealStateMenuItemIds.DELETE -> {
                dispatchDelete()
            }

            DealStateMenuItemIds.RESTORE -> {
                listener?.onRestore()
            }

            DealStateMenuItemIds.REOPEN -> {
                dispatchReopen()
            }

            else -> return@OnMenuItemClickListener false
        }
        return@OnMenuItemClickListener true
    }

    private fun dispatchReopen() {
        listener?.onReopen()
    }

    private fun dispatchDelete() {
        listener?.onDelete()
    }

    /**
     * Each call replaces the listener and recomputes visibility. For example, LOST hides the
     * action group, shows the state group, hides all three state buttons and then shows only the
     * lost one.
     */
    fun setDealStatus(dealStatus: DealStatus, onClickListener: StatusActionListener) {
        this.listener = onClickListener

        binding.apply {
            // Open deals show the action buttons, closed ones only the button of their state
            if (dealStatus == DealStatus.OPEN) {
                dealStateButtonsStateButtons.hide()
                dealStateButtonsButtons.show()
            } else {
                dealStateButtonsButtons.hide()
                dealStateButtonsStateButtons.show()
                // Hiding all three first stops a button from an earlier status staying visible
                // when this view is updated again.
                dealStateButtonsWonState.hide()
                dealStateButtonsLostState.hide()
                dealStateButtonsDeletedState.hide()
                // OPEN is handled above, so any other status falls to else. That case is reported,
                // and the state group is left visible with no state button shown.
                when (dealStatus) {
                    DealStatus.WON -> dealStateButtonsWonState.show()
                    DealStatus.LOST -> dealStateButtonsLostState.show()
                    DealStatus.DELETED -> dealStateButtonsDeletedState.show()
                    else -> ErrorReporter.report(RuntimeException("Unrecognized deal status: $dealStatus"))
                }
            }
        }
    }

    interface StatusActionListener {
        fun onReopen()
        fun onRestore()
        fun onDelete()
    }
}
