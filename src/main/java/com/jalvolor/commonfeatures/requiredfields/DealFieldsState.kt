/*
 * Groups the Compose state for a deal screen: the deal, the label flag, custom fields, and the
 * dedicated value, close-date, probability, label and linked-contact fields, plus currency text.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalvolor.models.Deal
import app.customfield2.CustomField

class DealFieldsState(
    val deal: MutableState<Deal?>,
    val isDealLabelEnabled: State<Boolean>,
    val customFields: MutableState<List<CustomField>>,
    val valueField: MutableState<CustomField?>,
    val expectedCloseDateField: MutableState<CustomField?>,
    val probabilityField: MutableState<CustomField?>,
    val labelField: MutableState<CustomField?>,
    val linkedOrganization: MutableState<CustomField?>,
    val linkedPerson: MutableState<CustomField?>,
    val currencyText: MutableState<String?>
)
