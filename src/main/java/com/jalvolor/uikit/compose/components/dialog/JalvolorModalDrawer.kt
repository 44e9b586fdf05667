package com.jalvolor.uikit.compose.components.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import theme2.ComposeTheme

/**
 * Modal drawer laid out right-to-left, with its drawer and main content laid out left-to-right.
 *
 * @param isOpened   observed state to open/close the drawer
 * @param onStateChange drawer open/close state change callback
 * @param modifier   [Modifier] to be applied to the drawer layout.
 * @param drawerContent   Composable slot for drawer content
 * @param content         Composable slot for main content
 *
 * @see ModalNavigationDrawer
 */
@Composable
fun JalvolorModalDrawer(
    isOpened: State<Boolean>,
    onStateChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    drawerContent: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    // Keyed on both arguments so a new isOpened or onStateChange rebuilds the lambda instead of
    // keeping stale ones.
    val confirmStateChange = remember(isOpened, onStateChange) { confirmStateChange(isOpened, onStateChange) }
    // initialValue is read only when the state is first created; later isOpened changes reach the
    // drawer through the LaunchedEffect below.
    val drawerState: DrawerState = rememberDrawerState(
        initialValue = isOpened.value.runTrueFalseDrawerStateInitialValueBranch(),
        confirmStateChange = confirmStateChange,
    )
    // Restarts on every isOpened change; each branch acts only when the drawer is not already in
    // the requested value.
    LaunchedEffect(isOpened.value) {
        if (isOpened.value && drawerState.currentValue != DrawerValue.Open) {
            drawerState.open()
        } else if (!isOpened.value && drawerState.currentValue != DrawerValue.Closed) {
            drawerState.close()
        }
    }
    // The outer right-to-left direction puts the drawer on the right edge; each slot below resets
    // to left-to-right so its content is not mirrored.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Rtl,
    ) {
        ModalNavigationDrawer(
            drawerState = drawerState,
            modifier = modifier,
            gesturesEnabled = drawerState.isOpen,
            drawerContent = {
                ModalDrawerSheet(
                    modifier = Modifier.background(ComposeTheme.colors.drawerBackground),
                    content = {
                        CompositionLocalProvider(
                            LocalLayoutDirection provides LayoutDirection.Ltr,
                        ) {
                            drawerContent()
                        }
                    },
                )
            },
            content = {
                CompositionLocalProvider(
                    LocalLayoutDirection provides LayoutDirection.Ltr,
                ) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        content = {
                            content()
                        },
                    )
                }
            },
        )
    }
}

/**
 * Compares the new drawer state with its observable boolean
 * to trigger onStateChange fn to notify about new state.
 * @see JalvolorModalDrawer
 */
private fun confirmStateChange(isOpened: State<Boolean>, onStateChange: (Boolean) -> Unit): (DrawerValue) -> Boolean = {
    if ((it == DrawerValue.Open) != isOpened.value) {
        // Notifies only when the new value disagrees with isOpened, so moves made to follow
        // isOpened do not echo back. Always returns true, so no change is vetoed.
        onStateChange(it == DrawerValue.Open)
    }
    true
}

/**
 * Maps the boolean to the drawer's initial value: true to open, false to closed.
 * @see JalvolorModalDrawer
 */
private fun Boolean.runTrueFalseDrawerStateInitialValueBranch(): DrawerValue = when (this) {
    true -> {
        DrawerValue.Open
    }
    false -> {
        DrawerValue.Closed
    }
}
