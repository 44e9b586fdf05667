/*
 * Shows a Compose screen driven by WelveVoViewModel and offers logout and company switching.
 * onCreate sets the content first, then reads WelveVoInitArgs from the intent and passes them to
 * startLoading, whose state the composable collects. Logout clears local flags, notifications,
 * alarms and contact import state before handing off to logOutUtils.
 */
package com.jalvolor.ui.activities.welvevo

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.commonfeatures.importcontacts.service.ContactImportRunner as ImportContactService
import com.jalvolor.ui.activities.switchcompanydialog.SwitchCompanyDialog
import com.jalvolor.util.reminder.UIReminderManager
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import router.args.WelveVoInitArgs
import welvevo.di.moduleDeclaration
import theme2.JalvolorTheme
import app.ui.welvevo.WelveVoWidget

internal class WelveVoActivity : BaseAuthedActivity() {

    /**
     * Created lazily on first use in onCreate. The ViewModelProvider factory comes from DI so that
     * WelveVoViewModel's constructor arguments can be supplied, and the provider keeps the same
     * instance across configuration changes.
     */
    private val viewModel: WelveVoViewModel by lazy {
        val viewModelFactory = di.direct.instance<CoreViewModel>()
        ViewModelProvider(this, viewModelFactory).get(WelveVoViewModel::class.java)
    }
    private val reminderManager: UIReminderManager by instance()
    private val importContactService: ImportContactService by instance()

    override fun finishActivity() {}

    override fun getDiModule(): DI.Builder.() -> Unit =
        moduleDeclaration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // uiState starts as null, so the widget receives null until startLoading publishes the
            // loaded state.
            val uiState by viewModel.uiState.collectAsState()
            JalvolorTheme(appTheme.composeTheme) {
                WelveVoWidget(
                    onLogoutClick = ::logout,
                    onCompanySwitchClick = ::showCompanySwitchDialog,
                    state = uiState
                )
            }
        }

        // The typed getParcelableExtra exists from API 33. Older versions use the untyped call
        // with an as? cast, so a value of the wrong type becomes null. Missing or mistyped args
        // throw and crash onCreate.
        val initArgs = (
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra(".init.args", WelveVoInitArgs::class.java)
            } else {
                intent.getParcelableExtra<Parcelable>(".init.args") as? WelveVoInitArgs
            }
            ) ?: throw IllegalStateException("initArgs should not be null")
        viewModel.startLoading(initArgs = initArgs)
    }

    /**
     * Cancels every notification the app has posted and all reminder alarms, and resets the
     * contact import state, so none of them outlive the session.
     */
    private fun cancelNotificationsAndReminders() {
        val mNotificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.cancelAll()

        reminderManager.cancelAllAlarms()

        val importState = importContactService.importState
        importState.reset()
    }

    /**
     * Local flags and pending work are cleared before logOutUtils runs, and this activity finishes
     * from the callback that logOutUtils invokes.
     */
    private fun logout() {
        analyticsManager.authEvents.logSignOut()
        sharedSessionPrefs.sessionFlag = true
        sessionPrefs.setSyncEnabled(false)
        sessionPrefs.setOfflineMode(false)
        cancelNotificationsAndReminders()
        logOutUtils.logOut(
            this,
            true,
            session.sessionId,
            closePreviousScreenCallback = {
                finish()
            }
        )
    }

    private fun showCompanySwitchDialog() {
        val companySwitchFragment = SwitchCompanyDialog()
        companySwitchFragment.show(
            supportFragmentManager,
            "Company Switch"
        )
    }
}
