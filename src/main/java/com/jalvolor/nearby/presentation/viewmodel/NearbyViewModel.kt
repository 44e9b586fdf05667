/*
 * Holds the Compose state of a map search screen and fills it from injected repositories. On
 * creation it seeds one built-in address field. It then appends, on the IO dispatcher, the stored
 * address-type custom fields and loads pipelines, filters and users, with each failure falling
 * back to an empty list. searchThisArea takes the visible bounds, checks connectivity and passes
 * the bounds, the centre, the selected address field, the tab, and the values of personCount,
 * dealCount and lastUpdateTime as user, filter and pipeline ids to MapClusterRepository. It
 * publishes the answer as organizationMarkers. The filter sheet is driven through filterFlow, and
 * clearFilters resets those four selection values.
 */
package com.jalvolor.nearby.presentation.viewmodel

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.location.LocationManager
import android.provider.Settings
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.activity5.Activity2
import app.calling.CallerInterface
import app.calling.CellularCaller
import app.currency.UserRepository
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.data.repository.ActivityRepository
import app.data.repository.CustomFieldRepository
import app.data.repository.FilterRepository
import app.data.repository.PipelineRepository
import app.models.organization.Person
import app.navigation.AppNavigator
import app.pipeline.Pipeline
import com.jalvolor.R
import app.router.screen.Screen
import app.search.LocationSearchResult
import app.search.SearchTab
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.models.Deal
import com.jalvolor.models.Filter
import com.jalvolor.models.User
import com.jalvolor.repositories.MapClusterRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import org.kodein.di.instanceOrNull
import router.args.NearbyInitArgs
import router.args.PersonDetailsArgs
import theme.CuiTheme

/**
 * The nearby map: deals, persons or organizations around the visible map area, loaded
 * from the server by [MapClusterRepository] for the chosen address field, pipeline, user and
 * filter, grouped by location.
 */
