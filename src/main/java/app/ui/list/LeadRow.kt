/*
 * Renders one lead as a clickable list row and works out the row's status icon and subtitle from
 * the lead's fields. LeadRow places label chips, the title and a subtitle on the left, and a 16dp
 * status icon on the right. getLeadStatus picks that icon by testing, in order, the seen flag,
 * isLeadActive, isOverdue and isToday. getLeadSubtitle joins the value text, person name and
 * organization name with " · ". The date checks read the embedded next activity when the lead has
 * one, and otherwise the lead's next-activity date and time strings.
 */
package app.ui.list

import android.text.format.DateUtils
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
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.customfield2.CustomFieldOption
import app.lead2.Lead
import app.relativedate.DateFormatter
import com.jalvolor.R
import app.ui.deal.DealIcon
import app.ui.deal.iconRes
import app.ui.deal.iconTintColors
import badge.LabelChips
import core.datetime.JalvolorDateTime
import core.datetime.toUtcDate
import theme2.ComposeTheme
import java.util.Date

/**
 * The whole lead is passed back to onClick. The surface spans the full width and is at least 64dp
 * tall.
 */
@Composable
fun LeadRow(
    lead: Lead,
    labels: List<CustomFieldOption>,
    showAvatar: Boolean,
    onClick: (Lead) -> Unit,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(lead) }
            .defaultMinSize(minHeight = 64.dp),
        color = ComposeTheme.colors.surface,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives this column all the width left after the spacer and the icon, so a
            // long title or subtitle is cut off with an ellipsis and never pushes the icon out of
            // the row.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
            ) {
                LabelChips(labels = labels, modifier = Modifier.fillMaxWidth())

                Spacer(modifier = Modifier.height(4.dp))

                Row {
                    // The archived icon appears only when the lead is archived and showAvatar is
                    // also true. Otherwise the title starts at the column's left edge.
                    if (lead.isArchived && showAvatar) {
                        androidx.compose.material3.Icon(
                            painter = painterResource(R.drawable.ic_lead_archived),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = 4.dp, end = 8.dp, bottom = 4.dp)
                                .align(Alignment.CenterVertically),
                            tint = ComposeTheme.colors.icon,
                        )
                    }
                    Text(
                        text = lead.title,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = ComposeTheme.colors.textPrimary,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = ComposeTheme.typography.bodyM,
                    )
                }

                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    text = getLeadSubtitle(lead),
                    color = ComposeTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyMStrong,
                )
            }

            Spacer(modifier = Modifier.width(8.dp))

            val leadStatus = getLeadStatus(lead)
            // If iconTintColors returns a colour, the vector is drawn through Icon with that tint.
            // If it returns null, the same resource is drawn through Image in its own colours.
            val tint = iconTintColors(leadStatus, isDealArchived = lead.isArchived)
            if (tint != null) {
                androidx.compose.material3.Icon(
                    imageVector = ImageVector.vectorResource(iconRes(leadStatus)),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp),
                    tint = tint,
                )
            } else {
                androidx.compose.foundation.Image(
                    modifier = Modifier.size(16.dp),
                    painter = painterResource(iconRes(leadStatus)),
                    contentDescription = "",
                )
            }
        }
    }
}

/**
 * The first matching branch wins. An unseen lead shows NEW even when it is overdue, and a seen
 * lead with no pending activity shows WARNING before any date is checked.
 */
fun getLeadStatus(lead: Lead): DealIcon =
    when {
        !lead.seen -> DealIcon.NEW
        !isLeadActive(lead) -> DealIcon.WARNING
        isOverdue(lead) -> DealIcon.OVERDUE
        isToday(lead) -> DealIcon.TODAY
        else -> DealIcon.DEFAULT
    }

