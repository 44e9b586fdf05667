/*
 * Shows the list of failed network changes as a stateless Compose screen. Everything it shows
 * comes from NetworkErrorsUiState, and every user action goes back out through a callback, so the
 * caller owns all state changes, including whether the confirm dialog is visible.
 * NetworkErrorsScreen puts the toolbar in a Scaffold and then shows either the error list or an
 * empty view, depending on whether networkErrorUiItems has any items. Each row builds its title
 * from the entity type and operation together, its subtitle from the operation alone, and shows
 * the timestamp text as it arrives.
 */
package com.jalvolor.networkerrors.presentation

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import app.networkerror.EntityType
import app.networkerror.Operation as ChangeActionType
import networkerror.ui.NetworkErrorUiItem
import networkerror.ui.NetworkErrorsUiState
import theme2.ComposeTheme
import app.theme.Icons
import com.jalvolor.R
import app.ui.toolbar.CenteredToolbar
import dialogs.titledAlertDialog
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Entry point for the screen. The callbacks are only forwarded, and nothing here changes uiState,
 * so each tap has a visible effect only after the caller publishes a new state.
 */
@Composable
fun NetworkErrorsScreen(
    uiState: NetworkErrorsUiState,
    onBackButtonTap: () -> Unit,
    onRemoveErrorsTap: () -> Unit,
    onRemoveErrorsConfirm: () -> Unit,
    onRemoveErrorsDismiss: () -> Unit,
    onErrorItemTap: (item: NetworkErrorUiItem) -> Unit,
) {

    Scaffold(
        topBar = { NetworkErrorScreenToolbar(uiState, onBackButtonTap, onRemoveErrorsTap) },
        containerColor = ComposeTheme.colors.background
    ) { paddingValues ->
        if (uiState.showClearErrorsDialog && uiState.networkErrorUiItems.isNotEmpty()) {
            titledAlertDialog(
                title = stringResource(R.string.dialog_remove_all_errors_title),
                content = stringResource(R.string.dialog_remove_all_errors_description),
                confirmButtonText = stringResource(R.string.dialog_remove_all_errors_positive_button),
                dismissButtonText = stringResource(R.string.cancel),
                confirmBlock = { onRemoveErrorsConfirm() },
                dismissBlock = { onRemoveErrorsDismiss() }
            )
        }

        when {
            // The Scaffold's padding is passed to both branches so that the content starts below
            // the top bar instead of under it.
            uiState.networkErrorUiItems.isNotEmpty() -> NetworkErrorList(paddingValues, uiState, onErrorItemTap)
            else -> EmptyScreen(paddingValues)
        }
    }
}

/**
 * The back action and the delete action both go to the CenteredToolbar. The title is passed as a
 * resource id, while the labels are resolved to strings here.
 */
@Composable
private fun NetworkErrorScreenToolbar(
    state: NetworkErrorsUiState,
    onBackButtonTap: () -> Unit,
    onRemoveErrorsTap: () -> Unit,
) = CenteredToolbar(
    actionIcon = ImageVector.vectorResource(Icons.backIcon),
    actionLabel = stringResource(R.string.navigate_back),
    onActionClick = { onBackButtonTap() },
    titleRes = R.string.title_error_screen,
    trailingIcon = ImageVector.vectorResource(Icons.deleteIcon),
    trailingLabel = stringResource(R.string.delete),
    // the toolbar has no disabled state: without errors the delete action does nothing
    onSecondActionClick = { if (state.networkErrorUiItems.isNotEmpty()) onRemoveErrorsTap() },
)

@Composable
private fun NetworkErrorList(
    paddingValues: PaddingValues,
    state: NetworkErrorsUiState,
    onErrorItemTap: (item: NetworkErrorUiItem) -> Unit,
) = LazyColumn(modifier = Modifier.fillMaxWidth().padding(paddingValues)) {
    // The index is ignored and no key is given, so rows are tracked by position. Removing an item
    // shifts the state of every row after it.
    itemsIndexed(state.networkErrorUiItems) { _, errorItem ->
        NetworkErrorItem(item = errorItem, onTap = { onErrorItemTap(errorItem) })
    }
}


/**
 * Modifier order matters here. clickable comes first, so the tap area covers the whole box
 * including its padding. The background and the 0.25dp border also cover the full size, and the
 * last padding insets only the content by 16dp.
 */
