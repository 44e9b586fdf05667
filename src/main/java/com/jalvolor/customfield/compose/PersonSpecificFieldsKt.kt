/*
 * Renders the person-specific sections of the custom-field detail screen in Compose. The top
 * section stacks duplicates, labels, phone and email rows, and owner and follower fields; the
 * bottom section shows the created and updated rows. Both entry points draw only an 8dp spacer
 * when the ui model is null. Phone and email rows do not act on taps themselves: each tap is
 * passed to onEvent as a CustomFieldEvent, and primary taps wrap the value in a CustomField so the
 * caller handles it like any other field.
 */
package com.jalvolor.customfield.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalvolor.customfield.viewmodel.CustomFieldEvent
import com.jalvolor.customfield.viewmodel.PersonFieldUiModel
import com.jalvolor.models.ModelData
import app.models.organization.Person
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.theme.Icons
import app.ui.list.FieldItem
import app.resources3.ResourceIds
import theme2.ComposeTheme

/**
 * Wraps a raw phone or email value in a CustomField with empty ModelData so it can be sent through
 * OnCustomFieldActionClick like a regular custom field.
 */
private fun makeField(
    value: String?,
    fieldType: CustomFieldType,
    name: String?,
): CustomField {
    return CustomField(ModelData(null, null), name = name, value = value, fieldType = fieldType)
}

@Composable
fun getTranslatedLabel(label: String?): String {
    // Matching ignores case, so "WORK" gives the work string. A null label or any other label,
    // such as "fax", gets the generic other string.
    val translatedLabel = when {
        label.equals("work", ignoreCase = true) -> stringResource(ResourceIds.labelWork)
        label.equals("home", ignoreCase = true) -> stringResource(ResourceIds.labelHome)
        label.equals("mobile", ignoreCase = true) -> stringResource(ResourceIds.labelMobile)
        else -> stringResource(ResourceIds.labelOther)
    }
    return translatedLabel
}

@Composable
fun PersonFields(
    entity: Person,
    onEvent: (CustomFieldEvent) -> Unit,
){
    // The context is read here because the secondary-click lambdas run outside composition and
    // cannot read LocalContext themselves.
    val context = LocalContext.current
    // Phone custom field entries
    entity.phones.forEachIndexed { index, phone ->
        FieldItem(
            title = getTranslatedLabel(phone.label),
            value = phone.value,
            leftIconRes = if (index == 0) Icons.phone else null,
            onPrimaryClick = {
                onEvent(CustomFieldEvent.OnCustomFieldActionClick(makeField(
                    phone.value ?: "", CustomFieldType.PHONE, phone.label
                )))
            },
            onSecondaryClick = {
                onEvent(CustomFieldEvent.ValueContextEvent(phone.value ?: "", context))
            }
        )
    }
    // The divider depends on hasNonEmptyPhone, which is a separate check from the loop above; the
    // loop renders every entry in phones regardless.
    if (entity.hasNonEmptyPhone()) {
        HorizontalDivider(modifier = Modifier.fillMaxWidth(),
            thickness = 0.5.dp,
            color = ComposeTheme.colors.divider)
    }

    // Email custom field entries
    entity.emails.forEachIndexed { index, email ->
        FieldItem(
            title = getTranslatedLabel(email.label),
            value = email.value,
            leftIconRes = if (index == 0) Icons.email else null,
            onPrimaryClick = {
                onEvent(CustomFieldEvent.OnCustomFieldActionClick(makeField(
                    email.value ?: "", CustomFieldType.EMAIL, email.label
                )))
            },
            onSecondaryClick = {
                onEvent(CustomFieldEvent.ValueContextEvent(email.value ?: "", context))
            }
        )
    }
    // Emails use the same rule. This divider separates the email block from the owner and follower
    // fields that PersonSpecificFieldsContentTop places next.
    if (entity.hasNonEmptyEmail()) {
        HorizontalDivider(modifier = Modifier.fillMaxWidth(),
            thickness = 0.5.dp,
            color = ComposeTheme.colors.divider)
    }
}

@Composable
fun PersonSpecificFieldsBottom(personUiModel: PersonFieldUiModel?) {
    // A null model draws an 8dp spacer in place of the timestamp rows, which keeps the bottom
    // spacing.
    if (personUiModel != null) {
        PersonSpecificFieldsContentBottom(personUiModel = personUiModel)
    } else {
        Spacer(Modifier.fillMaxWidth().height(8.dp))
    }
}

@Composable
fun PersonSpecificFieldsContentBottom(personUiModel: PersonFieldUiModel) {
    Column {
        // The created row is skipped when formattedCreationDate is null. The updated row below is
        // rendered in every case.
        if (personUiModel.formattedCreationDate != null) {
            FieldItem(
                title = stringResource(ResourceIds.createdLabel),
                value = personUiModel.formattedCreationDate,
                leftIconRes = null,
                onPrimaryClick = { },
            )
        }
        FieldItem(
            title = stringResource(ResourceIds.updatedLabel),
            value = personUiModel.formattedUpdateTime,
            leftIconRes = null,
            onPrimaryClick = { },
        )
    }
}

@Composable
fun PersonSpecificFieldsContentTop(
    personUiModel: PersonFieldUiModel,
    onEvent: (CustomFieldEvent) -> Unit,
) {
    // The call order inside this Column sets the visual order: duplicates, labels, phones and
    // emails, then owner and followers, all on the theme background.
    Column(modifier = Modifier
        .background(ComposeTheme.colors.background)) {
        DuplicateField(personUiModel.duplicates, onEvent)
        // The same Person object is passed here as organizationFlow and later as organization,
        // because these shared composables take it under those parameter names.
        LabelsField(
            organizationFlow = personUiModel.person,
            labelField = personUiModel.labelField,
            onEvent = onEvent
        )
        PersonFields(entity = personUiModel.person, onEvent = onEvent)
        OwnerAndFollowerFields(
            organization = personUiModel.person,
            followersFlow = personUiModel.followers,
            userCanChangeVisibility = personUiModel.userCanChangeVisibility,
            onEvent = onEvent
        )
    }
}

@Composable
fun PersonSpecificFieldsTop(personUiModel: PersonFieldUiModel?, onEvent: (CustomFieldEvent) -> Unit) {
    // Works like PersonSpecificFieldsBottom: with no model, only the 8dp spacer is drawn and no
    // events can be emitted.
    if (personUiModel != null) {
        PersonSpecificFieldsContentTop(personUiModel = personUiModel, onEvent = onEvent)
    } else {
        Spacer(Modifier.fillMaxWidth().height(8.dp))
    }
}
