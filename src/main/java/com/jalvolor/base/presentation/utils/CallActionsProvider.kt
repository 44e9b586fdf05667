/*
 * Declares the contract for phone-call features. These cover formatting numbers, starting a call
 * through a chosen provider, and deciding whether a call was long enough. The contract also covers
 * logging calls against person, deal, activity, organization or lead records, and building call
 * sheet items, summaries and navigation from them. The companion derives the millisecond duration
 * and start values that logCall takes from nullable start and end dates.
 */
package com.jalvolor.base.presentation.utils

import router.args.ShowCallAndMessageData
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem.PhoneCallOption
import com.jalvolor.models.Deal
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import java.util.Date
import kotlinx.coroutines.channels.SendChannel
import app.navigation.AppNavigator
import app.navigation.NavigationEvent
import app.session.SessionDependencies
import app.calls.summary.CallProvider
import app.models.organization.Person
import app.calling.CallerInterface
import app.calling.CellularCaller

interface CallActionsProvider {

    companion object CallTimeHelper {
        /**
         * Calculates the duration of call between start and end dates
         */
        fun durationMillis(start: Date?, end: Date?): Long {
            // A missing date on either side yields 0. Order is not checked: start 10000 with end
            // 4000 gives -6000.
            return if (start == null || end == null) {
                0L
            } else end.time - start.time
        }

        /**
         * Finds the actual time when the call was made.
         * If provided, the time is taken from "start" date.
         * Otherwise the current time in utc milliseconds is returned.
         */
        fun timestampMillis(start: Date?): Long {
            // A null start means "now", so the value is the time of this call, never 0.
            return start?.time ?: Date().time
        }
    }

    fun formatPhoneNumber(phoneNumber: String?): String

    fun startCall(context: Context, phoneNumber: String, callType: CallProvider)

    /**
     * Takes the same nullable start and end dates as the companion helpers.
     */
    suspend fun isCallLongEnough(
        context: Context,
        number: String?,
        start: Date?,
        end: Date?
    ): Boolean
    fun getCallTypes(context: Context): List<CallerInterface>
    fun getCallActionTypes(context: Context): List<CallerInterface>

    fun getCallSourceName(callSource: Int): String

    /**
     * Every record id is nullable, so a call can be logged against any subset of them. Duration
     * and start time are plain epoch milliseconds.
     */
    fun logCall(
        context: Context,
        personSqlId: Long?,
        dealSqlId: Long?,
        activitySqlId: Long?,
        orgSqlId: Long?,
        leadLocalId: Long?,
        callDurationInMillis: Long,
        callStartTimeInMillis: Long,
        callSource: Int
    )

    fun getDealCallActions(
        context: Context,
        deal: Deal
    ): List<CallSheetItem>

    fun getPersonCallOptions(context: Context,person: Person): List<CallSheetItem>

    fun getDealCallOptions(context: Context,deal: Deal): List<CallSheetItem>

    fun getPhoneCallOptions(context: Context,phone: PhoneCallOption): List<CallSheetItem>


    fun getCallOptionsForPerson(
        personToCall: Person,
        openedFromContext:String
    ): List<CallSheetItem>

    fun getPersonCallSheetItems(
        personToCall: Person,
        openedFromContext: String
    ): List<CallSheetItem>

    suspend fun getPersonSummaryForSession(
        personSqlId: Long?,
        session: SessionDependencies?,
        sessionPrefs: PreferencesStorage,
        context: Context
    ): String

    /**
     * Unlike getPersonSummaryForSession, the person id here is required and the currency and
     * empty-history text are passed in.
     */
    suspend fun buildPersonDealsSummary(
        personSqlId: Long,
        context: Context,
        userDefaultCurrencyCode: String,
        noDealHistoryString: String,
    ): String


    /**
     * Sends NavigationEvent values into the given channel and suspends.
     */
    suspend fun navigateFromOptions(
        options: List<CallSheetItem>,
        navigator: SendChannel<NavigationEvent>
    ): Boolean

    fun handlePhoneClick(
        context: Context,
        onPhoneClickData: OnPhoneClickData
    )

    fun showCallAndMessage(
        activity: Activity,
        fragmentManager: FragmentManager,
        showCallAndMessageData: ShowCallAndMessageData
    )

    fun getCallSettings(): CellularCaller

    /**
     * Same inputs as navigateFromOptions, but it works through an AppNavigator rather than a
     * channel and does not suspend.
     */
    fun showOptions(
        options: List<CallSheetItem>,
        navigator: AppNavigator
    ): Boolean
}
