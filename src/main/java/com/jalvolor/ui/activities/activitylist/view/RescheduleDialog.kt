/*
 * Shows a bottom sheet in which the user either reschedules an existing activity or schedules a
 * new one, by tapping one of three quick options that the view model supplies or by picking a date
 * and then a time. The "should_schedule_new" argument picks the mode: it decides whether clicks go
 * to the view model's scheduleNew* calls or its reschedule* calls. A picked date is held in
 * selectedDate and survives recreation through saved state, and the time picker's result completes
 * the flow. Results reach the host through RescheduleListener, and existing conflicts require
 * confirmation in an alert first.
 */
package com.jalvolor.ui.activities.activitylist.view

import analytics.AnalyticsManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import binding.RescheduleDialogBinding
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvolor.JalvolorApp
import com.jalvolor.ui.activities.activitylist.view.ViewModelFactory
import com.jalvolor.base.presentation.view.common.DatePickerDialogFragment
import com.jalvolor.base.presentation.view.common.SubmitListener
import com.jalvolor.base.presentation.view.common.TimePickerDialogFragment
import com.jalvolor.di.dimodules.rescheduleDialogModule
import com.jalvolor.models.datetime.CurrentDateTime
import com.jalvolor.models.datetime.DateValue
import com.jalvolor.models.datetime.TimeValue
import com.jalvolor.ui.activities.activitylist.viewmodel.ActivityListViewModel
import com.jalvolor.ui.activities.callsummary.CallSummaryLauncher
import dialog.AlertDialogBuilder
import listener.RescheduleListener
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import resources.Strings
import java.util.Calendar

@Suppress("TooManyFunctions")
class RescheduleDialog : BottomSheetDialogFragment(), SubmitListener, TimePickerDialogFragment.OnDateTimePickedListener, DIAware {
    /**
     * The parent container is found through closestDI for this fragment, and DI.lazy defers
     * configureDi until di is first read, so the arguments and context used there are read at that
     * moment, not at construction.
     */
    override val di: DI by closestDI().provideDelegate(this, null).let { parentDi ->
        DI.lazy { configureDi(parentDi.value) }
    }

    /**
     * Scoped to this fragment and created by the ViewModelFactory bound in configureDi; it is
     * first touched in onViewCreated.
     */
    val viewModel: ActivityListViewModel by lazy {
        ViewModelProvider(
            this,
            direct.instance<ViewModelFactory>()
        ).get(ActivityListViewModel::class.java)
    }

    val analyticsManager: AnalyticsManager by instance()

    /**
     * Set only in onAttach and only in reschedule mode, and cleared in onDetach, so every use is
     * null-safe.
     */
    var listener: RescheduleListener? = null
        private set

    /**
     * Read again from arguments in both onAttach and onCreate; it is false when the argument is
     * absent.
     */
    private var shouldScheduleNew = false

    private var binding: RescheduleDialogBinding? = null

    /**
     * The date from the date picker, kept until a time is picked or submit runs; saved as a
     * timestamp under "reschedule_date".
     */
    private var selectedDate: DateValue? = null

    /**
     * Bindings are layered: the parent is extended, then the fragment module and the app's modules
     * are imported with overrides allowed, and the factory binding comes last, so it replaces any
     * ViewModelFactory those modules bind. App modules are skipped when the application context is
     * not a JalvolorApp.
     */
    private fun DI.MainBuilder.configureDi(parentDi: DI) {
        extend(parentDi, copy = Copy.d_2)
        import(DI.Module("FragmentModule", init = createDiModule()), allowOverride = true)
        (context?.applicationContext as? JalvolorApp)?.let { importAll(it.diModules, allowOverride = true) }
        bind(overrides = true) {
            singleton { ViewModelFactory(this@RescheduleDialog.direct) }
        }
    }

    /**
     * Each value is null when the fragment has no arguments.
     */
    private fun createDiModule(): DI.Builder.() -> Unit {
        return rescheduleDialogModule(
            arguments?.getLong("activity_id"),
            arguments?.getSerializable("reschedule_source") as RescheduleSource?
        )
    }

