/*
 * Fills one shared card view, dealLeadLink, with either a deal or a lead: title, archived label,
 * value, type icon, and person and organization names. For deals it also draws a colored
 * pipeline-stage bar and tints the status badge. Both bind calls first hide the restricted label
 * and linkDealLeadButton, then show the card, so after any bind the card is visible and the link
 * button is hidden. The restricted flag only affects deals: it swaps the title for the restricted
 * label and suppresses navigation. bindDeal suspends while stages load on the IO dispatcher and
 * touches views afterwards, so it must be called from a coroutine on the main thread.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import android.app.Activity
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import router.args.LeadDetailsInitArgs
import com.jalvolor.JalvolorApp
import com.jalvolor.JalvolorResourceIds
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.StageRepository
import com.jalvolor.util.CurrencyAmountFormatter
import com.jalvolor.utils.dpToPx
import remoteconfig.RemoteConfig
import design.LayerIds
import injection.diLazyForActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.lead2.Lead
import app.navigation2.ScreenNavigator
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveColorAttr
import views.hide
import views.setVisible
import views.show

class MessageDealBinder(
    private val dealLeadLink: View,
    private val linkDealLeadButton: TextView,
    private val context: Activity,
    private val restricted: Boolean,
) : DIAware {

    /**
     * di is delegated to diLazyForActivity with the host activity, and navigator and remoteConfig
     * are resolved through it by instance().
     */
    override val di: DI by diLazyForActivity(context)
    val navigator: ScreenNavigator by instance()

    /** The remote config the screen's bind calls read the archived flag from. */
    internal val remoteConfig: RemoteConfig by instance()

    /**
     * Tints the inner stroke and fill gradient of the status badge based on the deal's status.
     * Falls back to OPEN styling for other statuses.
     */
    private fun tintStatusBadge(dealStatus: DealStatus) {
        // The casts expect the badge background to be a LayerDrawable with a GradientDrawable
        // under LayerIds.badgeFill; any other background throws.
        val statusBadge = dealLeadLink.findViewById<ConstraintLayout>(JalvolorResourceIds.statusBadge)
        val gradient = (statusBadge.background as LayerDrawable).findDrawableByLayerId(LayerIds.badgeFill) as GradientDrawable
        // 0.5dp converted with the system density and truncated, e.g. density 3.0 gives 1.5, which
        // becomes 1px, and density 1.5 gives 0.75, which becomes 0px.
        val strokeWidth = (0.5f * Resources.getSystem().displayMetrics.density).toInt()
        when (dealStatus) {
            DealStatus.OPEN -> {
                gradient.setColor(context.resolveColorAttr(ColorRes.badgeOpenBackground))
                gradient.setStroke(strokeWidth, context.resolveColorAttr(ColorRes.badgeOpenStroke))
            }
            DealStatus.WON -> {
                gradient.setColor(context.resolveColorAttr(ColorRes.badgeWonBackground))
                gradient.setStroke(strokeWidth, context.resolveColorAttr(ColorRes.badgeWonStroke))
            }
            DealStatus.LOST -> {
                gradient.setColor(context.resolveColorAttr(ColorRes.badgeLostBackground))
                gradient.setStroke(strokeWidth, context.resolveColorAttr(ColorRes.badgeLostStroke))
            }
            else -> {
                // Same styling as OPEN
                gradient.setColor(context.resolveColorAttr(ColorRes.badgeOpenBackground))
                gradient.setStroke(strokeWidth, context.resolveColorAttr(ColorRes.badgeOpenStroke))
            }
        }
    }

    /**
     * A null, empty or whitespace-only name hides the label, so a name from an earlier bind does
     * not remain visible.
     */
    private fun setOrgName(orgName: String?) {
        val orgNameText = dealLeadLink.findViewById<TextView>(JalvolorResourceIds.orgNameLabel)
        if (orgName.isNullOrBlank()) {
            orgNameText.hide()
        } else {
            orgNameText.show()
            orgNameText.text = orgName
        }
    }

    /**
     * Same hide-or-show rule as setOrgName, applied to the person label.
     */
    private fun setPersonName(personName: String?) {
        val personNameText = dealLeadLink.findViewById<TextView>(JalvolorResourceIds.personNameLabel)
        if (personName.isNullOrBlank()) {
            personNameText.hide()
        } else {
            personNameText.show()
            personNameText.text = personName
        }
    }

    /**
     * Rebuilds the bar from scratch on every call, so segments from an earlier bind do not
     * accumulate. Example: five stages with the deal's stage at orderNr 3 gives segments 1–3 in
     * the reached color and 4–5 in the not-reached color.
     */
    private suspend fun bindPipelineStages(deal: Deal) {
        val pipelineSegments = dealLeadLink.findViewById<LinearLayout>(JalvolorResourceIds.pipelineStages)
        pipelineSegments.removeAllViewsInLayout()

        // The repository comes from the application-level DI rather than this binder's di, and the
        // !! throws if the app context is null.
        val stageRepository = (JalvolorApp.getAppContext()!!.applicationContext as JalvolorApp).di.direct.instance<StageRepository>()
        val stages = withContext(Dispatchers.IO) {
            stageRepository.getStagesByPipeline(deal.pipelineId)
        }

        // An empty stage list makes the range 1..0 empty, so no segments are drawn.
        val numberOfSegments = stages.size

        val currentStage = stages.find { it.id == deal.stage }
        // If the deal's stage is not in the list, orderNr falls back to 1 and only the first
        // segment counts as reached.
        val currentOrderNr = currentStage?.orderNr ?: 1

        // One segment per stage; segments up to the current stage use the "reached" colors
        for (i in 1..numberOfSegments) {
            val segment = View(context)
            // Zero width with weight 1f makes all segments share the bar width equally. The 1dp
            // side margins leave a 2dp gap between neighbours.
            val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            layoutParams.setMargins(dpToPx(1f, context), 0, dpToPx(1f, context), 0)
            segment.layoutParams = layoutParams

            // Reached segments share one color for OPEN and WON, while WON and LOST each get their
            // own not-reached color.
            if (i <= currentOrderNr) {
                when (deal.status) {
                    DealStatus.OPEN -> segment.setBackgroundColor(context.resolveColorAttr(ColorRes.stageReached))
                    DealStatus.WON -> segment.setBackgroundColor(context.resolveColorAttr(ColorRes.stageReached))
                    DealStatus.LOST -> segment.setBackgroundColor(context.resolveColorAttr(ColorRes.stageReachedLost))
                    else -> segment.setBackgroundColor(context.resolveColorAttr(ColorRes.stageReachedDefault))
                }
            } else {
                when (deal.status) {
                    DealStatus.OPEN -> segment.setBackgroundColor(context.resolveColorAttr(ColorRes.stageNotReached))
                    DealStatus.WON -> segment.setBackgroundColor(context.resolveColorAttr(ColorRes.stageNotReachedWon))
                    DealStatus.LOST -> segment.setBackgroundColor(context.resolveColorAttr(ColorRes.stageNotReachedLost))
                    else -> segment.setBackgroundColor(context.resolveColorAttr(ColorRes.stageNotReached))
                }
            }

            pipelineSegments.addView(segment)
        }
    }

    /**
     * Set margins for given view.
     *
     * @param view View for which margins must be changed
     * @param start New start margin. (keeps current value if not set)
     * @param top New top margin. (keeps current value if not set)
     * @param end New end margin. (keeps current value if not set)
     * @param bottom New bottom margin. (keeps current value if not set)
     */
    private fun setViewMargins(
        view: View,
        start: Int = (view.layoutParams as? MarginLayoutParams)?.marginStart ?: 0,
        top: Int = (view.layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
        end: Int = (view.layoutParams as? MarginLayoutParams)?.marginEnd ?: 0,
        bottom: Int = (view.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0,
    ) {
        // This cast is unchecked, so a view without MarginLayoutParams throws even though the
        // defaults fall back to 0.
        val layoutParams = view.layoutParams as MarginLayoutParams
        layoutParams.setMargins(start, top, end, bottom)
        // Assigning layoutParams again makes the view request a new layout, so the new margins
        // take effect.
        view.layoutParams = layoutParams
    }

    /**
     * Binds a deal into the card. Called for a deal, it displays a missing formattedValue as empty
     * text, while bindLead hides the value label instead.
     */
    suspend fun bindDeal(deal: Deal, remoteConfig: RemoteConfig) {
        dealLeadLink.findViewById<View>(JalvolorResourceIds.restrictedLabel).hide()

        linkDealLeadButton.hide()

        dealLeadLink.show()
        // Top margin is set to 0 pixels with the other three margins kept; bindLead uses 2, so the
        // card's spacing depends on which bind ran last.
        setViewMargins(dealLeadLink.findViewById(JalvolorResourceIds.contentContainer), top = 0)

        if (restricted) {
            dealLeadLink.findViewById<View>(JalvolorResourceIds.restrictedLabel).show()
        } else {
            dealLeadLink.findViewById<TextView>(JalvolorResourceIds.titleLabel).text = deal.title
        }

        val archivedLabel = dealLeadLink.findViewById<TextView>(JalvolorResourceIds.archivedLabel)
        // The archived label appears only when the remote flag is on and the deal is archived;
        // otherwise it is hidden explicitly.
        if (remoteConfig.isEnabled("android_archived_enabled") && deal.isArchived) {
            archivedLabel.show()
        } else {
            archivedLabel.hide()
        }

        val valueText = dealLeadLink.findViewById<TextView>(JalvolorResourceIds.valueLabel)
        valueText.text = deal.formattedValue ?: ""

        dealLeadLink.findViewById<ImageView>(JalvolorResourceIds.typeIcon).setImageResource(Icons.dealIcon)

        // bindLead hides the stage bar, so it must be shown again for deals.
        dealLeadLink.findViewById<View>(JalvolorResourceIds.pipelineStages).show()

        setPersonName(deal.person?.name)
        setOrgName(deal.organization?.name)
        bindPipelineStages(deal)
        tintStatusBadge(deal.status)

        // Clears any listener from an earlier bind before conditionally setting a new one. A
        // restricted deal, or one without an id, is therefore left not clickable.
        dealLeadLink.setOnClickListener(null)
        deal.id?.let { dealId ->
            if (!restricted) {
                dealLeadLink.setOnClickListener {
                    navigator.openDealDetailsScreen(context, dealId, "mail message")
                }
            }
        }
    }

    /**
     * The restricted flag is not consulted here, so a lead always shows its title and gets a click
     * listener when it has an id.
     */
    suspend fun bindLead(lead: Lead, leadValueMapper: CurrencyAmountFormatter, remoteConfig: RemoteConfig) {
        dealLeadLink.findViewById<View>(JalvolorResourceIds.restrictedLabel).hide()

        linkDealLeadButton.hide()

        dealLeadLink.show()
        // Top margin is 2 pixels, since setMargins takes raw pixels.
        setViewMargins(dealLeadLink.findViewById(JalvolorResourceIds.contentContainer), top = 2)

        dealLeadLink.findViewById<TextView>(JalvolorResourceIds.titleLabel).text = lead.title

        val archivedLabel = dealLeadLink.findViewById<TextView>(JalvolorResourceIds.archivedLabel)
        if (remoteConfig.isEnabled("android_archived_enabled") && lead.isArchived) {
            archivedLabel.show()
        } else {
            archivedLabel.hide()
        }

        val valueText = dealLeadLink.findViewById<TextView>(JalvolorResourceIds.valueLabel)
        valueText.text = leadValueMapper.formatNonZeroAmount(lead.amount, lead.currency)
        // The value label is hidden when the formatted amount is null or blank.
        valueText.setVisible(!valueText.text.isNullOrBlank())

        dealLeadLink.findViewById<ImageView>(JalvolorResourceIds.typeIcon).setImageResource(Icons.leadIcon)

        dealLeadLink.findViewById<View>(JalvolorResourceIds.pipelineStages).hide()

        setPersonName(lead.person?.name)
        setOrgName(lead.organization?.name)

        lead.id?.let { leadId ->
            dealLeadLink.setOnClickListener {
                // Passes the lead's id and isActive flag to the lead details screen, together with
                // the string "activity".
                navigator.openLeadDetails(context, LeadDetailsInitArgs(leadId, lead.isActive, "activity"))
            }
        }
    }
}
