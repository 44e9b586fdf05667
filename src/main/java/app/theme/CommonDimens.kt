/*
 * Gives shared screens one place to read dimension resource ids by name. Each field holds an
 * R.dimen id, and @JvmField lets Java read it as a static field with no getter.
 */
package app.theme

import com.jalvolor.R

/** Dimension resource ids shared across screens, under the names the code reads them by. */
object CommonDimens {
    /**
     * These are ids only: resolve each one through Resources to get a pixel size.
     */
    @JvmField val avatarSize: Int = R.dimen.avatar_size
    @JvmField val bottomPadding: Int = R.dimen.bottom_padding
    @JvmField val compact_height: Int = R.dimen.compact_height
    @JvmField val contentPadding: Int = R.dimen.content_padding
    @JvmField val dayTitle: Int = R.dimen.day_title
    @JvmField val gridInset: Int = R.dimen.grid_inset
    @JvmField val initialsTextSize: Int = R.dimen.initials_text_size
    @JvmField val NAVIGATION_BAR_HEIGHT: Int = R.dimen.navigation_bar_height
    @JvmField val notificationAvatarSize: Int = R.dimen.notification_avatar_size
    @JvmField val view_dimens_small: Int = R.dimen.view_dimens_small
}
