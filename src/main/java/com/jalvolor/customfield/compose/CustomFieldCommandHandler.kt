package com.jalvolor.customfield.compose

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.navigation.AppNavigator
import app.router.screen.Screen
import com.jalvolor.navigation.CustomFieldCommand
import com.jalvolor.uikit.util.ObserveAsEvent
import kotlinx.coroutines.flow.Flow

/**
 * Carries out the field list's commands (EntityCustomFieldViewModel.commandsFlow) through the
 * navigator: the linked organization or person, its people, a link, the call sheet, a message.
 * The editors and pickers the other commands ask for (labels, products, required fields, followers,
 * participants, duplicates, a field's editor, a mail to a field's address) are not opened from the
 * field list yet.
 */
@Composable
internal fun CustomFieldCommandHandler(navigator: AppNavigator, commands: Flow<CustomFieldCommand>) {
    val context = LocalContext.current
    ObserveAsEvent(commands) { command ->
        when (command) {
            is CustomFieldCommand.OpenOrganization -> navigator.navigateToOrganizationDetails(command.args)
            // The navigator opens a person's details under this name.
            is CustomFieldCommand.OpenPerson -> navigator.navigateToNewDeal(command.args)
            is CustomFieldCommand.OpenOrganizationPeople ->
                navigator.navigateToDestination(Screen.PeopleList(command.organizationLocalId))
            is CustomFieldCommand.OpenLink -> navigator.openUrl(command.url)
            is CustomFieldCommand.MakeCall -> navigator.navigateToProductDetails(command.args)
            is CustomFieldCommand.ShowMessage ->
                Toast.makeText(context, context.getString(command.messageRes), Toast.LENGTH_SHORT).show()
            else -> Unit
        }
    }
}
