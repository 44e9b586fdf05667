/*
 * Shows one person, organization, or deal-or-lead link as a card, either filled with the linked
 * item's name or empty with a prompt that opens a picker. Callers drive it through bind, which
 * chooses the empty layout (configureViews) or the filled layout, then sets icon level, tint and
 * name for the given type. Filled names go through bindAssociationName, which may append a suffix
 * via setEllipsizedText and makes a tap open the item's details through the injected navigators.
 * router, composeNavigator and remoteConfig are resolved lazily from the DI container taken from
 * the view's context.
 */
package com.jalvolor.ui.activities.activitydetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import router.args.LeadDetailsInitArgs
import router.args.LinkingArgs
import router.args.PersonDetailsArgs
import com.jalvolor.models.Deal
import com.jalvolor.ui.compose.ComposeNavigationActivity
import app.models.organization.Organization
import app.models.organization.Person
import di.DiLazyFactory
import app.lead2.Lead
import app.navigation.AppNavigator
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.activity.participants.AssociationType
import app.activity.participants.AssociationTypeListener
import remoteconfig.RemoteConfig
import app.resources3.ResourceIds
import app.navigation2.ScreenNavigator
import app.router.screen.Screen
import app.theme.ColorRes
import theme.resolveColor
import app.ui.binding.PersonCardBinding

class AssociationViewNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), DIAware {

    /**
     * Resolved lazily from the view's context; the instance() delegates below read from this
     * container on first use.
     */
    override val di: DI by DiLazyFactory.forContext(context)

    val router: ScreenNavigator by instance()

    val composeNavigator: AppNavigator by instance()

    val remoteConfig: RemoteConfig by instance()

    /**
     * Inflated and attached to this layout in the constructor, so every child view exists before
     * bind is called.
     */
    val binding = PersonCardBinding.inflate(LayoutInflater.from(context), this, true)

    companion object {
        // Leads are checked separately by hasLead; bind uses the filled layout if either check
        // returns true.
        private fun hasAnyTarget(person: Person?, organization: Organization?, deal: Deal?): Boolean {
            return person != null || organization != null || deal != null
        }

        private fun hasLead(lead: Lead?): Boolean {
            return lead != null
        }

        // Routes a tap on a filled card: a person opens through composeNavigator, and an
        // organization or deal opens through router, each with a fixed context label. For
        // deal-or-lead, a non-null lead takes priority over associationId. The !! on associationId
        // holds for calls from setupClickListener, which installs this handler only for a non-null
        // id.
        private fun handleAssociationClick(
            associationType: AssociationType,
            associationId: Long?,
            associationView: AssociationViewNew,
            lead: Lead?,
            view: View
        ) {
            when (associationType) {
                AssociationType.PERSON_ASSOCIATION -> {
                    val personArgs = PersonDetailsArgs(associationId!!, "person linking", null, null)
                    associationView.composeNavigator.navigateToPersonDetails(personArgs)
                }
                AssociationType.ORG_ASSOCIATION -> {
                    associationView.router.startOrganizationDetail(
                        associationView.context,
                        associationId!!,
                        "organization edit",
                        null,
                        null
                    )
                }
                AssociationType.DEAL_OR_LEAD_ASSOCIATION -> {
                    if (lead != null) {
                        // A lead whose id is null ends the whole click through the elvis return,
                        // so no screen opens.
                        val leadArgs = LeadDetailsInitArgs(
                            leadLocalId = lead.id ?: return,
                            isLeadActive = lead.isActive,
                            openedContext = "lead linking"
                        )
                        associationView.router.openLeadDetails(associationView.context, leadArgs)
                    } else {
                        // Requires the view's context to be an Activity; otherwise this cast
                        // throws ClassCastException.
                        associationView.router.openDealDetailsScreen(
                            associationView.context as Activity,
                            associationId!!,
                            "deal linking"
                        )
                    }
                }
            }
        }

        // Entry point for the runnable posted by setEllipsizedText, which re-runs the measurement
        // once the TextView has a width.
        private fun ellipsizeLater(
            associationView: AssociationViewNew,
            textView: TextView,
            text: String,
            suffix: String
        ) {
            associationView.setEllipsizedText(textView, text, suffix)
        }

        private fun launchPersonPicker(
            launcher: ActivityResultLauncher<Intent>?,
            associationView: AssociationViewNew,
            view: View
        ) {
            // With a null launcher the tap does nothing.
            launcher?.let {
                ComposeNavigationActivity.startForResult(
                    associationView.context,
                    Screen.LinkingScreen(LinkingArgs(itemFilter = "person", openedFromContext = "activity")),
                    it
                )
            }
        }

        private fun launchOrgPicker(
            launcher: ActivityResultLauncher<Intent>?,
            associationView: AssociationViewNew,
            view: View
        ) {
            launcher?.let {
                ComposeNavigationActivity.startForResult(
                    associationView.context,
                    Screen.LinkingScreen(LinkingArgs(itemFilter = "org", openedFromContext = "activity")),
                    it
                )
            }
        }

        // With a null callback the tap does nothing.
        private fun invokeDealOrLeadClick(callback: (() -> Unit)?, view: View) {
            callback?.invoke()
        }

        private fun notifyAssociationClick(
            view: AssociationViewNew,
            type: AssociationType,
            listener: AssociationTypeListener,
            b: View
        ) {
            view.dispatchAssociationClick(type, listener)
        }
    }

