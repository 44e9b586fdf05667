/*
 * Lists every user input and event the focus screen's view model can receive, as one sealed
 * hierarchy so that a `when` over it can cover every case without an else branch. Actions that
 * carry no data are singletons, while the others carry the local id, rating, count or navigation
 * event that their handler needs.
 */
package com.jalvolor.focus.presentation.viewmodel

import app.calling.CallerInterface
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.uikit.compose.QuickAction
import app.home.NotificationCounterType
import app.navigation.NavigationEvent

/**
 * Adding a subclass breaks every exhaustive `when` over FocusAction until that `when` handles the
 * new case.
 */
sealed class FocusAction {
    object ConfigClosed : FocusAction()

    object SyncClicked : FocusAction()

    object SearchClicked : FocusAction()

    object NotificationsClicked : FocusAction()

    object ProfileClicked : FocusAction()

    object SettingsClicked : FocusAction()

    object AddPersonClicked : FocusAction()

    object AddDealClicked : FocusAction()

    object AddLeadClicked : FocusAction()

    object AddOrganizationClicked : FocusAction()

    object EmptyListShown : FocusAction()

    object EmptyStateShown : FocusAction()

    object RefreshRequested : FocusAction()

    object SearchTooltipDismissed : FocusAction()

    /**
     * This is a plain class, so two instances with the same localId are not equal, whereas data
     * classes such as TakeNotes compare by value.
     */
    class ActivityCallClicked(val localId: Long) : FocusAction()

    data object LeadWidgetClick : FocusAction()

    object BackPressed : FocusAction()

    class ActivityDoneToggled(val localId: Long, val isDone: Boolean) : FocusAction()

    data class TakeNotes(val localId: Long) : FocusAction()

    data class QuickActionClicked(val quickActionItem: QuickAction) : FocusAction()

    class ActivityDeleted2(val localId: Long) : FocusAction()

    class ActivityOpened2(val localId: Long) : FocusAction()

    /**
     * Because caller may be null, a selected contact can arrive without any caller attached.
     */
    data class CallOptionSelected(
        val callSheetContact: CallSheetItem,
        val caller: CallerInterface?
    ) : FocusAction()

    /**
     * Carries two counts for one counter type plus the openDeals flag, and as a plain class it has
     * no generated equals or copy.
     */
    class ItemTypeCountsChanged(
        val type: NotificationCounterType,
        val count: Int,
        val secondaryCount: Int,
        val openDeals: Boolean
    ) : FocusAction()

    class RatingDismissed(val rating: Int) : FocusAction()

    class RatingSubmitted(val rating: Int) : FocusAction()

    class RatingChanged(val rating: Int) : FocusAction()

    data class ActivityCardDismissed(val localId: Long) : FocusAction()

    object ScrollToTop : FocusAction()

    object BottomSheetClosed : FocusAction()

    object CallClicked : FocusAction()

    object UpdateClicked : FocusAction()

    object DismissRatingClicked : FocusAction()

    object OnboardingClicked : FocusAction()

    object ActivitiesClicked : FocusAction()

    object CustomizeClicked : FocusAction()

    object AddActivityClicked : FocusAction()

    object RatingDialogClosed : FocusAction()

    class CardEvent(val navigationEvent: NavigationEvent) : FocusAction()

    class OpenRecord(val recordId: Long) : FocusAction()
}
