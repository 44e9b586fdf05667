package linking

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.list.FieldItem
import com.jalvolor.R

/**
 * The row of an entity linked to the one being edited: the linked person or organization by name,
 * tapping it picks another, and its trailing clear icon unlinks it. A read-only row takes no taps.
 */
@Composable
fun LinkedEntityRow(
    isPerson: Boolean,
    name: String?,
    isLinked: Boolean,
    isReadOnly: Boolean,
    isRequired: Boolean,
    showRequiredWarning: Boolean,
    isClearable: Boolean,
    onClick: () -> Unit,
    onClearClick: () -> Unit,
) {
    val canClear = isLinked && isClearable && !isReadOnly
    FieldItem(
        title = stringResource(if (isPerson) R.string.person_title else R.string.organization_title),
        subtitle = name,
        icon = if (isPerson) R.drawable.ic_person else R.drawable.ic_organization,
        onClick = { if (!isReadOnly) onClick() },
        showError = showRequiredWarning && isRequired && !isLinked,
        showDivider = !isReadOnly,
        trailingIcon = if (canClear) R.drawable.ic_close else null,
        onTrailingClick = if (canClear) onClearClick else null,
    )
}
