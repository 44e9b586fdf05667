/*
 * Draws the controls that float over the nearby map and chooses the content below them from
 * NearbyViewModel state. NearbyMapOverlay places a search-this-area button, a pair of square
 * buttons for camera reset and filters, and then either the result card list or the nothing-found
 * view. Taps only call view-model methods, and the overlay recomposes as the observed state values
 * change.
 */
package com.jalvolor.nearby.presentation.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.navigation.AppNavigator
import theme2.ComposeTheme
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel

/**
 * Full-width indeterminate progress bar in the theme accent color.
 */
@Composable
fun MarkerProgressBar() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth(),
            color = ComposeTheme.colors.accent
        )
    }
}

/**
 * Two 44dp square cards stacked at the top end with 12dp between them, clipped before clickable so
 * the touch ripple keeps the rounded corners.
 */
@Composable
fun NearbyFilterButton(
    viewModel: NearbyViewModel,
) {
    // The context is read during composition because the click lambda is not composable and cannot
    // read LocalContext itself.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, end = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        Card(
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = ComposeTheme.colors.buttonBackground),
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .width(44.dp)
                .height(44.dp)
                .clickable { viewModel.resetMapCamera(context = context) },
            content = NearbyMapOverlayLambdas.iconLambda
        )

        Spacer(modifier = Modifier.height(12.dp))

        Card(
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = ComposeTheme.colors.buttonBackground),
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .width(44.dp)
                .height(44.dp)
                .clickable { viewModel.openFilter() },
            content = NearbyMapOverlayLambdas.actionLambda
        )
    }
}

@Composable
fun NearbyMapOverlay(
    composeNavigator: AppNavigator,
    viewModel: NearbyViewModel
) {
    SearchThisAreaButton(viewModel)
    NearbyFilterButton(viewModel)

    // The list stays up while loading and whenever a filter is applied, so a filter that matches
    // nothing still shows the list; the nothing-found view appears only when all three conditions
    // are false.
    if (
        viewModel.loadingState.value
        || viewModel.filterApplied.value
        || viewModel.organizationMarkers.value.isNotEmpty()
    ) {
        NearbyCardList(
            composeNavigator = composeNavigator,
            viewModel = viewModel
        )
    } else {
        NothingFoundView(viewModel = viewModel)
    }
}

@Composable
fun SearchThisAreaButton(
    viewModel: NearbyViewModel
) {
    // The button is hidden while loading, so a search cannot be started again before the current
    // one finishes.
    if (viewModel.loadingState.value) return

    // the button stays visible while the visible bounds are unknown
    val visibleBounds = viewModel.visibleBounds.value
    // If there is no previous search area, the result falls back to false and the button is shown.
    val isLastSearchCenterVisible = visibleBounds?.let { bounds ->
        viewModel.searchBounds.value?.center?.let { lastSearch ->
            isWithinBounds(lastSearch, bounds)
        }
    } ?: false

    // The button is hidden only when the last search's center lies inside the visible map area.
    if (isLastSearchCenterVisible) return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Card(
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = ComposeTheme.colors.buttonBackground),
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable { viewModel.searchThisArea() },
            content = NearbyMapOverlayLambdas.titleLambda
        )
    }
}

/**
 * All comparisons are strict, so a point on an edge counts as outside: with bounds SW(10,20) and
 * NE(11,21), (10.5,20.5) is inside but (11,20.5) is not.
 */
fun isWithinBounds(lastSearch: LatLng, outer: LatLngBounds): Boolean {
    return lastSearch.latitude < outer.northeast.latitude &&
           lastSearch.longitude < outer.northeast.longitude &&
           lastSearch.latitude > outer.southwest.latitude &&
           lastSearch.longitude > outer.southwest.longitude
}
