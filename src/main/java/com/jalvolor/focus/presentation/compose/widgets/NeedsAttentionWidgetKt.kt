/*
 * Renders the home screen's "needs attention" section from a flow of overdue counters. It shows
 * nothing until the counters have a non-zero total, then draws a title and one card. The card
 * holds one clickable row for each positive counter. Each row formats its count with
 * getCounterText, so the number stands out in accent bold. A click reports an
 * ItemTypeCountsChanged action through the onEvent callback.
 */
package com.jalvolor.focus.presentation.compose.widgets

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.jalvolor.focus.presentation.viewmodel.FocusAction
import com.jalvolor.focus.presentation.viewmodel.FocusAction.ItemTypeCountsChanged
import com.jalvolor.models.OverdueCounters
import app.home.HomeSection
import app.home.NotificationCounterType
import app.theme.Icons
import strings.R
import theme2.ComposeTheme

// Builds the formatted counter text, with the counter value styled differently from the rest.
@Composable
public fun getCounterText(
  @StringRes resId: Int,
  counter: Int,
): AnnotatedString {
  // The counter is passed as the format argument, so the resulting string is expected to contain
  // its decimal digits.
  val resource = stringResource(id = resId, counter)
  // The text is split around the first place where the counter's digits appear. For example, "3
  // overdue activities" with counter 3 gives start 0 and end 1, which yields the spans "", "3" and
  // " overdue activities".
  val counterStartIndex = resource.indexOf(counter.toString())
  val counterEndIndex = counterStartIndex + counter.toString().length
  return buildAnnotatedString {
    withStyle(
      style =
        SpanStyle(
          color = ComposeTheme.colors.textPrimary,
        ),
    ) {
      append(resource.substring(0, counterStartIndex))
    }
    // Only the middle span gets the accent color and the bodyStrong font style, weight and size.
    // The text on either side keeps the primary color.
    withStyle(
      style =
        SpanStyle(
          color =
            ComposeTheme.colors.textAccent,
          fontStyle = ComposeTheme.typography.bodyStrong.fontStyle,
          fontWeight = ComposeTheme.typography.bodyStrong.fontWeight,
          fontSize = ComposeTheme.typography.bodyStrong.fontSize,
        ),
    ) {
      append(resource.substring(counterStartIndex, counterEndIndex))
    }
    withStyle(
      style =
        SpanStyle(
          color = ComposeTheme.colors.textPrimary,
        ),
    ) {
      append(resource.substring(counterEndIndex))
    }
  }
}

/**
 * A full-width tappable row with a leading icon, a text that takes all remaining width through
 * weight(1f), and a trailing chevron. Both icons have a null contentDescription, so they are
 * treated as decorative.
 */
@Composable
public fun AttentionRow(
  text: AnnotatedString,
  @DrawableRes icon: Int,
  onClick: () -> Unit,
) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clickable(
        onClick = {
          onClick()
        },
      ),
  ) {
    Icon(
      painter = painterResource(id = icon),
      contentDescription = null,
      modifier = Modifier.align(Alignment.CenterVertically),
      tint = ComposeTheme.colors.iconTint,
    )
    Text(
      text = text,
      modifier =
        Modifier
          .padding(horizontal = 4.dp, vertical = 4.dp)
          .weight(1f)
          .align(Alignment.CenterVertically),
      color = ComposeTheme.colors.textPrimary,
      style = ComposeTheme.typography.body,
    )
    Row(
      modifier =
        Modifier
          .padding(4.dp)
          .align(Alignment.CenterVertically),
    ) {
      Icon(
        painter =
          painterResource(
            id = Icons.iconChevronRightRegular,
          ),
        contentDescription = null,
        modifier =
          Modifier
            .padding(4.dp)
            .align(Alignment.CenterVertically),
        tint = ComposeTheme.colors.iconTint,
      )
    }
  }
}

@Composable
public fun NeedAttentionWidget(
  widget: HomeSection.OverdueCounters,
  onEvent: (FocusAction) -> Unit,
) {
  // Until the flow emits, an all-zero OverdueCounters is used, so the widget starts out hidden.
  val widgetValue by widget.overdueCounters.collectAsState(
    OverdueCounters(0, 0, 0, 0, 0),
  )
  // Returning early here skips the title and the card too, so an empty section takes no space on
  // the home screen.
  if (widgetValue.getTotalCount() == 0) return

  Column {
    val text = stringResource(id = R.string.homepage_widget_need_attention_title)
    val textStyle = ComposeTheme.typography.title

    Text(
      text = text,
      modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
      color = ComposeTheme.colors.textPrimary,
      textAlign = TextAlign.Center,
      style = textStyle,
    )
    FocusWidgetCard {
      Column {
        // Each row appears only when its own counter is above zero, so the card shows between one
        // and three rows.
        if (widgetValue.overdueActivities > 0) {
          AttentionRow(
            text = getCounterText(resId = R.string.overdue_activity_counter, counter = widgetValue.overdueActivities),
            icon = Icons.iconActivity,
            onClick = {
              onEvent(
                ItemTypeCountsChanged(
                  type = NotificationCounterType.OVERDUE,
                  count = widgetValue.overdueActivities,
                  secondaryCount = widgetValue.rottenOrOverdueDeals,
                  openDeals = false,
                ),
              )
            },
          )
        }

        // This row sends the same type and counts as the activities row, but sets openDeals to
        // true.
        if (widgetValue.rottenOrOverdueDeals > 0) {
          AttentionRow(
            text = getCounterText(resId = R.string.rotten_or_overdue_deal_counter, counter = widgetValue.rottenOrOverdueDeals),
            icon = Icons.iconDeal,
            onClick = {
              onEvent(
                ItemTypeCountsChanged(
                  type = NotificationCounterType.OVERDUE,
                  count = widgetValue.overdueActivities,
                  secondaryCount = widgetValue.rottenOrOverdueDeals,
                  openDeals = true,
                ),
              )
            },
          )
        }

        // This click sends the same event as the rotten-or-overdue deals row. It carries the
        // activity and rotten-deal counts rather than dealsWithoutActivity.
        if (widgetValue.dealsWithoutActivity > 0) {
          AttentionRow(
            text = getCounterText(resId = R.string.in_progress_nr_of_deals_without_activity, counter = widgetValue.dealsWithoutActivity),
            icon = Icons.iconDeal,
            onClick = {
              onEvent(
                ItemTypeCountsChanged(
                  type = NotificationCounterType.OVERDUE,
                  count = widgetValue.overdueActivities,
                  secondaryCount = widgetValue.rottenOrOverdueDeals,
                  openDeals = true,
                ),
              )
            },
          )
        }
      }
    }
  }
}
