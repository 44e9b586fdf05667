/*
 * Shows one row for a date or time custom field, or two rows (start and end) for a range field,
 * inside this fragment's root layout. It reads fields from a view model scoped to the hosting
 * activity: each selectedField value builds rows, refreshField rebuilds them only once a field is
 * selected, and clearRequest resets the selection. Each row keeps its raw stored string and its
 * start/end flag in view tags. Tapping a row opens a date or time picker seeded with the parsed
 * value, and the cancel icon clears that end of the field and rebuilds every row.
 */
package com.jalvolor.customfield.fragments

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import bindings.DateAndTimeRangeBinding
import bindings.DateAndTimeRangeItemBinding
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.common.DatePickerDialogFragment
import com.jalvolor.base.presentation.view.common.TimePickerDialogFragment
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.util.LocaleHelper
import customfields.CustomField
import customfields.CustomFieldType
import customfields.CustomFieldTypes
import datetime.DateTimeUtil
import modules.DiModuleProvider
import prefs.SessionPrefs
import resources.StringR
import java.util.Date
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

internal class CustomFieldEditDateAndTimeRangeFragment : BaseAuthedFragment() {

    override val diModule: DI.Builder.() -> Unit
        get() = DiModuleProvider.provideModule()

    /**
     * Set in onCreateView and cleared in onDestroy; every later use goes through ?. so it does
     * nothing once cleared.
     */
    private var viewBinding: DateAndTimeRangeBinding? = null