@Composable
private fun NetworkErrorItem(
    item: NetworkErrorUiItem,
    onTap: () -> Unit,
) = Box(
    modifier = Modifier
        .clickable { onTap() }
        .background(ComposeTheme.colors.surface)
        .fillMaxWidth()
        .border(0.25.dp, ComposeTheme.colors.border)
        .padding(16.dp)
) {

    // The error icon sits at the left, and the text column sits to its right with a 16dp start
    // gap.
    Row {
        Icon(
            imageVector = ImageVector.vectorResource(Icons.errorIcon),
            contentDescription = stringResource(R.string.validation_failure_icon_desc),
            tint = ComposeTheme.colors.error
        )

        Column(
            modifier = Modifier.padding(start = 16.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // The title includes the entity name, so it can be long. It is capped at two lines and
            // ends with an ellipsis.
            Text(
                text = getErrorTitle(item),
                color = ComposeTheme.colors.text,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = ComposeTheme.typography.title
            )
            // The subtitle depends only on the operation. For example, every Delete row shares the
            // same description, whatever the entity type is.
            Text(
                text = getErrorSubtitle(item.operation),
                color = ComposeTheme.colors.text,
                style = ComposeTheme.typography.caption,
                modifier = Modifier.padding(bottom = 4.dp)
            )

            // The formatter is created but its result is not used.
            DateTimeFormatter.ofLocalizedDateTime(FormatStyle.FULL)
            // localizedTimestamp is already a finished string and is shown without further
            // formatting.
            Text(
                text = item.localizedTimestamp,
                color = ComposeTheme.colors.secondaryText,
                style = ComposeTheme.typography.caption
            )
        }
    }
}

@Composable
private fun EmptyScreen(paddingValues: PaddingValues) {
    // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits. The night icon is chosen
    // only when they equal UI_MODE_NIGHT_YES, so both NIGHT_NO and NIGHT_UNDEFINED fall through to
    // the day icon. The check reads the system configuration, not ComposeTheme.
    val emptyStateIcon = if (
        LocalContext.current.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    ) {
        Icons.tintEmptyStateIconNight
    } else {
        Icons.tintEmptyStateIcon
    }
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
        color = ComposeTheme.colors.background
    ) {
        // The Material3 Surface passes its size down as minimum constraints, so this Column fills
        // the whole area, and the centre arrangement places the content in the middle of the
        // screen.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // size(80.dp) is applied before the bottom padding, so the box stays 80 by 80. The
            // image itself is drawn in the top 80 by 64 area, leaving the 16dp gap above the text.
            Image(
                imageVector = ImageVector.vectorResource(emptyStateIcon),
                contentDescription = stringResource(R.string.empty_state_icon),
                modifier = Modifier
                    .size(80.dp)
                    .padding(bottom = 16.dp)
            )
            Text(
                text = stringResource(R.string.empty_state_description),
                color = ComposeTheme.colors.text,
                style = ComposeTheme.typography.body
            )
        }
    }
}

/**
 * Picks one of twelve title strings from the combination of entity type and operation, passing
 * entityName as the format argument. For example, Lead with Delete gives
 * error_message_delete_lead_message. The branches are checked in order, and the first match wins.
 */
@Composable
private fun getErrorTitle(item: NetworkErrorUiItem) = when {
    item.entityType == EntityType.Deal && item.operation == ChangeActionType.Update -> {
        stringResource(R.string.error_message_edit_deal_message, item.entityName)
    }

    item.entityType == EntityType.Deal && item.operation == ChangeActionType.Delete -> {
        stringResource(R.string.error_message_delete_deal_message, item.entityName)
    }

    item.entityType == EntityType.Deal && item.operation == ChangeActionType.Create -> {
        stringResource(R.string.error_message_create_deal_message, item.entityName)
    }

    item.entityType == EntityType.Lead && item.operation == ChangeActionType.Update -> {
        stringResource(R.string.error_message_edit_lead_message, item.entityName)
    }

    item.entityType == EntityType.Lead && item.operation == ChangeActionType.Delete -> {
        stringResource(R.string.error_message_delete_lead_message, item.entityName)
    }

    item.entityType == EntityType.Lead && item.operation == ChangeActionType.Create -> {
        stringResource(R.string.error_message_create_lead_message, item.entityName)
    }

    item.entityType == EntityType.Person && item.operation == ChangeActionType.Update -> {
        stringResource(R.string.error_message_edit_person_message, item.entityName)
    }

    item.entityType == EntityType.Person && item.operation == ChangeActionType.Delete -> {
        stringResource(R.string.error_message_delete_person_message, item.entityName)
    }

    item.entityType == EntityType.Person && item.operation == ChangeActionType.Create -> {
        stringResource(R.string.error_message_create_person_message, item.entityName)
    }

    item.entityType == EntityType.Organization && item.operation == ChangeActionType.Update -> {
        stringResource(R.string.error_message_edit_organization_message, item.entityName)
    }

    item.entityType == EntityType.Organization && item.operation == ChangeActionType.Delete -> {
        stringResource(R.string.error_message_delete_organization_message, item.entityName)
    }

    item.entityType == EntityType.Organization && item.operation == ChangeActionType.Create -> {
        stringResource(R.string.error_message_create_organization_message, item.entityName)
    }

    else -> {
        // Any entity type other than Deal, Lead, Person or Organization lands here. It gets the
        // activity edit title whatever its operation is.
        stringResource(R.string.error_message_edit_activity_error_title, item.entityName)
    }
}

@Composable
private fun getErrorSubtitle(type: ChangeActionType) = when (type) {
    ChangeActionType.Update -> {
        stringResource(R.string.error_message_edit_description)
    }

    ChangeActionType.Delete -> {
        stringResource(R.string.error_message_delete_description)
    }

    ChangeActionType.Create -> {
        stringResource(R.string.error_message_create_description)
    }
}
