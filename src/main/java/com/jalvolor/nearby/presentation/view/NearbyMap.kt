/*
 * Shows organization markers from NearbyViewModel on a Google Map and, on each recomposition,
 * writes the camera position and visible bounds back to the view model. The camera state lives in
 * the top-level cameraPositionState, which NearbyMap assigns. HandleInitialMapZoomDisruption,
 * LaunchedEffectInit and scrollToPageAndAnimateToMarker therefore depend on NearbyMap having
 * composed first. A marker tap writes its index to markerCount, and an effect turns that into a
 * pager scroll and camera pan through SelectedIndexCollector. Setting focusedLocation zooms the
 * camera there, then clears the location and dismisses the sheet.
 */
package com.jalvolor.nearby.presentation.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import map.markers.NearbyMarkerFactory
import app.search.LocationSearchResult
import com.jalvolor.R
import theme.CuiTheme

/**
 * Shared by the composables and the collectors; any read before NearbyMap assigns it throws
 * UninitializedPropertyAccessException.
 */
lateinit var cameraPositionState: CameraPositionState

@Composable
fun HandleInitialMapZoomDisruption(viewModel: NearbyViewModel) {
    // The effect restarts whenever the reason changes, and distinctUntilChanged stops repeated
    // reasons from reaching ZoomDisruptionCollector.
    LaunchedEffect(cameraPositionState.cameraMoveStartedReason.value) {
        snapshotFlow { cameraPositionState.cameraMoveStartedReason.value }
            .distinctUntilChanged()
            .collect(ZoomDisruptionCollector(viewModel))
    }
}

@Composable
fun NearbyMap(viewModel: NearbyViewModel) {
    // The initializer runs only on the first composition. Later recompositions return the same
    // remembered state, so the view model's position seeds the camera once.
    cameraPositionState =
        rememberCameraPositionState {
            position = viewModel.cameraPosition.value
        }

    // The projection is null until the map has loaded, so visibleBounds is null until then.
    val visibleRegion = cameraPositionState.projection?.visibleRegion
    viewModel.visibleBounds.value = visibleRegion?.latLngBounds
    viewModel.cameraPosition.value = cameraPositionState.position

    HandleInitialMapZoomDisruption(viewModel)

    LaunchedEffectInit(viewModel)

    val uiSettings by
        remember {
            mutableStateOf(
                MapUiSettings(
                    mapToolbarEnabled = true,
                    myLocationButtonEnabled = false,
                    zoomControlsEnabled = false,
                ),
            )
        }

    val modifier = Modifier.fillMaxSize()

    val refreshing = viewModel.refreshing.value

    // The map shows the my-location layer only while refreshing. The raw dark style is applied
    // only when mapFilterState is CuiTheme.DARK; null keeps the default style.
    val mapProperties =
        MapProperties(
            isMyLocationEnabled = refreshing,
            mapStyleOptions =
                if (viewModel.mapFilterState == CuiTheme.DARK) {
                    MapStyleOptions.loadRawResourceStyle(LocalContext.current, R.raw.map_style)
                } else {
                    null
                },
        )

    GoogleMap(
        modifier = modifier,
        cameraPositionState = cameraPositionState,
        properties = mapProperties,
        uiSettings = uiSettings,
    ) {
        // A marker counts as selected when markerCount equals its list index. For example,
        // markerCount 2 gives the third marker the selected icon and a zIndex of Float.MAX_VALUE,
        // which draws it above the others at 0f. Because indexOf returns the first match, equal
        // duplicates share one index.
        viewModel.organizationMarkers.value.forEach { organizationMarker ->
            Marker(
                state = MarkerState(LatLng(organizationMarker.latitude, organizationMarker.longitude)),
                icon =
                    NearbyMarkerFactory(LocalContext.current)
                        .createMarkerIcon(
                            organizationMarker,
                            (
                                viewModel.markerCount.value ==
                                    viewModel.organizationMarkers.value.indexOf(organizationMarker)
                            ),
                        ),
                zIndex =
                    if (viewModel.markerCount.value ==
                        viewModel.organizationMarkers.value.indexOf(organizationMarker)
                    ) {
                        Float.MAX_VALUE
                    } else {
                        0f
                    },
                onClick = {
                    viewModel.markerCount.value = viewModel.organizationMarkers.value.indexOf(organizationMarker)
                    true
                },
            )
        }
    }
}

@Composable
fun LaunchedEffectInit(viewModel: NearbyViewModel) {
    // animate suspends, so the camera reaches zoom 13 over 1500 ms before the location is cleared
    // and the sheet is dismissed. Clearing the location restarts this effect with null, and that
    // run does nothing.
    LaunchedEffect(viewModel.focusedLocation.value) {
        val location = viewModel.focusedLocation.value
        if (location != null) {
            cameraPositionState.animate(CameraUpdateFactory.newLatLngZoom(location, 13f), 1500)
            viewModel.focusedLocation.value = null
            viewModel.dismissSheet()
        }
    }

    // Each distinct index is passed to SelectedIndexCollector. This includes indexes set by marker
    // taps in NearbyMap.
    LaunchedEffect(viewModel.markerCount.value) {
        snapshotFlow { viewModel.markerCount.value }
            .distinctUntilChanged()
            .collect(SelectedIndexCollector(viewModel))
    }
}

/**
 * The pager jumps to the page without animation. The camera then pans to the marker over 500 ms
 * and keeps its current zoom.
 */
suspend fun scrollToPageAndAnimateToMarker(
    index: Int,
    marker: LocationSearchResult,
) {
    pagerState.scrollToPage(index)
    cameraPositionState.animate(
        CameraUpdateFactory.newLatLng(LatLng(marker.latitude, marker.longitude)),
        500,
    )
}
