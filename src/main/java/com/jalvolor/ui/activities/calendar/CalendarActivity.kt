/*
 * Shows a calendar that switches between a collapsed week view and an expanded month view, with an
 * agenda of activities for the selected day below it. On creation it sets both dates to the
 * current UTC time, replaces them with any dates saved in session prefs, configures the calendar
 * view and agenda, and then starts collecting the view's today and selected-date flows. The fields
 * visibleMonth and selectedDate are shared by the flow collectors, EventBus handlers, release,
 * updateDateLabel and the animation listener. They are written to the Bundle on save and to
 * session prefs on pause. Tapping the header or touching the agenda calls refresh or release, and
 * each of these animates the height before rebuilding the calendar from those fields.
 */
package com.jalvolor.ui.activities.calendar

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.jalvolor.analytics.AnalyticsManager
import app.theme.toAppTheme
import app.toolbar.ToolbarActivity
import app.ui.binding.CalendarActivityBinding
import app.relativedate.DateFormatter
import app.relativedate.localCopy
import app.relativedate.utcCopy
import core.datetime.Clock2 as Clock
import app.i18n.LocaleManager
import app.di.modules.CalendarDIModule
import app.router.screen.Screen
import bottomtab.BottomTab
import theme2.JalvolorTheme
import com.jalvolor.R as TranslationsR
import com.jalvolor.R as UiR
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.repositories.ActivityRepository as PdActivityRepository
import com.jalvolor.ui.activities.activitydetail.ActivityDetailLauncher
import com.jalvolor.ui.activities.calendar.agenda.ActivityEvent
import com.jalvolor.ui.activities.calendar.agenda.AgendaView
import com.jalvolor.ui.activities.calendar.agenda.CalendarHolder
import com.jalvolor.ui.activities.calendar.calendarviews.CalendarViewControl
import com.jalvolor.ui.activities.calendar.calendarviews.TimePeriodScrolledListener
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.uikit.compose.components.BottomNavigationLegacy
import com.jalvolor.utils.LocaleManager as LocaleHelper
import com.jalvolor.util.setVisibleOrGone
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Serves as the calendar view's expand/collapse control (refresh/release) and period-scroll
 * listener, and as the agenda's touch listener, so those views drive this activity's date state.
 */
