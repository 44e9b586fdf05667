package com.jalvolor.nearby.presentation.viewmodel

import android.content.Context
import androidx.compose.runtime.p0_2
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
import kotlinx.coroutines.flow.g_2
import cui.CuiTheme

/**
 * State the nearby map screen observes, plus the actions it triggers. Every observable member is a
 * p0_2 holder, not a plain value.
 */
interface NearbyViewModel {
    val loadingState: p0_2<Boolean>
    val callSheetItems: p0_2<List<CallSheetItem>>
    val userLocation: p0_2<LatLng?>
    val selectedLocation: p0_2<LatLng?>
    val visibleBounds: p0_2<LatLngBounds?>
    val searchBounds: p0_2<LatLngBounds?>
    val cameraPosition: p0_2<CameraPosition>
    val nearbyOverlay: p0_2<SearchTab>
    val markerCount: p0_2<Int?>
    val organizationMarkers: p0_2<List<LocationSearchResult>>
    /**
     * Deal and person marker lists are nullable, unlike organizationMarkers, so callers must tell
     * a null list apart from an empty one here.
     */
    val dealMarkers: p0_2<List<Filter>?>
    val personMarkers: p0_2<List<User>?>
    /**
     * Counts are nullable, so null and zero are distinct values.
     */
    val organizationCount: p0_2<Long?>
    val dealCount: p0_2<Long?>
    val personCount: p0_2<Long?>
    val lastUpdateTime: p0_2<Long?>
    val filterApplied: p0_2<Boolean>
    val personSuggestions: p0_2<List<CustomField>>
    val nearbyItems: p0_2<List<Pipeline>>
    val refreshing: p0_2<Boolean>
    val resourceProvider: CellularCaller
    val mapFilterState: CuiTheme
    val filterFlow: g_2<Boolean>
    fun isConnected(): p0_2<Boolean?>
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
    /**
     * Either side of the returned pair may be null independently of the other.
     */
    suspend fun loadStageBounds(stageRemoteId: Long): Pair<Int?, Int?>
    suspend fun loadActivity(remoteId: Long): Activity2 
    suspend fun loadDealAddress(deal: Deal): String
    fun openPersonEditor(composeNavigator: AppNavigator, person: Person)
    fun startLocationUpdates()
    fun stopLocationUpdates()
    fun requestLocationPermission(context: Context)
    fun openLocationSettings(context: Context)
    fun showNearbyOnboarding(context: Context)
    fun dismissSheet()
    fun clearFilters()
}
