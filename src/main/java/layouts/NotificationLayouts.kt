package layouts

import com.jalvolor.R

/** The rows of the mentions and comments notification list: a loaded notification and a placeholder. */
object NotificationLayouts {
    @JvmField val notificationItem: Int = R.layout.notification_item
    @JvmField val notificationPlaceholder: Int = R.layout.notification_placeholder
}
