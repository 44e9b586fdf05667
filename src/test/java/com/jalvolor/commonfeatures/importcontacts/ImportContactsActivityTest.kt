/*
 * Walks the contact import from the shell's More tab to the server. The intent the shell starts is
 * built into an activity by Robolectric, and PhoneContactsProvider supplies two phone contacts.
 * Tapping the first row and then the import menu item brings up the preview fragment, whose
 * confirm button sends the person and finishes the screen.
 */
package com.jalvolor.commonfeatures.importcontacts

import com.jalvolor.StartedJalvolorApp
import android.Manifest
import android.provider.ContactsContract
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.ui.compose.ShellScreens
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Job 18.1 from the shell: More's "Import contacts" opens ImportContactsActivity, the phone's
 * contacts are listed, the one tapped is chosen, the import menu shows the preview, and confirming
 * it creates the person on the server and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ImportContactsActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun `the tapped phone contact is imported as a person`() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        standIn.login()
        // Registers PhoneContactsProvider under the contacts authority, so the screen's contacts
        // queries reach its fixed rows.
        Robolectric.setupContentProvider(PhoneContactsProvider::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)

        val shell = ShellScreens(rule)
        shell.openTab("More")
        shell.click("Import contacts")
        // The started intent is only read back here; the activity itself is built from it below.
        val intent = shell.nextStarted()
        assertEquals(ImportContactsActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(ImportContactsActivity::class.java, intent).setup().get()
        // Runs pending main-looper tasks before the list is measured and counted.
        ShadowLooper.idleMainLooper()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // An exact measure and layout make the RecyclerView create view holders;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Ann Lee and Bob Tamm, the provider's two contacts.
        assertEquals(2, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val importItem = screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.import_menu_item)
        assertTrue(importItem.isVisible)
        // Acts as if the menu item were tapped; the preview fragment is added once the main looper
        // is idled, under the tag read below.
        screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.import_menu_item, 0)
        ShadowLooper.idleMainLooper()

        val preview = screen.supportFragmentManager.findFragmentByTag("preview") as ImportPreviewFragment
        preview.requireView().findViewById<Button>(R.id.confirmButton).performClick()

        standIn.waitFor { standIn.server.store.all("persons").any { it.get("name")?.asString == "Ann Lee" } }
        assertTrue(screen.isFinishing)
    }
}
