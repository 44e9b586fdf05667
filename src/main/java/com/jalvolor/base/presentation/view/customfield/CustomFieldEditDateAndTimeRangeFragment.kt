/*
 * Shows a date or time custom field as one row, or as a start row and an end row when the type is
 * a range, inside the container from CustomFieldEditBinding. The field comes from a view model
 * shared across the activity: currentField builds the rows once, and each updatedField value
 * clears and rebuilds them. Each row keeps its raw string and start/end flag as view tags, so a
 * tap opens the matching date or time picker for that end of the range. Tapping the cancel icon
 * clears that end on the field object itself and rebuilds the rows.
 */
package com.jalvolor.base.presentation.view.customfield

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import bf.R
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.common.DatePickerDialogFragment
import com.jalvolor.base.presentation.view.common.DateTimePickerUtil
import com.jalvolor.base.presentation.view.common.TimePickerDialogFragment
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModelImpl
import com.jalvolor.util.DateFormatter
import dj.CustomField
import dj.CustomFieldType
import dj.isRange
import ef.CustomFieldEditBinding
import ef.CustomFieldRowBinding
import nf.baseDiConfiguration
import org.kodein.di.direct
import org.kodein.di.instance
import xn.SessionPrefs
import java.util.Date

class CustomFieldEditDateAndTimeRangeFragment : BaseAuthedFragment() {

    private var binding: CustomFieldEditBinding? = null

