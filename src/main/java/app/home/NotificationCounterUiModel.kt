/*
 * Holds one counter's live count as a flow, along with fixed display flags.
 */
package app.home

import kotlinx.coroutines.flow.Flow

data class NotificationCounterUiModel(
    val count: Flow<Int>,
    val isActive: Boolean,
    val type: NotificationCounterType,
    val shouldShowIfNoNotification: Boolean = false
)
