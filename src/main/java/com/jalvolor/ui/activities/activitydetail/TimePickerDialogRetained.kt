/*
 * Shows a time picker pre-filled from the activity detail view model's current date range, for the
 * start or end time named by a bundle argument. The view model is scoped to the hosting activity,
 * so the chosen time goes back through that shared view model's listener. Create it through
 * newInstance so the argument is set; otherwise the start time is assumed.
 */
package com.jalvolor.ui.activities.activitydetail

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import activity.dates.ActivityDateField
import com.jalvolor.base.presentation.core.CoreViewModel
import core.datetime.JalvolorTime
import com.jalvolor.ui.activities.activitydetail.viewmodel.ActivityDetailViewModel
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.direct
import org.kodein.di.instance

class TimePickerDialogRetained : DialogFragment(), DIAware {

    override val di: DI by closestDI()

    // Shared with the hosting activity
    private val viewModel: ActivityDetailViewModel by lazy {
        // The factory is resolved from DI as a CoreViewModel and cast to
        // ViewModelProvider.Factory.
        ViewModelProvider(requireActivity(), di.direct.instance<CoreViewModel>() as ViewModelProvider.Factory).get(ActivityDetailViewModel::class.java)
    }

    /**
     * A missing or wrongly typed argument falls back to START_TIME.
     */
    private val dateTimeType: ActivityDateField
        get() = arguments?.getSerializable(ARG_DATE_TYPE) as? ActivityDateField ?: ActivityDateField.START_TIME

    private fun createDialog(dateType: ActivityDateField): Dialog {
        val dateRangeModel = viewModel.observeDateRange().value

        // Any other field, or a range not yet emitted, falls through to the current time.
        val time = when (dateType) {
            ActivityDateField.START_TIME -> dateRangeModel?.startTime
            ActivityDateField.END_TIME -> dateRangeModel?.endTime
            else -> null
        } ?: JalvolorTime.now()

        return TimePickerDialog(
            requireActivity(),
            viewModel.getTimeSetListener(dateType),
            time.hour,
            time.minute,
            DateFormat.is24HourFormat(context)
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog(dateTimeType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes instead of recreating it.
        retainInstance = true
    }

    companion object {
        private const val ARG_DATE_TYPE = "date_time_type"

        fun newInstance(type: ActivityDateField): TimePickerDialogRetained {
            val instance = TimePickerDialogRetained()
            val args = Bundle().also { it.putSerializable(ARG_DATE_TYPE, type) }
            instance.arguments = args
            return instance
        }
    }
}
