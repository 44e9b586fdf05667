/*
 * Gives the calendar screen the member names and call shapes it uses, with each one forwarding to
 * the program's own member. Nothing here holds state except the stored visible month, which lives
 * in PreferencesStorage under a private key. Every accessor and function reads through to its
 * target each time it is called, so nothing is cached.
 */
package com.jalvolor.ui.activities.calendar

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.runtime.Composable
import analytics.AnalyticsFacade
import analytics.NavigationEvents
import app.navigation2.ScreenNavigator
import app.theme.AppTheme
import app.ui.binding.CalendarActivityBinding
import bottomtab.BottomTab
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.PreferencesKey
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.activities.calendar.agenda.AgendaView
import com.jalvolor.ui.activities.calendar.calendarviews.CalendarView
import com.jalvolor.utils.LocaleManager
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import theme.CuiTheme
import theme2.ThemeSpec
import com.jalvolor.uikit.compose.components.BottomNavigationLegacy as BottomNavigationBar

// CalendarActivity's names and call forms for members that the program declares under other names
// or shapes.

internal val CalendarActivityBinding.activityProgress: LinearProgressIndicator get() = progressIndicator

/** The header's expand/collapse arrow (the binding's day icon). */
internal val CalendarActivityBinding.arrow: ImageView get() = dayIcon

/**
 * The binding's container is read afresh on every access and is never kept in a field.
 */
internal val CalendarActivityBinding.calendarContainer: FrameLayout get() = container

/**
 * The getter calls getTodayFlow() on every read of the property, and the same holds for
 * selectedDateFlow below.
 */
internal val CalendarView.todayFlow: Flow<Calendar> get() = getTodayFlow()

internal val CalendarView.selectedDateFlow: Flow<Calendar> get() = getSelectedDateFlow()

/**
 * Forwards to the agenda's clearAdapter().
 */
internal fun AgendaView.clear() = clearAdapter()

/**
 * The named argument date makes this call resolve to the view model's own loadCalendarDate, so the
 * extension does not call itself.
 */
internal fun CalendarViewModel.loadCalendarDate(visibleMonth: Calendar) = loadCalendarDate(date = visibleMonth)

/**
 * The named argument viewToRotate binds v to the helper's member, so the extension is not called
 * again.
 */
internal fun ViewAnimationHelper.rotateView(startAngle: Float, endAngle: Float, duration: Int, v: View) =
    rotateView(startAngle, endAngle, duration, viewToRotate = v)

/**
 * The arguments go through unchanged and in order; v is the view whose height is animated from
 * startValue to endValue.
 */
internal fun ViewAnimationHelper.createHeightAnimator(
    startValue: Int,
    endValue: Int,
    duration: Int,
    v: View,
    animateIn: Boolean,
    alpha: Float,
) = createHeightAnimator(startValue, endValue, duration, v, animateIn, alpha)

/**
 * The named argument enterTransition selects the activity's member, so this form forwards to it
 * and does not call itself.
 */
internal fun BaseAuthedActivity.overrideTransition(enterAnim: Boolean) = overrideTransition(enterTransition = enterAnim)

/** The user's locale (the locale manager's current one). */
internal val LocaleManager.locale: Locale get() = getCurrentLocale()

/**
 * The calendar's theme is whatever cuiTheme the feature flag store holds at the time of the call.
 */
internal fun FeatureFlagStore.appTheme(): CuiTheme = cuiTheme

/**
 * Resolves the app theme to its Compose ThemeSpec.
 */
internal fun AppTheme.resolve(): ThemeSpec = composeTheme

/**
 * Exposes the facade's navigation event group in function form.
 */
internal fun AnalyticsFacade.navigation(): NavigationEvents = navigation

/** Going back from the calendar to the start screen: the program defines no analytics event for it. */
@Suppress("UNUSED_PARAMETER")
internal fun NavigationEvents.trackGoBack(fromScreen: String) {}

/**
 * Private, so only the pendingCount property below reads or writes this preference entry.
 */
private val calendarVisibleMonthKey = PreferencesKey("calendar", "visibleMonth")

/** The month the calendar showed last (millis), restored when the calendar opens again. */
internal var PreferencesStorage.pendingCount: Long?
    get() = getLong(calendarVisibleMonthKey)
    set(value) = put(calendarVisibleMonthKey, value)

/**
 * The import alias BottomNavigationBar names the uikit composable, which lets this wrapper keep
 * the name BottomNavigationLegacy without calling itself.
 */
@Composable
internal fun BottomNavigationLegacy(
    context: Activity,
    selectedTab: BottomTab,
    dispatcher: ScreenNavigator,
    analyticsManager: AnalyticsFacade,
) = BottomNavigationBar(context, selectedTab, dispatcher, analyticsManager)
