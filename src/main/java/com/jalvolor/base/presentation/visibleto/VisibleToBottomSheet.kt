/*
 * Bottom sheet whose view is a Compose list of visibility options under a heading, with a check on
 * the option whose id equals the preselected id. Colors come from the theme id stored in the
 * session prefs. Tapping a row first passes that option to the listener and then calls a0, which
 * onPause also calls. The options, selected id and listener arrive through the constructor and are
 * only read here.
 */
package com.jalvolor.base.presentation.visibleto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import theme2.AppTheme
import theme2.ComposeTheme as AppThemeTokens
import com.jalvolor.uikit.util.IconResolver
import design.Drawables
import design.ThemeUtils
import options.FieldOption
import prefs.SharedSessionPrefs
import strings.StringRes

/**
 * selectedId may be null; it is compared directly with each option's nullable id.
 */
class VisibleToBottomSheet(
    private val sharedSessionPrefs: SharedSessionPrefs,
    private val selectedId: Int?,
    private val fieldOptions: List<FieldOption>,
    private val listener: FieldOptionListener,
) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view is built in code, so no layout is inflated and the inflater and container go
        // unused.
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the destruction of the view tree's lifecycle
            // owner rather than to the view detaching from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The theme id is read when the content is composed, so the colors follow whatever
                // theme is stored at that point.
                AppTheme(
                    colors = ThemeUtils.themeFor(sharedSessionPrefs.themeId()).colors(),
                ) {
                    Column(
                        modifier = Modifier.background(AppThemeTokens.colors.background),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {

                        Text(
                            text = stringResource(id = StringRes.VisibleTo),
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(16.dp),
                            color = AppThemeTokens.colors.textPrimary,
                            style = AppThemeTokens.typography.heading,
                        )

                        // One row and one divider are emitted per option, in list order; an empty
                        // list shows only the heading.
                        fieldOptions.forEach {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The listener gets the option before a0 runs.
                                        listener.onFieldOptionSelected(it)
                                        a0()
                                    }
                                    .padding(16.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {

                                // An option with no id passes -1 to the resolver, and the same
                                // value goes to the label lookup below.
                                Icon(
                                    painter = painterResource(id = IconResolver.iconRes(it.id ?: -1)),
                                    contentDescription = null,
                                    modifier = Modifier.padding(end = 8.dp),
                                    tint = AppThemeTokens.colors.iconPrimary,
                                )

                                // weight(1f) lets the label take the free width, pushing the check
                                // icon to the row's end.
                                Text(
                                    text = IconResolver.label(it.id ?: -1),
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(end = 8.dp),
                                    color = AppThemeTokens.colors.textPrimary,
                                    style = AppThemeTokens.typography.body,
                                )

                                // Both sides are nullable: selectedId 3 checks the option with id
                                // 3, and a null selectedId checks any option whose id is null.
                                if (selectedId == it.id) {
                                    Icon(
                                        painter = painterResource(id = Drawables.ic_check),
                                        contentDescription = null,
                                        modifier = Modifier.padding(end = 8.dp),
                                        tint = AppThemeTokens.colors.accent,
                                    )
                                }
                            }
                            // Indented by 48dp and drawn after every row, including the last.
                            Divider(color = AppThemeTokens.colors.divider, startIndent = 48.dp)
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // This also runs when the sheet is paused without any row being tapped.
        a0()
    }
}