    /**
     * Every branch passes the same type to the listener unchanged, so the listener alone decides
     * what each type does.
     */
    private fun dispatchAssociationClick(
        type: AssociationType,
        associationListenerNew: AssociationTypeListener
    ) {
        when(type) {
            AssociationType.PERSON_ASSOCIATION -> {
                associationListenerNew.onAssociationTypeSelected(type)
            }

            AssociationType.ORG_ASSOCIATION -> {
                associationListenerNew.onAssociationTypeSelected(type)
            }

            AssociationType.DEAL_OR_LEAD_ASSOCIATION -> {
                associationListenerNew.onAssociationTypeSelected(type)
            }
        }
    }

    /**
     * A non-empty name is shown with end truncation, or with the archived suffix when the remote
     * flag is on and the item is archived, and only then gets a click handler. An empty or null
     * name shows the placeholder text and leaves any click listener root already had.
     */
    private fun bindAssociationName(
        binding: PersonCardBinding,
        associationName: String?,
        associationTypeClicked: AssociationType,
        associationId: Long?,
        lead: Lead?,
        isArchived: Boolean
    ) {
        if (!associationName.isNullOrEmpty()) {
            if (remoteConfig.isEnabled("android_archived_enabled") && isArchived) {
                // Built-in ellipsizing is turned off because setEllipsizedText truncates the text
                // itself, keeping the suffix visible at the end.
                binding.nameText.ellipsize = null
                setEllipsizedText(binding.nameText, associationName, context.getString(ResourceIds.archivedSuffix))
            } else {
                binding.nameText.ellipsize = TextUtils.TruncateAt.END
                binding.nameText.text = associationName
            }

            setupClickListener(associationTypeClicked, associationId, lead)
        } else {
            binding.nameText.text = context.getString(ResourceIds.emptyAssociation)
        }
    }

    private fun setupClickListener(
        associationTypeClicked: AssociationType,
        associationId: Long?,
        lead: Lead?
    ) {
        // With no id no listener is installed, so the details screen can't open for this item.
        if (associationId == null) return

        binding.root.setOnClickListener { view ->
            handleAssociationClick(associationTypeClicked, associationId, this, lead, view)
        }
    }

