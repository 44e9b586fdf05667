/*
 * Collects the dimension resource ids that the app reads by these names, and that the calendar
 * reads for the block marked below. Each entry is only the int id from R.dimen. The size itself
 * comes from Resources at run time, so it follows the device's density and resource qualifiers.
 * @JvmField exposes every field to Java under its exact name, so renaming one changes every Java
 * caller too.
 */
package app.util2

import com.jalvolor.R

/** Dimension resource ids under the names the code reads them by. */
object AppDimens {
    /**
     * Like every entry here, this is an id, not pixels. Pass it to getDimensionPixelSize or
     * getDimension before any layout arithmetic.
     */
    @JvmField val agendaFooter: Int = R.dimen.agenda_footer
    @JvmField val agendaHeader: Int = R.dimen.agenda_header
    /**
     * The aggregated paddings for one, two and three digits and the two aggregated text sizes are
     * separate ids. Nothing here picks among them; the caller chooses which one to resolve.
     */
    @JvmField val aggregatedPaddingOneDigit: Int = R.dimen.aggregated_padding_one_digit
    @JvmField val aggregatedPaddingThreeDigits: Int = R.dimen.aggregated_padding_three_digits
    @JvmField val aggregatedPaddingTwoDigits: Int = R.dimen.aggregated_padding_two_digits
    @JvmField val aggregatedTextSize: Int = R.dimen.aggregated_text_size
    @JvmField val aggregatedTextSizeThreeDigits: Int = R.dimen.aggregated_text_size_three_digits
    @JvmField val audio_note_player_expanded_height: Int = R.dimen.audio_note_player_expanded_height
    @JvmField val caller_id_default_y: Int = R.dimen.caller_id_default_y
    @JvmField val dayHeaderHeight: Int = R.dimen.day_header_height
    @JvmField val defaultMinHeight: Int = R.dimen.default_min_height
    @JvmField val noteTextSize: Int = R.dimen.note_text_size
    @JvmField val stripHeight: Int = R.dimen.strip_height
    @JvmField val swipeIconPadding: Int = R.dimen.swipe_icon_padding
    @JvmField val timeColumn: Int = R.dimen.time_column
    @JvmField val toolbarHeight: Int = R.dimen.toolbar_height
    @JvmField val sideDrawerWidth: Int = R.dimen.side_drawer_width

    // The calendar's agenda day, all-day list and week grid (res/values/dimens_calendar.xml).
    @JvmField val HOUR_HEIGHT: Int = R.dimen.hour_height
    /**
     * Each CURRENT_TIME entry is its own id (the dot radius, the line height and the margins), and
     * each is resolved separately.
     */
    @JvmField val CURRENT_TIME_DOT_RADIUS: Int = R.dimen.current_time_dot_radius
    @JvmField val CURRENT_TIME_LINE_HEIGHT: Int = R.dimen.current_time_line_height
    @JvmField val CURRENT_TIME_RIGHT_MARGIN: Int = R.dimen.current_time_right_margin
    @JvmField val CURRENT_TIME_LEFT_MARGIN: Int = R.dimen.current_time_left_margin
    @JvmField val CURRENT_TIME_DOT_LEFT_MARGIN: Int = R.dimen.current_time_dot_left_margin
    @JvmField val MIN_WIDTH_FOR_PADDING: Int = R.dimen.min_width_for_padding
    @JvmField val TIME_COLUMN_WIDTH: Int = R.dimen.time_column_width
    @JvmField val ITEM_GAP: Int = R.dimen.item_gap
    @JvmField val ITEM_LEFT_INSET: Int = R.dimen.item_left_inset
    @JvmField val ITEM_RIGHT_INSET: Int = R.dimen.item_right_inset
    @JvmField val TIME_LABEL_LEFT_MARGIN: Int = R.dimen.time_label_left_margin
    @JvmField val TIME_LABEL_HOUR_HEIGHT: Int = R.dimen.time_label_hour_height
    @JvmField val GRID_LINE_HEIGHT: Int = R.dimen.grid_line_height
    @JvmField val GRID_LINE_LEFT_MARGIN: Int = R.dimen.grid_line_left_margin
    @JvmField val GRID_LINE_RIGHT_MARGIN: Int = R.dimen.grid_line_right_margin
    @JvmField val GRID_LINE_TOP_SPACING: Int = R.dimen.grid_line_top_spacing
    @JvmField val LINE_HEIGHT_BASE: Int = R.dimen.line_height_base
    @JvmField val LINE_HEIGHT_STEP: Int = R.dimen.line_height_step
    @JvmField val CONTAINER_MARGIN_TOP: Int = R.dimen.container_margin_top
    @JvmField val CONTAINER_MARGIN_TOP_LARGE: Int = R.dimen.container_margin_top_large
    @JvmField val ALL_DAY_ITEM_HEIGHT: Int = R.dimen.all_day_item_height
    @JvmField val ALL_DAY_ITEM_SPACING: Int = R.dimen.all_day_item_spacing
    /**
     * This one is named in camelCase, unlike its upper-case neighbours; the name stands as callers
     * read it.
     */
    @JvmField val weekMinHeight: Int = R.dimen.week_min_height
}
