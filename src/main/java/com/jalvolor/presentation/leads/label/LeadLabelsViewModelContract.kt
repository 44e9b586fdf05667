/*
 * Declares what a label picker screen uses: seeding with a lead's label ids, toggling labels,
 * observing selection and labels, change detection and analytics.
 */
package com.jalvolor.presentation.leads.label

import androidx.lifecycle.LiveData
import app.lead2.LeadLabel

interface LeadLabelsViewModelContract {

    fun initializeLabels(originalLabels: List<String>?)

    fun setLabelChecked(labelId: String, checked: Boolean)

    fun selectedLabelIds(): LiveData<List<String>>

    fun labelsAndSelectedIds(): LiveData<Pair<List<LeadLabel>, List<String>?>>

    fun trackLabelChanges()

    fun hasChanges(): Boolean
}
