/*
 * Floating action button that expands into a dimmed overlay with a column of menu rows, then
 * collapses back. showMenu fills binding.itemContainer with rows built by createItemView from a
 * menu resource. Tapping openFab runs animateOpen; the close button, the dimmed background or a
 * row tap run animateClose. Both animations share the expanded flag, which only changes in their
 * end callbacks, so it turns true only after the opening sequence finishes and false only after
 * the open button has grown back. Row taps reach onClick, which passes the row's id to the
 * registered MenuClickListener.
 */
package com.jalvolor.uikit.components.fab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import listeners.MenuClickListener
import databinding.FabWithOverlayMenuBinding
import strings.Strings
import analytics.AnalyticsTracker
import viewutils.ViewVisibilityUtils
import uikit.ColorResources
import uikit.Id
import uikit.Layouts
import uikit.ThemeColorUtils

class FabWithOverlayMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * Inflated with attachToParent set to true, so the overlay layout becomes this FrameLayout's
     * child during construction; it is public, so callers can reach its views.
     */
    val binding = FabWithOverlayMenuBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Optional, and every use goes through a safe call: with no listener set, clicks only animate
     * and showMenu treats note items as not allowed.
     */
    private var menuClickListener: MenuClickListener? = null

    /**
     * True from the end of the close button's fade-in in animateOpen until the open button
     * finishes regrowing in animateClose; each animate method returns early based on it.
     */
    private var expanded = false

    init {
        binding.openFab.setOnClickListener { onDealDetailsClick(it) }
        // The close button and the dim background share one handler, so a tap outside the rows
        // also collapses the menu.
        binding.close.setOnClickListener { onCloseClick(it) }
        binding.backgroundView.setOnClickListener { onCloseClick(it) }
    }

    /**
     * Builds one row, inflated without attaching so that showMenu adds it itself. The row
     * background takes the menu item's itemId as its view id, which onClick later reports.
     * noteItem switches the small button to the note background colour instead of the regular one.
     */
    @SuppressLint("WrongViewCast", "ClickableViewAccessibility")
    private fun createItemView(item: MenuItem, noteItem: Boolean): View {
        val itemView = LayoutInflater.from(context).inflate(Layouts.fab_menu_item, binding.itemContainer, false)
        val text = itemView.findViewById<TextView>(Id.fab_menu_item_label)
        val backgroundView = itemView.findViewById<View>(Id.fab_menu_item_background)
        val fab = itemView.findViewById<FloatingActionButton>(Id.fab_menu_item_button)

        text.text = item.title
        backgroundView.id = item.itemId
        backgroundView.setOnClickListener(this@FabWithOverlayMenu)
        // Touches on the small button are forwarded to the whole row
        fab.setOnTouchListener { v, event ->
            event.offsetLocation(v.x - backgroundView.x, v.y - backgroundView.y)
            // offsetLocation shifted the event by the gap between the two views' positions, so the
            // row receives the touch as if it landed at the same spot in its own frame.
            backgroundView.onTouchEvent(event)
            // Returning false leaves the event unconsumed, so the small button still handles the
            // touch itself after the row has seen it.
            false
        }
        fab.setImageDrawable(
            ThemeColorUtils.tint(
                item.icon,
                ThemeColorUtils.resolveColor(context, ColorResources.fab_menu_item_icon_color)
            )
        )
        fab.backgroundTintList = ColorStateList.valueOf(
            ThemeColorUtils.resolveColor(
                context,
                if (noteItem) {
                    ColorResources.note_fab_menu_item_color
                } else {
                    ColorResources.fab_menu_item_color
                }
            )
        )
        return itemView
    }

    private fun animateClose() {
        // Ignores calls until fully expanded, and that includes the 300 ms opening sequence,
        // because expanded turns true only when it finishes.
        if (!expanded) {
            return
        }

        // Each view's running animation is cancelled first so that a half-played open animation
        // does not compete with the close one; every fade in this method lasts 75 ms.
        binding.close.animate().cancel()
        binding.close.animate()
            .alpha(0f)
            .scaleY(0f)
            .scaleX(0f)
            .setDuration(75)
            .setStartDelay(0)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    ViewVisibilityUtils.hide(binding.close)
                }
            })

        binding.backgroundView.animate().cancel()
        binding.backgroundView.animate()
            .alpha(0f)
            .setDuration(75)
            .setStartDelay(0)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    ViewVisibilityUtils.hide(binding.backgroundView)
                }
            })

        val openFab = binding.openFab
        openFab.animate().cancel()
        // The open button restarts from zero scale and grows after a 75 ms delay, once the close
        // button and overlay have faded, so it finishes at 150 ms.
        openFab.scaleX = 0f
        openFab.scaleY = 0f
        openFab.show()
        openFab.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(75)
            .setDuration(75)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The collapse counts as done only here, at 150 ms; until then
                    // collapseIfExpanded keeps returning true and restarting this animation.
                    expanded = false
                }
            })

        binding.itemContainer.animate().cancel()
        binding.itemContainer.animate()
            .alpha(0f)
            .translationY(20f)
            .setStartDelay(0)
            .setDuration(75)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    ViewVisibilityUtils.hide(binding.itemContainer)
                    ViewVisibilityUtils.hide(binding.itemContainerScrollview)
                }
            })
    }

    /**
     * Starts animateOpen, which does nothing if already expanded, then records the tap and
     * notifies the listener every time.
     */
    private fun onDealDetailsClick(v: View) {
        animateOpen()
        if (context != null) {
            AnalyticsTracker.track(context, AnalyticsTracker.Source.DEAL_DETAILS_FAB)
            menuClickListener?.onDealDetailsClick()
        }
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") v: View) {
        animateClose()
    }

    private fun animateOpen() {
        // Returns only when fully expanded. While a close animation runs, expanded is still true
        // until the open button regrows, so calls made in that window do nothing.
        if (expanded) {
            return
        }

        // Timeline: the open button shrinks and fades over 0–150 ms, then the close button,
        // overlay and rows fade in from 150 ms to 300 ms.
        binding.openFab.animate().cancel()
        binding.openFab.animate()
            .alpha(0f)
            .scaleX(0f)
            .scaleY(0f)
            .setDuration(150)
            .setStartDelay(0)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.openFab.hide()
                }
            })

        val closeFab = binding.close
        closeFab.animate().cancel()
        // Start values are set before the button becomes visible so it never flashes at full size.
        closeFab.alpha = 0f
        closeFab.scaleX = 0f
        closeFab.scaleY = 0f
        closeFab.visibility = VISIBLE
        closeFab.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(150)
            .setDuration(150)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Marks the menu expanded at 300 ms, when the close button's fade-in ends.
                    expanded = true
                }
            })

        val backgroundView = binding.backgroundView
        backgroundView.animate().cancel()
        backgroundView.alpha = 0f
        ViewVisibilityUtils.show(backgroundView)
        backgroundView.animate()
            .alpha(0.6f)
            .setListener(null)
            .setStartDelay(150)
            .setDuration(150)

        ViewVisibilityUtils.show(binding.itemContainerScrollview)
        val itemContainer = binding.itemContainer
        itemContainer.animate().cancel()
        itemContainer.alpha = 0f
        // Reset because animateClose leaves the container shifted 20 px down.
        itemContainer.translationY = 0f
        ViewVisibilityUtils.show(itemContainer)
        itemContainer.animate()
            .alpha(1f)
            .setListener(null)
            .setStartDelay(150)
            .setDuration(150)

        val menuItems = itemContainer.childCount
        for (i in 0 until menuItems) {
            val child = binding.itemContainer.getChildAt(i)
            // The stagger runs in reverse index order. With 3 rows, row 0 waits 150+75=225 ms, row
            // 1 waits 200 ms and row 2 waits 175 ms, so the last child appears first; each row
            // slides up 50 px.
            val delay = (binding.itemContainer.childCount - i) * 25
            child.alpha = 0f
            child.translationY = 50f
            ViewVisibilityUtils.show(child)
            child.animate().cancel()
            child.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay((150 + delay).toLong())
                .setListener(null)
                .setDuration(150)
        }
    }

    /**
     * Starts the close animation and returns true only when fully expanded, so the caller can tell
     * whether the call had any effect.
     */
    fun collapseIfExpanded(): Boolean {
        return if (expanded) {
            animateClose()
            true
        } else {
            false
        }
    }

    fun showMenu(menu: Int, noteMenuItem: Int) {
        // The PopupMenu is never shown; it only inflates the menu resource into a Menu whose items
        // are then turned into rows.
        val popup = PopupMenu(context, null)
        popup.inflate(menu)
        // items titled with the add-note text are shown only when the listener allows it
        val canAddNote = menuClickListener?.canAddNote() ?: false
        val builtMenu = popup.menu
        // Clearing first makes repeated calls replace the rows instead of appending duplicates.
        binding.itemContainer.removeAllViews()
        val menuItems = builtMenu.size()
        for (i in 0 until menuItems) {
            val menuItem = builtMenu.getItem(i)
            if (canAddNote || !TextUtils.equals(
                    menuItem.title,
                    context.resources.getString(Strings.add_note)
                )
            ) {
                // The row whose itemId equals noteMenuItem gets the note colour; if no item
                // matches, every row uses the regular colour.
                val itemView = createItemView(menuItem, menuItem.itemId == noteMenuItem)
                binding.itemContainer.addView(itemView)
            }
        }
    }

    /**
     * This method takes care of item clicks in the main menu
     */
    override fun onClick(v: View) {
        // v is a row background whose id createItemView set to the menu item's itemId, so the
        // listener receives that itemId before the menu collapses.
        menuClickListener?.onMenuItemClick(v.id)
        animateClose()
    }

    /**
     * Set this before calling showMenu. canAddNote is read only while rows are built, and with no
     * listener the note-titled items are left out.
     */
    fun setOnMenuClickListener(clickListener: MenuClickListener) {
        this.menuClickListener = clickListener
    }
}
