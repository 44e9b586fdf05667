/*
 * Shows a Compose-drawn bottom sheet that lists activity priorities and reports the user's pick to
 * a listener. Its two stores come from the DI container when the fragment is constructed: one
 * supplies the theme and the other the priorities to list. The first row stands for no priority
 * and reports null. Each further row reports its priority's id as an Int, and every click notifies
 * the listener before dismissing the sheet. The sheet is forced fully expanded when it starts and
 * is closed whenever the fragment pauses.
 */
package com.jalvolor.views.activity

import app.activity.ui.PriorityBadge
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.toAppTheme
import priority.PrioritySelectionListener as PriorityClickListener
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.resources3.ResourceIds as StringResourceId
import theme2.ComposeTheme
import theme2.JalvolorTheme as ThemeContainer

class PriorityBottomSheetLegacy(
    di: DI,
    private val priorityClicked: PriorityClickListener
) : BottomSheetDialogFragment() {

    /**
     * Both stores are resolved by type when the fragment object is created, before any view
     * exists, so the container must already bind FeatureFlagStore and PreferencesStorage at that
     * point.
     */
    val preferences: FeatureFlagStore = di.direct.instance()
    val priorityOptions: PreferencesStorage = di.direct.instance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties the composition to the view: it is disposed when the view leaves the window, or
            // when the view is released from a pooling container.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)

            setContent {
                ThemeContainer(theme = preferences.cuiTheme.toAppTheme().composeTheme) {
                    Column(
                        modifier = Modifier
                            .background(ComposeTheme.colors.background),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(StringResourceId.priority),
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(16.dp),
                            color = ComposeTheme.colors.text,
                            style = ComposeTheme.typography.body
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Reports null rather than an id. The listener runs before the
                                    // dialog is dismissed, and dialog?. turns the dismissal into a
                                    // no-op when there is no dialog.
                                    priorityClicked.onPrioritySelected(null)
                                    dialog?.dismiss()
                                }
                                .padding(
                                    horizontal = 16.dp,
                                    vertical = 8.dp
                                ),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            PriorityBadge(priority = null, color = null)
                        }
                        // When activityPriorities is null, only the no-priority row appears.
                        // Entries whose id is null get no row: for ids 1, null and 2, the sheet
                        // shows the no-priority row followed by rows for 1 and 2.
                        priorityOptions.activityPriorities
                            ?.toList()
                            ?.forEach {
                                it.id?.let { id ->
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                priorityClicked.onPrioritySelected(id.toInt())
                                                dialog?.dismiss()
                                            }
                                            .padding(
                                                horizontal = 16.dp,
                                                vertical = 8.dp
                                            ),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        PriorityBadge(priority = it.label, color = it.color)
                                    }
                                }
                            }
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }
        }
    }

    /**
     * Closes the sheet whenever the fragment pauses, for example when the app goes to the
     * background, so the sheet is not shown again when the user returns.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Expands the sheet fully instead of leaving it at its collapsed peek height. The
            // sheet view is found under the Material library's design_bottom_sheet id, which is
            // why R here is the Material R.
            BottomSheetBehavior.from(it.findViewById<View>(R.id.design_bottom_sheet)).state =
                BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
