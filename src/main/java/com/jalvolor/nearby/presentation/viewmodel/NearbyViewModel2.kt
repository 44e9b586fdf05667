package com.jalvolor.nearby.presentation.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.activity5.Activity2
import app.calling.CallerInterface
import app.calling.CellularCaller
import app.models.organization.Person
import app.navigation.AppNavigator
import app.customfield2.CustomField
import app.pipeline.Pipeline
import app.search.LocationSearchResult
import app.search.SearchTab
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.models.Deal
import com.jalvolor.models.Filter
import com.jalvolor.models.User
import kotlinx.coroutines.flow.Flow
import theme.CuiTheme

/**
 * State the nearby map screen observes, plus the actions it triggers. Every observable member is a
 * MutableState holder, not a plain value.
 */
interface NearbyViewModel2 {
    val loadingState: MutableState<Boolean>
    val callSheetItems: MutableState<List<CallSheetItem>?>
    val userLocation: MutableState<LatLng?>
    val selectedLocation: MutableState<LatLng?>
    val visibleBounds: MutableState<LatLngBounds?>
    val searchBounds: MutableState<LatLngBounds?>
    val cameraPosition: MutableState<CameraPosition>
    val nearbyOverlay: MutableState<SearchTab>
    val markerCount: MutableState<Int?>
    val organizationMarkers: MutableState<List<LocationSearchResult>>
    /** The filters and users the filter drawer offers (dealCount and personCount hold the chosen ids). */
    val dealMarkers: MutableState<List<Filter>>
    val personMarkers: MutableState<List<User>>
    /**
     * Counts are nullable, so null and zero are distinct values.
     */
    val organizationCount: MutableState<Long?>
    val dealCount: MutableState<Long?>
    val personCount: MutableState<Long?>
    val lastUpdateTime: MutableState<Long?>
    val filterApplied: MutableState<Boolean>
    val personSuggestions: MutableState<List<CustomField>>
    /** The address fields the filter drawer offers; organizationCount holds the chosen one's id. */
    val addressFields: MutableState<List<CustomField>>
    /** A location the map animates to once, then clears. */
    val focusedLocation: MutableState<LatLng?>
    val nearbyItems: MutableState<List<Pipeline>>
    val refreshing: MutableState<Boolean>
    val resourceProvider: CellularCaller
    val mapFilterState: CuiTheme
    val filterFlow: Flow<Boolean>
    val isConnected: State<Boolean>
    /**
     * Callers that omit filtersApplied pass false.
     */
    fun searchThisArea(filtersApplied: Boolean = false)
    fun refreshDeals()
    fun createMarkerOptions(context: Context): List<CallerInterface>
    fun resetMapCamera(context: Context)
    fun getActivityTitle(activity: Activity2): String
    fun getPersonLabel(person: Person): String
    fun navigateToPerson(composeNavigator: AppNavigator, person: Person)
    /** The stage's position and the pipeline's stage count, null for an unknown stage. */
    suspend fun loadStageBounds(stageRemoteId: Long): Pair<Int, Int>?
    suspend fun loadActivity(remoteId: Long): Activity2?
    suspend fun loadDealAddress(deal: Deal): String
    fun openPersonEditor(composeNavigator: AppNavigator, person: Person)
    fun startLocationUpdates()
    fun stopLocationUpdates()
    fun requestLocationPermission(context: Context)
    fun openLocationSettings(context: Context)
    fun showNearbyOnboarding(context: Context)
    fun dismissSheet()
    fun openFilter()
    fun clearFilters()
}