    // View model shared with the hosting activity
    private val viewModelLazy: Lazy<ViewModel> = lazy {
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // viewModel must only be read while attached.
        val activity = requireActivity()
        // Gets the factory from the DI container at the moment the lazy value is first read.
        val factory = (this as DIAware).di.direct.instance<ViewModelFactory>() as ViewModelProvider.Factory
        ViewModelProvider(activity, factory).get(CustomFieldEditViewModel::class.java)
    }
    /**
     * Turns stored strings into Date values according to the field type.
     */
    private val localeHelperUtil: DateTimeUtil by instance()
    private val sessionPrefs: SessionPrefs by instance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        viewBinding = DateAndTimeRangeBinding.inflate(inflater, container, false)
        return viewBinding?.root
    }

    override fun onDestroy() {
        viewBinding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.selectedField.observe(viewLifecycleOwner) { field ->
            field ?: return@observe
            showFields(field)
        }
        viewModel.refreshField.observe(viewLifecycleOwner) { field ->
            field ?: return@observe
            // A refresh that arrives before any field is selected adds no rows.
            if (viewModel.selectedField.value != null) {
                refreshFields(field)
            }
        }

        viewModel.clearRequest.observe(viewLifecycleOwner) { event ->
            event ?: return@observe
            viewModel.resetSelection()
        }
    }

    private fun refreshFields(field: CustomField) {
        // Without an activity nothing is removed, so the existing rows stay on screen.
        if (activity == null) {
            return
        }
        // Clears the old rows first, because showFields only appends rows.
        viewBinding?.root?.removeAllViewsInLayout()
        showFields(field)
    }

    private fun showFields(field: CustomField) {
        val context = activity ?: return
        val inflater = context.layoutInflater
        // The start row is always added; the end row is added only for range types, so DATE_RANGE
        // gives two rows and DATE gives one.
        addFieldView(inflater, true, field)
        if (CustomFieldTypes.isRange(field.type)) {
            addFieldView(inflater, false, field)
        }
    }

    private fun addFieldView(inflater: LayoutInflater, isStart: Boolean, field: CustomField) {
        // Passing the root gives the row its layout params, but it is attached only at the end of
        // addFieldView.
        val itemView = DateAndTimeRangeItemBinding.inflate(inflater, viewBinding?.root, false)
        val root = itemView.root
        val imgCancel = itemView.imgCancel
        bindFieldViews(itemView, isStart, field)
        // Tag keys holding the raw value and whether the view is the start one
        root.setTag(Int.MIN_VALUE + 1, if (isStart) field.startDate else field.endDate)
        // Stores the raw string and the flag for this row so the click listener can read them
        // later.
        root.setTag(Int.MIN_VALUE, isStart)
        root.setOnClickListener {
            // Reads the string stored when the row was built, and parses it into the picker's
            // initial value.
            val value = localeHelperUtil.parse(root.getTag(Int.MIN_VALUE + 1) as String?, field.type)
            val start = root.getTag(Int.MIN_VALUE) as Boolean
            openPicker(value, start, field)
        }
        // Sets the matching end of the field to null, then rebuilds all rows from the updated
        // field.
        imgCancel.setOnClickListener {
            if (isStart) {
                field.startDate = null
            } else {
                field.endDate = null
            }
            refreshFields(field)
        }

        viewBinding?.root?.addView(root)
    }

    private fun bindFieldViews(itemView: DateAndTimeRangeItemBinding, isStart: Boolean, field: CustomField) {
        val txtHeader = itemView.header
        val txtValue = itemView.value
        val imgCancel = itemView.imgCancel
        val txtNotSelected = itemView.notSelected

        txtHeader.setText(getFieldLabelRes(isStart, field))

        // An empty string counts as unset. This branch also writes null back into the field, so ""
        // becomes null.
        if ((isStart && field.startDate.isNullOrEmpty()) || (!isStart && field.endDate.isNullOrEmpty())) {
            txtHeader.isGone = true
            txtValue.isGone = true
            if (isStart) {
                field.startDate = null
            } else {
                field.endDate = null
            }
            imgCancel.isGone = true
            txtNotSelected.isVisible = true
            // The value text is still set here even though the view is hidden.
            txtValue.text = formatDisplayValue(if (isStart) field.startDate else field.endDate, field)
        } else {
            txtHeader.isVisible = true
            txtValue.isVisible = true
            imgCancel.isVisible = true
            txtNotSelected.isGone = true
            txtValue.text = formatDisplayValue(if (isStart) field.startDate else field.endDate, field)
        }
    }

    /**
     * Any type other than the four date and time types throws IllegalArgumentException.
     */
    fun getFieldLabelRes(isStart: Boolean, field: CustomField): Int {
        return when (field.type) {
            CustomFieldType.DATE -> StringR.date
            CustomFieldType.DATE_RANGE -> if (isStart) StringR.start_date else StringR.end_date
            CustomFieldType.TIME -> StringR.time
            CustomFieldType.TIME_RANGE -> if (isStart) StringR.start_time else StringR.end_time
            else -> throw IllegalArgumentException("Wrong field type: ${field.type}")
        }
    }

    private fun formatDisplayValue(date: String?, field: CustomField): String {
        // A value that cannot be parsed, such as a missing one, is shown as an empty string.
        val d = localeHelperUtil.parse(date, field.type) ?: return ""
        return when (field.type) {
            // A new LocaleHelper is built from the session prefs on every call.
            CustomFieldType.DATE, CustomFieldType.DATE_RANGE -> LocaleHelper(sessionPrefs).formatDate(d)
            CustomFieldType.TIME, CustomFieldType.TIME_RANGE -> LocaleHelper(sessionPrefs).formatTime(d)
            else -> ""
        } ?: ""
    }

    private fun openPicker(initValue: Date?, isStart: Boolean, field: CustomField) {
        when (field.type) {
            CustomFieldType.DATE, CustomFieldType.DATE_RANGE -> {
                // Date types open the date picker, and the isStart flag is passed along with the
                // initial value.
                DatePickerDialogFragment.show(parentFragmentManager, initValue, isStart)
            }
            CustomFieldType.TIME, CustomFieldType.TIME_RANGE -> {
                // Time types open the time picker, using the device's 12/24-hour setting.
                TimePickerDialogFragment.show(
                    parentFragmentManager,
                    initValue,
                    isStart,
                    DateFormat.is24HourFormat(context),
                )
            }
            else -> {}
        }
    }

    /**
     * Casts the activity-scoped model that viewModelLazy creates as CustomFieldEditViewModel.
     */
    val viewModel: CustomFieldViewModel
        get() = viewModelLazy.value as CustomFieldViewModel
}
