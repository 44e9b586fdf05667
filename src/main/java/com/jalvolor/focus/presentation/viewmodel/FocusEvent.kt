package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.models.QuickActionSettings

/**
 * User events handled by the Focus configuration screen
 */
sealed class FocusEvent {

    /**
     * Save changes and finish
     */
    object Finish : FocusEvent()

    /**
     * User toggled a widget's visibility
     */
    class WidgetToggled(
        val index: Int,
    ) : FocusEvent()

    /**
     * User dragged a widget from one position to another
     */
    class WidgetMoved(
        val from: Int,
        val to: Int,
    ) : FocusEvent()

    /**
     * User changed a widget's settings
     */
    class SettingsChanged(
        val index: Int,
        val settings: QuickActionSettings,
    ) : FocusEvent()
}
