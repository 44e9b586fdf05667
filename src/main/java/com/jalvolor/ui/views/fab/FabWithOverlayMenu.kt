/*
 * Hosts an add button that, when tapped, gives way to a close button, a tinted background and a
 * column of action rows built from a menu resource. Rows come from createMenuItemView and fill
 * itemContainer through populateMenu or addEnabledMenuItems. Each row's click area carries its
 * menu item id, so onClick can pass the chosen id to the FabMenuListener and then close.
 * showOverlayMenu and hideOverlayMenu run matching timed animations, and the shared animating flag
 * decides which of them may run.
 */
package com.jalvolor.ui.views.fab

import bindings.FabWithOverlayMenuBinding
import coreresources.MenuIds
import coreresources.MenuRes
import fabmenu.FabMenuListener
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jalvolor.ViewIds
import com.jalvolor.util.DrawableUtils
import localization.StringRes
import tracking.AnalyticsTracker
import viewextensions.ViewAnimationUtils
import designsystem.ColorResources
import designsystem.Id
import designsystem.Layout
import designsystem.ThemeUtils

class FabWithOverlayMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), View.OnClickListener {
    /**
     * Set when the opening animation ends and cleared when the closing one ends, so it works as an
     * open flag. showOverlayMenu runs only while it is false and hideOverlayMenu only while it is
     * true, so a close request during the 300 ms of opening is ignored.
     */
    private var animating: Boolean = false
    private var menuClickListener: FabMenuListener? = null
    val binding: FabWithOverlayMenuBinding = FabWithOverlayMenuBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Builds one unattached row for a MenuItem. Passing itemContainer with attachToRoot false
     * gives the row that container's layout params and leaves adding it to the caller. The click
     * area takes the item id as its view id and this view as its listener, which is how onClick
     * learns the choice. isNote picks the note color instead of the regular fab color for the
     * round button.
     */
    @SuppressLint("WrongViewCast")
    private fun createMenuItemView(item: MenuItem, isNote: Boolean): View {
        val view: View = LayoutInflater.from(getContext()).inflate(Layout.fabMenuItem, binding.itemContainer, false)
        val title: TextView = view.findViewById<View>(ViewIds.title) as TextView
        val premium: TextView = view.findViewById<View>(Id.badge) as TextView
        val overlay: View = view.findViewById(Id.clickArea)
        val button: FloatingActionButton = view.findViewById<View>(MenuIds.fab) as FloatingActionButton

        title.text = item.getTitle()

        // Only the business-card scan row turns its badge on; other rows keep whatever badge
        // visibility the row layout gives them.
        if (item.getItemId() == MenuIds.scanBusinessCard) {
            premium.visibility = VISIBLE
            premium.text = getContext().getString(StringRes.scanBusinessCardBadge)
        }

        overlay.setId(item.getItemId())
        overlay.setOnClickListener(this)
        button.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // forward the touch event to the overlay
                event.offsetLocation(v.getX() - overlay.getX(), v.getY() - overlay.getY())
                overlay.onTouchEvent(event)
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false
            }
        })

        button.setImageDrawable(DrawableUtils.getTintedDrawable(item.getIcon(), ThemeUtils.resolveColor(getContext(), ColorResources.fabIconColor)))
        button.setBackgroundTintList(ColorStateList.valueOf(if (isNote) ThemeUtils.resolveColor(getContext(), ColorResources.noteFabColor) else ThemeUtils.resolveColor(getContext(), ColorResources.fabColor)))

        return view
    }

    /**
     * Closes in about 150 ms. The close button, tint and item list shrink or fade over 75 ms and
     * are then hidden, with the list also sliding 20 px down. The add button grows back from scale
     * 0 after a 75 ms delay and clears the flag when done. A ViewPropertyAnimator keeps its
     * listener and start delay between runs, so each chain sets both to replace the values
     * showOverlayMenu left.
     */
    private fun hideOverlayMenu() {
        if (!animating) {
            return
        }

        // animate the cancel button away
        binding.close.animate().cancel()
        binding.close.animate()
                .alpha(0f)
                .scaleY(0f)
                .scaleX(0f)
                .setDuration(75)
                .setStartDelay(0)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        ViewAnimationUtils.hide(binding.close)
                    }
                })


        // fade out tint overlay
        binding.backgroundView.animate().cancel()
        binding.backgroundView.animate()
                .alpha(0f)
                .setDuration(75)
                .setStartDelay(0)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        ViewAnimationUtils.hide(binding.backgroundView)
                    }
                })

        // show the main fab
        val fab: FloatingActionButton = binding.addButton
        fab.animate().cancel()
        // Forced to scale 0 so the add button grows from nothing even if opening was cut short.
        fab.setScaleX(0f)
        fab.setScaleY(0f)
        fab.show()
        fab.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(75)
                .setDuration(75)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animating = false
                    }
                })

        // hide the menu view
        binding.itemContainer.animate().cancel()
        binding.itemContainer.animate()
                .alpha(0f)
                .translationY(20f)
                .setStartDelay(0)
                .setDuration(75)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        ViewAnimationUtils.hide(binding.itemContainer)
                        ViewAnimationUtils.hide(binding.itemContainerScrollview)
                    }
                })
    }

    /**
     * Starts opening, then logs the open and notifies the listener. Those two steps are skipped
     * when there is no context, but the animation still starts.
     */
    private fun onMainButtonClick(v: View?) {
        showOverlayMenu()
        if (getContext() != null) {
            AnalyticsTracker.track(getContext(), AnalyticsTracker.Source.DEAL_DETAILS_FAB)
            if (menuClickListener != null) {
                menuClickListener!!.onMenuOpened()
            }
        }
    }

    private fun onCloseButtonClick(v: View?) {
        hideOverlayMenu()
    }

    /**
     * Opens on a 150 ms beat. The add button shrinks and fades for 150 ms and is then hidden,
     * while the close button, tint, list and rows start at 150 ms and last 150 ms. The tint stops
     * at 0.6 alpha. The flag is set only when the close button finishes at 300 ms.
     */
    private fun showOverlayMenu() {
        if (animating) {
            return
        }

        // hide the main fab
        val fab: FloatingActionButton = binding.addButton
        fab.animate().cancel()
        fab.animate()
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

        // show the cancel button
        val hide: FloatingActionButton = binding.close
        hide.animate().cancel()
        hide.setAlpha(0f)
        hide.setScaleX(0f)
        hide.setScaleY(0f)
        hide.setVisibility(VISIBLE)
        hide.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(150)
                .setDuration(150)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animating = true
                    }
                })

        // fade the overlay tint in
        binding.backgroundView.animate().cancel()
        binding.backgroundView.setAlpha(0f)
        ViewAnimationUtils.show(binding.backgroundView)
        // setListener(null) drops the hide listener left by hideOverlayMenu, which would otherwise
        // hide the tint again when this fade-in ends; the container below is reset the same way.
        binding.backgroundView.animate()
                .alpha(0.6f)
                .setListener(null)
                .setStartDelay(150)
                .setDuration(150)

        // show menu container and its scroll view
        ViewAnimationUtils.show(binding.itemContainerScrollview)
        binding.itemContainer.animate().cancel()
        binding.itemContainer.setAlpha(0f)
        binding.itemContainer.setTranslationY(0f)
        ViewAnimationUtils.show(binding.itemContainer)
        binding.itemContainer.animate()
                .alpha(1f)
                .setListener(null)
                .setStartDelay(150)
                .setDuration(150)


        // raise the menu item views
        val childCount: Int = binding.itemContainer.getChildCount()
        for (i in 0 until childCount) {
            val child: View = binding.itemContainer.getChildAt(i)
            // Delay counts down with the index, so the last row rises first. With three rows the
            // offsets are 75, 50 and 25 ms, which with the shared 150 ms gives 225, 200 and 175
            // ms.
            val delay = (binding.itemContainer.childCount - i) * 25

            child.setAlpha(0f)
            child.setTranslationY(50f)
            ViewAnimationUtils.show(child)
            child.animate().cancel()
            child.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setStartDelay((delay + 150).toLong()).setListener(null).setDuration(150)
        }
    }

    fun clearMenuItems() {
        binding.itemContainer.removeAllViews()
    }

    /**
     * Replaces all rows with the items of menuRes. The anchorless PopupMenu only inflates the
     * resource into a Menu and is never shown.
     */
    fun populateMenu(menuRes: Int, noteMenuItemId: Int) {
        val popup: PopupMenu = PopupMenu(getContext(), null)
        popup.inflate(menuRes)

        val hasCameraFeature: Boolean = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        val menu: Menu = popup.getMenu()

        binding.itemContainer.removeAllViews()
        val menuSize: Int = menu.size()
        for (index in 0 until menuSize) {
            val menuItem: MenuItem = menu.getItem(index)
            // On a device with no camera, the item whose title equals the camera item string is
            // dropped. The match is on title text, not on id.
            if (!hasCameraFeature && TextUtils.equals(menuItem.getTitle(), getContext().getResources().getString(StringRes.cameraItemTitle))) {
                continue
            }

            val menuItemView: View = createMenuItemView(menuItem, menuItem.getItemId() == noteMenuItemId)
            binding.itemContainer.addView(menuItemView)
        }
    }

    /**
     * Adds the menu items that are permitted; an item without permission is not added.
     *
     * @return `true` if at least one view has been added to the menu, else `false`.
     */
    fun addEnabledMenuItems(canAddActivities: Boolean, canAddLeads: Boolean, canAddDeals: Boolean, canAddPeople: Boolean, canAddOrganizations: Boolean, canScanBusinessCard: Boolean): Boolean {
        // Rows are appended to what itemContainer already holds; this method does not clear it,
        // and clearMenuItems does.
        val popup: PopupMenu = PopupMenu(getContext(), null)
        popup.inflate(MenuRes.fabAddMenu)

        val menu: Menu = popup.getMenu()
        val menuSize: Int = menu.size()
        var wasAtLeatOneViewAdded: Boolean = false
        for (index in 0 until menuSize) {
            val menuItem: MenuItem = menu.getItem(index)
            val menuItemView: View = createMenuItemView(menuItem, false)

            // Only these six ids are gated, and any other item is always added. With canAddLeads
            // false and the rest true, every row except the lead one is added and true is
            // returned.
            if (menuItem.getItemId() == MenuIds.addActivity) {
                if (!canAddActivities) {
                    continue
                }
            } else if (menuItem.getItemId() == MenuIds.addLead) {
                if (!canAddLeads) {
                    continue
                }
            } else if (menuItem.getItemId() == MenuIds.addDeal) {
                if (!canAddDeals) {
                    continue
                }
            } else if (menuItem.getItemId() == MenuIds.addPerson) {
                if (!canAddPeople) {
                    continue
                }
            } else if (menuItem.getItemId() == MenuIds.addOrganization) {
                if (!canAddOrganizations) {
                    continue
                }
            } else if (menuItem.getItemId() == MenuIds.scanBusinessCard) {
                if (!canScanBusinessCard) {
                    continue
                }
            }

            binding.itemContainer.addView(menuItemView)
            wasAtLeatOneViewAdded = true
        }

        return wasAtLeatOneViewAdded
    }

    /**
     * v is a row's click area, whose id is the menu item id. The listener is told first. If
     * opening has not finished, hideOverlayMenu returns early and the menu stays open.
     */
    override fun onClick(v: View) {
        if (menuClickListener != null) {
            menuClickListener!!.onMenuItemClicked(v.getId())
        }
        hideOverlayMenu()
    }

    fun setAddIcon(drawableResId: Int) {
        binding.addButton.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableResId))
    }

    fun setOnMenuClickListener(clickListener: FabMenuListener) {
        menuClickListener = clickListener
    }

    companion object {}

    /**
     * The tint closes the menu just like the close button, so a tap outside the rows dismisses it.
     */
    init {
        binding.addButton.setOnClickListener(OnClickListener { v: View? -> onMainButtonClick(v) })

        binding.close.setOnClickListener(OnClickListener { v: View? -> onCloseButtonClick(v) })
        binding.backgroundView.setOnClickListener(OnClickListener { v: View? -> onCloseButtonClick(v) })
    }
}
