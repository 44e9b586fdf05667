package com.jalvolor.projects.presentation.projectdetails.views

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import app.models.organization.OrganizationBase
import app.project.ProjectPlan
import app.project.TaskStatus
import com.jalvolor.models.ActivityUiModel
import com.jalvolor.models.Deal
import com.jalvolor.models.Note
import com.jalvolor.models.User
import com.jalvolor.projects.presentation.projectdetails.ProjectDetailsUiState
import linking.LinkedEntityRow
import app.htmltext.JalvolorRequiredTextField as RequiredTextField
import app.ui.list.FieldItem as FieldRow

/*
 * The project details tabs' calls (ProjectDetailViewKt, ProjectNoteListCView, ProjectPlanPhasesViewKt),
 * under the names and parameters they give them, joined onto the UI kit's rows and the models' members.
 */

/** A field row showing [value] under [title]; a [readOnly] row takes no tap, a long press copies. */
@Composable
internal fun FieldItem(
    title: String?,
    value: String?,
    @DrawableRes icon: Int?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    @DrawableRes trailingIcon: Int? = null,
    readOnly: Boolean = false,
    onLongClick: (() -> Unit)? = {},
    onCopy: (() -> Unit)? = null,
) = FieldRow(
    title = title,
    subtitle = value,
    icon = icon,
    onClick = if (readOnly) ({}) else onClick,
    modifier = modifier,
    trailingIcon = trailingIcon,
    showDivider = !readOnly,
    onLongClick = onCopy ?: onLongClick,
)

/**
 * The required text field labelled [text], holding [hint] (the current value) as its text. The UI kit's
 * field takes its value once, when composed: it is composed anew when it becomes [enabled] (the project
 * has loaded), so it then holds the loaded value.
 */
@Composable
internal fun JalvolorRequiredTextField(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    hint: String? = null,
    iconRes: Int? = null,
    isRequired: Boolean = false,
    enabled: Boolean = true,
) = key(enabled) {
    RequiredTextField(
        fieldTitle = text,
        onValueChange = { onValueChange(it ?: "") },
        modifier = modifier,
        initialValue = hint,
        iconRes = iconRes,
        isRequired = isRequired,
        enabled = enabled,
    )
}

/** The linked person or organization row: tapping it opens or picks one, its clear icon unlinks it. */
@Composable
internal fun AssociationContact(
    isPerson: Boolean,
    name: String?,
    showClear: Boolean,
    isLoading: Boolean,
    onClick: () -> Unit,
    onClear: () -> Unit,
) = LinkedEntityRow(
    isPerson = isPerson,
    name = name,
    isLinked = name != null,
    isReadOnly = isLoading,
    isRequired = false,
    showRequiredWarning = false,
    isClearable = showClear,
    onClick = onClick,
    onClearClick = onClear,
)

/** A project is edited once it has loaded, until it is completed. */
internal val ProjectDetailsUiState.isEditable: Boolean get() = !fullScreenLoader && currentProject.status != TaskStatus.COMPLETED

internal val OrganizationBase.isNameEmpty: Boolean get() = isNameEmpty()

internal val User.name: String? get() = getName()

/** The deal's local id (the project's deal rows open the deal by it). */
internal val Deal.id: Long? get() = localId

internal val ProjectPlan.activity: ActivityUiModel? get() = activitySubModel

internal val ActivityUiModel.iconRes: Int? get() = icon

internal val Note.noteContent: String? get() = getNoteContent()

internal val Note.commentsCount: Int get() = getCommentsCount()

internal val Note.commentedUsersIds: List<Long> get() = getCommentedUsersIds()

/** The note's server id. */
internal val Note.data: Long? get() = getData()

internal val activity.PdActivity.done: Boolean get() = isDone
