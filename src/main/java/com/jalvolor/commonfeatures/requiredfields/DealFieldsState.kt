package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.runtime.D1_2
import androidx.compose.runtime.p0_2
import com.jalvolor.models.Deal
import app.customfield2.CustomField

/**
 * isDealLabelEnabled decides whether ConditionalFieldItem draws the label field; the other members
 * hold the deal's own fields.
 */
internal class DealFieldsState(
    val deal: p0_2<Deal>,
    val isDealLabelEnabled: D1_2<Boolean>,
    val customFields: p0_2<List<CustomField>>,
    val valueField: p0_2<CustomField>,
    val expectedCloseDateField: p0_2<CustomField>,
    val probabilityField: p0_2<CustomField>,
    val labelField: p0_2<CustomField>,
    val linkedOrganization: p0_2<CustomField>,
    val linkedPerson: p0_2<CustomField>,
    val currencyText: p0_2<String>
)
