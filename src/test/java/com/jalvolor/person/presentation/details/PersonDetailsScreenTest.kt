/*
 * Seeds an organization, a person linked to it with one work phone, and a meeting for that person
 * on the server through the rule's client, then pulls the person into the local database and opens
 * its details route in the Compose shell. The route takes the local id, so the shadow organization
 * and the person's refresh must finish before it opens. The test then waits for the header texts,
 * opens the timeline tab and polls the activity repository until the server's meeting is stored
 * locally.
 */
package com.jalvolor.person.presentation.details

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.ui.compose.ShellScreens
import app.router.screen.Screen
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.PersonDetailsArgs

/**
 * Job 6.2, the person details, its route opened in the shell: the
 * person on the server is shown with its name, initials and organization in the header, and online
 * its timeline tab loads its pages from the server (FlowApi) into the session database, so an
 * activity made there is stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PersonDetailsScreenTest {
    /**
     * An empty compose rule launches no activity itself; ShellScreens opens the shell, and this
     * rule only finds and drives its nodes.
     */
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun showsTheSeededPersonsNameAndOrganization() {
        // Login comes first, because the session's DI container supplies every repository used
        // below.
        val session = standIn.login()
        val organization = standIn.client.create("organizations", JsonObject().apply {
            addProperty("name", "Harbour Works")
            addProperty("active_flag", true)
        })
        val remoteId = standIn.client.create("persons", JsonObject().apply {
            addProperty("name", "Ada Harbour")
            addProperty("active_flag", true)
            // The organization's server id is copied from the JSON the create call returned, so
            // the person points at that exact row.
            add("org_id", organization.get("id"))
            addProperty("org_name", "Harbour Works")
            add("phone", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("value", "+1 555 0100")
                    addProperty("label", "work")
                    addProperty("primary", true)
                })
            })
        }).get("id").asLong
        // The activity's server id is kept so the final check can look it up locally by remote id.
        val activityId = standIn.client.create("activities", JsonObject().apply {
            addProperty("subject", "Harbour site visit")
            addProperty("type", "meeting")
            addProperty("person_id", remoteId)
        }).get("id").asLong
        val repository = session.di.direct.instance<PersonRepository>()
        // Both repository calls run on the IO dispatcher inside runBlocking, so the test thread
        // waits until the local id is known.
        val localId = runBlocking(Dispatchers.IO) {
            session.di.direct.instance<OrganizationRepository>()
                .createShadowOrganization(organization.get("id").asLong, "Harbour Works", 3)
            // The person is fetched by its server id, and getByJalvolorId then finds the stored
            // row; either !! below fails the test if no row or no local id came of it.
            repository.refreshOrDelete(remoteId)
            repository.getByJalvolorId(remoteId)!!.id!!
        }
        // The details screen is opened by local id with "contacts list" as its opening context.
        ShellScreens(rule).openRoute(Screen.PersonDetails(PersonDetailsArgs(localId, "contacts list")))
        waitForText("Ada Harbour")
        waitForText("Harbour Works")
        // online, the timeline tab loads its first page from the server into the session database
        rule.onAllNodes(hasText("Tab timeline"))[0].performClick()
        val activities = session.di.direct.instance<app.data.repository.ActivityRepository>()
        // Each check blocks on the IO dispatcher; waitUntil throws once 60 seconds pass with the
        // activity still missing.
        rule.waitUntil(60_000) { runBlocking(Dispatchers.IO) { activities.getActivityByRemoteId(activityId) } != null }
    }

    /**
     * The unmerged tree is searched, so text inside a merged parent such as a header row still
     * counts as shown.
     */
    private fun waitForText(text: String) = rule.waitUntil(60_000) {
        rule.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }
}
