package app.util2

import com.jalvolor.R

/** Dimension resource ids under the names the code reads them by. */
object AppDimens {
    @JvmField val agendaFooter: Int = R.dimen.agenda_footer
    @JvmField val agendaHeader: Int = R.dimen.agenda_header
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
}
