/*
 * Provides a floating add button that, when tapped, fades itself out and reveals a close button, a
 * dimmed backdrop and a column of labelled mini buttons built from a menu resource. populateMenu
 * must be called to fill the column; each row's root carries its menu item's id and routes clicks
 * to onClick, which reports that id to the ThreadNavigator and collapses. expandMenu and
 * collapseMenu are driven by view animations, and menuOpen only flips when those animations end,
 * so it lags the visuals.
 */
package com.jalvolor.ui.activities.emailreader

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jalvolor.JalvolorResourceIds
import com.jalvolor.util.DrawableTintUtils
import app.ui.binding.FloatingButtonsBinding
import app.theme.ColorRes
import designsystem.ComponentIds
import designsystem.LayoutIds
import designsystem.resolveIntAttr
import featureusage.FeatureUsagePreferences
import navigation.ThreadNavigator
import strings.StringIds
import app.util2.ViewIds
import viewutils.ViewVisibilityUtils

class FabWithOverlayMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * Becomes true 300 ms after an expand starts (150 ms delay plus 150 ms close-button animation)
     * and false 150 ms after a collapse starts; until then both guards still see the old value.
     */
    private var menuOpen: Boolean = false
    private var menuClickListener: ThreadNavigator? = null

    /**
     * Inflated and attached to this layout at construction, so the child views exist before init
     * wires their listeners.
     */
    val binding: FloatingButtonsBinding = FloatingButtonsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Tapping the dimmed backdrop collapses the menu the same way the close button does.
     */
    init {
        binding.addButton.setOnClickListener { v -> onPrimaryFabClick(v) }
        binding.close.setOnClickListener { v -> onCloseFabClick(v) }
        binding.backgroundView.setOnClickListener { v -> onCloseFabClick(v) }
    }

    @SuppressLint("WrongViewCast")
    private fun createMenuItemView(item: MenuItem, isNote: Boolean): View {
        val itemView = LayoutInflater.from(context).inflate(LayoutIds.fabMenuItem, binding.itemContainer, false)
        val itemTitle = itemView.findViewById<TextView>(JalvolorResourceIds.menuItemTitle)
        val itemRoot = itemView.findViewById<View>(ComponentIds.menuItemRoot)
        val fab = itemView.findViewById<FloatingActionButton>(ViewIds.menuItemFab)
        itemTitle.text = item.title
        itemRoot.id = item.itemId
        itemRoot.setOnClickListener(this)
        // Forward touches on the FAB to the item view
        fab.setOnTouchListener { v, event ->
            event.offsetLocation(v.x - itemRoot.x, v.y - itemRoot.y)
            itemRoot.onTouchEvent(event)
            false
        }
        // The icon is tinted from a theme attribute, and note items take their background from a
        // separate attribute.
        val iconColor = resolveIntAttr(context, ColorRes.fabIcon)
        fab.setImageDrawable(DrawableTintUtils.getTintedDrawable(item.icon, iconColor))
        val backgroundColor = if (isNote) {
            resolveIntAttr(
                context,
                ColorRes.fabNoteBackground,
            )
        } else {
            resolveIntAttr(context, ColorRes.fabBackground)
        }
        fab.backgroundTintList = ColorStateList.valueOf(backgroundColor)
        return itemView
    }

    private fun collapseMenu() {
        // Ignored while menuOpen is false, which includes the 300 ms an expand takes to finish.
        if (!menuOpen) {
            return
        }
        // Cancelling first replaces any running animation on the close button before the fade-out
        // is set up.
        binding.close.animate().cancel()
        binding.close.animate()
            .alpha(0f).scaleY(0f).scaleX(0f)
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
        // The add button is reset to zero scale and made visible at once, then grows back after a
        // 75 ms delay, so it appears as the close button finishes shrinking; its end is what
        // clears menuOpen.
        val primaryShow = binding.addButton
        primaryShow.animate().cancel()
        primaryShow.scaleX = 0f
        primaryShow.scaleY = 0f
        primaryShow.show()
        primaryShow.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(75)
            .setDuration(75)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    menuOpen = false
                }
            })
        binding.itemContainer.animate().cancel()
        // The column fades and slides 20 px down, then both it and its scroll view are hidden.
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
     * Feature usage and onMenuOpened are recorded on every tap of the add button, even when
     * expandMenu does nothing because menuOpen is already true.
     */
    private fun onPrimaryFabClick(v: View) {
        expandMenu()

        if (context != null) {
            FeatureUsagePreferences.recordFeatureUsage(context, FeatureUsagePreferences.Feature.DEAL_DETAILS_FAB)
            menuClickListener?.onMenuOpened()
        }
    }

    private fun onCloseFabClick(v: View) {
        collapseMenu()
    }

    private fun expandMenu() {
        // Acts whenever menuOpen is false, so a second tap during the 300 ms expand restarts the
        // animations from zero alpha.
        if (!menuOpen) {
            // primary FAB hide
            binding.addButton.animate().cancel()
            binding.addButton.animate()
                .alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(150)
                .setStartDelay(0)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.addButton.hide()
                    }
                })

            // close FAB should overlay it
            val button = binding.close
            // The close button is set transparent and zero-sized before being made visible, so it
            // grows in from nothing once the add button's 150 ms fade is done.
            button.animate().cancel()
            button.alpha = 0f
            button.scaleX = 0f
            button.scaleY = 0f
            button.visibility = VISIBLE
            button.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(150)
                .setDuration(150)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        menuOpen = true
                    }
                })

            // The backdrop is dimmed only to 60 percent opacity, leaving the content behind it
            // visible.
            val divider = binding.backgroundView
            divider.animate().cancel()
            divider.alpha = 0f
            ViewVisibilityUtils.show(divider)
            divider.animate()
                .alpha(0.60f)
                .setListener(null)
                .setStartDelay(150)
                .setDuration(150)

            // The scroll view has to be visible for the column inside it to be seen; collapseMenu
            // hides both.
            ViewVisibilityUtils.show(binding.itemContainerScrollview)

            val linearContainer = binding.itemContainer
            linearContainer.animate().cancel()
            linearContainer.alpha = 0f
            // translationY is reset because collapseMenu leaves the column shifted 20 px down.
            linearContainer.translationY = 0f
            ViewVisibilityUtils.show(linearContainer)
            linearContainer.animate()
                .alpha(1f)
                .setListener(null)
                .setStartDelay(150)
                .setDuration(150)

            // Animate every item in
            val childCount = linearContainer.childCount
            for (i in 0 until childCount) {
                val view = binding.itemContainer.getChildAt(i)

                // later children get a shorter delay
                val delay = (binding.itemContainer.childCount - i) * 25

                view.alpha = 0f
                view.translationY = 50f

                ViewVisibilityUtils.show(view)

                // Appear animation
                view.animate().cancel()
                view.animate()
                    .alpha(1f).translationY(0f)
                    .setStartDelay(delay + 150.toLong())
                    .setListener(null)
                    .setDuration(150)
            }
        }
    }

    fun populateMenu(menuRes: Int, noteMenuItemId: Int) {
        // The PopupMenu is used only to inflate the menu resource into a Menu; it is never shown.
        val popupMenu = PopupMenu(context, null)
        popupMenu.inflate(menuRes)

        // Don't show camera menu item when device doesn't have a camera
        val hasCamera = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        val menu = popupMenu.menu
        // Clearing first makes repeated calls replace the rows rather than append to them.
        binding.itemContainer.removeAllViews()

        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            // Items are matched to the camera entry by title text, so any item whose title equals
            // the camera string is dropped on devices without a camera.
            if (hasCamera || !TextUtils.equals(item.title, context.resources.getString(StringIds.cameraItemTitle))) {
                val itemView = createMenuItemView(item, item.itemId == noteMenuItemId)
                binding.itemContainer.addView(itemView)
            }
        }
    }

    /**
     * v.id is the menu item id set on the row root in createMenuItemView; the menu collapses
     * whether or not a listener is set.
     */
    override fun onClick(v: View) {
        // on menu item click
        menuClickListener?.onMenuItemSelected(v.id)
        collapseMenu()
    }

    fun setAddIcon(drawableResId: Int) {
        val addDrawable = ContextCompat.getDrawable(context, drawableResId)
        binding.addButton.setImageDrawable(addDrawable)
    }

    fun setOnMenuClickListener(clickListener: ThreadNavigator) {
        // Only one listener is kept; a later call replaces the earlier one.
        menuClickListener = clickListener
    }

    companion object
}
