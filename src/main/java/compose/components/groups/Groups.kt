/*
 * Three composables draw a framed group: GroupHeader rounds its top corners, GroupFooter rounds
 * its bottom corners, and Field wraps each piece of content between them, though nothing in the
 * code enforces that order. All three build the frame the same way. An outer Row is filled with
 * the border colour and padded on some sides, and a surface-coloured Row sits inside it, so only
 * the padding shows as thin border-coloured strips. They share no state and only read colours and
 * typography from ComposeTheme.
 */
package compose.components.groups

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.Icons
import theme2.ComposeTheme

@Composable
fun Field(
  enabled: Boolean = true,
  fieldContent: @Composable () -> Unit
) {
  // Enabled fields get the framed layout. Disabled fields place fieldContent straight on the
  // full-width surface, with no 8dp side margin and no border strips.
  if (enabled) {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .background(ComposeTheme.colors.surface)
        .padding(horizontal = 8.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // The border-coloured start/end padding frames the content on its sides.
      Row(
        modifier = Modifier
          .background(ComposeTheme.colors.border)
          .padding(start = 4.dp, end = 1.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
      ) {
        // Neither this Row nor the border Row fills the width, so the frame is only as wide as
        // fieldContent plus 5dp (4dp start, 1dp end).
        Row(
          modifier = Modifier.background(ComposeTheme.colors.surface),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.Top
        ) {
          Row(
            modifier = Modifier.background(ComposeTheme.colors.surface),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
          ) {
            fieldContent.invoke()
          }
        }
      }
    }
  } else {
    Column(
      modifier = Modifier.fillMaxWidth()
        .background(ComposeTheme.colors.surface),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start

    ) {
      fieldContent.invoke()
    }

  }
}

@Composable
fun GroupFooter(
  modifier: Modifier = Modifier
) {
  // The surface background comes before the 8dp padding, so it also fills the side margins. The
  // clip comes after the padding, so only the inner area, with the border Row, gets the rounded
  // bottom corners.
  Column(
    modifier = modifier
      .fillMaxWidth()
      .background(ComposeTheme.colors.surface)
      .padding(horizontal = 8.dp)
      .clip(RoundedCornerShape(bottomEnd = 4.dp, bottomStart = 4.dp)),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // The extra 1dp bottom padding closes the frame along its lower edge, on top of the start and
    // end strips that Field also draws.
    Row(
      modifier = Modifier
        .background(ComposeTheme.colors.border)
        .padding(start = 4.dp, end = 1.dp, bottom = 1.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top
    )
    {
      Row(
        modifier = Modifier.background(ComposeTheme.colors.surface),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
      ) {
        // weight(1f) gives the spacer the Row's remaining width, so the 2dp strip stretches across
        // the footer rather than collapsing to zero width.
        Spacer(
          modifier = Modifier.height(2.dp).weight(1f)
        )
      }
    }
  }
}

@Composable
fun GroupHeader(
  title: String = "Group header",
  selectedCount: Int? = null,
  totalCount: Int? = null,
  isSelected: Boolean = false,
  onClick: () -> Unit = {}
) {
  // Modifier order matters here. The 1dp border is drawn inside the rounded clip. clickable comes
  // after the 8dp padding, so the side margins do not react to taps. The final 1dp padding keeps
  // the content off the border line.
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .background(ComposeTheme.colors.surface)
      .padding(horizontal = 8.dp)
      .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
      .border(
        width = 1.dp,
        color = ComposeTheme.colors.border
      )
      .clickable(onClick = onClick)
      .padding(1.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start

  ) {
    Row(
      modifier = Modifier
        .background(ComposeTheme.colors.border)
        .padding(start = 3.dp, end = 0.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top
    ) {
      Row(
        modifier = Modifier.background(ComposeTheme.colors.surface),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
      ) {
        // The painter switches between Icons.selected and Icons.unselected by isSelected. With a
        // null contentDescription, the icon carries no label for accessibility services.
        Icon(
          painter = painterResource(if (isSelected) Icons.selected else Icons.unselected),
          contentDescription = null,
          modifier = Modifier
            .align(Alignment.CenterVertically)
            .padding(16.dp),
          tint = ComposeTheme.colors.iconTint
        )
        // weight(1f) gives this Row the width left after the icon. One line with ellipsis keeps a
        // long title from wrapping.
        Row(
          modifier = Modifier
            .background(ComposeTheme.colors.surface)
            .align(Alignment.CenterVertically)
            .weight(1f),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.Top
        ) {
          Text(
            text = title,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = ComposeTheme.colors.text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
          )
          // The badge appears only when both counts are non-null. For example, selectedCount 3 and
          // totalCount 10 produce the text "3/10".
          if (selectedCount != null && totalCount != null) {
            val counter = selectedCount.toString() + "/" + totalCount.toString()
            Text(
              text = counter,
              modifier = Modifier
                .padding(8.dp)
                .align(Alignment.CenterVertically)
                .clip(
                  RoundedCornerShape(12.dp, 12.dp, 12.dp, 12.dp)
                )
                .background(ComposeTheme.colors.badgeBackground)
                .padding(horizontal = 8.dp, vertical = 3.dp
                ),
              color = ComposeTheme.colors.text,
              style = ComposeTheme.typography.caption
            )
          }
        }
      }
    }
  }
}
