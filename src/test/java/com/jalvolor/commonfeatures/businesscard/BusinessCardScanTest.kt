package com.jalvolor.commonfeatures.businesscard

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.provider.MediaStore
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.util.CameraUtil
import org.robolectric.Shadows.shadowOf
import app.router.screen.Screen
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.BusinessCardScannerInitArgs
import businesscard.BusinessCardReader as BusinessCardParser

/**
 * Job 17.1, business-card scan: the recognised lines of a card, parsed as the scan parses them, are
 * saved from the review step as a new person with the card's organization, through the view
 * model of the scan route opened in the shell.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class BusinessCardScanTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun aParsedCardIsSavedAsPersonWithOrganization() {
        val session = standIn.login()
        val shell = ShellScreens(rule)
        val viewModel = shell.routeViewModel<BusinessCardViewModel>(shell.openRoute(Screen.BusinessCard(BusinessCardScannerInitArgs(openedFromContext = "test", skipTutorial = true))))
        viewModel.parsedCard.value = BusinessCardParser.parseCard(listOf("ACME LTD", "Ann Lee", "ann@acme.com"))
        viewModel.scanEnabled.value = false

        viewModel.processCardScan()
        standIn.waitFor { viewModel.savedLocalId.value != null && !viewModel.loadingState.value }

        val person = runBlocking { session.di.direct.instance<PersonRepository>().getByLocalIdInTransaction(viewModel.savedLocalId.value!!) }!!
        assertEquals("Ann Lee", person.name)
        assertEquals(listOf("ann@acme.com"), person.emails.map { it.value })
        assertEquals("Acme Ltd", person.organization?.name)
    }

    /** Scanning a card opens the phone's camera with the new photo file, handed out through the app's FileProvider. */
    @Test fun theCameraGetsThePhotoFileThroughTheAppsFileProvider() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        // a phone with a device id, a camera and a camera app that takes the capture intent
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" }
        })

        val photo = app.di.direct.instance<CameraUtil>().launchCamera(app, null, null)

        assertEquals("com.jalvolor.fileprovider", photo?.authority)
    }
}
