/*
 * Draws one row with a label icon followed by a badge for the person's selected label. Tapping the
 * badge opens label selection for persons with this label preselected. The fragment's view model
 * decides whether the badge treats the person as read-only. In that case, its callback shows a
 * snackbar with the cannot-modify header.
 */
package com.jalvolor.person.presentation.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalvolor.models.EntityType
import com.jalvolor.uikit.compose.components.badge.LabelBadge
import theme2.ComposeTheme as JalvolorThemeValues
import customfields.CustomField
import snackbar.SnackBarHelper
import icons.R as IconsR
import strings.R as StringsR

@Composable
internal fun FillLabelContent(
        labelOptions: CustomField,
        labelId: String,
        fragment: PersonDetailsFragment
) {
    Row(modifier = Modifier.clickable {}) {
        // Fixed at 16dp with 2dp start and 20dp end padding, centred vertically beside the badge.
        // It is tinted from the theme's icon colour.
        Icon(
                painter = painterResource(IconsR.drawable.ic_label),
                contentDescription = stringResource(StringsR.string.label),
                modifier = Modifier
                        .padding(start = 2.dp, end = 20.dp)
                        .align(Alignment.CenterVertically)
                        .size(16.dp),
                tint = JalvolorThemeValues.colors.iconTint
        )
        // labelId is both the selected badge value and the only preselected id sent to the
        // selection screen.
        LabelBadge(
                labelOptions = labelOptions,
                selectedLabel = labelId,
                onClick = {
                    fragment.activity?.let {
                        // Runs only while the fragment is attached, since a detached fragment has
                        // a null activity. It passes PERSON, false and a one-item list holding
                        // labelId.
                        fragment.navigator.openLabelSelection(it, EntityType.PERSON, false, listOf(labelId))
                    }
                },
                showCannotModifyMessage = fragment.viewModel.isReadOnly(),
                showEditLabelsMessage = {
                    SnackBarHelper.showSnackBar(StringsR.string.error_cannotmodify_header)
                }
        )
    }
}
