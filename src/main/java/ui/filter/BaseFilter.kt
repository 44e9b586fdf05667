/*
 * Builds the Compose pieces of a filter sheet: a header with close and reset actions, section
 * headers, selectable rows for filters, teams, users and "everyone", and an apply footer. None of
 * these composables keeps selection state. Each row compares its entity's data with the id the
 * caller passes in to choose its colours, and reports taps through a callback, so the caller must
 * store the new selection and recompose for the highlight to move. Private/public rows toggle,
 * while team and user rows always report their own id.
 */
package ui.filter

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import avatar.Avatar
import avatar.AvatarModel
import avatar.AvatarSize
import com.jalvolor.models.Filter
import com.jalvolor.models.Team
import com.jalvolor.models.User
import app.text.capitalize
import app.theme.Icons
import app.initials.nameInitials
import app.resources3.ResourceIds
import theme2.ComposeTheme

/**
 * Shared row layout. The title takes weight 1f, so the check icon is pushed to the end edge.
 * Selection changes only colours: the check is always drawn, and when unselected its tint is
 * Color.Unspecified, so the painter is drawn in its own colours rather than hidden.
 */
@Composable
internal fun FilterRow(
    title: String,
    selected: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val textColor = if (selected) {
            ComposeTheme.colors.primary
        } else {
            ComposeTheme.colors.textPrimary
        }

        Text(
            title,
            modifier = Modifier
                .weight(1f)
                .padding(start = 33.dp, end = 10.dp),
            textAlign = TextAlign.Start,
            style = ComposeTheme.typography.bodyL,
            color = textColor
        )
        val image = painterResource(Icons.Check)
        Icon(
            painter = image,
            contentDescription = "",
            tint = if (selected) {
                ComposeTheme.colors.primary
            } else {
                Color.Unspecified
            }
        )
    }
}

/**
 * The divider comes before the title, so every section header also separates its section from the
 * rows above it.
 */
@Composable
internal fun FilterRowHeader(@StringRes titleId: Int) {
    FilterDivider()

    val title = stringResource(id = titleId).capitalize()

    Text(
        text = title,
        modifier = Modifier.padding(start = 55.dp, top = 12.dp, end = 50.dp, bottom = 12.dp),
        color = ComposeTheme.colors.textSecondary,
        style = ComposeTheme.typography.bodyM
    )
}

/**
 * Selection is an equality test between a nullable id and filter.data. When selectedFilterId is
 * null, a row shows as selected only if its data also equals null.
 */
@Composable
internal fun PrivatePublicFilterRow(
    filter: Filter,
    selectedFilterId: Long?,
    onFilterSelection: (Long?) -> Unit
) {
    val isSelected = selectedFilterId == filter.data

    // The click handler sits on the full-width Box, so the FilterRow padding around the text is
    // tappable as well.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { selectPrivatePublic(selectedFilterId, filter, onFilterSelection) },
        contentAlignment = Alignment.CenterStart
    ) {
        FilterRow(
            title = filter.name,
            selected = isSelected
        )
    }
}

/**
 * Acts as a toggle. Tapping the filter that is already selected clears the selection by passing
 * null. Tapping any other filter selects its server id, which the lists send as filter_id and match their
 * stored filter links by.
 */
private fun selectPrivatePublic(
    selectedFilterId: Long?,
    filter: Filter,
    onFilterSelection: (Long?) -> Unit
) {
    if (selectedFilterId == filter.data) {
        onFilterSelection(null)
    } else {
        onFilterSelection(filter.data)
    }
}

/**
 * Unlike the private/public row, tapping an already selected team sends the same id again rather
 * than clearing the selection.
 */
@Composable
internal fun TeamFieldRow(
    entity: Team,
    selectedEntityId: Long?,
    onEntityClick: (Long?) -> Unit
) {
    val isSelected = selectedEntityId == entity.data

    // clickable comes before padding, so the padded 20dp/15dp margins are part of the touch
    // target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { selectTeamField(onEntityClick, entity) }
            .padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val textColor = if (isSelected) {
            ComposeTheme.colors.primary
        } else {
            ComposeTheme.colors.textPrimary
        }

        // A team without a name gives an empty string, so the row keeps its height and check icon
        // but shows no text.
        Text(
            text = entity.getName() ?: "",
            modifier = Modifier
                .weight(weight = 1f)
                .padding(start = 34.dp, end = 10.dp),
            textAlign = TextAlign.Start,
            style = ComposeTheme.typography.bodyL,
            color = textColor
        )
        Icon(
            painter = painterResource(Icons.Check),
            contentDescription = "",
            tint = if (isSelected) {
                ComposeTheme.colors.primary
            } else {
                Color.Unspecified
            }
        )
    }
}

/**
 * Always reports the team's own id and never null; clearing is left to the caller.
 */
private fun selectTeamField(
    onEntityClick: (Long?) -> Unit,
    team: Team
) {
    onEntityClick(team.data)
}

