/*
 * Shows a read-only formula custom field, with its view model shared at activity scope. The
 * binding exists only between onCreateView and onDestroyView, so every view access is null-safe.
 * In onViewCreated the field is made non-editable and three observers are wired: the current field
 * fills the hint, value and formula label, a save request starts a save, and each save result
 * shows a snackbar and is then cleared. Clicks on the formula area go to the view model's
 * onFormulaClick.
 */
package com.jalvolor.base.presentation.view.customfield

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModelImpl
import databinding.CustomFieldFormulaBinding
import modules.customFieldsModule
import org.kodein.di.direct
import org.kodein.di.instance
import resources.R

/**
 * Formula (non editable custom field) fragment
 */

class CustomFieldFormulaFragment : BaseAuthedFragment() {

    // Shared with the hosting activity, created through the DI-provided factory
    val viewModel: AddressFieldViewModel by lazy {
        // Lazy, so the first access must come after the fragment is attached, because
        // requireActivity throws before that.
        ViewModelProvider(
            requireActivity(),
            di.direct.instance<ViewModelFactory>() as ViewModelProvider.Factory
        ).get(AddressFieldViewModelImpl::class.java)
    }
    /**
     * Nullable because the view can be destroyed while the fragment lives on.
     */
    private var binding: CustomFieldFormulaBinding? = null
    override val kodeinModule get() = customFieldsModule()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CustomFieldFormulaBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Releases the view tree so the fragment does not keep the destroyed views.
        this.binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // TYPE_NULL stops the soft keyboard from opening, so the value can only be displayed.
        binding?.value?.inputType = InputType.TYPE_NULL
        binding?.layout?.isClickable = false

        viewModel.currentField.observe(viewLifecycleOwner) {
            if (it != null) {
                binding?.layout?.apply {
                    // The hint shows the field name only when there is a value, and a placeholder
                    // otherwise.
                    hint = if (!it.value.isNullOrEmpty()) it.name else getString(R.string.formula_hint_no_value)
                }

                // When the value is empty, the text set by an earlier emission is left unchanged.
                if (!it.value.isNullOrEmpty()) {
                    binding?.value?.text = it.value
                }
                binding?.formula?.text = "${context?.getString(R.string.formula_label)} ${it.formula}"
            }
        }

        binding?.formulaField?.setOnClickListener(::onFormulaFieldClick)

        // Any non-null emission starts a save, and its payload is not read.
        viewModel.saveRequested.observe(viewLifecycleOwner) {
            if (it != null) {
                viewModel.save()
            }
        }

        viewModel.saveResult.observe(viewLifecycleOwner) { saveStatus ->
            if (saveStatus != null) {
                val snackbar = binding?.root?.let {
                    Snackbar.make(
                        it,
                        when (saveStatus) {
                            AddressFieldViewModel.SaveResult.SUCCESS -> R.string.save_success
                            AddressFieldViewModel.SaveResult.MISSING_FIELDS -> R.string.save_missing_fields
                            AddressFieldViewModel.SaveResult.OFFLINE -> R.string.save_offline
                            else -> R.string.save_failed
                        },
                        Snackbar.LENGTH_SHORT
                    )
                }
                // Besides the snackbar, a missing-fields result also replaces the hint set by the
                // field observer.
                if (saveStatus == AddressFieldViewModel.SaveResult.MISSING_FIELDS) {
                    binding?.layout?.hint = getString(R.string.formula_hint_missing_fields)
                }
                snackbar?.show()
                // Reset after handling so the same result is not shown again.
                viewModel.clearSaveResult()
            }
        }
    }

    private fun onFormulaFieldClick(view: View) {
        viewModel.onFormulaClick()
    }
}