    /**
     * Takes the width inside the horizontal padding and reserves room for the suffix and "… ". It
     * then keeps the longest prefix that fits. Example: width 200, suffix 40 and ellipsis 10 leave
     * 150 for the text. A 140-wide name becomes "name suffix". A 160-wide name is cut to the
     * longest prefix of at most 150, then "… " and the suffix are added.
     */
    private fun setEllipsizedText(textView: TextView, originalText: String, suffix: String) {
        val paint = textView.paint
        val availableWidth = textView.width - textView.paddingLeft - textView.paddingRight

        // Before the first layout pass the width is 0. Posting defers the call until the view has
        // been measured.
        if (availableWidth <= 0) {
            // if view size not calculated yet - rerun calculation later
            textView.post { ellipsizeLater(this@AssociationViewNew, textView, originalText, suffix) }
            return
        }

        val suffixWidth = paint.measureText(suffix)
        val ellipsisWidth = paint.measureText("… ")
        var textAvailableWidth = availableWidth - suffixWidth - ellipsisWidth

        val maxCharsToShow = findMaxCharsToShow(originalText, textAvailableWidth, paint)

        // A count below the full length means the name was cut, so the ellipsis goes between
        // prefix and suffix.
        val resultText = if (maxCharsToShow < originalText.length) {
            originalText.substring(0, maxCharsToShow) + "… " + suffix
        } else {
            "$originalText $suffix"
        }

        textView.text = resultText
    }

    /**
     * Scans from the full length downward, measuring one prefix per step, and returns the first
     * length that fits. For "Acme Corp" where only "Acme" fits, it measures lengths 9 down to 4
     * and returns 4. It returns 0 when not even one character fits, including a negative budget.
     */
    private fun findMaxCharsToShow(originalText: String, availableWidth: Float, paint: Paint): Int {
        var charsToShow = originalText.length
        while (charsToShow > 0) {
            val substring = originalText.substring(0, charsToShow)
            val substringWidth = paint.measureText(substring)

            if (substringWidth <= availableWidth) {
                break
            }
            charsToShow--
        }
        return charsToShow
    }

    /**
     * Empty state: shows the tinted icon and a prompt in the subtitle, hides the picture and
     * group, and restyles the subtitle. Each type then gets its own icon level (0, 1 or 2), prompt
     * text, and a root tap that starts the matching picker or callback.
     */
    private fun configureViews(
        type: AssociationType,
        dealOrLeadAssociationClickListener: (() -> Unit)?,
        personPickerLauncher: ActivityResultLauncher<Intent>?,
        orgPickerLauncher: ActivityResultLauncher<Intent>?
    ) {
        binding.apply {
            coloredIcon.isVisible = true
            subtitleText.isVisible = true
            personPicture.isGone = true
            group.isGone = true

            coloredIcon.setColorFilter(context.resolveColor(ColorRes.associationIconTint))
            subtitleText.setTextColor(context.resolveColor(ColorRes.associationTextColor))
            subtitleText.isAllCaps = false
            subtitleText.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            subtitleText.textSize = 16f
            // Clears left, top and bottom padding and keeps the existing right padding.
            subtitleText.setPadding(0, 0, subtitleText.paddingRight, 0)

            when (type) {
                AssociationType.PERSON_ASSOCIATION -> {
                    coloredIcon.setImageLevel(0)
                    subtitleText.setText(ResourceIds.linkPerson)
                    root.setOnClickListener { view ->
                        launchPersonPicker(personPickerLauncher, this@AssociationViewNew, view)
                    }
                }
                AssociationType.ORG_ASSOCIATION -> {
                    coloredIcon.setImageLevel(1)
                    subtitleText.setText(ResourceIds.linkOrganization)
                    root.setOnClickListener { view ->
                        launchOrgPicker(orgPickerLauncher, this@AssociationViewNew, view)
                    }
                }
                AssociationType.DEAL_OR_LEAD_ASSOCIATION -> {
                    coloredIcon.setImageLevel(2)
                    subtitleText.setText(ResourceIds.linkDealOrLead)
                    root.setOnClickListener { view ->
                        invokeDealOrLeadClick(dealOrLeadAssociationClickListener, view)
                    }
                }
            }
        }
    }

