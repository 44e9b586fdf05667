package com.jalvolor.presentation.leads.editing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.UserRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.util.DateFormatter
import com.jalvolor.util.SavedItemsSource
import com.jalvolor.util.StringProvider
import com.jalvolor.utils.LocaleManager
import app.config.OwnerSelectionContent
import app.config.OwnerSelector
import app.currency.FeatureRepository
import app.customfields.CustomFieldActions
import dispatchers.CoroutineContextProvider
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Edits one lead held in the screen state; the collaborators below are looked up from the DI
 * container by type.
 */
internal class LeadEditViewModel(
    override val di: DI,
    private val leadRepository: LeadRepository,
) : ViewModel(),
    DIAware {

    private val currencyRepository: CurrencyRepository by instance()
    private val customFieldValueFormatter: CustomFieldValueFormatter by instance()
    private val featureRepository: FeatureRepository by instance()
    private val ownerSelectionContent: OwnerSelectionContent by instance()
    private val ownerSelector: OwnerSelector by instance()
    private val dateFormatter: DateFormatter by instance()
    private val personRepository: PersonRepository by instance()
    private val customFieldActions: CustomFieldActions by instance()
    private val preferencesStorage: PreferencesStorage by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val customFieldRepository: CustomFieldRepository by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val selfStorage: SelfStorage by instance()
    private val savedItemsSource: SavedItemsSource by instance()
    private val localeManager: LocaleManager by instance()
    private val stringProvider: StringProvider by instance()
    private val userRepository: UserRepository by instance()

    fun onOrganizationSelected(organizationLocalId: Long?) {
        viewModelScope.launch {
            // A null id clears the link: the lead's organization and its local id are both set to
            // null.
            val organization = organizationLocalId?.let { id ->
                withContext(coroutineContextProvider.io()) {
                    organizationRepository.getByLocalId(id)
                }
            }
            // The lead is read from state after the lookup returns, then changed in place and
            // written back with the new title.
            val lead = state.value.lead
            if (lead != null) {
                lead.organizationLocalId = organization?.localId
                lead.organization = organization
                refreshLead(lead)
                state.update {
                    it.copy(title = lead.title, organization = organization, lead = lead)
                }
            }
        }
    }

    fun onPersonSelected(personLocalId: Long?) {
        viewModelScope.launch {
            val person = personLocalId?.let { id ->
                withContext(coroutineContextProvider.io()) {
                    personRepository.getByLocalId(id)
                }
            }
            val lead = state.value.lead
            if (lead != null) {
                // A null person clears only the person link; an organization already on the lead
                // stays.
                lead.personLocalId = person?.localId
                // The person's organization is taken over only when the lead has none yet.
                val personHasOrganization = person?.organization != null
                val leadHasNoOrganization = lead.organization == null
                if (personHasOrganization && leadHasNoOrganization) {
                    lead.organizationLocalId = person?.organization?.localId
                    lead.organization = person?.organization
                }
                lead.person = person
                refreshLead(lead)
                state.update {
                    it.copy(
                        title = lead.title,
                        person = person,
                        organization = person?.organization,
                        lead = lead
                    )
                }
            }
        }
    }

    fun save() {
        viewModelScope.launch {
            val lead = state.value.lead ?: return@launch
            // The selected owner is applied before either branch, so it reaches both update and
            // create.
            lead.ownerId = selectedOwnerId
            // A lead id in the arguments means an existing lead is being edited rather than
            // created.
            if (args.leadId != null) {
                // An existing lead is only written back when something changed.
                if (hasChanges()) {
                    leadRepository.updateLead(lead)
                    trackLeadUpdated(lead)
                    withContext(coroutineContextProvider.main()) {
                        state.update { it.copy(shouldFinish = true) }
                    }
                }
                return@launch
            }
            leadRepository.createLead(lead)
            // Listeners are notified here only after a create; the update branch does not notify
            // them.
            leadsChangeNotifier.notifyLeadsChanged()
            trackLeadCreated(lead)
            withContext(coroutineContextProvider.main()) {
                state.update { it.copy(shouldFinish = true) }
            }
        }
    }

    /**
     * Finishes the screen without saving; any edits are left unsaved.
     */
    fun closeEditor() {
        viewModelScope.launch {
            withContext(coroutineContextProvider.main()) {
                state.update { it.copy(shouldFinish = true) }
            }
        }
    }
}
