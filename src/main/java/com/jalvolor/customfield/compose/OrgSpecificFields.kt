/*
 * Builds the organization-specific parts of a custom-field form in Jetpack Compose. The top block
 * shows a duplicate warning, labels, people, owner, visibility and followers, and the bottom block
 * shows the created and updated times. Each entry point shows an 8dp spacer when the UI model is
 * null, and otherwise lays out its rows in a Column. Data comes from OrganizationFieldUiModel,
 * partly as Flows collected into state, and active taps are passed upward through the single
 * onEvent callback as CustomFieldEvent values.
 */
package com.jalvolor.customfield.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.list.FieldItem
import app.ui.list.LabelRow
import com.jalvolor.customfield.viewmodel.CustomFieldEvent
import com.jalvolor.customfield.viewmodel.OrganizationFieldUiModel
import com.jalvolor.models.Follower
import com.jalvolor.models.PersonDuplicate
import com.jalvolor.uikit.util.getVisibleToLabel
import com.jalvolor.uikit.util.getVisibleToResId
import app.customfield2.CustomField
import app.models.organization.OrganizationBase
import resources.Drawables
import kotlinx.coroutines.flow.Flow
import customfield.compose.OrganizationPeopleFieldScreen
import app.resources3.ResourceIds
import theme2.ComposeTheme

@Composable
fun OrgSpecificFieldsTop(
    orgUiModel: OrganizationFieldUiModel?,
    onEvent: (CustomFieldEvent) -> Unit
) {
    if (orgUiModel != null) {
        OrgSpecificFieldsContentTop(
            orgUiModel = orgUiModel,
            onEvent = onEvent
        )
    } else {
        // With no model, this full-width 8dp spacer still leaves a gap where the block would have
        // been.
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(8.dp))
    }
}

@Composable
fun OrgSpecificFieldsContentTop(
    orgUiModel: OrganizationFieldUiModel,
    onEvent: (CustomFieldEvent) -> Unit
) {
    // Child order is the vertical order: duplicates, then labels, people, and finally owner,
    // visibility and followers.
    Column {
        DuplicateField(
            duplicatesFlow = orgUiModel.duplicates,
            onEvent = onEvent
        )

        LabelsField(
            organizationFlow = orgUiModel.organization,
            labelField = orgUiModel.labelField,
            onEvent = onEvent
        )

        OrganizationFields(
            orgUiModel = orgUiModel,
            onEvent = onEvent
        )

        OwnerAndFollowerFields(
            organization = orgUiModel.organization,
            followersFlow = orgUiModel.followers,
            userCanChangeVisibility = orgUiModel.userCanChangeVisibility,
            onEvent = onEvent
        )
    }
}

@Composable
fun OrgSpecificFieldsBottom(orgUiModel: OrganizationFieldUiModel?) {
    if (orgUiModel != null) {
        OrgSpecificFieldsContentBottom(orgUiModel = orgUiModel)
    } else {
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(8.dp))
    }
}

@Composable
fun OrgSpecificFieldsContentBottom(orgUiModel: OrganizationFieldUiModel) {
    Column {

        // The created row is skipped when the date is null, but the updated row below is always
        // emitted.
        if (orgUiModel.formattedCreationDate != null) {
            FieldItem(
                title = stringResource(ResourceIds.createdTitle),
                value = orgUiModel.formattedCreationDate,
                iconRes = null,
                onClick = { }
            )
        }

        FieldItem(
            title = stringResource(ResourceIds.updatedTitle),
            value = orgUiModel.formattedUpdateTime,
            iconRes = null,
            onClick = { }
        )
    }
}

@Composable
fun DuplicateField(
    duplicatesFlow: Flow<List<PersonDuplicate>>,
    onEvent: (CustomFieldEvent) -> Unit
) {
    // Collection starts from an empty list, so the duplicate row stays hidden until the flow emits
    // a non-empty list; each emission recomposes this row.
    val collectedSuggestions = duplicatesFlow.collectAsState(initial = emptyList())
    if (collectedSuggestions.value.isNotEmpty()) {
        FieldItem(
            title = stringResource(ResourceIds.duplicateTitle),
            value = stringResource(ResourceIds.duplicateMessage),
            iconRes = Drawables.duplicate,
            iconTint = ComposeTheme.colors.iconTint,
            onClick = {
                onEvent.invoke(CustomFieldEvent.DuplicateClickedEvent)
            },
        )
    }
}

