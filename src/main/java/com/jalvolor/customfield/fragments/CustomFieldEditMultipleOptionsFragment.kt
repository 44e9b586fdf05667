/*
 * Shows a custom field's options as a selectable list with the field's current choices checked,
 * and writes the selection back when the shared view model asks for a refresh. The view model
 * comes from the activity's provider, so fragments in the same activity share it. Each non-null
 * `customField` emission replaces the adapter, seeded from the comma-separated value. A later
 * `refreshRequested` emission reads that adapter, so a field must have arrived before the first
 * refresh.
 */
package com.jalvolor.customfield.fragments

import adapters.MultipleOptionsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import databinding.CustomFieldMultipleOptionsBinding
import injection.DiModuleProvider
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class CustomFieldEditMultipleOptionsFragment : BaseAuthedFragment() {

    private var binding: CustomFieldMultipleOptionsBinding? = null

    // Activity-scoped view model built with the factory provided by DI
    val viewModel: CustomFieldViewModel by lazy {
        val activity = requireActivity()
        val factory: ViewModelProvider.Factory = (this as DIAware).di.direct.instance<ViewModelFactory>()
        // Keyed by `CustomFieldEditViewModel`, so every fragment asking for that class in this
        // activity gets the same instance, typed here as `CustomFieldViewModel`.
        ViewModelProvider(activity, factory).get(CustomFieldEditViewModel::class.java)
    }

    override fun diConfig(): DI.b_2.() -> Unit = DiModuleProvider.customFieldModule()

    private lateinit var adapterCUI: MultipleOptionsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CustomFieldMultipleOptionsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        // Every access goes through `binding?.`, so calls after this point do nothing rather than
        // touch a released view.
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.customField.observe(viewLifecycleOwner) { customField ->
            customField?.let {
                adapterCUI = MultipleOptionsAdapter.create(
                    activity as AppCompatActivity,
                    it.options,
                    it.value?.split(",") ?: listOf()
                )
                binding?.listView?.adapter = adapterCUI
            }
        }

        viewModel.refreshRequested.observe(viewLifecycleOwner) {
            it?.let {
                viewModel.saveOptions(
                    adapterCUI.selectedIds().joinToString(","),
                    null
                )
            }
        }
    }
}
