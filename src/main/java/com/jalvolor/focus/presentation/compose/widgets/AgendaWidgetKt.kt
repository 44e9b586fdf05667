/*
 * Renders the agenda card of the focus screen. It collects the widget's activity flow into Compose
 * state and shows a headline. Below that it shows either an empty-state prompt or up to
 * LIST_ITEM_LIMIT activity rows, plus a show-all button when there are more. AgendaActivity turns
 * each item into a row with a type icon, subject, time or all-day line, person/deal summary, an
 * optional call icon and a done checkbox. Every interaction wired here goes out only through
 * onEvent as a FocusAction, so the caller handles navigation and updates to the items.
 */
package com.jalvolor.focus.presentation.compose.widgets

import agenda.AgendaActivityItem
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import buttons.SecondaryButton
import com.jalvolor.base.presentation.utils.ActivityTypeIcons
import com.jalvolor.focus.presentation.viewmodel.FocusAction
import com.jalvolor.uikit.compose.components.CheckboxWithState
import icons.R as IconsR
import localization.R
import theme2.ComposeTheme as AppTheme
import widget.FocusWidget

@Composable
fun AgendaWidget(
    widget: FocusWidget.Agenda,
    onEvent: (FocusAction) -> Unit,
) {
    // Because the initial value is an empty list, the first composition shows the empty-state
    // branch until the flow emits. Each later emission recomposes the card with the new list.
    val upcomingActivities by widget.activities.collectAsState(initial = emptyList())

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(
                R.string.agenda_title
            ),
            modifier =
                Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headline
        )
        WidgetCard {
            Column(
                verticalArrangement = Arrangement.Top,
                modifier =
                    Modifier.background(AppTheme.colors.backgroundPrimary).fillMaxWidth()
            ) {
                when {
                    upcomingActivities.isEmpty() -> {
                        Text(
                            text = stringResource(
                                R.string.agenda_empty
                            ),
                            modifier = Modifier.padding(8.dp).align(Alignment.CenterHorizontally),
                            color = AppTheme.colors.textSecondary,
                            style = AppTheme.typography.body
                        )
                        // EmptyListShown is sent when the button is tapped, not when the empty
                        // message first appears.
                        SecondaryButton(
                            onClick = { onEvent(FocusAction.EmptyListShown) },
                            modifier = Modifier.fillMaxWidth().padding(8.dp),
                            text = stringResource(
                                R.string.agenda_empty_button
                            )
                        )
                    }
                    else ->
                        with(upcomingActivities) {
                            // take caps the drawn rows at LIST_ITEM_LIMIT in list order. For
                            // example, with 11 activities the first 8 get rows and the button
                            // below shows 11 as its count.
                            this.take(LIST_ITEM_LIMIT).forEach {
                                AgendaActivity(it, onEvent)
                            }
                            // The check is strictly greater, so a list of exactly 8 items shows
                            // every row and no show-all button.
                            if (this.size > LIST_ITEM_LIMIT) {
                                SecondaryButton(
                                    onClick = { onEvent(FocusAction.NotificationsClicked) },
                                    modifier = Modifier.fillMaxWidth().padding(8.dp),
                                    text =
                                        stringResource(
                                            R.string.agenda_show_all,
                                            this.size
                                        )
                                )
                            }
                        }
                }
            }
        }
    }
}

