/*
 * Shows a custom field's options as a list and writes the checked options back to the field as one
 * comma-joined string. The view model is scoped to the host activity, so the activity and this
 * fragment share the field and its save signal. Each customField() emission rebuilds the adapter
 * from the field's options and stored value. Each saveEvent() emission reads the adapter's current
 * selection and passes it to updateValue.
 */
package com.jalvolor.base.presentation.view.customfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModelImpl
import ef.CustomFieldEditMultipleOptionsBinding
import mf.CustomFieldMultipleOptionsAdapter
import nf.customFieldModule
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class CustomFieldEditMultipleOptionsFragment : BaseAuthedFragment() {

    private var binding: CustomFieldEditMultipleOptionsBinding? = null

    // Shared with the host activity
    val viewModel: AddressFieldViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            (this as DIAware).di.direct.instance<BaseViewModel>() as ViewModelProvider.Factory
        ).get(AddressFieldViewModelImpl::class.java)
    }

    /**
     * The saveEvent observer reads this, so a non-null customField() emission must have set it
     * first.
     */
    private lateinit var adapterCUI: CustomFieldMultipleOptionsAdapter

    override fun diModule(): (DI.Builder) -> Unit {
        return customFieldModule()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached to the container here because the fragment manager attaches the
        // returned root itself.
        binding = CustomFieldEditMultipleOptionsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // The binding is dropped once the view is destroyed, which is why every later use goes
        // through a null-safe call.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.customField().observe(viewLifecycleOwner) {
            it?.let {
                // A new adapter replaces the old one on every emission. A stored value "a,b"
                // preselects ["a", "b"], and a null value preselects nothing.
                adapterCUI = CustomFieldMultipleOptionsAdapter.create(
                    activity as AppCompatActivity,
                    it.options,
                    it.value?.split(",") ?: listOf()
                )

                binding?.listView?.adapter = adapterCUI
            }
        }

        viewModel.saveEvent().observe(viewLifecycleOwner) {
            it?.let {
                // Selected options ["a", "b"] become "a,b", the same format the customField
                // observer splits when preselecting.
                val selectedOptionsList = adapterCUI.selectedOptions()
                    .joinToString(",")

                viewModel.updateValue(selectedOptionsList, null)
            }
        }
    }
}
