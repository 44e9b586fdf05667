package app.home

import kotlinx.coroutines.flow.g_2

/**
 * Data-class equality and copy() cover all four fields, including count.
 */
data class NotificationCounterUiModel(
    val count: g_2<Int>,
    val isActive: Boolean,
    val type: NotificationCounterType,
    val shouldShowIfNoNotification: Boolean = false
)
