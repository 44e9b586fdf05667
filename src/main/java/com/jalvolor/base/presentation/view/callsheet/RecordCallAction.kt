/*
 * Click action for an email row. From the row's callEmailArgs it builds the entity ids and a deal
 * mail address. It passes both, together with the row's email, to
 * mailLauncher.launchMailWithRouter. It then records the opening context on the analytics tracker
 * and dismisses the sheet.
 */
package com.jalvolor.base.presentation.view.callsheet

import analytics.AnalyticsFacade
import android.app.Activity
import app.navigation2.ScreenNavigator
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvolor.base.presentation.utils.MailLauncher
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import router.args.MailEntityIds

internal class RecordCallAction(
    private val item: CallSheetItem.EmailOption,
    private val mailLauncher: MailLauncher,
    private val sessionPrefs: PreferencesStorage,
    private val navigator: ScreenNavigator,
    private val activity: Activity,
    private val analyticsFacade: AnalyticsFacade,
    private val openedFromContext: String,
    private val sheet: BottomSheetDialogFragment,
) : () -> Unit {
    override fun invoke() {
        with(item.callEmailArgs) {
            // personRemoteId and the routerAddress below both come from emailPerson and are null
            // when the args carry no email person.
            val mailEntityIds = MailEntityIds(
                dealRemoteId = dealRemoteId,
                leadLocalId = leadLocalId,
                personRemoteId = emailPerson?.id,
                orgRemoteId = orgRemoteId,
            )

            val mailAddress = mailLauncher.buildDealMailAddress(
                dealRemoteId = dealRemoteId,
                routerAddress = emailPerson?.dropBoxAddress,
                sessionPrefs = sessionPrefs,
            )

            // routerAddress takes the row's own email value, while routerEmailAddress takes the
            // deal address built above.
            mailLauncher.launchMailWithRouter(
                navigator = navigator,
                activity = activity,
                session = sessionPrefs,
                routerAddress = item.email.value,
                routerEmailAddress = mailAddress,
                entityIds = mailEntityIds,
            )

            // This overwrites the tracker's shared openedFrom value, which then stays set after
            // this action returns.
            analyticsFacade.tracker.openedFrom = openedFromContext

            sheet.dismiss()
        }
    }
}
