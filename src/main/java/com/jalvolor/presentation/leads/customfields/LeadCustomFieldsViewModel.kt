/*
 * Holds the custom-field state for one lead screen and turns taps on fields into call, map or
 * entity-navigation outputs. updateCustomField merges an edited field into the FieldValue list in
 * customFieldsLiveData. It then calls refreshCustomFields, which reloads field definitions on the
 * IO context, applies the values, formats them, and publishes the visible ones as grouped items.
 * onCustomFieldClicked picks an output by field type. clearLiveData resets the URI and id outputs
 * to null, touching only those that hold a value.
 */
package com.jalvolor.presentation.leads.customfields

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics3.CrashReporter
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.customfield2.CustomFieldUtils
import app.customfield2.FieldValue
import app.customfield2.GroupedItem
import app.customfield2.LeadCustomField
import app.customfields.CustomFieldActions
import app.dialer.CallAndMessageUIModel
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import events.EventFlow
import id.CoroutineContextProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import router.args.ContactMethod

class LeadCustomFieldsViewModel(
    private val leadLocalId: Long?,
    private val customFieldsRepository: CustomFieldRepository,
    private val personRepository: PersonRepository,
    private val orgRepository: OrganizationRepository,
    private val customFieldsUtils: CustomFieldActions,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val displayableCustomFieldExtensions: CustomFieldValueFormatter
) : ViewModel() {

    /**
     * Despite its name, this receives the LeadCustomField items built by refreshCustomFields, set
     * on the main context.
     */
    val leadRelatedPersonsLiveData = MutableLiveData<List<GroupedItem>>()
    val customFieldsLiveData = MutableLiveData<List<FieldValue>>()
    private val _selectedCustomField = MutableLiveData<CustomField>()

    val personIdLiveData = MutableLiveData<Long>()
    val orgIdLiveData = MutableLiveData<Long>()
    val mapUriLiveData = MutableLiveData<Uri>()
    /**
     * Receives a call request when a PHONE field with a value is tapped.
     */
    val activityCreateRequests = EventFlow<CallAndMessageUIModel>()

    fun updateCustomField(customField: CustomField) {
        try {
            // An empty list is used when nothing is loaded yet. A JSONException here skips both
            // the LiveData update and the refresh, leaving the previous state untouched.
            val updatedCustomFields = customFieldsUtils.mergeFields(customFieldsLiveData.value ?: emptyList(), customField)
            customFieldsLiveData.value = updatedCustomFields
            // Rebuilds the displayed items from the merged list.
            refreshCustomFields(updatedCustomFields)
        } catch (exp: JSONException) {
            CrashReporter.logError(exp)
        }
    }

    fun clearLiveData() {
        // takeIf skips the setter when the value is already null, so observers get no extra null
        // notification. These use setValue, so callers must be on the main thread.
        mapUriLiveData.takeIf { it.value != null }?.value = null
        personIdLiveData.takeIf { it.value != null }?.value = null
        orgIdLiveData.takeIf { it.value != null }?.value = null
    }

    fun onCustomFieldClicked(customField: CustomField) {
        launchOnDispatcher(
            viewModelScope,
            Dispatchers.Main
        ) {
            when (customField.fieldType) {
                // A phone field without a value produces no request.
                CustomFieldType.PHONE -> customField.value?.let { value ->
                    activityCreateRequests.value =
                        CallAndMessageUIModel(
                            contactMethod = ContactMethod.CALL,
                            callPhoneNumber = value,
                            callPersonLocalId = leadLocalId,
                            callName = customField.name
                        )
                }

                // geo: URI that searches for the address
                CustomFieldType.ADDRESS -> customField.value?.let {
                    // For example, the value "12 Main St" is encoded to the URI
                    // geo:0,0?q=12%20Main%20St.
                    mapUriLiveData.postValue(Uri.parse("geo:0,0?q=${Uri.encode(it)}"))
                }

                CustomFieldType.PERSON -> withContext(coroutineContextProvider.io()) {
                    // The stored value is parsed as a Long, and a null value falls back to 0L. The
                    // lookup runs on IO. If the person is not found or its jalvolorId is null,
                    // nothing is posted.
                    personRepository.findPersonById(customField.value?.toLong() ?: 0L)
                }?.jalvolorId?.let {
                    // The screen receives the entity's jalvolorId, not the local id used for the
                    // lookup.
                    personIdLiveData.postValue(it.toLong())
                }

                // Same path as PERSON: parse the id, look it up on IO, and post the jalvolorId
                // only if both are non-null.
                CustomFieldType.ORGANIZATION -> withContext(coroutineContextProvider.io()) {
                    orgRepository.findOrganizationById(customField.value?.toLong() ?: 0L)
                }?.jalvolorId?.let {
                    orgIdLiveData.postValue(it.toLong())
                }

                else -> CrashReporter.logError(java.lang.RuntimeException("Unrecognized custom field: ${customField.fieldType}"))
            }
        }
    }

    fun refreshCustomFields(customFieldsForLead: List<FieldValue>) {
        // This is set synchronously on the caller's thread before the async rebuild starts, so it
        // must be called from the main thread.
        customFieldsLiveData.value = customFieldsForLead
        launchWithHandler(viewModelScope) {
            val resultList = withContext(coroutineContextProvider.io()) {
                val list = mutableListOf<GroupedItem>()
                (leadLocalId?.let {
                    customFieldsRepository.getFieldsForEntity(
                        it,
                        null,
                        AnalyticsEntityType.LEAD
                    )
                } ?: customFieldsRepository.getHashKeyedFields())
                    .apply {
                        // The result of applyFieldValues is discarded, and apply returns this same
                        // list, so the loop iterates the fetched fields.
                        CustomFieldUtils.applyFieldValues(this, customFieldsForLead)
                    }.forEach {
                        val fieldValue: String? = withContext(coroutineContextProvider.io()) {
                            displayableCustomFieldExtensions.formatCustomFieldValue(it)
                        }
                        // Every field is formatted, but only those with isAddVisible are kept. The
                        // output keeps the repository's order.
                        if (it.isAddVisible) {
                            it.valueText = fieldValue
                            list.add(
                                LeadCustomField(it)
                            )
                        }
                    }
                list
            }
            // Publishing needs the main context because setValue is called directly.
            withContext(coroutineContextProvider.main()) {
                leadRelatedPersonsLiveData.value = resultList
            }
        }
    }
}