@Composable
fun AgendaActivity(
    activity: AgendaActivityItem,
    onEvent: (FocusAction) -> Unit
) {
    // These local values are recreated on each composition. The vertical gap used throughout the
    // row is DEFAULT_SPACING minus 6.dp, which is 10 - 6 = 4.dp.
    val DEFAULT_SPACING = 10.dp
    val DEFAULT_PADDING = 16.dp

    // A tap anywhere on the row opens the activity by id. The call icon has its own clickable,
    // which takes taps on it. The end padding is zero so the trailing controls sit at the row's
    // edge.
    Row(
        modifier =
            Modifier.clickable { onEvent(FocusAction.ActivityOpened(activity.id)) }
                .padding(
                    start = DEFAULT_PADDING,
                    top = DEFAULT_SPACING.minus(6.dp),
                    end = 0.dp,
                    bottom = DEFAULT_SPACING.minus(6.dp)
                ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon resource is picked from the type key and icon name. The empty
        // contentDescription gives accessibility services no label for it.
        Icon(
            imageVector = ImageVector.vectorResource(
                id = ActivityTypeIcons.getIconRes(activity.type.key, activity.type.iconName)
            ),
            contentDescription = "",
            tint = AppTheme.colors.iconDefault
        )
        // weight(1f) gives the text column only the width left after the icons and checkbox. Long
        // subjects and summaries therefore ellipsize instead of pushing the trailing controls off
        // the row.
        Column(
            modifier = Modifier.padding(
                start = DEFAULT_PADDING,
            ).weight(1f)
        ) {
            Text(
                text = activity.subject,
                color = AppTheme.colors.textPrimary,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.title
            )
            // Open overdue and today's activities get a highlighted details color
            val detailsColor = when {
                // Overdue is checked first, so an open item that is both overdue and today gets
                // the negative color. Done items always fall through to the secondary color.
                activity.isOverdue && !activity.isDone -> AppTheme.colors.textNegative
                activity.isToday && !activity.isDone -> AppTheme.colors.textPositive
                else -> AppTheme.colors.textSecondary
            }
            // Both branches begin with the start time plus the localized separator. Timed items
            // then show the duration via toString(), while all-day items show the localized
            // all-day label instead.
            if (!activity.isAllDay) {
                Row {
                    Text(
                        text = activity.startTime + stringResource(R.string.separator),
                        modifier = Modifier.padding(top = DEFAULT_SPACING.minus(6.dp)),
                        color = detailsColor,
                        maxLines = 1,
                        style = AppTheme.typography.caption
                    )
                    Text(
                        text = activity.duration.toString(),
                        modifier = Modifier.padding(top = DEFAULT_SPACING.minus(6.dp)),
                        color = detailsColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.caption
                    )
                }
            } else {
                Row {
                    Text(
                        text = activity.startTime + stringResource(R.string.separator),
                        modifier = Modifier.padding(top = DEFAULT_SPACING.minus(6.dp)),
                        color = detailsColor,
                        maxLines = 1,
                        style = AppTheme.typography.caption
                    )
                    Text(
                        text = stringResource(R.string.all_day),
                        modifier = Modifier.padding(top = DEFAULT_SPACING.minus(6.dp)),
                        color = detailsColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.caption
                    )
                }
            }
            // The summary is the person name, followed by the separator and the deal name when a
            // deal exists. With only a person it is just the name. With only a deal it begins with
            // the separator. With neither it stays empty and no summary line is drawn.
            val summary = buildAnnotatedString {
                activity.personName?.let { append(it) }

                val dealName = activity.dealName
                if (dealName != null) {
                    append(stringResource(
                        R.string.separator))
                    append(dealName)
                }
            }
            if (summary.isNotEmpty()) {
                Text(
                    text = summary,
                    modifier = Modifier.padding(top = DEFAULT_SPACING.minus(6.dp)),
                    color = AppTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.caption
                )
            }
        }

        // The call shortcut appears only for the "call" type key when phoneCount is above zero.
        // Its tap sends CallClicked rather than opening the activity.
        if (activity.type.key == "call" && activity.phoneCount > 0) {
            Icon(
                imageVector = ImageVector.vectorResource(id = IconsR.drawable.ic_call),
                contentDescription = "",
                modifier = Modifier.clickable { onEvent(FocusAction.CallClicked(activity.id)) }
                    .padding(DEFAULT_PADDING),
                tint = AppTheme.colors.iconAction
            )
        }

        // The checkbox reflects activity.isDone and reports the requested new value together with
        // the id. The shown state follows the item once the caller updates it and the flow emits
        // again.
        CheckboxWithState(
            checked = activity.isDone,
            modifier = Modifier,
            onCheckedChange = { isChecked -> onEvent(FocusAction.ActivityDoneToggled(activity.id, isChecked)) },
            id = activity.id
        )
    }
}

/**
 * This is the maximum number of rows drawn in the card; more items than this also bring up the
 * show-all button.
 */
private const val LIST_ITEM_LIMIT = 8
