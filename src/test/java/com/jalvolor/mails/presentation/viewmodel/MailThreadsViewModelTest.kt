package com.jalvolor.mails.presentation.viewmodel

import com.jalvolor.StartedJalvolorApp
import app.email.MailSection
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.flow.filterNotNull
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.MailListInitArgs

/**
 * Job 11.1 (mail inbox): MailThreadsViewModel pages the inbox through EmailThreadRepository, whose
 * remote mediator fetches GET mailbox/mailThreads from the stand-in server into Room; the archive
 * folder shows only the archived thread. Filters: one per section, several of the last one, kept per folder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class MailThreadsViewModelTest {

    @get:Rule
    val standIn = StandInSessionRule()

    @Test
    fun inboxListsTheServersThreadsAndTheArchiveItsArchivedOne() {
        val session = standIn.login()
        val client = standIn.client
        client.create("mailbox/mailThreads", thread("Offer for the harbour", "inbox"))
        client.create("mailbox/mailThreads", thread("Old invoice", "archive"))

        val viewModel = MailThreadsViewModel(session.di, MailListInitArgs("mail threads list", false))

        assertEquals(listOf("Offer for the harbour"), subjectsShown(viewModel))

        viewModel.onEvent(MailListAction.OnFolderSelected(2))
        assertEquals(listOf("Old invoice"), subjectsShown(viewModel))
    }

    @Test
    fun aSectionKeepsOneFilterTheLastKeepsManyAndOnlyApplyingChangesTheList() {
        val session = standIn.login()
        val viewModel = MailThreadsViewModel(session.di, MailListInitArgs("mail threads list", false))
        val state = viewModel.uiState.value

        viewModel.onEvent(MailListAction.OnFilterClicked(MailSection.HAS_DEAL))
        viewModel.onEvent(MailListAction.OnFilterClicked(MailSection.HAS_NO_DEAL))
        viewModel.onEvent(MailListAction.OnFilterClicked(MailSection.TO_ME))
        viewModel.onEvent(MailListAction.OnFilterClicked(MailSection.ONLY_WITH_ATTACHMENT))
        assertEquals(
            listOf(MailSection.HAS_NO_DEAL, MailSection.TO_ME, MailSection.ONLY_WITH_ATTACHMENT),
            state.currentFilterSelection.value,
        )
        assertEquals(emptyList<MailSection>(), state.currentFilterApplied.value)

        viewModel.onEvent(MailListAction.OnApplyClick)
        assertEquals(state.currentFilterSelection.value, state.currentFilterApplied.value)

        // Each folder keeps its own filters: the archive starts with none, the inbox gets its own back.
        viewModel.onEvent(MailListAction.OnFolderSelected(2))
        assertEquals(emptyList<MailSection>(), state.currentFilterApplied.value)
        viewModel.onEvent(MailListAction.OnFolderSelected(0))
        assertEquals(
            listOf(MailSection.HAS_NO_DEAL, MailSection.TO_ME, MailSection.ONLY_WITH_ATTACHMENT),
            state.currentFilterApplied.value,
        )
    }

    private fun thread(subject: String, folder: String) = JsonObject().apply {
        addProperty("subject", subject)
        add("folders", JsonArray().apply { add(folder) })
        addProperty("archived_flag", if (folder == "archive") 1 else 0)
        addProperty("read_flag", 0)
        addProperty("message_count", 1)
        addProperty("last_message_timestamp", "2026-12-01 10:00:00")
    }

    /** The subjects a list bound to the state's paged threads shows, once the pages have loaded. */
    private fun subjectsShown(viewModel: MailThreadsViewModel): List<String?> =
        standIn.shown(viewModel.uiState.value.items.filterNotNull()) { it.subject }
}
