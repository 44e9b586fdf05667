/*
 * Shows one association slot, for a person, an organization or a deal-or-lead. The slot is either
 * in an empty state that invites linking or in a filled state showing the linked entity's name and
 * icon. The binding is inflated into this layout at construction, and the two navigators are
 * fetched on first use from the DI container given by diFromContext. bindAssociation is the entry
 * point: it picks the state, and then the type branch fills in the name and icon. Taps on an empty
 * slot launch a picker or a callback, taps on a filled name open the entity's screen, and the
 * action button reports to AssociationListenerNew.
 */
package com.jalvolor.ui.views.associationnew

import databinding.AssociationNewBinding
import routing.DetailsNavigator
import args.LeadDetails
import args.PersonArgs
import entities.LocationFieldValue
import entities.PdEntity
import navigator.PersonEditNavigator
import leads.Lead
import association.AssociationListenerNew
import association.AssociationType
import strings.StringRes
import extensions.gone
import extensions.invisible
import extensions.visible
import uikit.ColorResources
import uikit.ThemeUtils
import dependencies.diFromContext
import results.ResultLauncher
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvolor.analytics.event.link.LinkSource
import com.jalvolor.models.SelectedEntity
import com.jalvolor.ui.activities.contacts.ondemand.link.OrganizationLinkingActivity
import com.jalvolor.ui.activities.contacts.ondemand.link.PersonLinkingActivity
import com.jalvolor.ui.compose.ComposeNavigationActivity
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

class AssociationViewNew : ConstraintLayout, DIAware {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override val di: DI by diFromContext(context)

    val router: DetailsNavigator by instance()

    val personNavigator: PersonEditNavigator by instance()

