/*
 * Builds the nearby map screen from a NearbyViewModel: a themed column with an offline banner, a
 * filter drawer on the right side, and a main area with toolbar, map, overlay and an optional call
 * sheet. The drawer is opened and closed by values from viewModel.filterFlow and by the back
 * button, and it shares one DrawerState and one coroutine scope. When the screen enters
 * composition it runs onboarding, a camera reset and a deal refresh.
 * CheckAndRequestLocationPermission asks for fine location first, then coarse, and its callbacks
 * switch viewModel.refreshing. clearResults sets callSheetItems to null, which removes the call
 * sheet.
 */
package com.jalvolor.nearby.presentation.screen

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.jalvolor.common.util.launchSafe
import com.jalvolor.R
import com.jalvolor.nearby.presentation.view.NearbyCallSheet
import com.jalvolor.nearby.presentation.view.NearbyFilter
import com.jalvolor.nearby.presentation.view.NearbyMap
import com.jalvolor.nearby.presentation.view.NearbyMapOverlay
import com.jalvolor.nearby.presentation.view.NearbyToolbar
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import com.jalvolor.uikit.util.observeAsEvent
import com.jalvolor.util.PermissionDialogs
import kotlinx.coroutines.CoroutineScope
import app.navigation.AppNavigator
import app.theme.toAppTheme
import theme2.ComposeTheme
import theme2.JalvolorTheme

