/*
 * Shows a custom field's formula in a read-only form and reports save results, driven by a view
 * model scoped to the hosting activity. The view binding lives from onCreateView to onDestroyView.
 * onViewCreated ties three LiveData streams to it: the field fills the hint, value and formula
 * label; an insert request triggers insertFormula; each save result becomes a snackbar and is then
 * acknowledged.
 */
package com.jalvolor.customfield.fragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import databinding.CustomFieldFormulaBinding
import model.FormulaSaveResult
import modules.DiModuleProvider
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import resources.StringRes

class CustomFieldFormulaFragment : BaseAuthedFragment() {
    /**
     * Null outside the view's lifetime, which is why every access below goes through a safe call.
     */
    private var binding: CustomFieldFormulaBinding? = null

    override val diModule: DI.b_2.() -> Unit
        get() = DiModuleProvider.fragmentModule()

    // Shared with the hosting activity, created through the DI-provided factory
    val viewModel: CustomFieldViewModel by lazy {
        ViewModelProvider(requireActivity(), (this as DIAware).di.direct.instance<ViewModelFactory>())
            .get(CustomFieldEditViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The parent is passed only for layout parameters; the fragment manager attaches the root
        // itself.
        binding = CustomFieldFormulaBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // TYPE_NULL keeps the keyboard from opening, so the value can only be displayed, not
        // typed.
        binding?.valueText?.inputType = InputType.TYPE_NULL
        binding?.hintLayout?.isClickable = false

        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed; null
        // emissions are skipped.
        viewModel.customField().observe(viewLifecycleOwner) {
            if (it != null) {
                val title = it.title
                // An empty or null title gives the placeholder hint; a title such as "Total" uses
                // the field's own hint and is also shown as the value.
                binding?.hintLayout?.hint = if (title.isNullOrEmpty()) {
                    getString(StringRes.formulaHintEmpty)
                } else {
                    it.hint
                }
                // An empty title leaves any earlier text in place rather than clearing it.
                if (!title.isNullOrEmpty()) binding?.valueText?.setText(title)
                binding?.formulaText?.text = "${context?.getString(StringRes.formulaLabel)} ${it.formula}"
            }
        }

        binding?.formulaButton?.setOnClickListener {
            viewModel.onFormulaClick()
        }

        // Only non-null matters here; the emitted value itself is not used.
        viewModel.insertRequested().observe(viewLifecycleOwner) {
            if (it != null) {
                viewModel.insertFormula()
            }
        }
        viewModel.saveResult().observe(viewLifecycleOwner) {
            if (it != null) {
                val snackbar = binding?.root?.let { root ->
                    val messageResource = when (it) {
                        FormulaSaveResult.SUCCESS -> StringRes.formulaSaved
                        FormulaSaveResult.OFFLINE -> StringRes.formulaOffline
                        FormulaSaveResult.MISSING_FIELDS -> StringRes.formulaMissingFields
                        else -> StringRes.formulaSaveFailed
                    }
                    Snackbar.make(root, messageResource, Snackbar.LENGTH_SHORT)
                }
                // This hint stays until the next custom field emission overwrites it.
                if (it == FormulaSaveResult.MISSING_FIELDS)
                    binding?.hintLayout?.hint = getString(StringRes.formulaHintMissingFields)
                // The snackbar is null when the binding is already gone, so nothing is shown.
                snackbar?.show()
                viewModel.onSaveHandled()
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so the destroyed view is not kept reachable.
        binding = null
        super.onDestroyView()
    }
}
