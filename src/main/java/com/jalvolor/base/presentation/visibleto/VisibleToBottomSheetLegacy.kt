/*
 * Bottom sheet that lists custom field visibility options as Compose rows, each with an icon, a
 * label and a checkmark on the option matching selectedId. The theme comes from the feature flag
 * store. Tapping a row hands the option to the listener and closes the sheet, and the sheet also
 * closes whenever the fragment pauses.
 */
package com.jalvolor.base.presentation.visibleto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.uikit.util.getVisibleToIconRes
import com.jalvolor.uikit.util.getVisibleToLabel
import fields.CustomFieldVisibilityOption
import option.OptionListener
import app.theme.Icons
import app.theme.toAppTheme
import app.resources3.ResourceIds
import theme2.ComposeTheme
import theme2.JalvolorTheme

class VisibleToBottomSheetLegacy(
    private val sharedSessionPrefs: FeatureFlagStore,
    private val selectedId: Int?,
    private val fieldOptions: List<CustomFieldVisibilityOption>,
    private val listener: OptionListener,
) : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        // Disposes the composition when the view tree's lifecycle is destroyed, so the Compose
        // content is released together with the fragment's view.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            // The stored theme setting is converted to the app theme, and its Compose theme wraps
            // all content, so the colors and typography below come from ComposeTheme.
            JalvolorTheme(sharedSessionPrefs.cuiTheme.toAppTheme().composeTheme) {
                Column(
                    modifier =
                        Modifier
                            .background(color = ComposeTheme.colors.background),
                ) {
                    Text(
                        text = stringResource(ResourceIds.visibleToTitle),
                        modifier =
                            Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(16.dp),
                        color = ComposeTheme.colors.textPrimary,
                        style = ComposeTheme.typography.title,
                    )

                    fieldOptions.forEach { fieldOption ->
                        val optionId = fieldOption.id ?: -1
                        Row(
                            modifier =
                                Modifier
                                    .clickable(onClick = { selectAndDismiss(option = fieldOption) })
                                    .fillMaxWidth()
                                    .padding(16.dp),
                        ) {
                            Icon(
                                painter = painterResource(getVisibleToIconRes(optionId)),
                                contentDescription = null,
                                modifier =
                                    Modifier
                                        .align(Alignment.CenterVertically)
                                        .padding(end = 8.dp),
                                tint = ComposeTheme.colors.iconSecondary,
                            )
                            Text(
                                text = getVisibleToLabel(optionId),
                                modifier =
                                    Modifier
                                        .align(Alignment.CenterVertically)
                                        .weight(1f)
                                        .padding(end = 8.dp),
                                color = ComposeTheme.colors.textPrimary,
                                style = ComposeTheme.typography.body,
                            )
                            // Nullable comparison: a selectedId of 2 marks only the option with id
                            // 2, while a null selectedId marks every option whose id is null; more
                            // than one row can carry the checkmark if ids repeat.
                            if (selectedId == fieldOption.id) {
                                Icon(
                                    painter = painterResource(Icons.checkmark),
                                    contentDescription = null,
                                    modifier =
                                        Modifier
                                            .align(Alignment.CenterVertically)
                                            .padding(end = 8.dp),
                                    tint = ComposeTheme.colors.accent,
                                )
                            }
                        }
                        // A divider follows every option, including the last, indented from the
                        // start edge.
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 48.dp),
                            color = ComposeTheme.colors.divider,
                        )
                    }
                }
            }
        }
    }

    private fun selectAndDismiss(option: CustomFieldVisibilityOption) {
        // The listener is called before the dismiss is requested, so it gets the chosen option
        // first.
        listener.onOptionSelected(option)
        dismiss()
    }

    /**
     * Closing on pause means the sheet does not stay open once the screen is left, for example
     * when the app goes to the background.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }
}