class NearbyViewModel(
    override val di: DI,
    private val args: NearbyInitArgs? = null,
) : ViewModel(), NearbyViewModel2, DIAware {

    /**
     * Built from di on first use instead of being resolved from the container, so the first search
     * is what constructs it.
     */
    private val mapClusterRepository by lazy { MapClusterRepository(di) }
    private val pipelineRepository: PipelineRepository by instance()
    private val filterRepository: FilterRepository by instance()
    private val customFieldRepository: CustomFieldRepository by instance()
    private val activityRepository: ActivityRepository by instance()
    /**
     * Resolved with instanceOrNull, so a container without a UserRepository binding still works;
     * the init block then gets an empty person list.
     */
    private val userRepository: UserRepository? by instanceOrNull()
    private val connectivityChecker: ConnectivityChecker by instance()
    /**
     * Used for the default field's label and for the night-mode check in mapFilterState.
     */
    private val context: Context by instance(tag = "application_context")

    override val loadingState = mutableStateOf(false)
    override val callSheetItems: MutableState<List<CallSheetItem>?> = mutableStateOf(null)
    override val userLocation: MutableState<LatLng?> = mutableStateOf(null)
    override val selectedLocation: MutableState<LatLng?> = mutableStateOf(null)
    override val visibleBounds: MutableState<LatLngBounds?> = mutableStateOf(null)
    override val searchBounds: MutableState<LatLngBounds?> = mutableStateOf(null)
    /**
     * The camera starts at latitude 0, longitude 0 with DEFAULT_ZOOM 12 until a location is
     * focused.
     */
    override val cameraPosition = mutableStateOf(CameraPosition.fromLatLngZoom(LatLng(0.0, 0.0), DEFAULT_ZOOM))
    override val nearbyOverlay = mutableStateOf(SearchTab.DEAL)
    override val markerCount: MutableState<Int?> = mutableStateOf(null)
    override val organizationMarkers = mutableStateOf<List<LocationSearchResult>>(emptyList())
    override val dealMarkers = mutableStateOf<List<Filter>>(emptyList())
    override val personMarkers = mutableStateOf<List<User>>(emptyList())
    override val organizationCount: MutableState<Long?> = mutableStateOf(null)
    override val dealCount: MutableState<Long?> = mutableStateOf(null)
    override val personCount: MutableState<Long?> = mutableStateOf(null)
    override val lastUpdateTime: MutableState<Long?> = mutableStateOf(null)
    override val filterApplied = mutableStateOf(false)
    override val addressFields = mutableStateOf<List<CustomField>>(emptyList())
    /**
     * The same state object as addressFields, not a copy, so a write through either name shows in
     * both.
     */
    override val personSuggestions = addressFields
    override val focusedLocation: MutableState<LatLng?> = mutableStateOf(null)
    override val nearbyItems = mutableStateOf<List<Pipeline>>(emptyList())
    override val refreshing = mutableStateOf(false)
    override val resourceProvider: CellularCaller by lazy { CellularCaller(di) }

    /**
     * Computed on every read from the current configuration, so it follows a theme switch; uiMode
     * masked with UI_MODE_NIGHT_MASK equal to UI_MODE_NIGHT_YES gives DARK, any other value gives
     * LIGHT.
     */
    override val mapFilterState: CuiTheme
        get() = if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
        ) CuiTheme.DARK else CuiTheme.LIGHT

    /**
     * With no replay and one extra slot, tryEmit from dismissSheet and openFilter never suspends.
     * An event sent with no collector is dropped, and one pending event can wait for a slow
     * collector; a further event then makes tryEmit return false and is lost.
     */
    private val filterEvents = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    override val filterFlow: Flow<Boolean> = filterEvents

    /**
     * Reads true until searchThisArea or showNearbyOnboarding first asks the connectivity checker.
     */
    private val connected = mutableStateOf(true)
    override val isConnected: State<Boolean> = connected

    /**
     * Set once and never cleared, so openLocationSettings acts at most once per view model
     * instance.
     */
    private var locationSettingsOffered = false
    private var locationUpdatesOn = false

    init {
        // The default address field is the organization's address, as the map shows it first.
        val defaultField = CustomField(key = DEFAULT_ADDRESS_KEY, name = context.getString(R.string.address)).apply {
            fieldViewType = CustomField.FieldViewType.ORGANIZATION
            fieldType = CustomFieldType.ADDRESS
        }
        // Seeded before the background load, so selectedAddressField's first() has an element;
        // both assignments in init keep the default at index 0.
        addressFields.value = listOf(defaultField)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // A failing repository call yields no extra fields, and only ADDRESS-type fields
                // are kept.
                val fields = runCatching { customFieldRepository.getAllCustomFields() }.getOrDefault(emptyList())
                    .filter { it.fieldType == CustomFieldType.ADDRESS }
                addressFields.value = listOf(defaultField) + fields
                nearbyItems.value = runCatching { pipelineRepository.listPipelines() }.getOrDefault(emptyList())
                // getOrNull().orEmpty() turns both a thrown error and a null result into an empty
                // list.
                dealMarkers.value = runCatching { filterRepository.getAllFilters() }.getOrNull().orEmpty()
                personMarkers.value = runCatching { userRepository?.getAllUsers() }.getOrNull().orEmpty()
            }
        }
    }

    /**
     * Picks the field whose non-null id equals organizationCount's value, else the first field.
     * For example, organizationCount 7 with a field of id 7 picks that field; a null
     * organizationCount matches nothing and gives the default.
     */
    private fun selectedAddressField(): CustomField =
        addressFields.value.firstOrNull { it.id != null && it.id == organizationCount.value }
            ?: addressFields.value.first()

    override fun searchThisArea(filtersApplied: Boolean) {
        // Without bounds there is nothing to search, so the call returns before touching any
        // state.
        val bounds = visibleBounds.value ?: return
        connected.value = connectivityChecker.isConnected()
        // Returning here, before loadingState is set, leaves no spinner running while offline.
        if (!connected.value) return
        loadingState.value = true
        filterApplied.value = filtersApplied
        searchBounds.value = bounds
        // The user's location wins over the bounds' centre; its latitude is sent as lat and its
        // longitude as itemsLimit.
        val center = userLocation.value ?: bounds.center
        // The tab is captured now, while the address field and the ids are read only when the IO
        // block runs.
        val tab = nearbyOverlay.value
        viewModelScope.launch {
            val results = withContext(Dispatchers.IO) {
                runCatching {
                    // A failed load gives an empty list, which clears the markers. pipelineId is
                    // sent only for the DEAL tab.
                    mapClusterRepository.loadClusters(
                        latSouth = bounds.southwest.latitude,
                        latNorth = bounds.northeast.latitude,
                        longWest = bounds.southwest.longitude,
                        longEast = bounds.northeast.longitude,
                        lat = center.latitude,
                        itemsLimit = center.longitude,
                        customField = selectedAddressField(),
                        selectedTab = tab,
                        userId = personCount.value,
                        filterId = dealCount.value,
                        pipelineId = if (tab == SearchTab.DEAL) lastUpdateTime.value else null,
                    )
                }.getOrDefault(emptyList())
            }
            // The result replaces organizationMarkers whatever the tab. filterApplied goes back to
            // false, so it is true only while a search started with filtersApplied is running.
            organizationMarkers.value = results
            markerCount.value = null
            loadingState.value = false
            filterApplied.value = false
        }
    }

    /**
     * Closes the sheet with a false filter event, then searches the same bounds with
     * filtersApplied true.
     */
    override fun refreshDeals() {
        dismissSheet()
        searchThisArea(filtersApplied = true)
    }

    /**
     * Yields a list holding resourceProvider when it is enabled for the context or hidden from the
     * list, and an empty list otherwise.
     */
    override fun createMarkerOptions(context: Context): List<CallerInterface> =
        listOf(resourceProvider).filter { it.isEnabled(context) || it.isHiddenFromList() }

    override fun resetMapCamera(context: Context) {
        // The user's location is preferred over the selected one; with neither, the camera is left
        // alone.
        val location = userLocation.value ?: selectedLocation.value ?: return
        focusedLocation.value = location
    }

    override fun getActivityTitle(activity: Activity2): String = activity.subject ?: ""

    override fun getPersonLabel(person: Person): String = person.name ?: ""

    override fun navigateToPerson(composeNavigator: AppNavigator, person: Person) {
        // A person without an id opens nothing; otherwise the details screen is opened with the
        // source "nearby".
        val localId = person.id ?: return
        composeNavigator.navigateToDestination(Screen.PersonDetails(PersonDetailsArgs(localId, OPENED_FROM)))
    }

    override suspend fun loadStageBounds(stageRemoteId: Long): Pair<Int, Int>? =
        pipelineRepository.getStagePosition(stageRemoteId)

    override suspend fun loadActivity(remoteId: Long): Activity2? =
        activityRepository.getActivityByJalvolorId(remoteId)

    /**
     * Falls back from the organization's address to the person's postal address, then to an empty
     * string.
     */
    override suspend fun loadDealAddress(deal: Deal): String =
        deal.organization?.address ?: deal.person?.postalAddress ?: ""

    override fun openPersonEditor(composeNavigator: AppNavigator, person: Person) {
        navigateToPerson(composeNavigator, person)
    }

    override fun startLocationUpdates() {
        locationUpdatesOn = true
        refreshing.value = true
    }

    override fun stopLocationUpdates() {
        locationUpdatesOn = false
    }

    /** Called once the location permission is granted: the map shows the user's own location. */
    @Suppress("MissingPermission")
    override fun requestLocationPermission(context: Context) {
        startLocationUpdates()
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        // Asks every enabled provider for its last fix, drops providers that throw, and keeps the
        // newest by time. With no fix at all, userLocation stays as it was.
        val last = manager.getProviders(true)
            .mapNotNull { runCatching { manager.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time } ?: return
        val location = LatLng(last.latitude, last.longitude)
        userLocation.value = location
        // Selection and focus are set only while nothing is selected, so a later fix does not move
        // the map off a location the user picked.
        if (selectedLocation.value == null) {
            selectedLocation.value = location
            focusedLocation.value = location
        }
    }

    /** Offers the system's location settings once, when location services are off. */
    override fun openLocationSettings(context: Context) {
        if (locationSettingsOffered) return
        // The flag is set before any check, so even when location is already on or no
        // LocationManager exists, the settings are never offered again.
        locationSettingsOffered = true
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        if (!androidx.core.location.LocationManagerCompat.isLocationEnabled(manager)) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an Activity.
            context.startActivity(
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    override fun showNearbyOnboarding(context: Context) {
        connected.value = connectivityChecker.isConnected()
    }

    override fun dismissSheet() {
        // False asks the collector to close the filter sheet; openFilter sends true to open it.
        filterEvents.tryEmit(false)
    }

    override fun openFilter() {
        filterEvents.tryEmit(true)
    }

    override fun clearFilters() {
        // Clearing these makes selectedAddressField fall back to the default field, and the next
        // search sends null user, filter and pipeline ids.
        organizationCount.value = null
        dealCount.value = null
        personCount.value = null
        lastUpdateTime.value = null
    }

    companion object {
        private const val DEFAULT_ZOOM = 12f
        private const val DEFAULT_ADDRESS_KEY = "address"
        private const val OPENED_FROM = "nearby"
    }
}
