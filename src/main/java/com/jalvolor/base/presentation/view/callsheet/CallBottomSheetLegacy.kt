/*
 * Shows a bottom sheet dialog that hosts a Compose call and message sheet for a list of contacts,
 * themed from a stored preference. onCreateView builds a ComposeView that hands the injected
 * dependencies, the fragment itself and the call types from callUtils to
 * CallMessageBottomSheetLegacy. onStart opens the sheet fully expanded, and onPause dismisses it.
 */
package com.jalvolor.base.presentation.view.callsheet

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.util2.ViewIds
import app.theme.toAppTheme
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import theme2.ComposeTheme
import theme2.JalvolorTheme

class CallBottomSheetLegacy(
    private val di: DI,
    private val callUtils: CallActionsProvider,
    private val activity: Activity,
    private val contacts: List<CallSheetItem>,
    private val openedFromContext: String
) : BottomSheetDialogFragment() {

    /**
     * Resolved once from the DI container when the fragment is constructed, then read for the
     * theme on each composition.
     */
    val preferences: FeatureFlagStore = di.direct.instance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val requireContext = requireContext()
        return ComposeView(requireContext).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, so it is released
            // when that view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                JalvolorTheme(preferences.cuiTheme.toAppTheme().composeTheme) {
                    Column(
                        modifier = Modifier.background(
                            ComposeTheme.colors.background
                        )
                    ) {
                        // Besides the fragment itself, this receives the caller list, which is
                        // recomputed from the fragment's context whenever this content recomposes.
                        CallMessageBottomSheetLegacy(
                            di,
                            callUtils,
                            activity,
                            contacts,
                            openedFromContext,
                            this@CallBottomSheetLegacy,
                            callers = callUtils.getCallTypes(requireContext())
                        )
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Because of this, the sheet closes whenever the screen is paused, such as when the app
        // goes to the background.
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // When the fragment has no dialog, this step is skipped; otherwise the sheet is forced
        // into the expanded state.
        dialog?.let {
            BottomSheetBehavior.from(
                it.findViewById(ViewIds.bottomSheet)
            ).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
