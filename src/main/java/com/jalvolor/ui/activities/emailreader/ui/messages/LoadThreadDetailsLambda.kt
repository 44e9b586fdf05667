/*
 * Loads one thread's record, its parties summary, and its linked deal and lead. Each result is
 * written to the view model's LiveData in that order, so observers get the thread first and the
 * lead last.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import androidx.lifecycle.MutableLiveData
import app.lead2.Lead
import app.email.EmailThreadParties
import com.jalvolor.models.Deal
import kotlinx.coroutines.CoroutineScope

class LoadThreadDetailsLambda(private val viewModel: EmailThreadViewModel, private val mailThreadId: Long) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val thread = viewModel.emailThreadsUseCase.findThread(mailThreadId)
        viewModel.emailThreadLiveData.value = thread
        // If the thread is not found, both ids are null, so the deal and the lead are both
        // published as null.
        val dealId = thread?.dealId
        val leadId = thread?.leadId
        // The summary is keyed by viewModel.threadId, not mailThreadId, so it follows whatever id
        // the view model currently holds.
        val parties = viewModel.emailThreadsUseCase.fetchThreadSummary(viewModel.threadId)
        (viewModel.settingsLiveData as MutableLiveData<EmailThreadParties>).value = parties
        // The deal is found by its remote id, while the lead is found by its local id.
        val deal = dealId?.let { viewModel.dealRepository.getDealByRemoteId(it) }
        (viewModel.dealLiveData as MutableLiveData<Deal?>).value = deal
        val lead = leadId?.let { viewModel.leadDetailsRepository.findLocalLead(it) }
        (viewModel.leadLiveData as MutableLiveData<Lead?>).value = lead
    }

}
