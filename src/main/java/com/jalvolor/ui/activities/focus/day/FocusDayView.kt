/*
 * Shows one focus day as a titled view with two sections, an activities list and a deals list,
 * plus an add button. bindActivities and bindDeals install each list's layout manager and adapter,
 * so they must run before setActivities and setDeals. Those setters cast the adapter and throw if
 * it is missing, but only for a non-empty list. Both setters update one shared two-slot flag
 * array, slot 0 for activities and slot 1 for deals. They store it as a tag on the title. Section
 * visibility changes animate through the container's layout transition.
 */
package com.jalvolor.ui.activities.focus.day

import Rd.c_2
import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.ui.activities.focus.day.adapter.FocusDayDealAdapter
import com.jalvolor.ui.activities.focus.day.adapter.FocusDayItemDecoration
import com.jalvolor.ui.activities.focus.day.adapter.FocusDayPdActivityAdapter
import com.jalvolor.ui.activities.focus.day.viewmodel.FocusDay
import com.jalvolor.ui.activities.focus.day.viewmodel.FocusDayActivitiesListener
import com.jalvolor.ui.activities.focus.day.viewmodel.FocusDayDealsListener
import com.jalvolor.utils.UserActivation
import databinding.ViewFocusDayBinding
import decoration.ListDividerDecoration
import design.DesignColors
import design.DesignDimens
import model.FocusDayActivityItem
import model.FocusDayDealItem
import org.kodein.di.DIAware
import org.kodein.di.instance
import res.StringRes
import theme.ColorResources
import theme.resolveColor

class FocusDayView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet), DIAware {

    override val di by c_2.f { context }
    private var binding: ViewFocusDayBinding =
        ViewFocusDayBinding.inflate(LayoutInflater.from(context), this, true)

    // Visibility of the activities and deals sections, stored as a tag on the title
    private var hasItems = booleanArrayOf(false, false)

    /**
     * Resolved through di on first access, which happens in bindActivities.
     */
    private val userActivation: UserActivation by instance()

    companion object {}

    init {
        setupLayoutTransitions()
    }

    private fun setupLayoutTransitions() {
        // CHANGING animates container bounds changes that are not child adds or removes, so the
        // container animates as its content changes size.
        binding.sectionsContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        // The 370 ms duration applies to every transition type of this container, not only
        // CHANGING.
        binding.sectionsContainer.layoutTransition.setDuration(370L)
    }

    fun setActivities(activities: List<FocusDayActivityItem>) {
        // An empty list hides the section but leaves the adapter holding its previous items.
        if (activities.isEmpty()) {
            binding.activitiesList.visibility = View.GONE
            hasItems[0] = false
        } else {
            binding.activitiesList.visibility = View.VISIBLE
            hasItems[0] = true

            (binding.activitiesList.adapter as FocusDayPdActivityAdapter).setActivities(activities)
            (binding.activitiesList.adapter as FocusDayPdActivityAdapter).notifyDataSetChanged()
        }
        // The same array instance is re-tagged each time, so a reader holding the tag sees later
        // in-place changes.
        binding.title.setTag(StringRes.focusDaySectionsTag, hasItems)
    }

    fun setDeals(deals: List<FocusDayDealItem>) {
        // Mirrors setActivities for slot 1, but makes no explicit notifyDataSetChanged call here.
        if (deals.isEmpty()) {
            binding.dealsList.visibility = View.GONE
            hasItems[1] = false
        } else {
            binding.dealsList.visibility = View.VISIBLE
            hasItems[1] = true

            (binding.dealsList.adapter as FocusDayDealAdapter).setDeals(deals)
        }

        binding.title.setTag(StringRes.focusDaySectionsTag, hasItems)
    }

    fun bindActivities(
        listener: FocusDayActivitiesListener,
        day: FocusDay
    ) {
        val dividerColor = DesignColors.divider
        val dividerInset = resources.getDimensionPixelSize(DesignDimens.focusDayDividerInset)
        // One decoration instance is both handed to the adapter and added to the list.
        val divider = FocusDayItemDecoration(context, dividerColor, dividerInset)

        binding.activitiesList.layoutManager = LinearLayoutManager(context)
        binding.activitiesList.adapter = FocusDayPdActivityAdapter(context, listener, day, divider, userActivation)
        binding.activitiesList.addItemDecoration(divider)
        // Passes the fling velocity to the nested-scrolling parent as unconsumed. Returning false
        // lets the RecyclerView still run its own fling, so both can move.
        binding.activitiesList.setOnFlingListener(object : RecyclerView.OnFlingListener() {
            override fun onFling(
                velocityX: Int,
                velocityY: Int
            ): Boolean {
                binding.activitiesList.dispatchNestedFling(velocityX.toFloat(), velocityY.toFloat(), false)
                return false
            }
        })

        // The add button is wired only by bindActivities and receives the day bound here.
        binding.addButton.setOnClickListener {
            listener.onAddClick(day)
        }
    }

    fun bindDeals(
        listener: FocusDayDealsListener,
        day: FocusDay
    ) {
        binding.dealsList.layoutManager = LinearLayoutManager(context)
        binding.dealsList.adapter = FocusDayDealAdapter(context, listener, day)
        binding.dealsList.addItemDecoration(ListDividerDecoration(context))
        binding.dealsList.setOnFlingListener(object : RecyclerView.OnFlingListener() {
            override fun onFling(
                velocityX: Int,
                velocityY: Int
            ): Boolean {
                binding.dealsList.dispatchNestedFling(velocityX.toFloat(), velocityY.toFloat(), false)
                return false
            }
        })
    }

    /**
     * headerColor is resolved through the context, so it must be a colour reference that
     * resolveColor accepts; it defaults to the primary text colour.
     */
    fun setHeader(
        title: String,
        headerColor: Int = ColorResources.colorTextPrimary
    ) {
        binding.title.text = title
        binding.title.setTextColor(context.resolveColor(headerColor))
    }
}
