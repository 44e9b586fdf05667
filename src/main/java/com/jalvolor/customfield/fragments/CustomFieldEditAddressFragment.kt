/*
 * Edits an address custom field through a places edit view. It loads the field's address from the
 * shared view model into a local places presenter. It then keeps the presenter's latest place
 * cached, and sends the cached address back to the view model when a refresh event arrives. The
 * address only reaches the view model if the presenter emitted before the refresh event.
 */
package com.jalvolor.customfield.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.libraries.places.api.model.Place
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.googleplaces.GooglePlacesPresenter
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import databinding.CustomFieldEditAddressBinding
import injection.DiModuleProvider
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class CustomFieldEditAddressFragment : BaseAuthedFragment() {

    private var binding: CustomFieldEditAddressBinding? = null
    override val diConfig: DI.b_2.() -> Unit
        get() = DiModuleProvider.provide()

    // Scoped to the host activity so that it is shared with the parent fragment
    val viewModel: CustomFieldViewModel by lazy {
        val factory =
            (this as DIAware).di.direct.instance<ViewModelFactory>() as ViewModelProvider.Factory
        ViewModelProvider(requireActivity(), factory)
            .get(CustomFieldEditViewModel::class.java)
    }

    /**
     * Unlike viewModel, this presenter is scoped to this fragment, so each fragment instance gets
     * its own presenter and none shares it with the parent.
     */
    private val placesPresenter: GooglePlacesPresenter by lazy {
        val factory =
            (this as DIAware).di.direct.instance<ViewModelFactory>() as ViewModelProvider.Factory
        ViewModelProvider(this, factory)
            .get(GooglePlacesPresenter::class.java)
    }

    /**
     * Both stay null until the presenter first emits, and are overwritten by every later emission,
     * including null ones.
     */
    private var address: String? = null
    private var place: Place? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CustomFieldEditAddressBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding?.googlePlacesEditView?.setup(placesPresenter)
        viewModel.getFieldLiveData().observe(
            viewLifecycleOwner
        ) {
            // The initial place and the current place are both built from the address alone, so
            // every other Place property is unset.
            it?.also { field ->
                placesPresenter.setInitialPlace(
                    Place.builder().setAddress(field.address)
                        .build()
                )
                placesPresenter.updatePlace(
                    Place.builder().setAddress(field.address)
                        .build()
                )
            }
        }
        placesPresenter.getPlaceLiveData().observe(
            viewLifecycleOwner
        ) {
            address = it?.address
            place = it
        }
        viewModel.getRefreshAddressEvent().observe(
            viewLifecycleOwner
        ) {
            it?.also {
                // The cached address is sent, which may be null if no place has been emitted yet;
                // the second argument is always null here.
                viewModel.refreshAddress(address, null)
            }
        }
    }
}
