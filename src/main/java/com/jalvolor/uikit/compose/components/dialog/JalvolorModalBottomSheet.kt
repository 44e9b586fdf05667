/*
 * Shows a Material 3 modal bottom sheet with the app theme's background and onSurface colors and a
 * rectangular shape by default, passing every argument straight to ModalBottomSheet. After the
 * caller's content it adds a spacer whose height comes from the private helper below. The helper
 * takes the larger of the live navigation bar bottom inset and a fixed minimum. The minimum
 * applies once the bars have been reported visible, and it stays on after that.
 */
package com.jalvolor.uikit.compose.components.dialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.areNavigationBarsVisible
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import theme2.ComposeTheme

/**
 * Only onDismissRequest and content are required; the sheet state defaults to a fresh remembered
 * state for each call site.
 */
@ExperimentalMaterial3Api
@Composable
fun JalvolorModalBottomSheet(
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(),
    sheetMaxWidth: Dp = BottomSheetDefaults.SheetMaxWidth,
    shape: Shape = RectangleShape,
    containerColor: Color = ComposeTheme.colors.background,
    contentColor: Color = ComposeTheme.colors.onSurface,
    tonalElevation: Dp = BottomSheetDefaults.Elevation,
    scrimColor: Color = BottomSheetDefaults.ScrimColor,
    properties: ModalBottomSheetProperties = ModalBottomSheetDefaults.properties,
    onDismissRequest: () -> Unit,
    dragHandle: @Composable (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        sheetState = sheetState,
        sheetMaxWidth = sheetMaxWidth,
        shape = shape,
        containerColor = containerColor,
        contentColor = contentColor,
        tonalElevation = tonalElevation,
        scrimColor = scrimColor,
        dragHandle = dragHandle,
        properties = properties,
    ) {
        // Caller content runs in the sheet's ColumnScope, so the spacer that follows is always its
        // last child.
        content()
        Spacer(modifier = Modifier.height(getNavigationBarPadding()))
    }
}

/**
 * Returns the bottom padding needed to keep content clear of the navigation bar.
 *
 * Returns the maximum between the navigation bar insets ([WindowInsets.navigationBars]) and a fixed
 * minimal padding, which is applied when the navigation bar was visible initially.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun getNavigationBarPadding(): Dp {
    // Read on every recomposition, so this inset follows the bars as they appear or hide.
    val navigationBarPadding = WindowInsets.navigationBars.asPaddingValues()
    val isNavigationBarInitiallyVisible = WindowInsets.areNavigationBarsVisible

    // Minimal padding reserved so that a software navigation bar does not cover the sheet content.
    val minimalPaddingForSoftwareNavigationBar = 42
    // The saved flag keeps its value through configuration changes and recreation, so the minimum
    // padding survives them.
    val shouldShowPadding = rememberSaveable {
        mutableStateOf(isNavigationBarInitiallyVisible)
    }
    // The flag is only ever set to true here and never cleared, so later hiding of the bars keeps
    // the minimum in place.
    LaunchedEffect(isNavigationBarInitiallyVisible) {
        if (isNavigationBarInitiallyVisible) {
            shouldShowPadding.value = true
        }
    }

    // With a 48dp inset and the flag set, the result is 48dp; with the bars hidden (0dp inset) and
    // the flag set, it is 42dp; with the flag unset, it is just the inset.
    return max(
        navigationBarPadding.calculateBottomPadding(),
        if (shouldShowPadding.value) {
            minimalPaddingForSoftwareNavigationBar.dp
        } else {
            0.dp
        },
    )
}
