/*
 * Shows a places search field and copies each selected place's formatted address into the location
 * view model that the hosting activity returns as its result. The starting location comes in as a
 * fragment argument. On the first view creation it is stored in the location view model and
 * wrapped in a Place that has only a formatted address, which seeds the search view model. After
 * that, every change to the selected place is observed and forwarded, so the activity's
 * finishActivity sees the latest choice.
 */
package com.jalvolor.ui.activities.activitydetail.location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.di.modules.configureLocationPicker
import app.resources3.ResourceIds
import app.ui.binding.GooglePlacesBinding
import com.google.android.libraries.places.api.model.Place
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.base.presentation.view.googleplaces.PlacesSearchViewModel
import location.LocationPicker
import location.LocationRepository
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class LocationPickerFragment : BaseAuthedFragment() {

    /**
     * The binding is nullable because it exists only from onCreateView until onDestroy; every
     * access goes through ?. so calls outside that window do nothing.
     */
    private var binding: GooglePlacesBinding? = null

    // View models are shared with the hosting activity
    val activityViewModel: LocationRepository by lazy {
        val owner = requireActivity()
        val factory: ViewModelProvider.Factory = (this as DIAware).di.direct.instance<CoreViewModel>()
        ViewModelProvider(owner, factory).get(LocationPicker::class.java)
    }
    /**
     * This view model is scoped to the activity, so the selected place outlives a rebuilt view,
     * and the null check in onViewCreated can tell a first start from a rebuild.
     */
    private val placesViewModel: PlacesSearchViewModel by lazy {
        val owner = requireActivity()
        val factory: ViewModelProvider.Factory = (this as DIAware).di.direct.instance<CoreViewModel>()
        ViewModelProvider(owner, factory).get(PlacesSearchViewModel::class.java)
    }

    companion object {
        private val TAG = LocationPickerFragment::class.java.simpleName

        fun newInstance(location: String?): LocationPickerFragment {
            val bundle = Bundle()
            // A null location is stored as a null string, and getString returns null for it later.
            bundle.putString("result_location_extra", location)
            val locationPickerFragment = LocationPickerFragment()
            locationPickerFragment.arguments = bundle
            return locationPickerFragment
        }
    }

    override fun getModuleConfig(): DI.Builder.() -> Unit = configureLocationPicker

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =  GooglePlacesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.googlePlacesEdit?.setup(placesViewModel)
        binding?.toolbar?.title = getString(ResourceIds.locationPickerTitle)
        binding?.toolbar?.setNavigationOnClickListener { onNavigationClick(it) }
        val location = arguments?.getString("result_location_extra")
        // The location argument is stored before the place is seeded, so the activity holds the
        // starting value even if no place is chosen. A rebuilt view keeps the place already held.
        if (placesViewModel.selectedPlace.value == null) {
            activityViewModel.storeLocation(location)
            // For example, a location of "Main St 5" gives a Place whose formattedAddress is "Main
            // St 5"; a null location gives a Place built with a null address.
            placesViewModel.selectedPlace.value = Place.builder().setFormattedAddress(location).build()
        }
        // The current place goes through selectPlace on every view creation, whether it was just
        // seeded or kept from an earlier view.
        placesViewModel.selectPlace(placesViewModel.selectedPlace.value)

        // LiveData hands its current value to a new observer once the owner is active, so the
        // seeded place also reaches onPlaceSelected.
        placesViewModel.selectedPlace.observe(activity as LifecycleOwner) { place ->
            onPlaceSelected(place)
        }
    }

    private fun onNavigationClick(view: View) {
        (activity as? LocationPickerActivity)?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun onPlaceSelected(place: Place?) {
        // A null place, or a place without an address, passes null to setLocation.
        activityViewModel.setLocation(place?.formattedAddress)
    }
}
