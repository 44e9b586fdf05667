/*
 * Keeps a lead's label ids as first loaded, an editable working copy of them, and the local label
 * list paired with the original ids. initializeLabels seeds both id lists and loads the labels;
 * setLabelChecked then edits the copy, hasChanges compares it with the original, and
 * trackLabelChanges reports the difference to analytics.
 */
package com.jalvolor.presentation.leads.label

import analytics.AnalyticsFacade
import app.lead2.LeadLabel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.repositories.LeadLabelSyncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LeadLabelsViewModel(
    private val leadRemoteId: String?,
    private val leadLabelsRepository: LeadLabelSyncer,
    private val analyticsManager: AnalyticsFacade
) : ViewModel(),
    LeadLabelsViewModelContract {
    private val labelsAndSelectedIdsLiveData = MutableLiveData<Pair<List<LeadLabel>, List<String>?>>()
    private val selectedLabelIdsLiveData = MutableLiveData<List<String>>()
    private val originalLabelIdsLiveData = MutableLiveData<List<String>>()

    /**
     * Builds a new list instead of mutating the current value, so observers receive a new object.
     * Checking an id that is already present, or unchecking one that is absent, still republishes
     * an equal list. Example: [a, b] with (c, true) gives [a, b, c], then (a, false) gives [b, c].
     */
    override fun setLabelChecked(labelId: String, checked: Boolean) {
        val ids: MutableList<String> = ArrayList<String>()
        val selectedItems = selectedLabelIds().value
        if (selectedItems != null) {
            for (item in selectedItems) {
                ids.add(item)
            }
        }
        if (checked && !ids.contains(labelId)) {
            ids.add(labelId)
        } else if (!checked && ids.contains(labelId)) {
            ids.remove(labelId)
        }
        selectedLabelIds().value = ids
    }

    /**
     * Compares the lists by equality, so order counts, and a null original differs from the empty
     * list a toggle creates.
     */
    override fun hasChanges(): Boolean =
        originalLabelIdsLiveData.value != selectedLabelIds().value

    override fun selectedLabelIds(): MutableLiveData<List<String>> =
        selectedLabelIdsLiveData

    override fun labelsAndSelectedIds(): MutableLiveData<Pair<List<LeadLabel>, List<String>?>> =
        labelsAndSelectedIdsLiveData

    override fun trackLabelChanges() {
        val originalIds = originalLabelIdsLiveData.value
        val newIds = selectedLabelIds().value

        if (originalIds == null || newIds == null) return

        // Example: original [a, b] and new [b, c] give one added and one removed. The event is
        // still sent when both counts are zero.
        val labelsAdded = newIds.count { it !in originalIds }
        val labelsRemoved = originalIds.count { it !in newIds }

        leadRemoteId?.let { leadRemoteId ->
            analyticsManager.leadFieldEvents.sendLeadLabelApplied(
                leadRemoteId,
                selectedCount = labelsAdded,
                unSelectedCount = labelsRemoved
            )
        }
    }

    override fun initializeLabels(originalLabels: List<String>?) {
        originalLabelIdsLiveData.value = originalLabels
        selectedLabelIds().value = originalLabels

        viewModelScope.launchOnDispatcherWithDefaultHandler(Dispatchers.IO) {
            val allLeadLabels = leadLabelsRepository.getLocalLabels()

            withContext(Dispatchers.Main) {
                // LiveData values must be set on the main thread, hence the switch to Main. The
                // labels are paired with the original ids, not with later edits.
                labelsAndSelectedIds().value = Pair(allLeadLabels, originalLabelIdsLiveData.value)
            }
        }
    }
}