    /**
     * Scoped to the activity rather than this fragment, so other screens in the same activity see
     * the same field state. It is lazy because requireActivity() only works once the fragment is
     * attached.
     */
    val viewModel: AddressFieldViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            di.direct.instance<ViewModelFactory>()
        )[AddressFieldViewModelImpl::class.java]
    }

    private val dateTimePickerUtil: DateTimePickerUtil by instance()
    private val sessionPrefs: SessionPrefs by instance()

    override fun diConfiguration() = baseDiConfiguration()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = CustomFieldEditBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment stops holding the destroyed view tree. Every later
        // access goes through ?. and does nothing while it is null.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        viewModel.currentField.observe(viewLifecycleOwner) { customField ->

            if (customField != null) {
                addFieldViews(customField)
            }
        }

        // An update is ignored until a current field exists, so rows are only rebuilt after the
        // first render has happened.
        viewModel.updatedField.observe(viewLifecycleOwner) { customField ->

            if (customField != null && viewModel.currentField.value != null) {
                resetFieldViews(customField)
            }
        }

        // The reset signal is only acknowledged here and leaves the rows as they are.
        viewModel.shouldReset.observe(viewLifecycleOwner) {

            if (it != null) {
                viewModel.onResetHandled()
            }
        }
    }

    private fun resetFieldViews(customField: CustomField) {

        if (activity == null) return
        // Old rows must be removed first, because addFieldViews only appends and would otherwise
        // duplicate every row.
        binding?.root?.removeAllViewsInLayout()
        addFieldViews(customField)
    }

    private fun addFieldViews(customField: CustomField) {

        activity?.let { fragmentActivity ->
            fragmentActivity.layoutInflater?.let { inflater ->

                inflateFieldRow(
                    inflater = inflater,
                    isStart = true,
                    customField = customField
                )

                // A single-value type gets only the start row. For example, DATE_RANGE gets a
                // start row and an end row, while DATE gets just one.
                if (isRange(customField.type)) {
                    inflateFieldRow(
                        inflater = inflater,
                        isStart = false,
                        customField = customField
                    )
                }
            }
        }
    }

    private fun inflateFieldRow(
        inflater: LayoutInflater,
        isStart: Boolean,
        customField: CustomField
    ) {

        // The container is passed only to supply layout params, with attach false, because the row
        // is added explicitly at the end of this method.
        val rowBinding = CustomFieldRowBinding.inflate(inflater, binding?.root, false)
        val root = rowBinding.root
        val imgCancel = rowBinding.imgCancel

        bindFieldRow(
            bindingView = rowBinding,
            isStart = isStart,
            customField = customField
        )

        // The row keeps its raw value and whether it is the start of the range
        root.setTag(Int.MIN_VALUE + 1, if (isStart) customField.rangeStart else customField.rangeEnd)
        // The tags are read back by the click listener. They hold the value from when the row was
        // built, so they stay correct only because every change rebuilds the rows.
        root.setTag(Int.MIN_VALUE, isStart)

        root.setOnClickListener { view: View ->

            val fieldValue = dateTimePickerUtil.parseDate(view.getTag(Int.MIN_VALUE + 1) as String?, customField)
            val isStartTag = (view.getTag(Int.MIN_VALUE) as Boolean)

            showDateTimePicker(fieldValue, isStartTag, customField)
        }

        imgCancel.setOnClickListener {

            if (isStart) {
                // The shared field object is changed in place, and no view model call is made for
                // it.
                customField.rangeStart = null
            } else {
                customField.rangeEnd = null
            }

            // The rebuild makes the cleared end show its "not selected" state.
            resetFieldViews(customField)
        }

        binding?.root?.addView(root)
    }

    private fun bindFieldRow(
        bindingView: CustomFieldRowBinding,
        isStart: Boolean,
        customField: CustomField
    ) {

        val header = bindingView.header
        val value = bindingView.value
        val imgCancel = bindingView.imgCancel
        val notSelected = bindingView.notSelected

        header.setText(getHeaderTextRes(isStart, customField))

        // Null and empty strings are handled the same way. An empty value is also written back as
        // null, so binding has the side effect of normalising the field.
        if ((isStart && customField.rangeStart.isNullOrEmpty()) ||
            (!isStart && customField.rangeEnd.isNullOrEmpty())
        ) {
            header.visibility = View.GONE
            value.visibility = View.GONE
            if (isStart) {
                customField.rangeStart = null
            } else {
                customField.rangeEnd = null
            }
            imgCancel.visibility = View.GONE
            notSelected.visibility = View.VISIBLE
        } else {
            header.visibility = View.VISIBLE
            value.visibility = View.VISIBLE
            imgCancel.visibility = View.VISIBLE
            notSelected.visibility = View.GONE
        }

        // The text is still set when the value is hidden. In that case formatFieldValue gives an
        // empty string.
        value.text = formatFieldValue(
            if (isStart) {
                customField.rangeStart
            } else {
                customField.rangeEnd
            },
            customField
        )
    }

    private fun formatFieldValue(formattedValue: String?, customField: CustomField): String {

        val date: Date? = dateTimePickerUtil.parseDate(formattedValue, customField)

        if (date != null) {

            var formatted = ""

            // Both date types share formatDate and both time types share formatTime. Any other
            // type gives an empty string even if the value parsed.
            when (customField.type) {

                CustomFieldType.DATE -> formatted = DateFormatter(sessionPrefs).formatDate(date)
                CustomFieldType.DATE_RANGE -> formatted = DateFormatter(sessionPrefs).formatDate(date)
                CustomFieldType.TIME -> formatted = DateFormatter(sessionPrefs).formatTime(date)
                CustomFieldType.TIME_RANGE -> formatted = DateFormatter(sessionPrefs).formatTime(date)
                else -> {}
            }

            return formatted
        }

        // Reached when parsing yields no date, for example for a null value.
        return ""
    }

    private fun showDateTimePicker(value: Date?, isStart: Boolean, customField: CustomField) {

        when (customField.type) {

            CustomFieldType.DATE -> DatePickerDialogFragment.show(parentFragmentManager, value, isStart)
            // The 12- or 24-hour clock follows the device setting read from the context.
            CustomFieldType.TIME -> TimePickerDialogFragment.show(parentFragmentManager, value, isStart, DateFormat.is24HourFormat(context))
            // isStart is passed to each picker so its result can be matched to the start or end of
            // the range. Types outside these four open nothing.
            CustomFieldType.DATE_RANGE -> DatePickerDialogFragment.show(parentFragmentManager, value, isStart)
            CustomFieldType.TIME_RANGE -> TimePickerDialogFragment.show(parentFragmentManager, value, isStart, DateFormat.is24HourFormat(context))
            else -> {}
        }
    }

    fun getHeaderTextRes(
        isStart: Boolean,
        customField: CustomField
    ): Int {

        // A field of any other type makes bindFieldRow throw while the rows are being built.
        return when (customField.type) {
            CustomFieldType.DATE -> R.string.date
            CustomFieldType.DATE_RANGE -> if (isStart) {
                R.string.start_date
            } else {
                R.string.end_date
            }
            CustomFieldType.TIME -> R.string.time
            CustomFieldType.TIME_RANGE -> if (isStart) {
                R.string.start_time
            } else {
                R.string.end_time
            }
            else -> throw IllegalArgumentException("Wrong field type: ${customField.type}")
        }
    }
}
