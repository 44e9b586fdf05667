/*
 * Shows a custom field as a radio group and sends the chosen option id back to a view model that
 * is shared with the host activity. Observers registered once the view exists drive all of this. A
 * non-null custom field adds a "none" button, plus one button per keyed option for single-option
 * fields. An options list adds further buttons, and a selection signal reads the checked button
 * and passes its id to selectOption. Each button's view id is its option id, so the radio group's
 * checked id is the selected value itself.
 */
package com.jalvolor.customfield.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.models.CustomFieldOptionItem
import customfields.CustomField
import customfields.CustomFieldType
import databinding.SingleOptionFragmentBinding
import injection.DiModuleProvider
import layouts.LayoutRes
import logging.ErrorLogger
import org.json.JSONException
import org.kodein.di.direct
import org.kodein.di.instance
import sessionprefs.SharedSessionPrefs
import strings.StringRes

class CustomFieldEditSingleOptionFragment : BaseAuthedFragment() {
    override fun getDiModule() = DiModuleProvider.fragmentListOfCustomFieldsEdit()

    private var binding: SingleOptionFragmentBinding? = null

    // Shared with the hosting activity
    val viewModel: CustomFieldEditViewModel by lazy {
        // The instance is resolved on first access and scoped to the activity, so this fragment
        // and the host see the same state; requireActivity throws if the fragment is not attached
        // then.
        ViewModelProvider(requireActivity(), di.direct.instance<ViewModelFactory>()).get(CustomFieldEditViewModel::class.java)
    }

    private val sharedSessionPrefs: SharedSessionPrefs by instance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SingleOptionFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view, so every binding?. access after onDestroyView does
        // nothing instead of touching stale views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If there is no activity at this point, no observer is registered and the group stays
        // empty.
        activity?.layoutInflater?.let { inflater ->
            viewModel.customField.observe(viewLifecycleOwner, Observer { customField ->
                if (customField != null) {
                    // Each non-null emission appends buttons to the radio group's existing
                    // children.
                    populateFieldOptions(
                        inflater = inflater,
                        container = binding?.optionsLayout,
                        customField = customField
                    )
                }
            })

            viewModel.options.observe(viewLifecycleOwner, Observer<List<CustomFieldOptionItem>> { items ->
                items?.forEach { item ->
                    item.id?.let { optionId ->
                        val optionLabel = if (sharedSessionPrefs.selectedOptionId() != optionId) {
                            item.label
                        } else {
                            getString(StringRes.own_option_format, item.label)
                        }
                        val selectedValue = viewModel.customFieldValue.value?.value
                        // A null or empty value leaves the button unchecked; a value of "42"
                        // checks the button for option id 42.
                        val isChecked = !selectedValue.isNullOrEmpty() &&
                                selectedValue.toLong() == optionId
                        binding?.radioGroup?.addView(
                            createOptionButton(
                                inflater = inflater,
                                container = binding?.optionsLayout,
                                id = optionId.toInt(),
                                label = optionLabel,
                                setChecked = isChecked
                            )
                        )
                    }
                }
            })

            viewModel.selection.observe(viewLifecycleOwner, Observer { isCompleted ->
                isCompleted?.let {
                    viewModel.selectOption(
                        optionId = binding?.radioGroup?.checkedRadioButtonId.let {
                            if (it != null && it >= 0) {
                                it.toString()
                            } else {
                                null
                            }
                        },
                        optionLabel = null
                    )
                }
            })
        }
    }

    private fun createOptionButton(
        inflater: LayoutInflater,
        container: ViewGroup?,
        id: Int,
        label: String,
        setChecked: Boolean
    ): RadioButton {
        // The button is inflated against the container for its layout params but not attached,
        // because the caller adds it to radioGroup.
        val optionButton =
            inflater.inflate(LayoutRes.radio_button_option, container, false) as RadioButton
        optionButton.text = label
        optionButton.id = id
        optionButton.isChecked = setChecked

        return optionButton
    }

    @Throws(JSONException::class)
    private fun addOptionsFromList(inflater: LayoutInflater, container: ViewGroup?, customField: CustomField) {
        customField.options?.let { options ->
            for (option in options) {
                val optionKey = option.key
                val optionValue = option.value

                // Options with a null or empty key get no button.
                if (!optionKey.isNullOrEmpty()) {
                    // The key is compared with the field's current value ignoring case, so only a
                    // matching key starts checked.
                    val isChecked = optionKey.equals(customField.value, ignoreCase = true)

                    // Add option "button" to options
                    binding?.radioGroup?.addView(
                        createOptionButton(
                            inflater = inflater,
                            container = container,
                            id = optionKey.toInt(),
                            label = optionValue?.trim() ?: "",
                            setChecked = isChecked
                        )
                    )
                }
            }
        }
    }

    private fun addNoneOption(inflater: LayoutInflater, container: ViewGroup?, customField: CustomField) {
        binding?.radioGroup?.addView(
            createOptionButton(
                inflater = inflater,
                container = container,
                id = -2, // negative ID, so selecting it sends no value
                label = getString(StringRes.none_option),
                setChecked = customField.value == null
            )
        )
    }

    private fun populateFieldOptions(inflater: LayoutInflater, container: ViewGroup?, customField: CustomField) {
        // The none button is added first, so it sits at the top of the group.
        addNoneOption(
            inflater = inflater,
            container = container,
            customField = customField
        )

        // Any type other than SINGLE_OPTION or USER throws IllegalArgumentException inside the
        // customField observer.
        when (customField.type) {
            CustomFieldType.SINGLE_OPTION -> {
                try {
                    addOptionsFromList(
                        inflater = inflater,
                        container = container,
                        customField = customField
                    )
                } catch (e: JSONException) {
                    // Buttons added before the exception stay in the group; the error is only
                    // logged.
                    ErrorLogger.logException(e)
                }
            }
            CustomFieldType.USER -> {
                // For USER fields no option buttons are added here beyond the none button.
                viewModel.onUserSelected()
            }
            else -> throw IllegalArgumentException("Wrong field type: " + customField.type)
        }
    }

}
