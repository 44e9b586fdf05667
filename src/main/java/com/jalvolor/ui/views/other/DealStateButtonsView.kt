/*
 * Shows deal outcome controls: Win and Loss buttons while a deal is open, or otherwise a single
 * button for its won, lost or deleted state. Win and Loss notify the listener directly. A state
 * button opens a popup menu whose item clicks go through onMenuItemClicked to the same listener.
 * Only setDealStatus sets the listener, so before that call every click is dropped by the
 * null-safe calls.
 */
package com.jalvolor.ui.views.other

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu
import androidx.annotation.MenuRes
import com.jalvolor.R
import com.jalvolor.models.DealStatus
import rh.ViewUtils
import yh.DealStateButtonsBinding

class DealStateButtonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface StateActionListener {
        fun onWon()
        fun onLost()
        fun onReopen()
    }

    private val binding = DealStateButtonsBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.view_deal_state_buttons, this, true),
    )

    private var listener: StateActionListener? = null

    /**
     * This runs before menuItemListener is initialized. That works because the field is read only
     * when a state button is clicked, which happens after construction.
     */
    init {
        binding.win.setOnClickListener(::onWinClick)

        binding.loss.setOnClickListener(::onLossClick)

        binding.dealStateButtonsWonState.setOnClickListener(::onWonStateClick)

        binding.dealStateButtonsLostState.setOnClickListener(::onLostStateClick)

        binding.dealStateButtonsDeletedState.setOnClickListener(::onDeletedStateClick)
    }

    /**
     * One listener is shared by every popup this view creates.
     */
    private val menuItemListener = PopupMenu.OnMenuItemClickListener {
        onMenuItemClicked(it)
    }

    private fun onWinClick(view: View) {
        notifyWon()
    }

    private fun onLossClick(view: View) {
        notifyLost()
    }

    private fun onWonStateClick(view: View) {
        showWonMenu()
    }

    private fun onLostStateClick(view: View) {
        showLostMenu()
    }

    private fun onDeletedStateClick(view: View) {
        showDeletedMenu()
    }

    private fun showDeletedMenu() {
        showMenu(
            binding.dealStateButtonsDeletedState,
            R.menu.menu_deal_details_deleted,
        )
    }

    private fun notifyLost() {
        listener?.onLost()
    }

    private fun showLostMenu() {
        showMenu(
            binding.dealStateButtonsLostState,
            R.menu.menu_deal_details_lost,
        )
    }

    /**
     * Returns true only for the three known ids, marking the click as handled. Which ids actually
     * appear depends on the inflated menu.
     */
    private fun onMenuItemClicked(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_deal_lost -> {
                listener?.onLost()
                true
            }

            R.id.menu_deal_reopen -> {
                listener?.onReopen()
                true
            }

            R.id.menu_deal_won -> {
                listener?.onWon()
                true
            }

            else -> false
        }
    }

    private fun notifyWon() {
        listener?.onWon()
    }

    private fun showWonMenu() {
        showMenu(
            binding.dealStateButtonsWonState,
            R.menu.menu_deal_details_won,
        )
    }

    private fun showMenu(view: View, @MenuRes menu: Int) {
        // A new popup, anchored at the clicked state button, is built on each click.
        val popupMenu = android.widget.PopupMenu(context, view)
        popupMenu.setOnMenuItemClickListener(menuItemListener)
        popupMenu.menuInflater.inflate(menu, popupMenu.menu)
        popupMenu.show()
    }

    fun setDealStatus(dealStatus: DealStatus, onClickListener: StateActionListener) {
        // Each call replaces any earlier listener.
        this.listener = onClickListener
        if (dealStatus == DealStatus.OPEN) {
            // OPEN swaps the two containers so that only Win and Loss are shown.
            ViewUtils.hide(binding.dealStateButtonsStateButtons)
            ViewUtils.show(binding.dealStateButtonsButtons)
        } else {
            ViewUtils.hide(binding.dealStateButtonsButtons)
            ViewUtils.show(binding.dealStateButtonsStateButtons)
            // hide everything first
            ViewUtils.hide(binding.dealStateButtonsWonState)
            // setDealStatus can be called again with a new status, and without this the previous
            // status's button would stay visible.
            ViewUtils.hide(binding.dealStateButtonsLostState)
            ViewUtils.hide(binding.dealStateButtonsDeletedState)
            // Any status other than OPEN, WON, LOST or DELETED leaves the state container shown
            // with all three buttons hidden.
            when (dealStatus) {
                DealStatus.WON -> ViewUtils.show(binding.dealStateButtonsWonState)
                DealStatus.LOST -> ViewUtils.show(binding.dealStateButtonsLostState)
                DealStatus.DELETED -> ViewUtils.show(binding.dealStateButtonsDeletedState)
                else -> { /* Do nothing */
                }
            }
        }
    }
}