    /**
     * Inflated with attachToParent set to true, so its views become children of this layout as
     * soon as it is constructed.
     */
    val binding: AssociationNewBinding =
        AssociationNewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true,
        )

    /**
     * Every entity is optional. The picker launchers and dealOrLeadAssociationClickListener are
     * used only in the empty state, and associationListenerNew only in the filled state.
     */
    fun bindAssociation(
        type: AssociationType,
        person: PdEntity? = null,
        organization: LocationFieldValue? = null,
        deal: SelectedEntity? = null,
        lead: Lead? = null,
        associationListenerNew: AssociationListenerNew,
        context: Context,
        dealOrLeadAssociationClickListener: (() -> Unit)? = null,
        personPickerLauncher: ResultLauncher<Intent>?,
        orgPickerLauncher: ResultLauncher<Intent>?,
    ) {
        // The filled layout is used when any of the four entities is set, whatever the type; only
        // the type branch below decides which one is shown.
        if (!hasAssociation(person, organization, deal) && !hasLead(lead)) {
            bindEmptyState(type, dealOrLeadAssociationClickListener, personPickerLauncher, orgPickerLauncher)
        } else {
            binding.associationImage.visible()
            binding.associationFilledGroup.visible()
            // Hidden here; setImage shows it again when a person is bound.
            binding.profilePicture.gone()
            binding.association.gone()
            binding.associationAction.apply {
                setImageLevel(1)
                // The action button always reports through dispatchAssociationClick, whichever
                // entity is bound.
                setOnClickListener {
                    handleClick(
                        avn = this@AssociationViewNew,
                        type = type,
                        associationListenerNew = associationListenerNew,
                        view = it,
                    )
                }
            }
            // Keeps only the right padding and zeroes the left, top and bottom.
            binding.associationName.setPadding(0, 0, binding.associationName.paddingRight, 0)
        }
        // Runs after either state. In the empty state every entity is null, so each let below is
        // skipped.
        when (type) {
            AssociationType.PERSON_ASSOCIATION -> {
                person?.let {
                    // Swaps the icon for the profile picture; the colour filter below still goes
                    // on the now invisible icon.
                    setImage(person)
                    binding.associationImage.setColorFilter(
                        ThemeUtils.getThemeColor(context, ColorResources.filledIconColor),
                    )
                    bindName(binding, person.name, type, person.localId, null)
                }
            }

            AssociationType.ORG_ASSOCIATION -> {
                organization?.let {
                    binding.associationImage.setImageLevel(1)
                    binding.associationImage.setColorFilter(
                        ThemeUtils.getThemeColor(context, ColorResources.filledIconColor),
                    )
                    bindName(binding, organization.name, type, organization.localId, null)
                }
            }

            AssociationType.DEAL_OR_LEAD_ASSOCIATION -> {
                // When both a deal and a lead are given, the lead block runs second, so its level
                // 3 icon, title and click listener replace the deal's.
                deal?.let {
                    binding.associationImage.setImageLevel(2)
                    binding.associationImage.setColorFilter(
                        ThemeUtils.getThemeColor(context, ColorResources.filledIconColor),
                    )
                    bindName(binding, deal.title, type, deal.localId, null)
                }
                lead?.let {
                    binding.associationImage.setImageLevel(3)
                    binding.associationImage.setColorFilter(
                        ThemeUtils.getThemeColor(context, ColorResources.filledIconColor),
                    )
                    // Only a lead is passed on, which is how navigateToAssociation tells a lead
                    // from a deal.
                    bindName(binding, lead.title, type, lead.localId, lead)
                }
            }
        }
    }

    private fun hasAssociation(
        person: PdEntity?,
        organization: LocationFieldValue?,
        deal: SelectedEntity?,
    ): Boolean {
        return person != null || organization != null || deal != null
    }

    private fun hasLead(lead: Lead?): Boolean = lead != null

    private fun handleClick(
        avn: AssociationViewNew,
        type: AssociationType,
        associationListenerNew: AssociationListenerNew,
        view: View,
    ) {
        avn.dispatchAssociationClick(type, associationListenerNew)
    }

    /**
     * A null or empty name shows the unnamed string and adds no click listener, so the container
     * keeps any listener set by an earlier bind.
     */
    private fun bindName(
        binding: AssociationNewBinding,
        name: String?,
        type: AssociationType,
        localId: Long?,
        lead: Lead?,
    ) {
        if (name != null && name.length > 0) {
            binding.associationName.text = name
            setupClickListener(type, localId, lead)
        } else {
            binding.associationName.text = context.getString(StringRes.unnamed)
        }
    }

    /**
     * Each listed type forwards the same call, carrying its own type.
     */
    private fun dispatchAssociationClick(
        type: AssociationType,
        associationListenerNew: AssociationListenerNew,
    ) {
        when (type) {
            AssociationType.PERSON_ASSOCIATION,
            AssociationType.ORG_ASSOCIATION,
            AssociationType.DEAL_OR_LEAD_ASSOCIATION,
            -> associationListenerNew.onAssociationClick(type)
        }
    }

    private fun setupClickListener(
        type: AssociationType,
        localId: Long?,
        lead: Lead?,
    ) {
        // Without a local id there is nothing to open, so the container gets no listener.
        if (localId == null) return
        binding.associationContainer.setOnClickListener {
            navigateToAssociation(type, localId, this, lead, it)
        }
    }

    private fun navigateToAssociation(
        type: AssociationType,
        localId: Long,
        avn: AssociationViewNew,
        lead: Lead?,
        view: View,
    ) {
        when (type) {
            AssociationType.PERSON_ASSOCIATION -> {
                val personArgs = PersonArgs(localId, "person linking", null, null)
                avn.personNavigator.navigateToPerson(avn.context, personArgs)
            }

            AssociationType.ORG_ASSOCIATION -> {
                avn.router.openOrganization(avn.context, localId, "organization edit", null, null)
            }

            AssociationType.DEAL_OR_LEAD_ASSOCIATION -> {
                when {
                    lead == null -> {
                        // Casts the context to Activity, so this throws ClassCastException when
                        // the view's context is not an Activity, such as a wrapper.
                        ComposeNavigationActivity.openDeal(
                            avn.context as Activity,
                            localId,
                            "deal linking",
                        )
                    }

                    else -> {
                        // Same value as localId, since bindName received lead.localId; a null id
                        // opens nothing.
                        lead.localId?.let {
                            val leadDetails = LeadDetails(it, lead.remoteId, "lead linking")
                            avn.router.openLeadDetails(avn.context, leadDetails)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the prompt text in place of the name group and restyles it, then sets a container
     * click action that depends on the type; the action button's listener is left as it was.
     */
    private fun bindEmptyState(
        type: AssociationType,
        dealOrLeadAssociationClickListener: (() -> Unit)?,
        personPickerLauncher: ResultLauncher<Intent>?,
        orgPickerLauncher: ResultLauncher<Intent>?,
    ) {
        binding.associationImage.visible()
        binding.association.visible()
        binding.profilePicture.gone()
        binding.associationFilledGroup.gone()
        binding.associationImage.setColorFilter(ThemeUtils.getThemeColor(context, ColorResources.emptyIconColor))
        binding.association.setTextColor(ThemeUtils.getThemeColor(context, ColorResources.emptyTextColor))
        binding.association.setAllCaps(false)
        binding.association.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        // The textSize setter takes scaled pixels, so this is 16 sp.
        binding.association.textSize = 16f
        binding.association.setPadding(
            0,
            0,
            binding.association.paddingRight,
            0,
        )
        when (type) {
            AssociationType.PERSON_ASSOCIATION -> {
                // Empty-state icons use levels 0, 1 and 2 for person, organization and
                // deal-or-lead.
                binding.associationImage.setImageLevel(0)
                binding.association.setText(StringRes.linkPerson)
                binding.associationContainer.setOnClickListener {
                    launchPersonPicker(
                        personPickerLauncher,
                        this,
                        it,
                    )
                }
            }

            AssociationType.ORG_ASSOCIATION -> {
                binding.associationImage.setImageLevel(1)
                binding.association.setText(StringRes.linkOrganization)
                binding.associationContainer.setOnClickListener {
                    launchOrganizationPicker(
                        orgPickerLauncher,
                        this,
                        it,
                    )
                }
            }

            AssociationType.DEAL_OR_LEAD_ASSOCIATION -> {
                binding.associationImage.setImageLevel(2)
                binding.association.setText(StringRes.linkDealOrLead)
                binding.associationContainer.setOnClickListener {
                    invokeDealOrLeadClick(
                        dealOrLeadAssociationClickListener,
                        it,
                    )
                }
            }
        }
    }

    private fun launchPersonPicker(
        personPickerLauncher: ResultLauncher<Intent>?,
        avn: AssociationViewNew,
        view: View,
    ) {
        // A null launcher makes the tap do nothing.
        personPickerLauncher?.let {
            PersonLinkingActivity.launchPicker(
                avn.context,
                LinkSource.ACTIVITY,
                personPickerLauncher,
            )
        }
    }

    private fun launchOrganizationPicker(
        orgPickerLauncher: ResultLauncher<Intent>?,
        avn: AssociationViewNew,
        view: View,
    ) {
        orgPickerLauncher?.let {
            // Unlike the person picker, this requires the context to be an Activity, because the
            // cast throws otherwise.
            OrganizationLinkingActivity.launchPicker(
                avn.context as Activity,
                LinkSource.ACTIVITY,
                orgPickerLauncher,
            )
        }
    }

    private fun invokeDealOrLeadClick(
        dealOrLeadAssociationClickListener: (() -> Unit)?,
        view: View,
    ) {
        // Nothing runs when no callback was given.
        dealOrLeadAssociationClickListener?.invoke()
    }

    /**
     * Makes the icon invisible rather than gone, so it keeps its space in the layout while the
     * profile picture is shown; a null person changes nothing.
     */
    private fun setImage(person: PdEntity?) {
        person?.let { pdPerson ->
            binding.profilePicture.apply {
                visible()
            }

            binding.associationImage.apply {
                invisible()
            }

            binding.profilePicture.bind(pdPerson)
        }
    }
}
