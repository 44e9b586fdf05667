/*
 * Edits an address custom field using a places picker and two view models. The places view model
 * is scoped to this fragment, and the address view model is shared through the host activity. The
 * custom field's value fills in the picker's initial and current place. Each place chosen is kept
 * in pendingAddress, and a save event writes that address back with no subpremise. All observers
 * use viewLifecycleOwner, so they are removed when the view is destroyed.
 */
package com.jalvolor.base.presentation.view.customfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.libraries.places.api.model.Place
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModel
import com.jalvolor.base.presentation.view.googleplaces.PlacesViewModel
import databinding.CustomFieldEditAddressBinding
import di.customFieldEditAddressDiModule
import org.kodein.di.DI

class CustomFieldEditAddressFragment : BaseAuthedFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: CustomFieldEditAddressBinding? = null
    /**
     * Created on first access, in onViewCreated, through this fragment's own store.
     */
    private val placesViewModel: PlacesViewModel by lazy {
        PlacesViewModelProvider(this).invoke() as PlacesViewModel
    }
    /**
     * Kept in the activity's store, so other fragments in the same activity get this same
     * instance.
     */
    val addressViewModel: AddressFieldViewModel by lazy {
        SharedAddressViewModelProvider(this).invoke() as AddressFieldViewModel
    }

    override fun diModule(): (DI.b_2) -> Unit = customFieldEditAddressDiModule()

    /**
     * The last picked address. It stays null until a place is emitted and is what a save sends.
     */
    private var pendingAddress: String? = null
    private var selectedPlace: Place? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CustomFieldEditAddressBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.googlePlacesEditView?.let { it.setup(placesViewModel) }

        // A null field is ignored. Otherwise the field's value sets both the initial place and the
        // current place.
        addressViewModel.customField().observe(viewLifecycleOwner,
            FunctionObserver { customField ->
                customField?.let { field ->
                    placesViewModel.setInitialPlace(Place.builder().setAddress(field.value).build())
                    val place = Place.builder().setAddress(field.value).build()
                    placesViewModel.setPlace(place)
                }
            }
        )

        // Each emission overwrites the cached address, and a null place clears it back to null.
        placesViewModel.selectedPlace().observe(viewLifecycleOwner,
            FunctionObserver { place ->
                pendingAddress = place?.address
                selectedPlace = place
            }
        )

        // A null event is ignored. A save sends whatever pendingAddress holds at that moment,
        // which may still be null.
        addressViewModel.saveEvent().observe(viewLifecycleOwner,
            FunctionObserver { saveRequested ->
                saveRequested?.let {
                    addressViewModel.saveAddress(
                        address = pendingAddress,
                        subpremise = null,
                    )
                }
            }
        )
    }
}
