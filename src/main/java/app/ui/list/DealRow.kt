/*
 * Renders one tappable deal row and derives everything it shows from the `Deal` alone.
 * `getDealBackgroundColor` picks the row colour from status and due date. The title comes straight
 * from the deal, and `getDealSubtitle` builds the line under it from value, organization and
 * person names. `getDealStatus` reads the next-activity date and time to choose a `DealIcon`, and
 * `iconTintColors` and `iconRes` turn that icon into the trailing glyph.
 */
package app.ui.list

import analytics3.CrashReporter
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.activity.duedate.isPastDue
import app.customfield2.CustomFieldOption
import app.relativedate.DateFormatter
import badge.LabelChips
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import core.datetime.Clock2
import app.ui.deal.DealIcon
import app.ui.deal.iconRes
import app.ui.deal.iconTintColors
import strings.Strings
import theme2.ComposeTheme
import java.text.ParseException
import java.util.Date

@Composable
fun DealRow(
    deal: Deal,
    labels: List<CustomFieldOption>,
    onClick: (Deal) -> Unit
) {
    // The whole surface is clickable and hands the same `deal` back to `onClick`. The minimum
    // height of 64dp keeps rows even when the label chips are empty.
    Surface(
        color = getDealBackgroundColor(deal),
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(deal) }
            .defaultMinSize(minHeight = 64.dp)
    ) {
        Row(
            modifier = Modifier.padding(
                start = 16.dp,
                top = 12.dp,
                end = 16.dp,
                bottom = 12.dp
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With `weight(1f)` the text column takes all width left after the spacer and icon, so
            // the icon stays at the end and long text is cut with an ellipsis on one line.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                LabelChips(
                    labels = labels,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(modifier = Modifier.height(4.dp))
                // A null title renders as empty text, but the row keeps its layout.
                Text(
                    text = deal.title ?: "",
                    color = ComposeTheme.colors.textPrimary,
                    style = ComposeTheme.typography.titleL,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = getDealSubtitle(deal),
                    color = ComposeTheme.colors.textPrimary,
                    style = ComposeTheme.typography.bodyM,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            val iconData = getDealStatus(deal)

            Spacer(modifier = Modifier.width(8.dp))
            // `iconTintColors` can return null. In that case the second branch draws the icon with
            // no explicit tint, so `Icon` falls back to its default tint.
            val successColor = iconTintColors(iconData, false)
            if (successColor != null) {
                Icon(
                    ImageVector.vectorResource(iconRes(iconData)),
                    contentDescription = "",
                    modifier = Modifier
                        .size(16.dp),
                    tint = successColor
                )
            } else {
                Icon(
                    ImageVector.vectorResource(iconRes(iconData)),
                    contentDescription = "",
                    modifier = Modifier
                        .size(16.dp)
                )
            }
        }
    }
}

@Composable
fun getDealBackgroundColor(deal: Deal): Color {
    // The won and lost checks come before the past-due check, so a won deal that is past due still
    // gets `wonBackground`. Lost and past-due deals share `errorBackground`.
    return if (deal.status == DealStatus.WON) {
        ComposeTheme.colors.wonBackground
    } else if (deal.status == DealStatus.LOST) {
        ComposeTheme.colors.errorBackground
    } else if (deal.isPastDue()) {
        ComposeTheme.colors.errorBackground
    } else {
        ComposeTheme.colors.background
    }
}

/**
 * Starts from `WARNING` and keeps it when there are no undone activities, or when the next
 * activity date is missing or fails to parse. Otherwise the result is `TODAY`, `OVERDUE` or
 * `DEFAULT`.
 */
fun getDealStatus(deal: Deal): DealIcon {
    var iconData: DealIcon = DealIcon.WARNING
    if (deal.undoneActivitiesCount != 0) {
        var nextActivityDate: Date? = null

        // The date string and time are joined with a space and parsed in one format. A missing
        // time defaults to "12:00", so a date "D" with no time parses as "D 12:00".
        if (!deal.nextActivityDateStr.isNullOrEmpty()) {
            try {
                nextActivityDate = DateFormatter.utcDateTimeMinuteFormat.let {
                    it.parse("${deal.nextActivityDateStr} ${deal.nextActivityTime.takeIf { timeStr -> !timeStr.isNullOrEmpty() }
                        ?: "12:00"}")
                }
            } catch (e: ParseException) {
                // A parse failure is reported and leaves `nextActivityDate` null, so the icon
                // stays `WARNING`.
                CrashReporter.logError(e)
            }
        }

        // `TODAY` is tested first. The second argument tells `isTodayAndNotPast` whether the real
        // time was absent, that is, whether the "12:00" default was used.
        if (nextActivityDate != null && DateFormatter.isTodayAndNotPast(
                nextActivityDate!!, deal.nextActivityTime.isNullOrEmpty())
        ) {
            iconData = DealIcon.TODAY
        } else if (nextActivityDate != null) {
            // The comparison uses `Clock2` time rather than the system clock directly. A date
            // exactly equal to now counts as `OVERDUE`.
            iconData = if (nextActivityDate!! <= Date(Clock2.getInstance().currentTimeMillis())) {
                DealIcon.OVERDUE
            } else {
                DealIcon.DEFAULT
            }
        }
    }

    return iconData
}

@Composable
fun getDealSubtitle(deal: Deal): String {
    // Parts are appended in order: value, organization name, person name. Null or empty names are
    // skipped.
    val builder = StringBuilder()

    deal.formattedValue?.let {
        builder.append(it)
    }

    // Each name part is prefixed with this string resource.
    val separator = stringResource(Strings.nbsp)

    // For example, value "100", organization "Org" and no person give "100" + separator + "Org".
    deal.organization?.let {
        it.name?.let {
            it.takeIf { name -> name.isNotEmpty() }?.let {
                builder.append(separator + it)
            }
        }
    }

    deal.person?.let {
        it.name?.let {
            it.takeIf { name -> name.isNotEmpty() }?.let {
                builder.append(separator + it)
            }
        }
    }

    return builder.toString()
}
