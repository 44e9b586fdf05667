package com.jalvolor.deal.presentation.stage

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.activity4.DealRoom
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.deal.presentation.edit.DealEditViewModel2
import com.jalvolor.models.DealStatus
import com.jalvolor.models.LoadState
import com.jalvolor.repositories.StageRepository
import com.jalvolor.repositories.SyncRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.ui.compose.ShellScreens
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealEditInitArgs

/**
 * The deal editor's pickers as the editor opens them in the shell, over the pipelines and stages
 * synced from the stand-in server: job 5.3, the stage picker lists the stages of the deal's pipeline
 * and the tapped one goes back to the editor; job 4.2, the pipeline selector lists the pipelines and
 * the tapped one moves the deal to it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class StagePickerScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)

    /** A deal in the seeded pipeline's first stage, open in the editor once the pipelines are synced. */
    private fun openEditor(): DealEditViewModel2 {
        val session = standIn.login().di
        val localId = runBlocking(Dispatchers.IO) {
            assertTrue(session.direct.instance<SyncRepository>().syncModels() is LoadState.Success)
            assertTrue(session.direct.instance<StageRepository>().syncStages() is LoadState.Success)
            session.direct.instance<PDRoomDatabase>().dealDao().save(
                DealRoom(title = "Harbor cranes", titleSearchField = "harbor cranes", status = DealStatus.OPEN, stage = 1L, pipelineLocalId = 1L, pipelineRemoteId = 1L),
            )
        }
        return shell.routeViewModel(shell.openRoute(Screen.DealEdit(DealEditInitArgs(dealLocalId = localId, openedFromContext = "deal detail"))))
    }

    @Test
    fun tappedStageIdGoesBackToTheEditor() {
        val editor = openEditor()
        shell.click("Qualified")
        shell.waitForText("Negotiations started")
        shell.click("Proposal made")

        rule.waitUntil(60_000) { editor.getEditedDeal().value.stage == 2L }
    }

    @Test
    fun tappedPipelineGoesBackToTheEditor() {
        val renewals = standIn.client.create("pipelines", JsonObject().apply { addProperty("name", "Renewals"); addProperty("active", true) })
        standIn.client.create("stages", JsonObject().apply { addProperty("name", "Contacted"); add("pipeline_id", renewals["id"]) })
        val editor = openEditor()
        shell.click("Sales pipeline")
        shell.click("Renewals")

        rule.waitUntil(60_000) { editor.getEditedDeal().value.pipelineId == renewals["id"].asLong }
    }
}