    /**
     * In schedule-new mode the host is not taken as listener, so onCancel and rescheduledEvent
     * report nothing to it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        shouldScheduleNew = arguments?.getBoolean("should_schedule_new") ?: false
        if (!shouldScheduleNew) {
            listener = context as? RescheduleListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shouldScheduleNew = arguments?.getBoolean("should_schedule_new") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RescheduleDialogBinding.inflate(inflater, container, false)

        val contentView = binding?.root
        // The listener removes itself on its first call, so the sheet setup runs once. It expands
        // the sheet with peekHeight 0 and dismisses on STATE_COLLAPSED, so dragging the sheet down
        // closes the fragment instead of leaving it peeking. The !! throws if the dialog has no
        // design_bottom_sheet view.
        contentView?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    contentView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    val bottomSheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(MaterialR.id.design_bottom_sheet)!!
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.peekHeight = 0

                    behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                                dismiss()
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        }
                    })
                }
            }
        )
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The key is checked first because getLong would return 0 for a missing key, which would
        // become a bogus date.
        savedInstanceState?.takeIf { it.containsKey("reschedule_date") }?.getLong("reschedule_date")?.let {
            selectedDate = DateValue.fromTimestamp(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In schedule-new mode the listener handed over here is null.
        viewModel.attachListener(listener)
        bindClickListeners()

        viewModel.firstOption.observe(this, { renderFirstRow(it) })
        viewModel.secondOption.observe(this, { renderSecondRow(it) })
        viewModel.thirdOption.observe(this, { renderThirdRow(it) })
        // A null event value is reported as 0L; the second argument is always 0L.
        viewModel.rescheduledEvent.observe(this, { listener?.onRescheduled(it ?: 0L, 0L) })
        viewModel.openCallSummaryEvent.observe(
            this,
            {
                // A non-null id opens the call summary when the host implements
                // CallSummaryLauncher; the dialog is dismissed either way.
                if (it != null) {
                    val activity = context as? CallSummaryLauncher
                    activity?.openCallSummary(it)
                }
                dismiss()
            }
        )
    }

    private fun renderFirstRow(value: Pair<Int, String>?) = renderRow(value, binding?.firstOptionLabel, binding?.firstOptionDescription)
    private fun renderSecondRow(value: Pair<Int, String>?) = renderRow(value, binding?.secondOptionLabel, binding?.secondOptionDescription)
    private fun renderThirdRow(value: Pair<Int, String>?) = renderRow(value, binding?.thirdOptionLabel, binding?.thirdOptionDescription)

    /**
     * A null pair hides both views; otherwise first is a string resource id for the label and
     * second is the description text.
     */
    private fun renderRow(value: Pair<Int, String>?, label: TextView?, description: TextView?) {
        if (value == null) {
            label?.visibility = View.GONE
            description?.visibility = View.GONE
        } else {
            label?.visibility = View.VISIBLE
            description?.visibility = View.VISIBLE
            label?.setText(value.first)
            description?.text = value.second
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only when a date was picked, matching the key check on restore.
        selectedDate?.let { outState.putLong("reschedule_date", it.toTimestamp()) }
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * A date result wins over a time result. A date opens the time picker, and the later time
     * result finishes the flow. When both are null nothing happens.
     */
    override fun onTimePicked(pdDate: DateValue?, pdTime: TimeValue?) {
        if (pdDate != null) {
            onDateSelected(pdDate)
        } else if (pdTime != null) {
            onTimeSelected(pdTime)
        }
    }

    /**
     * The due time of rescheduledActivity is multiplied by 1000, e.g. 60 becomes 60000, or 0L when
     * there is none. Only reschedule mode has a listener, and only schedule-new mode tracks the
     * cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.let {
            val dueTimestamp = viewModel.rescheduledActivity?.dueTime?.times(1000) ?: 0L
            it.onRescheduled(dueTimestamp, 0L)
        }
        if (shouldScheduleNew) {
            analyticsManager.tracker.trackCancelled("addActivity")
        }
    }

    /**
     * Submits the picked date with no time; it does nothing if no date was picked. Missing ids
     * default to 0.
     */
    override fun onSubmit() {
        selectedDate?.let { date ->
            if (shouldScheduleNew) {
                val personId = arguments?.getLong("person_sql_id") ?: 0L
                val orgId = arguments?.getLong("org_sql_id") ?: 0L
                val dealId = arguments?.getLong("deal_sql_id") ?: 0L
                val typeId = arguments?.getInt("type_id") ?: 0
                viewModel.scheduleNewForDate(date, null, typeId, personId, orgId, dealId)
            } else {
                rescheduleAt(date = date, timeOnlyLocal = null)
            }
        }
    }

    private fun onDateSelected(date: DateValue) {
        selectedDate = date
        // The time picker starts at the current local hour with minute 0, e.g. 14:37 opens at
        // 14:00.
        val currentLocalTimestamp = CurrentDateTime.getInstance().localCalendar
        showTimePicker(childFragmentManager, currentLocalTimestamp.get(Calendar.HOUR_OF_DAY), 0)
    }

    private fun onTimeSelected(timeOnlyLocal: TimeValue) {
        // Does nothing if selectedDate was lost; otherwise it combines the stored date with the
        // picked time.
        selectedDate?.let { date ->
            if (shouldScheduleNew) {
                val personId = arguments?.getLong("person_sql_id") ?: 0L
                val orgId = arguments?.getLong("org_sql_id") ?: 0L
                val dealId = arguments?.getLong("deal_sql_id") ?: 0L
                val typeId = arguments?.getInt("type_id") ?: 0
                viewModel.scheduleNewForDate(date, timeOnlyLocal, typeId, personId, orgId, dealId)
            } else {
                rescheduleAt(date, timeOnlyLocal)
            }
        }
    }

    private fun onOptionSelected(option: Int) {
        // dismiss runs only after the action, so choosing the negative button in the conflict
        // alert leaves the sheet open.
        val action = {
            viewModel.rescheduleToOption(option)
            dismiss()
        }
        if (hasConflicts()) confirmAction(action) else action()
    }

    private fun rescheduleAt(date: DateValue, timeOnlyLocal: TimeValue?) {
        val action = {
            viewModel.rescheduleToDate(date, timeOnlyLocal)
            dismiss()
        }
        if (hasConflicts()) confirmAction(action) else action()
    }

    // Option ids passed to the view model: 0, 1 and 27 for the first, second and third row.
    private fun bindClickListeners() {
        // The ids are read once, when the listeners are bound, and captured by the click lambdas.
        // Option clicks here call the view model directly, with no conflict check and no dismiss
        // in this method.
        if (shouldScheduleNew) {
            val personId = arguments?.getLong("person_sql_id") ?: 0L
            val orgId = arguments?.getLong("org_sql_id") ?: 0L
            val dealId = arguments?.getLong("deal_sql_id") ?: 0L
            val typeId = arguments?.getInt("type_id") ?: 0
            binding?.firstOptionLabel?.setOnClickListener {
                viewModel.scheduleNewForOption(0, typeId, personId, orgId, dealId)
            }
            binding?.secondOptionLabel?.setOnClickListener {
                viewModel.scheduleNewForOption(1, typeId, personId, orgId, dealId)
            }
            binding?.thirdOptionLabel?.setOnClickListener {
                viewModel.scheduleNewForOption(27, typeId, personId, orgId, dealId)
            }
            binding?.pickDateButton?.setOnClickListener { onPickDateButtonClicked() }
        } else {
            binding?.firstOptionLabel?.setOnClickListener { onTodayOptionClicked() }
            binding?.secondOptionLabel?.setOnClickListener { onTomorrowOptionClicked() }
            binding?.thirdOptionLabel?.setOnClickListener { onOtherOptionClicked() }
            binding?.pickDateButton?.setOnClickListener { onPickDateButtonClicked() }
        }
    }

    private fun onTodayOptionClicked() {
        onOptionSelected(0)
    }

    private fun onTomorrowOptionClicked() {
        onOptionSelected(1)
    }

    private fun onOtherOptionClicked() {
        onOptionSelected(27)
    }

    private fun onPickDateButtonClicked() {
        showDatePickerForToday()
    }

    private fun showDatePickerForToday() {
        // Calendar.MONTH is zero-based and is passed on unchanged.
        val currentLocalTimestamp = CurrentDateTime.getInstance().localCalendar
        showDatePicker(
            childFragmentManager,
            currentLocalTimestamp.get(Calendar.YEAR),
            currentLocalTimestamp.get(Calendar.MONTH),
            currentLocalTimestamp.get(Calendar.DAY_OF_MONTH)
        )
    }

    /**
     * A null or non-Int conflictCount counts as 0, so no confirmation is shown.
     */
    private fun hasConflicts() = (viewModel.conflictCount.value as? Int ?: 0) > 0

    /**
     * The action runs only from the positive button; the negative button only closes the alert.
     */
    private fun confirmAction(action: () -> Unit) {
        AlertDialogBuilder(requireContext())
            .setTitle(Strings.reschedule_conflict_title)
            .setMessage(Strings.reschedule_conflict_message)
            .setPositiveButton(Strings.reschedule_conflict_confirm) { _: DialogInterface?, _: Int -> action() }
            .setNegativeButton(Strings.reschedule_conflict_cancel, null)
            .show()
    }

    /**
     * Nothing is shown when the manager is null.
     */
    private fun showDatePicker(fragmentManager: FragmentManager?, year: Int, month: Int, dayOfMonth: Int) {
        fragmentManager?.let {
            DatePickerDialogFragment.show(
                it,
                year,
                month,
                dayOfMonth
            )
        }
    }

    private fun showTimePicker(fragmentManager: FragmentManager?, hours: Int, minutes: Int) {
        // The 12- or 24-hour clock follows the device setting.
        val is24HourFormat = DateFormat.is24HourFormat(context)
        fragmentManager?.let {
            TimePickerDialogFragment.show(
                it,
                hours,
                minutes,
                is24HourFormat,
                true
            )
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(activityId: Long, source: RescheduleSource): RescheduleDialog {
            val fragment = RescheduleDialog()
            val args = Bundle()
            args.putLong("activity_id", activityId)
            args.putSerializable("reschedule_source", source)
            fragment.arguments = args
            return fragment
        }
    }
}
