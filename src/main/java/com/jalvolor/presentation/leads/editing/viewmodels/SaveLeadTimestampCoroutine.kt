package com.jalvolor.presentation.leads.editing.viewmodels

internal class SaveLeadTimestampCoroutine(private val viewModel: LeadEditingViewModel) {

    suspend fun invoke() {
        val draft = viewModel.leadDraft.value ?: return

        // The title is set before branching, so both pushed and newly created drafts carry it.
        draft.title = viewModel.titleOrDefault

        // An existing lead is pushed only when it changed; a new one is created and its id published.
        if (viewModel.initArgs.localId != null) {
            // An unchanged existing lead is neither pushed nor tracked.
            if (!viewModel.hasUnsavedChanges()) return
            viewModel.leadChangesRepository.pushLead(draft)
            viewModel.trackLeadChanges(draft)
        } else {
            val leadId = viewModel.leadChangesRepository.syncAndGetId(draft)
            viewModel.changesTrigger.emit()
            viewModel.localIdLive.value = leadId
            viewModel.persistLead(draft)
        }
    }
}