@Composable
fun getLeadSubtitle(currentLead: Lead): String {
    // When isOtherValueZero holds, meaning a person exists whose visibleTo is null or 0, the
    // placeholder string replaces the name. With no person, the name is null and counts as
    // missing.
    val personName = if (isOtherValueZero(currentLead)) {
        stringResource(R.string.contact_name_placeholder)
    } else {
        currentLead.person?.name
    }

    // When isValueZero holds, the organization name is replaced by the same placeholder.
    val organizationName = if (isValueZero(currentLead)) {
        stringResource(R.string.contact_name_placeholder)
    } else {
        currentLead.organization?.name
    }

    // A part counts only when it is non-null and non-empty. For example, value "100", person "Ann"
    // and no organization give "100 · Ann".
    val hasValue = currentLead.valueText?.isNotEmpty() == true
    val hasPerson = personName?.isNotEmpty() == true
    val hasOrg = organizationName?.isNotEmpty() == true

    // Each !! is reached only after the matching has-flag has shown that the value is non-null and
    // non-empty.
    return when {
        hasValue && hasPerson && hasOrg -> "${currentLead.valueText} · $personName · $organizationName "
        hasValue && hasPerson -> "${currentLead.valueText} · $personName"
        hasValue && hasOrg -> "${currentLead.valueText} · $organizationName"
        hasValue -> currentLead.valueText!!
        hasPerson && hasOrg -> "$personName · $organizationName "
        hasPerson -> personName!!
        hasOrg -> organizationName!!
        else -> ""
    }
}

/**
 * When an activity is loaded, its isDone flag decides the result. Without one, the lead counts as
 * active whenever nextActivityId is set.
 */
fun isLeadActive(lead: Lead): Boolean =
    if (lead.nextActivity != null) {
        lead.nextActivity?.isDone == false
    } else {
        lead.nextActivityId != null
    }

/**
 * Returns true when an organization exists with a null peopleCount, or when its peopleCount is 0.
 * With no organization it returns false.
 */
fun isValueZero(currentLead: Lead): Boolean =
    (currentLead.organization != null && currentLead.organization?.peopleCount == null) ||
        currentLead.organization?.peopleCount == 0

fun isOtherValueZero(currentLead: Lead): Boolean =
    currentLead.person != null &&
        (currentLead.person?.visibleTo == null || currentLead.person?.visibleTo == 0)

/**
 * Because the return sits inside let, a loaded activity settles the answer and the date strings
 * are never read. A missing start time falls back to the current moment. A done activity is never
 * overdue.
 */
fun isOverdue(lead: Lead): Boolean {
    lead.nextActivity?.let { activity ->
        val activeTime = JalvolorDateTime.fromTimeInMillisUtc(
            activity.activityStartInSeconds?.times(1000) ?: System.currentTimeMillis(),
        )
        // A timed activity is compared with the current instant. An all-day activity is compared
        // with today's midnight, parsed with utcDateTimeFormat, so it becomes overdue only once
        // its start lies before today.
        val now = if (!activity.isAllDay) {
            Date(System.currentTimeMillis())
        } else {
            DateFormatter.utcDateTimeFormat
                .parse("${DateFormatter.dateFormat.format(Date())} 00:00:00")
        }
        return now.after(activeTime.toUtcDate()) && !activity.isDone
    }

    // Without an activity, a time string makes the check "now after date plus time". Without a
    // time, the check is "today's midnight after the date".
    lead.nextActivityDate?.let { dateString ->
        val isPast = lead.nextActivityTime?.let { time ->
            Date(System.currentTimeMillis()).after(
                DateFormatter.utcDateTimeFormat.parse("$dateString $time"),
            )
        } ?: run {
            val dateFormat = DateFormatter.dateFormat
            val date = dateFormat.parse(dateString)
            val now = DateFormatter.utcDateTimeFormat
                .parse("${dateFormat.format(Date())} 00:00:00")
            now?.after(date)
        }
        // A null result, from a parse that returned null, falls through to false.
        if (isPast != null) return isPast
    }

    return false
}

/**
 * A missing start time or an unparseable date becomes 0 ms, the epoch, which DateUtils.isToday
 * reports as not today. That check uses the device's default time zone.
 */
fun isToday(lead: Lead): Boolean {
    lead.nextActivity?.let { activity ->
        val time = activity.activityStartInSeconds?.times(1000) ?: 0L
        return DateUtils.isToday(time)
    }
    lead.nextActivityDate?.let { dateString ->
        val date = DateFormatter.dateFormat.parse(dateString)
        return DateUtils.isToday(date?.time ?: 0L)
    }
    return false
}