@Composable
fun LabelsField(
    organizationFlow: OrganizationBase?,
    labelField: CustomField?,
    onEvent: (CustomFieldEvent) -> Unit
) {
    // Keeps only the label options whose id, converted to Long, is in the organization's labelIds.
    // For example, options 3 and 7 with labelIds [7] leave only option 7. A null organization
    // filters everything out, while a null field or option list gives null.
    val labels = labelField?.options?.filter { customFieldOption ->
        organizationFlow?.labelIds?.contains(customFieldOption.id?.toLong()) == true
    }
    // The row is marked required only when the label field exists and isRequiredForStage returns
    // true.
    LabelRow(
        itemsOptions = labels,
        modifier = Modifier.fillMaxWidth(),
        onClick = { onEvent.invoke(CustomFieldEvent.LabelClickedEvent) },
        isReadOnly = false,
        isRequired = labelField?.isRequiredForStage() == true
    )
}

@Composable
fun OwnerAndFollowerFields(
    organization: OrganizationBase?,
    followersFlow: Flow<List<Follower>>,
    userCanChangeVisibility: Boolean,
    onEvent: (CustomFieldEvent) -> Unit
) {
    FieldItem(
        title = stringResource(ResourceIds.ownerTitle),
        value = organization?.ownerName?.takeIf {
            it.isNotEmpty()
        } ?: stringResource(ResourceIds.ownerFallback),
        iconRes = null,
        onClick = { }
    )

    // The collection starts empty, so the first frame renders the no-followers variant until the
    // flow emits.
    val followersCollected = followersFlow.collectAsState(initial = emptyList())

    // Visibility falls back to 1 when the organization has none
    val visibleTo = organization?.visibleTo ?: 1
    // The isReadable flag comes from userCanChangeVisibility, but the onClick lambda here sends
    // VisibleToClicked without checking that flag.
    FieldItem(
        title = stringResource(ResourceIds.visibleToTitle),
        value = getVisibleToLabel(visibleTo),
        iconRes = getVisibleToResId(visibleTo),
        isReadable = userCanChangeVisibility,
        onClick = {
            onEvent.invoke(CustomFieldEvent.VisibleToClicked)
        }
    )

    // With no followers, the row uses the empty-followers title and a null value. Otherwise it
    // uses the followers title and the list mapped through toFollowerUIModel. Both branches read
    // the same collected state.
    FieldItem(
        title = stringResource(
            if (followersCollected.value.isEmpty()) {
                ResourceIds.emptyFollowersTitle
            } else {
                ResourceIds.followersTitle
            }
        ),
        value = if (followersCollected.value.isNotEmpty()) {
            followersCollected.value.toFollowerUIModel()
        } else {
            null
        },
        iconRes = null,
        onClick = {
            onEvent.invoke(CustomFieldEvent.FollowersClickedEvent)
        }
    )
}

@Composable
fun OrganizationFields(
    orgUiModel: OrganizationFieldUiModel,
    onEvent: (CustomFieldEvent) -> Unit
) {
    val count = orgUiModel.peopleCount
    // A count of 0 emits nothing at all, so no people row appears.
    if (count == 0) return

    // A count of 1 picks the singular title, and any other non-zero count, such as 5, picks the
    // plural one.
    val title = stringResource(
        if (count == 1) {
            ResourceIds.personTitle
        } else {
            ResourceIds.peopleTitle
        }
    )

    // The value is the sole person's name and is null when there is none, while the raw count is
    // passed on as arrowsCount.
    OrganizationPeopleFieldScreen(
        title = title,
        value = orgUiModel.solePerson?.name,
        onClick = {
            onEvent.invoke(CustomFieldEvent.OrganizationPeopleClicked)
        },
        arrowsCount = count
    )
}
