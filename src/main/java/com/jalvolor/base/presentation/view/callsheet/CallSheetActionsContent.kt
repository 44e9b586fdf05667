/*
 * Renders one row of the call bottom sheet's lazy list by choosing, from the item's subtype, a
 * show function and the click action handed to it. Phone call rows get the callers whose canCall
 * accepts the number, callUtils.callSettings and a SendEmailAction that passes the chosen caller
 * to callUtils.handlePhoneClick. Phone message rows filter by canMessage instead and get a
 * StartCallAction. Email rows get a RecordCallAction that launches mail, and person rows get an
 * OpenCallSheetAction. Actions holding the sheet dismiss it once their work is done, so the
 * fragment passed in should be the one showing this list.
 */
package com.jalvolor.base.presentation.view.callsheet

import analytics.AnalyticsFacade
import android.app.Activity
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.calling.CallerInterface
import app.navigation2.ScreenNavigator
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.base.presentation.utils.MailLauncher
import com.jalvolor.sharedpreferences.main.PreferencesStorage

/**
 * A content for the lazy column shown in the call bottom sheet dialog.
 */
internal class CallSheetActionsContent(
    private val items: List<CallSheetItem>,
    private val navigator: ScreenNavigator,
    private val activity: Activity,
    private val mailUtils: MailLauncher,
    private val sessionPrefs: PreferencesStorage,
    private val analyticsManager: AnalyticsFacade,
    private val openedFromContext: String,
    private val sheet: BottomSheetDialogFragment,
    private val callers: List<CallerInterface>,
    private val callUtils: CallActionsProvider,
    private val context: Context,
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // The lazy list's item count must match items.size, or this lookup throws
        // IndexOutOfBoundsException.
        when (val item = items[index]) {
            is CallSheetItem.PhoneCallOption -> {
                // The filter runs again on each recomposition of the row, and an empty list is
                // passed on unchanged when no caller accepts the number.
                val availableCallers = callers.filter { it.canCall(context, item.phone.value) }
                val cellar = callUtils.callSettings
                // Despite its name, this action takes the call path: it builds OnPhoneClickData
                // with ContactMethod.CALL for the picked caller, then dismisses the sheet.
                val action = SendEmailAction(
                    callUtils = callUtils,
                    activity = activity,
                    item = item,
                    sheet = sheet,
                )

                showAllCallingOptions(item, availableCallers, cellar, action)
            }

            is CallSheetItem.EmailOption -> {
                // This action opens mail for the row's address, sets the analytics opening context
                // and dismisses the sheet.
                val action = RecordCallAction(
                    item = item,
                    mailLauncher = mailUtils,
                    sessionPrefs = sessionPrefs,
                    navigator = navigator,
                    activity = activity,
                    analyticsFacade = analyticsManager,
                    openedFromContext = openedFromContext,
                    sheet = sheet,
                )

                showEmailOption(item, dismissOnClick = true, action)
            }

            is CallSheetItem.PhoneOption -> {
                // Message rows check canMessage rather than canCall, so one caller can appear
                // under one row type and not the other.
                val availableCallers = callers.filter { it.canMessage(context, item.phone.value) }
                val cellular = callUtils.callSettings
                val action = StartCallAction(
                    callUtils = callUtils,
                    activity = activity,
                    item = item,
                    sheet = sheet,
                )

                showAllMessagingOptions(item, availableCallers, cellular, action)
            }

            is CallSheetItem.PersonFooter -> {
                // Footer and header rows take no action; the footer uses the message title and the
                // header uses the mail title.
                showMessageToTitleItem(item)
            }

            is CallSheetItem.PersonHeader -> {
                showMailToTitleItem(item)
            }

            is CallSheetItem.PersonOption -> {
                // This action only navigates and leaves the sheet open.
                val action = OpenCallSheetAction(
                    navigator = navigator,
                    activity = activity,
                )
                showCallToTitleItem(item, action)
            }
        }
    }
}
