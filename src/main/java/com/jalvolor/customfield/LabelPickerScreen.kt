/*
 * Shows a label picker for a lead's custom field options and returns the chosen label ids to the
 * caller. The lead's options and the selected ids both come from the LabelPicker view model. Each
 * option is drawn as a badge row with a tick when selected, and tapping a row calls toggleLabel
 * only when editing is allowed. A system back press and the toolbar check action both send the
 * current selection as an IdListResult under the "LabelPickerResult" key. A list with no real
 * options shows an empty-state view instead of the list.
 */
package com.jalvolor.customfield

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.jalvolor.base.presentation.view.EmptyViewComposable
import com.jalvolor.customfield.viewmodel.LabelPicker
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.uikit.compose.setActivityResult
import app.customfield2.CustomFieldOption
import app.navigation.AppNavigator
import app.ui.toolbar.CenteredToolbar
import app.ui.warning.WarningBanner
import badge.Badge
import app.theme.Icons
import app.theme.findActivity
import app.resources3.ResourceIds
import router.args.IdListResult
import theme2.ComposeTheme

@Composable
fun LabelPickerCScreen(composeNavigator: AppNavigator, viewModel: LabelPicker) {
    // Seeding collectAsState with currentLead gives the first composition a value before the flow
    // emits; a null lead leads to an empty option list.
    val lead = viewModel.leadFlow.collectAsState(viewModel.currentLead).value
    // A fresh copy is made on every recomposition, and it falls back to an empty list when the
    // lead or its options are null.
    var options: MutableList<CustomFieldOption> = lead?.options?.toMutableList() ?: mutableListOf()
    // This option has a null id and the localized placeholder text, and it is built only to be
    // compared with a lone option in the emptiness check below.
    val placeholder: CustomFieldOption = CustomFieldOption(
        null,
        stringResource(ResourceIds.label_placeholder),
        null
    )
    val context = LocalContext.current
    val canEdit = viewModel.labelPickerArgs.canEdit
    val entityType = viewModel.labelPickerArgs.entityType
    // Because this is a delegated state, the back and check lambdas read the selection current
    // when they run, not when they were composed.
    val selectedLabels by viewModel.labels.collectAsState()

    // Intercepting back makes leaving the screen deliver the selection the same way the toolbar
    // check action does.
    BackHandler {
        composeNavigator.navController?.setActivityResult("LabelPickerResult", IdListResult(selectedLabels), context.findActivity())
    }

    val backgroundColor = ComposeTheme.colors.background

    Scaffold(
        topBar = {
            CenteredToolbar(
                titleRes = ResourceIds.label_picker_title,
                actionIcon = ImageVector.vectorResource(Icons.check),
                onActionClick = {
                    composeNavigator.navController?.setActivityResult("LabelPickerResult", IdListResult(selectedLabels), context.findActivity())
                }
            )
        },
        containerColor = backgroundColor
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(paddingValues)
        ) {
            // A list holding only the placeholder option counts as empty
            if (options.isNotEmpty() && (options.size != 1 || options.first() != placeholder)) {
                // The same flag disables row clicks below, so a read-only user sees the banner and
                // cannot toggle anything.
                if (!canEdit) {
                    WarningBanner(
                        stringResource(
                            when (entityType) {
                                AnalyticsEntityType.PERSON -> ResourceIds.label_read_only_person
                                AnalyticsEntityType.ORG -> ResourceIds.label_read_only_organization
                                AnalyticsEntityType.DEAL -> ResourceIds.label_read_only_deal
                                // Any entity type not listed here falls back to the deal wording.
                                AnalyticsEntityType.LEAD -> ResourceIds.label_read_only_lead
                                else -> ResourceIds.label_read_only_deal
                            }
                        )
                    )
                }
                // Only the list area gets the surface color; the rest of the screen keeps the
                // scaffold background.
                LazyColumn(
                    modifier = Modifier.background(ComposeTheme.colors.surface)
                ) {
                    this.itemsIndexed(options) { index, option ->
                        val selected = selectedLabels.contains(option.id ?: "")
                        Column(
                            modifier = Modifier.clickable(enabled = canEdit) {
                                viewModel.toggleLabel(option.id ?: "")
                            }
                        ) {
                            // The badge box takes all free width through weight(1f), which pushes
                            // the tick to the row's end.
                            Row {
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .align(Alignment.CenterVertically)
                                ) {
                                    Badge(
                                        option,
                                        Modifier
                                            .padding(vertical = 12.dp, horizontal = 16.dp)
                                            .align(Alignment.CenterStart),
                                        false
                                    )
                                }
                                if (selected) {
                                    Icon(
                                        painter = painterResource(Icons.tick),
                                        contentDescription = null,
                                        tint = ComposeTheme.colors.accent,
                                        modifier = Modifier.padding(vertical = 12.dp, horizontal = 16.dp)
                                    )
                                }
                            }
                            // Dividers go only between rows. For example, three options get
                            // dividers after index 0 and 1 and none after index 2.
                            if (index < options.lastIndex) {
                                HorizontalDivider(
                                    modifier = Modifier.padding(start = 16.dp),
                                    color = ComposeTheme.colors.divider
                                )
                            }
                        }
                    }
                }
            } else {
                // This is reached when there are no options, or when the only option equals the
                // placeholder.
                EmptyViewComposable(
                    Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    ComposeTheme.illustrations.emptyState,
                    title = stringResource(ResourceIds.labels_empty_title),
                    description = stringResource(ResourceIds.labels_empty_description)
                )
            }
        }
    }
}
