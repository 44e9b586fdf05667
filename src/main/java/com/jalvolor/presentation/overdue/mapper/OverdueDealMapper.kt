/*
 * Turns a Deal into a DealDisplayableItem for the overdue list. toOverdueDeal is the only public
 * method. It combines the title, a subtitle built from the formatted value and the organization
 * and person names, fixed text styles, a background color chosen by status, and an urgency icon
 * derived from the next activity's date and time. It is suspend because buildDescription is.
 */
package com.jalvolor.presentation.overdue.mapper

import android.content.Context
import app.activity.duedate.isPastDue
import app.relativedate.DateFormatter
import app.theme.ColorRes
import app.util2.AppStyles as TextAppearanceRes
import app.resources3.ResourceIds
import analytics3.CrashReporter
import core.datetime.Clock2
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import deals.DealDisplayableItem
import formatting.MonetaryFormatter
import app.ui.deal.DealIcon
import java.text.ParseException
import java.util.Date

class OverdueDealMapper(
    private val context: Context,
    private val monetaryFormatter: MonetaryFormatter
) {

    private
    /**
     * Branch order matters: WON and LOST are checked before isPastDue, so a won deal that is past
     * due still gets ColorRes.WON.
     */
    fun getStatusLabel(deal: Deal) = when {
        deal.status == DealStatus.WON -> ColorRes.WON
        deal.status == DealStatus.LOST -> ColorRes.LOST
        deal.isPastDue() -> ColorRes.OVERDUE
        else -> ColorRes.DEFAULT
    }

    private
    fun getUrgency(deal: Deal): DealIcon {
        // A deal with no undone activities gets WARNING without any date being parsed.
        if (deal.undoneActivitiesCount == 0) return DealIcon.WARNING

        // A null or empty date string gives a null date, which later maps to WARNING.
        val date: Date? = if (deal.nextActivityDateStr.isNullOrEmpty()) {
            null
        } else {
            try {
                val formatter = DateFormatter.utcDateTimeMinuteFormat

                // Activities without a time are treated as due at noon
                val dueTime = if (deal.nextActivityTime.isNullOrEmpty()) {
                    "12:00"
                } else {
                    deal.nextActivityTime
                }

                // The date and the time are joined with a space and parsed with the
                // minute-precision UTC format. A ParseException is logged and treated as a missing
                // date.
                formatter.parse(deal.nextActivityDateStr + " " + dueTime)
            } catch (e: ParseException) {
                CrashReporter.logError(e)
                null
            }
        }

        // Checked in order: a missing date gives WARNING, today and not yet past gives TODAY, at
        // or before now gives OVERDUE, and anything later gives DEFAULT. isTodayAndNotPast is also
        // told whether the time was absent, meaning noon was assumed.
        return if (date == null) {
            DealIcon.WARNING
        } else if (DateFormatter.isTodayAndNotPast(date, deal.nextActivityTime.isNullOrEmpty())) {
            DealIcon.TODAY
        } else if (date <= Date(Clock2.getInstance().currentTimeMillis())) {
            DealIcon.OVERDUE
        } else {
            DealIcon.DEFAULT
        }
    }

    private suspend
    fun buildDescription(deal: Deal): String {
        return StringBuilder().apply {
            append(monetaryFormatter.formatDealValue(deal))

            // The prefix goes before each non-empty name. For example, value "100", organization
            // "Org" and person "Person" produce "100" + prefix + "Org" + prefix + "Person".
            val prefix = context.getString(ResourceIds.DETAIL_PREFIX)

            // Null or empty names are skipped, so a deal without either name shows only its
            // formatted value.
            deal.organization?.name?.let {
                if (it.isNotEmpty()) {
                    append(prefix + it)
                }
            }

            deal.person?.name?.let {
                if (it.isNotEmpty()) {
                    append(prefix + it)
                }
            }
        }.toString()
    }

    suspend
    fun toOverdueDeal(deal: Deal): DealDisplayableItem {
        return DealDisplayableItem(
            localId = deal.localId,
            title = deal.title,
            subTitle = buildDescription(deal),
            titleTextAppearance = TextAppearanceRes.titleStyle,
            subTitleTextAppearance = TextAppearanceRes.subTitleStyle,
            backgroundColorCui = getStatusLabel(deal),
            statusDrawableCui = getUrgency(deal)
        )
    }
}
