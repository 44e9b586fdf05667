package com.jalvolor.customfield.compose

import androidx.annotation.DrawableRes
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.lead2.LeadLabel
import app.ui.list.LabelRowLead as LeadLabelsRow
import com.jalvolor.uikit.compose.VisibleToBottomSheet as VisibilitySheet
import com.jalvolor.uikit.util.FlowWithInitial
import kotlinx.coroutines.flow.map
import visibility.CustomFieldVisibilityOption
import androidx.compose.ui.graphics.Color
import app.customfield2.CustomField
import app.customfield2.CustomFieldOption
import app.theme.Icons
import app.ui.list.FieldItem as FieldRow
import app.ui.list.LabelRow as LabelsRow
import com.jalvolor.models.Deal
import com.jalvolor.uikit.util.getVisibleToLabel as visibleToLabelOf
import com.jalvolor.uikit.util.getVisibleToResId as visibleToIconOf
import customfield.compose.OrganizationPeopleFieldScreen as PeopleRow

/**
 * The field row as the details field lists call it: every row passes its [value] (the shown text) and
 * names its title, icon and clicks in one of several forms ([title] or [resources]; [icon], [iconRes],
 * [leftIconRes] or [drawableIcon]; [onClick], [onPrimaryClick] or [onValueChange]; a copy or secondary
 * action as [onSecondaryClick], [onSecondaryActionClick] or [onSuffixClicked], given on a long press).
 * Drawn by the UI kit's [FieldRow]: a row that may not be edited ([editable], [enabled], [isReadable],
 * offline) is greyed and takes no tap; an [important] or [required] row is bold; [warning] marks an error;
 * a row not [visible] (for the deal's stage) is not drawn. [actionIconClick] is the trailing edit icon (the
 * field editor's only way in from a details list); the field list passes [hideActionIcon] as
 * !isArchivedOrDeleted, so the icon shows where it is true: on the fields of an entity that may be edited.
 */
@Composable
internal fun FieldItem(
    value: String?,
    title: String? = null,
    resources: String? = null,
    subtitle: String? = null,
    @DrawableRes icon: Int? = null,
    @DrawableRes iconRes: Int? = null,
    @DrawableRes leftIconRes: Int? = null,
    @DrawableRes drawableIcon: Int? = null,
    iconTint: Color? = null,
    onClick: () -> Unit = {},
    onPrimaryClick: (() -> Unit)? = null,
    onValueChange: (() -> Unit)? = null,
    onSecondaryClick: (() -> Unit)? = null,
    onSecondaryActionClick: (() -> Unit)? = null,
    onSuffixClicked: (() -> Unit)? = null,
    actionIconClick: (() -> Unit)? = null,
    hideActionIcon: Boolean = false,
    canLongClick: Boolean = true,
    important: Boolean = false,
    required: Boolean = false,
    warning: Boolean = false,
    visible: Boolean = true,
    editable: Boolean = true,
    enabled: Boolean = true,
    isReadable: Boolean = true,
    offlineMode: Boolean = false,
) {
    if (!visible) return
    val secondary = onSecondaryClick ?: onSecondaryActionClick ?: onSuffixClicked
    FieldRow(
        title = title ?: resources ?: subtitle,
        subtitle = value,
        icon = icon ?: iconRes ?: leftIconRes ?: drawableIcon,
        onClick = onPrimaryClick ?: onValueChange ?: onClick,
        iconTint = iconTint,
        trailingIcon = if (hideActionIcon && actionIconClick != null) Icons.dealHeaderEdit else null,
        showError = warning,
        showDivider = editable && enabled && isReadable && !offlineMode,
        onTrailingClick = actionIconClick,
        onLongClick = secondary?.takeIf { canLongClick },
        isBoldContent = important || required,
    )
}

/**
 * The labels row as the field lists call it: the chosen options as [itemsOptions] or [labels], the
 * click as [onClick] or [onLabelClicked]; a read-only row takes no click, an [important] or
 * [required] row is bold, and [showLabelValue] false greys it (an archived deal).
 */
@Composable
internal fun LabelRow(
    itemsOptions: List<CustomFieldOption>? = null,
    labels: List<CustomFieldOption>? = null,
    onClick: (() -> Unit)? = null,
    onLabelClicked: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    isReadOnly: Boolean = false,
    isRequired: Boolean = false,
    important: Boolean = false,
    required: Boolean = false,
    showLabelValue: Boolean = true,
) {
    LabelsRow(
        list = itemsOptions ?: labels,
        onClick = onClick ?: onLabelClicked ?: {},
        modifier = modifier,
        isBold = important || required || isRequired,
        isEnabled = !isReadOnly && showLabelValue,
    )
}

/** The organization's people row: [title] over [value] (the sole person), [arrowsCount] people. */
@Composable
internal fun OrganizationPeopleFieldScreen(title: String?, value: String?, onClick: () -> Unit, arrowsCount: Int) {
    PeopleRow(primary = title, secondary = value, onClick = onClick, count = arrowsCount)
}

/** The label of a visibility level (1, 3, 5 or 7), as the field rows call it. */
@Composable
internal fun getVisibleToLabel(id: Int): String = id.visibleToLabelOf()

/** The icon of a visibility level (1, 3, 5 or 7), as the deal rows call it. */
internal fun Int.getVisibleToResId(): Int = visibleToIconOf(this)

/** The deal's stage, under the name the deal rows read it by. */
internal val Deal.stageId: Long?
    get() = stage

/**
 * Whether the field is shown for the deal's selected stage: every field the list holds is, except a
 * hidden one.
 */
internal fun CustomField.isVisibleForStage(@Suppress("UNUSED_PARAMETER") stageId: Long?): Boolean = !isHidden

/** The lead's labels row as the lead fields call it; an archived or deleted lead's row takes no click. */
@Composable
internal fun LabelRowLead(labels: List<LeadLabel>?, onLabelsClicked: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    LeadLabelsRow(list = labels, onClick = { if (enabled) onLabelsClicked() }, modifier = modifier)
}

/**
 * The visibility sheet as the field list calls it: [entityId] is the entity's current visibility
 * level (the option marked), [fieldOptions] the levels to offer (none until they load).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun VisibleToBottomSheet(
    entityId: Int,
    fieldOptions: FlowWithInitial<List<CustomFieldVisibilityOption>?>,
    sheetState: SheetState,
    onResultCallback: (CustomFieldVisibilityOption) -> Unit,
) {
    val options = remember(fieldOptions) { FlowWithInitial(emptyList(), fieldOptions.map { it.orEmpty() }) }
    VisibilitySheet(selectedId = entityId, visibleToOptions = options, onClick = onResultCallback, pdBottomSheetState = sheetState)
}