/**
 * Text lines up with the other rows through padding sums: 20 + 24 avatar + 10 = 54dp here, 20 + 34
 * = 54dp for teams, 20 + 33 = 53dp in FilterRow.
 */
@Composable
internal fun UserFieldRow(
    userField: User,
    selectedEntityId: Long?,
    onEntityClick: (Long?) -> Unit
) {
    val isSelected = selectedEntityId == userField.data

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { selectUserField(onEntityClick, userField) }
            .padding(start = 20.dp, top = 15.dp, end = 20.dp, bottom = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val textColor = if (isSelected) {
            ComposeTheme.colors.primary
        } else {
            ComposeTheme.colors.textPrimary
        }
        // getName() is read twice, once for the initials and once for the title. A null name
        // becomes an empty string in both places.
        Avatar(
            avatarModel = AvatarModel(
                imageUrl = userField.getIconUrl(),
                name = nameInitials(userField.getName() ?: "", null),
                size = AvatarSize.Avatar24
            ),
            modifier = Modifier
                .height(24.dp)
                .width(24.dp)
        )

        Text(
            text = userField.getName() ?: "",
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp, end = 10.dp),
            textAlign = TextAlign.Start,
            style = ComposeTheme.typography.bodyL,
            color = textColor
        )
        Icon(
            painter = painterResource(Icons.Check),
            contentDescription = "",
            tint = if (isSelected) {
                ComposeTheme.colors.primary
            } else {
                Color.Unspecified
            }
        )
    }
}

/**
 * Like selectTeamField, this always passes the user's own id and cannot clear the selection.
 */
private fun selectUserField(
    onEntityClick: (Long?) -> Unit,
    user: User
) {
    onEntityClick(user.data)
}

/**
 * Selection here is a flag from the caller rather than an id comparison. The callback takes no
 * argument, so the caller decides what "everyone" means for its stored id.
 */
@Composable
internal fun EveryoneRow(
    selected: Boolean,
    onEveryoneClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { selectEveryone(onEveryoneClick) },
        contentAlignment = Alignment.CenterStart
    ) {
        FilterRow(
            title = stringResource(id = ResourceIds.everyone),
            selected = selected
        )
    }
}

private fun selectEveryone(onEveryoneClick: () -> Unit) {
    onEveryoneClick()
}

@Composable
internal fun FilterDivider() {
    Divider(
        thickness = 1.dp,
        color = ComposeTheme.colors.divider
    )
}

/**
 * Modifier order matters here. The background fills the whole row, but the 10dp end padding is
 * applied before clickable, so that strip is coloured yet does not respond to taps. heightIn keeps
 * the footer at least 60dp tall.
 */
@Composable
internal fun FilterFooter(onFilterApply: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 60.dp)
            .background(color = ComposeTheme.colors.surface)
            .padding(end = 10.dp)
            .clickable { applyFilter(onFilterApply) },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Kotlin's argument-less uppercase() is locale-invariant, so the label is upper-cased the
        // same way on every device locale.
        val appTitle = stringResource(id = ResourceIds.apply).uppercase()

        Text(
            text = appTitle,
            modifier = Modifier.padding(16.dp),
            textAlign = TextAlign.Center,
            style = ComposeTheme.typography.bodyMStrong,
            color = ComposeTheme.colors.accent
        )
    }
}

/**
 * Only forwards the tap, so the caller's lambda runs on the main thread inside the click handler.
 */
private fun applyFilter(function: () -> Unit) {
    function()
}

/**
 * The reset label has no weight and follows the title directly. With Arrangement.Start it sits
 * just after the title text, not pinned to the end edge.
 */
@Composable
internal fun FilterHeader(
    onDismissFilterClick: () -> Unit,
    onResetFilterClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = ComposeTheme.colors.surface)
            .padding(end = 10.dp)
            .heightIn(min = 60.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The close icon is tinted with textPrimary through a ColorFilter, unlike the row check
        // icons, which use Icon's tint.
        IconButton(
            onClick = onDismissFilterClick,
            content = {
                val image = painterResource(id = Icons.Close)
                Image(
                    painter = image,
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(ComposeTheme.colors.textPrimary)
                )
            }
        )

        val filterName = stringResource(id = ResourceIds.filter).capitalize()
        Text(
            text = filterName,
            color = ComposeTheme.colors.textPrimary,
            style = ComposeTheme.typography.bodyM
        )

        val applyName = stringResource(id = ResourceIds.reset).uppercase()

        // padding comes before clickable, so only the text itself resets the filter and the 10dp
        // around it does not.
        Text(
            text = applyName,
            modifier = Modifier
                .padding(10.dp)
                .clickable { resetFilter(onResetFilterClick) },
            textAlign = TextAlign.Center,
            style = ComposeTheme.typography.bodyMStrong,
            color = ComposeTheme.colors.accent
        )
    }
}

/**
 * Calls the reset callback once per tap. Clearing the selection and updating any row highlights is
 * up to the caller.
 */
private fun resetFilter(function: () -> Unit) {
    function()
}
