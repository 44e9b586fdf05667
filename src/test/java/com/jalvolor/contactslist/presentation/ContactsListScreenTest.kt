package com.jalvolor.contactslist.presentation

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 6.1, the contacts list on the shell's Contacts tab: the people on the server are paged into the
 * list, and a tap on a row opens that person's details (the organizations' tab: ContactsFromShellTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ContactsListScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun listsServerPeopleAndOpensTheTappedOne() {
        standIn.login()
        standIn.server.store.create("persons", JsonObject().apply { addProperty("name", "Ada Harbour"); addProperty("active_flag", true) })
        val shell = ShellScreens(rule)
        shell.openTab("Contacts")

        shell.click("Ada Harbour")
        shell.waitForText("Tab timeline")
    }
}
