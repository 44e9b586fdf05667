/*
 * Collects the field list's one-time commands with ObserveAsEvent and turns each into a navigator
 * call, or into a toast for ShowMessage. The entity type used by the labels, followers and
 * field-editor branches is read from the view model's current state when the command arrives, not
 * from the command itself. Some branches take everything from the command, while others also read
 * the view model (labelIds, entityLocalId).
 */
package com.jalvolor.customfield.compose

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.navigation.AppNavigator
import app.router.screen.Screen
import com.jalvolor.customfield.viewmodel.EntityCustomFieldViewModel
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Suggestion
import com.jalvolor.navigation.CustomFieldCommand
import com.jalvolor.uikit.util.ObserveAsEvent
import kotlinx.coroutines.flow.Flow
import router.args.LabelPickerArgs
import router.args.RequiredFieldsScreenArgs
import router.args.toDetailsModel

/**
 * Carries out the field list's commands (EntityCustomFieldViewModel.commandsFlow) through the
 * navigator, each through the call NavigationHandler makes for the matching NavigationEvent: the
 * linked organization or person, its people, a link, the call sheet, a message, the label picker,
 * the deal's products, required fields, followers, participants, duplicates, a field's editor and
 * a mail to a field's address.
 */
@Composable
internal fun CustomFieldCommandHandler(navigator: AppNavigator, viewModel: EntityCustomFieldViewModel) {
    // Read during composition so the ShowMessage branch can build a toast and resolve the message
    // resource from inside the event callback.
    val context = LocalContext.current
    ObserveAsEvent(viewModel.commandsFlow) { command ->
        val entityType = viewModel.stateFlow.value.entityType
        // OpenRequiredFields uses the command's own entity type: takeIf sets exactly one of the
        // three ids for DEAL, PERSON or ORG, and none for any other type. OpenProducts does
        // nothing when the deal has no local id. EditCustomField passes the entity's local id only
        // when the entity is a deal.
        when (command) {
            is CustomFieldCommand.OpenOrganization -> navigator.navigateToOrganizationDetails(command.args)
            // The navigator opens a person's details under this name.
            is CustomFieldCommand.OpenPerson -> navigator.navigateToPersonDetails(command.args)
            is CustomFieldCommand.OpenOrganizationPeople ->
                navigator.navigateToDestination(Screen.PeopleList(command.organizationLocalId))
            is CustomFieldCommand.OpenLink -> navigator.openUrl(command.url)
            is CustomFieldCommand.MakeCall -> navigator.showCallAndMessage(command.args)
            is CustomFieldCommand.ShowMessage ->
                Toast.makeText(context, context.getString(command.messageRes), Toast.LENGTH_SHORT).show()
            is CustomFieldCommand.OpenLabels -> navigator.navigateToLabelPicker(
                LabelPickerArgs(entityType, viewModel.labelIds)
            )
            is CustomFieldCommand.OpenProducts -> command.args.dealLocalId?.let { navigator.navigateToDealProducts(it) }
            is CustomFieldCommand.OpenRequiredFields -> navigator.navigateToRequiredFields(
                RequiredFieldsScreenArgs(
                    openedFromContext = "custom fields",
                    dealLocalId = command.entityLocalId.takeIf { command.entityType == AnalyticsEntityType.DEAL },
                    personLocalId = command.entityLocalId.takeIf { command.entityType == AnalyticsEntityType.PERSON },
                    organizationLocalId = command.entityLocalId.takeIf { command.entityType == AnalyticsEntityType.ORG },
                )
            )
            // The follower types are the ones the field list observes followers under.
            is CustomFieldCommand.OpenFollowers -> navigator.navigateToFollowers(
                command.entityLocalId,
                command.entityRemoteId,
                when (entityType) {
                    // Any entity type other than DEAL or ORG, including a lead or a null type,
                    // falls through to "persons". Example: a lead's field list opens followers
                    // under "persons".
                    AnalyticsEntityType.DEAL -> "deals"
                    AnalyticsEntityType.ORG -> "organizations"
                    else -> "persons"
                },
                emptyList(),
            )
            is CustomFieldCommand.OpenParticipants ->
                navigator.navigateToDealParticipants(command.dealLocalId, command.dealRemoteId, true)
            is CustomFieldCommand.ShowDuplicates -> navigator.navigateToDuplicates(
                command.duplicates.map { Suggestion(it.name, it.description, it.jalvolorId, it.imageUrl) },
                command.name,
                command.isPerson,
            )
            is CustomFieldCommand.EditCustomField -> navigator.navigateToCustomFieldDetails(
                command.customField.toDetailsModel(
                    viewModel.entityLocalId.takeIf { entityType == AnalyticsEntityType.DEAL },
                    command.isEditable,
                    entityType,
                )
            )
            is CustomFieldCommand.ComposeEmail ->
                navigator.navigateToComposeMail(command.email, null, command.linkedEntityIds, command.source)
        }
    }
}