@Composable
@Suppress("LongMethod")
fun NearbyCScreen(
    composeNavigator: AppNavigator,
    viewModel: NearbyViewModel,
) {
    // Opening and closing the drawer are suspend calls, so they need this scope. The scope is
    // cancelled when the screen leaves composition.
    val scope: CoroutineScope = rememberCoroutineScope()
    // The drawer starts closed. The filterFlow observer, the BackHandler and gesturesEnabled all
    // read or drive this one state.
    val filterDrawer: DrawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

    // true animates the drawer open and false animates it closed. Both run in a coroutine so the
    // composable body is never blocked.
    viewModel.filterFlow.observeAsEvent { visible: Boolean ->
        if (visible) {
            scope.launchSafe { filterDrawer.open() }
        } else {
            scope.launchSafe { filterDrawer.close() }
        }
    }

    val context = LocalContext.current

    // The key never changes, so this block runs once each time the screen enters composition, not
    // on recomposition. The three calls run in this order.
    LaunchedEffect(null) {
        viewModel.showNearbyOnboarding(context)
        viewModel.resetMapCamera(context)
        viewModel.refreshDeals()
    }

    // This call is made directly in the composable body, so it runs again on every recomposition
    // of this screen.
    viewModel.openLocationSettings(context)

    /**
     * Ask for location permission if it is missing.
     * Refreshing is turned on when it is granted and off when it is denied.
     */
    CheckAndRequestLocationPermission(
        context = context,
        onGrantPermission = {
            viewModel.requestLocationPermission(context)
            viewModel.refreshing.value = true
        },
        onDenyPermission = {
            viewModel.refreshing.value = false
            PermissionDialogs.showPermissionDeniedDialog(context) { composeNavigator.navigateBack() }
        },
    )

    /**
     * Back closes the filter drawer first, otherwise leaves the screen.
     */
    BackHandler {
        // Reading isOpen here gives the drawer state at the moment Back is pressed.
        if (filterDrawer.isOpen) {
            scope.launchSafe { filterDrawer.close() }
        } else {
            // Back leaves the screen only when the drawer is already closed.
            composeNavigator.navigateBack()
        }
    }

    /* Map screen. */
    JalvolorTheme(viewModel.mapFilterState.toAppTheme().composeTheme) {
        // The banner sits above the drawer layout, so it stays visible while the drawer is open.
        Column(
            modifier = Modifier
                .fillMaxSize(),
        ) {
            /* Show banner if no connection. */
            if (!viewModel.isConnected.value) {
                // isConnected is read as state, so the banner appears and disappears as
                // connectivity changes.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ComposeTheme.colors.offlineBannerBackground)
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_no_connection),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = ComposeTheme.colors.offlineBannerIcon,
                    )

                    // A 12 dp wide divider sits between the icon and the text.
                    HorizontalDivider(modifier = Modifier.width(12.dp))

                    Text(
                        text = stringResource(id = R.string.no_internet_connection),
                        color = ComposeTheme.colors.offlineBannerText,
                        fontSize = 12.sp,
                    )
                }
            }

            // Rtl puts the filter drawer on the right side; its content is switched back to Ltr.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                // gesturesEnabled follows isOpen, so a swipe can close an open drawer but can
                // never open it. Opening comes only from filterFlow.
                ModalNavigationDrawer(
                    drawerContent = {
                        ModalDrawerSheet(
                            modifier = Modifier
                                .background(ComposeTheme.colors.drawerBackground),
                        ) {
                            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                                // The filter content shares the same viewModel as the map, so
                                // filter changes reach the map through it.
                                NearbyFilter(viewModel)
                            }
                        }
                    },
                    drawerState = filterDrawer,
                    gesturesEnabled = filterDrawer.isOpen,
                ) {
                    // Without this inner Ltr provider, the toolbar, map and sheet would inherit
                    // the Rtl direction used to place the drawer.
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                        // Main column with toolbar, map, overlay and call sheet
                        Column(
                            modifier = Modifier
                                .fillMaxSize(),
                        ) {
                            NearbyToolbar(composeNavigator, viewModel)

                            // In a Box, later children draw on top, so the overlay covers the map.
                            Box {
                                NearbyMap(viewModel)

                                NearbyMapOverlay(composeNavigator, viewModel)
                            }

                            /* Show call bottom sheet on result. */
                            viewModel
                                .callSheetItems
                                .value
                                ?.let { sheetItems ->
                                    NearbyCallSheet(
                                        composeNavigator,
                                        sheetItems,
                                        viewModel.resourceProvider,
                                        viewModel.createMarkerOptions(context),
                                    ) {
                                        // Dismissing the sheet clears its items, and that removes
                                        // the sheet on the next recomposition.
                                        clearResults(viewModel)
                                    }
                                }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Runs a fine-then-coarse location permission flow. It ends by calling onGrantPermission, or
 * onDenyPermission once coarse location is refused.
 */
@Composable
fun CheckAndRequestLocationPermission(
    context: Context,
    onGrantPermission: () -> Unit,
    onDenyPermission: () -> Unit,
) {
    // Both flags start false until the LaunchedEffect reads the real grants. The launcher
    // callbacks then overwrite them with each result.
    var hasFineLocationPermission by remember { mutableStateOf(false) }
    var hasCoarseLocationPermission by remember { mutableStateOf(false) }

    val coarseLocationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { isGranted ->
        hasCoarseLocationPermission = isGranted
        // Coarse is the last request in the chain. A denial here is final and goes to
        // onDenyPermission.
        if (isGranted) {
            onGrantPermission()
        } else {
            onDenyPermission()
        }
    }

    // A denied fine location request falls back to asking for coarse location.
    val fineLocationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { isGranted ->
        hasFineLocationPermission = isGranted
        // When fine location is granted, coarse is never requested.
        if (isGranted) {
            onGrantPermission()
        } else {
            coarseLocationPermissionLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    // Keyed on context, so the check runs again only if the context instance changes.
    LaunchedEffect(context) {
        hasFineLocationPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        hasCoarseLocationPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED

        // With fine=false and coarse=false, fine is requested. With fine=true and coarse=false,
        // coarse is requested. With coarse=true, whatever fine is, permission counts as granted at
        // once.
        if (!hasFineLocationPermission && !hasCoarseLocationPermission) {
            fineLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        } else if (!hasCoarseLocationPermission) {
            coarseLocationPermissionLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            onGrantPermission()
        }
    }
}

/**
 * Setting null hides the call sheet, because NearbyCallSheet is composed only while callSheetItems
 * holds a value.
 */
private fun clearResults(viewModel: NearbyViewModel) {
    viewModel.callSheetItems.value = null
}