class CalendarActivity :
  ToolbarActivity(),
  CalendarViewControl,
  TimePeriodScrolledListener,
  AgendaView.OnTouchAgendaViewListener {

  private var hasBackNavigation: Boolean = false

  private lateinit var locale: Locale

  /**
   * Date whose month the calendar shows. While it is null, refresh and release return early and
   * the animation end skips the rebuild; only navigateBackToHome sets it back to null.
   */
  private var visibleMonth: Calendar? = null

  private var selectedDate: Calendar? = null

  private lateinit var binding: CalendarActivityBinding

  /**
   * Created on first access through the factory from DI; ViewModelProvider keeps the same instance
   * across configuration changes.
   */
  private val viewModel: CalendarViewModel by lazy {
    ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>()).get(CalendarViewModel::class.java)
  }

  private val localeHelper: LocaleHelper by instance()
  private val pdActivityRepository: PdActivityRepository by instance()

  val analytics: AnalyticsManager by instance()

  override fun getDiModule(): DI.MainBuilder.() -> Unit = CalendarDIModule.getCalendarModule()

  override fun isInsetsEnabled(): Boolean = hasBackNavigation

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = CalendarActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setupInsets()

    // Must be assigned before setupCalendars, because setupCalendarView passes locale to
    // setupCalendar and reading an unassigned lateinit property throws.
    locale = localeHelper.locale

    setupCalendars()
    // setupCalendars has just assigned visibleMonth, so this starts loading data for the current
    // month or the restored one.
    visibleMonth?.let {
      viewModel.loadCalendarDate(visibleMonth = it)
    }
    observeLabel()

    setupNavBar()

    // Toggles the calendar: in week view it expands to month view (refresh), otherwise it
    // collapses (release). A null month is replaced first so neither call returns early.
    binding.headerContainer.setOnClickListener {
      if (visibleMonth == null) {
        visibleMonth = Clock.getInstance().utcCalendar
      }

      if (binding.calendarView.isWeekView()) {
        refresh()
      } else {
        release()
      }
    }
    binding.addButton.setOnClickListener {
      // Only year, month and day are copied into a fresh UTC calendar, so the time of day comes
      // from the clock; a selected day stored at 00:00 with the clock at 14:30 yields that day at
      // 14:30. Nothing happens while selectedDate is null.
      selectedDate?.let {
        val c = Clock.getInstance().utcCalendar
        c[it.get(Calendar.YEAR), it.get(Calendar.MONTH)] = it.get(Calendar.DAY_OF_MONTH)
        ActivityDetailLauncher.newDetailActivityIntent(this, c.timeInMillis, "calendar")
      }
    }

    // The event payload is ignored; any change only triggers the agenda to re-read its data.
    viewModel.getCalendarEvents().observe(this) { _ ->
      binding.agendaView.refreshAdapter()
    }

    viewModel.loading.observe(this) { isLoading ->
      binding.activityProgress.setVisibleOrGone(isLoading)
    }
  }

  private fun setupNavBar() {
    binding.composeView.apply {
      setContent {
        JalvolorTheme(theme = sharedSessionPrefs.appTheme().toAppTheme().resolve()) {
          BottomNavigationLegacy(
            context = this@CalendarActivity,
            selectedTab = BottomTab.ACTIVITY,
            dispatcher = router,
            analyticsManager = analyticsManager,
          )
        }
      }
    }
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    // Android calls this after onStart, so these values replace the ones setupCalendars chose. The
    // view shows them the next time setupCalendar runs. A missing key falls back to the current
    // time in the default time zone.
    visibleMonth = savedInstanceState.getSerializable("calendar", Calendar::class.java)
      ?: Calendar.getInstance()
    selectedDate = savedInstanceState.getSerializable("selectedDate", Calendar::class.java)
      ?: Calendar.getInstance()
    super.onRestoreInstanceState(savedInstanceState)
  }

  override fun onResume() {
    super.onResume()
    binding.agendaView.refreshAdapter()
  }

  override fun onNavigateBack() {
    analytics.navigation().trackGoBack("Activities")
    navigateBackToHome()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    // Collapses to week view before the new configuration is applied.
    release()
    super.onConfigurationChanged(newConfig)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    return super.onCreateOptionsMenu(menu)
  }

  override fun onDestroy() {
    binding.agendaView.clear()
    super.onDestroy()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Reads the selection from the view so the saved value reflects the last tap; the keys must
    // match those read in onRestoreInstanceState.
    selectedDate = binding.calendarView.selectedDateInUTC
    outState.putSerializable("selectedDate", selectedDate)
    outState.putSerializable("calendar", visibleMonth)
    super.onSaveInstanceState(outState)
  }

  override fun refresh() {
    if (visibleMonth == null) return

    // The flag is switched before the animation starts, so onAnimationEnd sees month mode and
    // notifies the agenda.
    binding.calendarView.setIsWeekView(false)
    expandToMonthView(resources.getDimensionPixelSize(UiR.dimen.calendar_grid_long))
  }

  override fun release() {
    if (visibleMonth == null) return

    // If the selected day is in another month, the month jumps to its first day; for example,
    // visible month 4 with selected month 5 becomes day 1 of month 4. Otherwise visibleMonth
    // becomes a copy of the selected day, so the week view shows its week.
    if (selectedDate != null) {
      if (selectedDate?.get(Calendar.MONTH) != visibleMonth?.get(Calendar.MONTH)) {
        visibleMonth?.set(Calendar.DATE, 1)
      } else {
        visibleMonth = selectedDate?.clone() as Calendar
      }
    }

    // Animates only when leaving month view, so repeated calls while already collapsed do nothing
    // visible.
    if (!binding.calendarView.isWeekView()) {
      binding.calendarView.setIsWeekView(true)
      collapseToWeekView(resources.getDimensionPixelSize(UiR.dimen.calendar_grid_short))
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  @Suppress("UNUSED")
  fun onMessageEvent(event: CalendarHolder) {
    val calendar = event.calendar
    // Copied so later changes to the event's calendar do not alter selectedDate; the label changes
    // only when the month differs, then the view is rebuilt with this day as both shown and
    // selected date.
    selectedDate = calendar.clone() as Calendar

    if (visibleMonth != null && visibleMonth?.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)) {
      updateDateLabel(calendar)
    }

    binding.calendarView.setupCalendar(
      sessionPrefs,
      locale,
      calendar,
      calendar
    )
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  @Suppress("UNUSED")
  fun onMessageEvent(event: ActivityEvent) {
    // Opens the edit screen for the tapped activity; an activity without an id is ignored.
    event.activity.id?.let {
      ActivityDetailLauncher.newEditActivityIntent(this, it, "calendar")
    }
  }

  override fun onTimePeriodScrolled(newPeriod: Calendar) {
    updateDateLabel(newPeriod)
  }

  override fun onTouch() {
    // Touching the agenda collapses an expanded month view.
    if (!binding.calendarView.isWeekView()) {
      release()
    }
  }

  override fun onPause() {
    // Persists both dates so restoreSelectedDates can reuse them when the activity is next
    // created.
    saveDates()
    super.onPause()
  }

  private fun collapseToWeekView(newHeight: Int) {
    animateArrow(180, 0, newHeight)
  }

  private fun expandToMonthView(newHeight: Int) {
    animateArrow(0, 180, newHeight)
  }

  private fun setupCalendarView() {
    binding.calendarView.setIsWeekView(true)
    // Relies on setupCalendars having assigned visibleMonth; the calendar always starts in week
    // view.
    binding.calendarView.setupCalendar(sessionPrefs, locale, visibleMonth!!, selectedDate)
    binding.calendarView.setOnExpandOrCollapseListener(this)
    binding.calendarView.setOnTimePeriodScrolledListener(this)
  }

  private fun navigateBackToHome() {
    // onPause runs after finish and saves these nulls through saveDates.
    visibleMonth = null
    selectedDate = null
    ComposeNavigationActivity.start(this, Screen.ActivityList)
    finish()
    overrideTransition(enterAnim = true)
  }

  private fun observeAgendaFlows() {
    lifecycleScope.launchWithDefaultHandler {
      binding.calendarView.todayFlow.collectLatest { today ->
        if (today == null) return@collectLatest

        // Convert to local time, move to the first day of the week in week view, then back to UTC
        val todayInUTC = today.localCopy().apply {
          if (binding.calendarView.isWeekView()) {
            set(
              Calendar.DAY_OF_WEEK,
              today.firstDayOfWeek
            )
          }
        }.utcCopy()

        // Update the UI with the new month label
        updateDateLabel(todayInUTC)
      }
    }

    lifecycleScope.launchWithDefaultHandler {
      // For each new selection it loads data, updates the label or the month, stores a copy,
      // collapses to week view and rebinds the agenda to that day.
      binding.calendarView.selectedDateFlow.collectLatest { selectedDate ->
        if (selectedDate == null) return@collectLatest

        viewModel.loadCalendarDate(selectedDate)

        if (visibleMonth != null && selectedDate.get(Calendar.MONTH) != visibleMonth!![Calendar.MONTH]) {
          updateDateLabel(selectedDate)
        } else {
          visibleMonth = selectedDate.clone() as Calendar
        }

        // The lambda parameter shadows the field, so the field is reached through the outer this.
        this@CalendarActivity.selectedDate = selectedDate.clone() as Calendar
        release()

        binding.agendaView.bindAgenda(
          pdActivityRepository,
          selectedDate,
          false,
          sessionPrefs,
          languageUtils
        )
      }
    }
  }

  private fun setupCalendars() {
    // Two separate clock calls give two independent objects; restoreSelectedDates changes them in
    // place and needs both to be non-null.
    visibleMonth = Clock.getInstance().utcCalendar
    selectedDate = Clock.getInstance().utcCalendar

    restoreSelectedDates()

    setupCalendarView()

    // Always true here, so the agenda is bound for the initial day.
    if (selectedDate != null) {
      binding.agendaView.bindAgenda(pdActivityRepository, selectedDate!!, false, sessionPrefs, languageUtils)
      binding.agendaView.setOnTouchAgendaViewListener(this)
    }

    // Started after the view is configured, so the first emissions see a set-up calendar.
    observeAgendaFlows()
  }

  private fun applyWindowInsets(
    v: View,
    windowInsets: WindowInsetsCompat
  ): WindowInsetsCompat {
    // Turns the system bar insets into top, start and end margins on the filter container; the
    // bottom inset is not applied. The insets are returned unconsumed, and the cast throws if the
    // layout params are not margin params.
    val insets = windowInsets.getInsets(
      WindowInsetsCompat.Type.systemBars()
    )
    val params: ViewGroup.MarginLayoutParams =
      v.layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin = insets.top
    params.marginEnd = insets.right
    params.marginStart = insets.left
    v.layoutParams = params

    return windowInsets
  }

  private fun observeLabel() {
    // The error text is shown in the filter label, which is then made visible.
    viewModel.errorMessage.observe(this) {
      binding.filterLabel.setLabel(
        it
      )
      binding.filterLabel.setVisibility(View.VISIBLE)
    }
  }

  private fun setupInsets() {
    ViewCompat.setOnApplyWindowInsetsListener(binding.filterContainer) { v, windowInsets ->
      applyWindowInsets(
        v,
        windowInsets
      )
    }
  }

  /**
   * The arrow rotation and the container height animation run at the same time for the same medium
   * duration; the height animates from the calendar view's current height to the target dimension.
   */
  private fun animateArrow(fromDegrees: Int, toDegrees: Int, height: Int) {
    val viewAnimationHelper = ViewAnimationHelper
    viewAnimationHelper.rotateView(
      startAngle = fromDegrees.toFloat(),
      endAngle = toDegrees.toFloat(),
      duration = resources.getInteger(android.R.integer.config_mediumAnimTime),
      v = binding.arrow
    )
    val animatorSet = AnimatorSet()
    animatorSet.play(
      viewAnimationHelper.createHeightAnimator(
        startValue = binding.calendarView.height,
        endValue = height,
        duration = resources.getInteger(android.R.integer.config_mediumAnimTime),
        v = binding.calendarContainer,
        animateIn = false,
        alpha = 1.0f
      )
    )
    animatorSet.addListener(AnimationListener())
    animatorSet.start()
  }

  private inner class AnimationListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
      // The calendar view stays hidden while the container resizes, and only the end callback
      // shows it again.
      binding.calendarView.visibility = View.GONE
    }

    override fun onAnimationEnd(animation: Animator) {
      if (visibleMonth != null) {
        // Rebuilds the view from the current dates, then sets the container to WRAP_CONTENT so it
        // fits the rebuilt view instead of keeping the last animated height.
        binding.calendarView.setupCalendar(
          sessionPrefs, locale, visibleMonth!!, selectedDate
        )
        binding.calendarView.visibility = View.VISIBLE

        val lp = binding.calendarContainer.layoutParams
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.calendarContainer.layoutParams = lp

        // Fire notification that the calendar is expanded.
        if (!binding.calendarView.isWeekView()) {
          binding.agendaView.notifyCalendarExpanded()
        }
      }
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
  }

  private fun saveDates() {
    // Stored as epoch milliseconds; the pendingCount pref holds the visible month.
    sessionPrefs.calendarSelectedDate = selectedDate?.timeInMillis
    sessionPrefs.pendingCount = visibleMonth?.timeInMillis
  }

  private fun restoreSelectedDates() {
    val selected = sessionPrefs.calendarSelectedDate
    val visible = sessionPrefs.pendingCount
    // A saved selected date wins and sets both fields; the saved visible month is used only when
    // no selection was stored.
    if (selected != null) {
      selectedDate?.timeInMillis = selected
      visibleMonth?.timeInMillis = selected
    } else if (visible != null) {
      visibleMonth?.timeInMillis = visible
    }
  }

  /**
   * Updates the date label based on the provided date.
   *
   * Converts the date to the local timezone, formats its month for display and adds the year
   * when it differs from the current year. The date is then stored as the visible month.
   *
   * @param dateInUTC The date in UTC.
   */
  private fun updateDateLabel(dateInUTC: Calendar) {
    val userLocale = LocaleManager.locale
    val nowDateInUserTimezone = dateInUTC.localCopy()
    val todayDate = Clock.getInstance().localCalendar

    val newMonth: String = DateFormatter.monthNameFormat(userLocale).format(nowDateInUserTimezone.time)

    // Show the month and the year only if it is not the current year.
    val currentYear = todayDate.get(Calendar.YEAR)
    // Both years are read in local time, so a UTC date just past a year boundary is compared by
    // its local year.
    val newYear = nowDateInUserTimezone.get(Calendar.YEAR)
    binding.emptyText.text = if (currentYear == newYear) {
      newMonth
    } else {
      getString(TranslationsR.string.month_with_year, newMonth, newYear)
    }

    // Stores the caller's instance itself, not a copy, so later changes to the argument also
    // change visibleMonth.
    visibleMonth = dateInUTC
  }

  companion object {
    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    fun start(activity: Activity) {
      activity.startActivity(Intent(activity, CalendarActivity::class.java))
    }
  }
}
