/*
 * Date picker dialog for the start or end date field, sharing the host activity's
 * ActivityDetailViewModel. newInstance stores the field in the arguments. onCreateDialog reads it
 * back and builds a DatePickerDialog preset from the view model's current date range, or from
 * JalvolorDate.forLocale when no date is set. The view model supplies the listener that receives
 * the chosen date.
 */
package com.jalvolor.ui.activities.activitydetail

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import activity.dates.ActivityDateField
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.ui.activities.activitydetail.viewmodel.ActivityDetailViewModel
import core.datetime.JalvolorDate
import difragment.DiLazyHelper
import java.util.Locale
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import app.relativedate.DateFormatter2

class DatePickerDialogRetained : DialogFragment(), DIAware {

    override val di: DI by DiLazyHelper.create(this)

    /**
     * Scoped to requireActivity, so it is the same instance the host activity uses. It is lazy, so
     * first access must happen after attach.
     */
    private val viewModel: ActivityDetailViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            di.direct.instance<CoreViewModel>() as ViewModelProvider.Factory
        ).get(ActivityDetailViewModel::class.java)
    }

    private val localeHelperUtil: DateFormatter2 by instance()

    /**
     * A missing or wrong-typed argument falls back to START_DATE.
     */
    private val dateTimeType: ActivityDateField
        get() = arguments?.getSerializable(DATE_TIME_TYPE_KEY) as? ActivityDateField
            ?: ActivityDateField.START_DATE

    private fun createDatePickerDialog(type: ActivityDateField): Dialog {
        val locale = localeHelperUtil.locale
        // Changes the default locale for the whole process, which affects every later
        // locale-dependent formatting, including this dialog's.
        Locale.setDefault(locale)
        val date = JalvolorDate.forLocale(locale)

        // Other fields, or a null date range, use the locale default date.
        val currentDate = when (type) {
            ActivityDateField.START_DATE -> {
                viewModel.observeDateRange().value?.startDate ?: date
            }
            ActivityDateField.END_DATE -> {
                viewModel.observeDateRange().value?.endDate ?: date
            }
            else -> date
        }

        val listener = viewModel.createDateSetListener(type)

        // DatePickerDialog takes a zero-based month, so currentDate.month is passed through as
        // that value.
        return DatePickerDialog(
            requireActivity(),
            listener,
            currentDate.year,
            currentDate.month,
            currentDate.dayOfMonth
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDatePickerDialog(dateTimeType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes instead of recreating it.
        retainInstance = true
    }

    companion object {
        private const val DATE_TIME_TYPE_KEY = "date_time_type"

        fun newInstance(dateTimeType: ActivityDateField): DatePickerDialogRetained {
            return DatePickerDialogRetained().apply {
                arguments = Bundle().apply {
                    putSerializable(DATE_TIME_TYPE_KEY, dateTimeType)
                }
            }
        }
    }
}