    /**
     * Only a non-null person changes anything. The picture is shown and the icon becomes
     * invisible, which keeps its space in the layout.
     */
    private fun setImage(person: Person?) {
        if (person != null) {
            binding.personPicture.isVisible = true
            binding.coloredIcon.isInvisible = true
            binding.personPicture.bindContact(person)
        }
    }

    /**
     * Public entry point. The empty-or-filled choice looks at all four items whatever the type is.
     * For example, type PERSON with only an organization passed gets the filled layout, but the
     * PERSON branch finds person null and binds no name. The context parameter shadows the view's
     * own context in this body.
     */
    fun bind(
        type: AssociationType,
        person: Person? = null,
        organization: Organization? = null,
        deal: Deal? = null,
        lead: Lead? = null,
        associationListenerNew: AssociationTypeListener,
        context: Context,
        dealOrLeadAssociationClickListener: (() -> Unit)? = null,
        personPickerLauncher: ActivityResultLauncher<Intent>?,
        orgPickerLauncher: ActivityResultLauncher<Intent>?
    ) {
        val binding = binding

        if (!hasAnyTarget(person = person, organization = organization, deal = deal) &&
            !hasLead(lead = lead)
        ) {
            configureViews(type, dealOrLeadAssociationClickListener, personPickerLauncher, orgPickerLauncher)
        } else {
            binding.apply {
                coloredIcon.isVisible = true
                group.isVisible = true
                personPicture.isGone = true
                subtitleText.isGone = true
                avatarImage.setImageLevel(1)
                // In the filled state a tap on the avatar reports the type to the listener. A tap
                // on root opens the item's details, set later by bindAssociationName.
                avatarImage.setOnClickListener { view ->
                    notifyAssociationClick(
                        this@AssociationViewNew,
                        type,
                        associationListenerNew,
                        view
                    )
                }
                nameText.setPadding(0, 0, nameText.paddingRight, 0)
            }
        }

        // Filled icon levels are 1 for an organization, 2 for a deal and 3 for a lead. The person
        // branch keeps the current level, and setImage hides the icon when a person is bound.
        when (type) {
            AssociationType.PERSON_ASSOCIATION -> {
                person?.let { personDTO ->
                    setImage(personDTO)
                    binding.coloredIcon.apply {
                        setColorFilter(context.resolveColor(ColorRes.associationFilledTint))
                    }
                    bindAssociationName(binding, personDTO.name, type, personDTO.id, null, false)
                }
            }

            AssociationType.ORG_ASSOCIATION -> {
                organization?.let { organization ->
                    binding.coloredIcon.apply {
                        setImageLevel(1)
                        setColorFilter(context.resolveColor(ColorRes.associationFilledTint))
                    }
                    bindAssociationName(binding, organization.name, type, organization.id, null, false)
                }
            }

            AssociationType.DEAL_OR_LEAD_ASSOCIATION -> {
                deal?.let { dealDTO ->
                    binding.coloredIcon.apply {
                        setImageLevel(2)
                        setColorFilter(context.resolveColor(ColorRes.associationFilledTint))
                    }
                    // A deal is identified by its localId, and its own archived flag decides the
                    // suffix.
                    bindAssociationName(binding, dealDTO.title, type, dealDTO.localId, null, deal.isArchived)
                }

                // When both deal and lead are passed, the lead is bound second and overwrites the
                // name, icon level and click handler set for the deal.
                lead?.let { leadDTO ->
                    binding.coloredIcon.apply {
                        setImageLevel(3)
                        setColorFilter(context.resolveColor(ColorRes.associationFilledTint))
                    }
                    bindAssociationName(binding, leadDTO.title, type, leadDTO.id, leadDTO, leadDTO.isArchived)
                }
            }
        }
    }
}
