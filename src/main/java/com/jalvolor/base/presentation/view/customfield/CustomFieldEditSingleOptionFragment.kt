/*
 * Shows a custom field's choices as radio buttons in one group and passes the checked choice's id
 * to a shared view model when a save is requested. The field from the view model picks the source:
 * a single-option field supplies its own options, while a user field starts a user load whose
 * results arrive through a second observer. Every field first gets an empty choice with id -2.
 * Each button's view id is its option or user id, so the checked button id is the value that gets
 * saved.
 */
package com.jalvolor.base.presentation.view.customfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.lifecycle.ViewModelProvider

import bindings.customFieldBindings

import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModelImpl

import databinding.CustomFieldEditSingleOptionBinding

import fields.CustomField
import fields.CustomFieldType

import logging.ErrorReporter

import org.json.JSONException
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

import resources.R

import sharedpreferences.SharedSessionPrefs

class CustomFieldEditSingleOptionFragment : BaseAuthedFragment() {

    private var binding: CustomFieldEditSingleOptionBinding? = null

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance; the
     * factory is the DI-bound BaseViewModel cast to a factory.
     */
    val viewModel: AddressFieldViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            di.direct.instance<BaseViewModel>() as ViewModelProvider.Factory
        ).get(AddressFieldViewModelImpl::class.java)
    }

    private val sharedSessionPrefs: SharedSessionPrefs by instance()

    override fun getDiBindings(): DI.Builder.() -> Unit = customFieldBindings()

    /**
     * Inflates the binding and returns its root view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CustomFieldEditSingleOptionBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Later callbacks reach the view only through binding?., so after this they do nothing.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The activity's inflater becomes the receiver used for every button; with no activity, no
        // observers are registered.
        activity?.layoutInflater?.apply {

            // Observe and render the custom field itself
            viewModel.customField.observe(viewLifecycleOwner) { customField ->
                customField?.let {
                    populateOptions(this, binding?.container, it)
                }
            }

            // Observe the users and add one option per user
            viewModel.users.observe(viewLifecycleOwner) { options ->
                options?.let { options ->
                    options.forEach { option ->
                        val optionId = option.id
                        // Users without an id get no button; the signed-in user's title is
                        // formatted with current_user_name.
                        optionId?.let { id ->
                            val optionTitle =
                                if (id == sharedSessionPrefs.userId) getString(R.string.current_user_name, option.name) else option.name

                            val currentOptionValue = viewModel.editedCustomField.value?.value
                            // Checks the user whose id equals the edited value, e.g. value "42"
                            // checks user 42; a non-numeric value makes toLong throw.
                            val isChecked = if (!currentOptionValue.isNullOrEmpty()) {
                                currentOptionValue.toLong() == id
                            } else {
                                false
                            }

                            inflateRadioButton(this@apply, binding?.container, optionTitle, id.toInt(), isChecked).also {
                                binding?.radioGroup?.addView(it)
                            }
                        }
                    }
                }
            }

            // When the view model asks for the value, pass it the checked option
            viewModel.saveRequested.observe(viewLifecycleOwner) {
                if (it != null) {
                    val selectedId = binding?.radioGroup?.checkedRadioButtonId
                    // checkedRadioButtonId is -1 when nothing is checked and the empty choice is
                    // -2, so both send null; a checked option 7 sends "7".
                    viewModel.updateValue(selectedId?.takeIf { id -> id > -1 }?.toString(), null)
                }
            }
        }
    }

    private fun populateOptions(inflater: LayoutInflater, container: ViewGroup?, customField: CustomField) {
        // Add empty option to selection
        addEmptyOption(inflater, container, customField)

        // Single-option buttons are added right away; for USER the buttons come later from the
        // users observer; any other type throws.
        when (customField.fieldType) {
            CustomFieldType.SINGLE_OPTION -> {
                try {
                    addOptions(inflater, container, customField)
                } catch (e: JSONException) {
                    // Buttons added before the failing option stay in the group.
                    ErrorReporter.report(e)
                }
            }
            CustomFieldType.USER -> viewModel.loadUsers()
            else -> {
                throw IllegalArgumentException("Wrong field type: ${customField.fieldType}")
            }
        }
    }

    @Throws(JSONException::class)
    private fun addOptions(inflater: LayoutInflater, container: ViewGroup?, customField: CustomField) {
        customField.options?.forEach { option ->
            val optionId = option.id
            val optionTitle = option.label

            optionId?.takeIf { it.isNotEmpty() }?.apply {
                // The id string must be numeric to become a view id.
                val id = Integer.valueOf(this)
                val title = optionTitle?.trim() ?: ""
                // Checked when the id equals the stored value ignoring case, e.g. id "3" with
                // value "3".
                val isChecked = this.equals(customField.value, ignoreCase = true)
                inflateRadioButton(inflater, container, title, id, isChecked).also { button -> binding?.radioGroup?.addView(button) }
            }
        }
    }

    /**
     * The empty choice is checked only when the value is null; an empty-string value leaves it
     * unchecked.
     */
    private fun addEmptyOption(inflater: LayoutInflater, container: ViewGroup?, customField: CustomField) {
        val emptyTitle = getString(R.string.empty_option)
        // Negative id, so that checking it passes no value to the view model
        inflateRadioButton(inflater, container, emptyTitle, -2, customField.value == null).also { button ->
            binding?.radioGroup?.addView(button)
        }
    }

    private fun inflateRadioButton(
        inflater: LayoutInflater,
        container: ViewGroup?,
        label: String,
        id: Int,
        isChecked: Boolean
    ): RadioButton {
        // Not attached here because callers add it to the radio group; the container only supplies
        // layout params.
        val button = inflater.inflate(R.layout.radio_button_option, container, false) as RadioButton
        button.text = label
        // The view id carries the option's value, which the save observer reads back through
        // checkedRadioButtonId.
        button.id = id
        button.isChecked = isChecked
        return button
    }
}
