/*
 * Renders the content of a visibility picker: a centered title, then one clickable row for each
 * option collected from a flow. Each row shows an icon and a label looked up from the option id,
 * plus a check mark when that id equals selectedId. Tapping a row hides the sheet through the
 * passed SheetState and only then reports the option through onClick. The sheet itself is not
 * created here: the caller hosts it and owns its state.
 */
package com.jalvolor.uikit.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.uikit.util.FlowWithInitial
import com.jalvolor.uikit.util.getVisibleToLabel
import com.jalvolor.uikit.util.getVisibleToResId

import app.theme.Icons
import strings.Strings
import theme2.ComposeTheme
import visibility.CustomFieldVisibilityOption

@Composable
@OptIn(ExperimentalMaterial3Api::class)
internal fun VisibleToBottomSheet(
    selectedId: Int,
    visibleToOptions: FlowWithInitial<List<CustomFieldVisibilityOption>>,
    onClick: (fieldOption: CustomFieldVisibilityOption) -> Unit,
    pdBottomSheetState: SheetState
) {
    // Recomposes whenever the flow emits; when the value is null, only the title is shown.
    val visibilityOptions by visibleToOptions.collectAsState()
    // The scope is tied to this composition and is needed because hide() suspends and cannot run
    // directly inside the click lambda.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier.background(ComposeTheme.colors.background)
    ) {
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(16.dp),
            text = stringResource(Strings.visibleTo),
            style = ComposeTheme.typography.titleM,
            color = ComposeTheme.colors.textPrimary
        )

        visibilityOptions?.forEach { fieldOption ->
            Row(
                modifier = Modifier
                    .clickable {
                        // Hide the sheet first, then report the chosen option
                        scope.launchWithHandler {
                            pdBottomSheetState.hide()
                            // Runs only after hide() returns, so the caller receives the choice
                            // once the sheet has closed.
                            onClick(fieldOption)
                        }
                    }
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                // A null id is mapped to -1 before the icon and the label are looked up.
                Icon(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(end = 8.dp),
                    painter = painterResource(getVisibleToResId(fieldOption.id ?: -1)),
                    contentDescription = null,
                    tint = ComposeTheme.colors.icon
                )

                // weight(1f) gives the label the remaining width, which pushes the check mark to
                // the row's end.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                        .padding(end = 8.dp),
                    text = (fieldOption.id ?: -1).getVisibleToLabel(),
                    style = ComposeTheme.typography.bodyM,
                    color = ComposeTheme.colors.textPrimary
                )

                // selectedId is a non-null Int, so an option with a null id is never marked; for
                // example, selectedId 3 marks only the option whose id is 3.
                if (selectedId == fieldOption.id) {
                    Icon(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = 8.dp),
                        painter = painterResource(Icons.check),
                        contentDescription = null,
                        tint = ComposeTheme.colors.iconSelected
                    )
                }
            }

            // Drawn after every row, including the last, and indented 48dp from the start.
            HorizontalDivider(
                modifier = Modifier.padding(start = 48.dp),
                color = ComposeTheme.colors.divider
            )
        }
    }
}
