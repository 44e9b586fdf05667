package app.util2

import com.jalvolor.R

/** Layout resource ids under the names the code reads them by. */
object LayoutIds {
    @JvmField val actionCard: Int = R.layout.action_card
    @JvmField val actionRow: Int = R.layout.action_row
    @JvmField val audioNote: Int = R.layout.audio_note
    @JvmField val calendar: Int = R.layout.calendar
    @JvmField val constraintFrame: Int = R.layout.constraint_frame
    @JvmField val constraintRecycler: Int = R.layout.constraint_recycler
    @JvmField val contactRow: Int = R.layout.contact_row
    @JvmField val detailItem: Int = R.layout.detail_item
    @JvmField val detailScroll: Int = R.layout.detail_scroll
    @JvmField val detailsScroll: Int = R.layout.details_scroll
    @JvmField val emailReader: Int = R.layout.email_reader
    @JvmField val floatingButtons: Int = R.layout.floating_buttons
    @JvmField val folderList: Int = R.layout.folder_list
    @JvmField val frameContainer: Int = R.layout.frame_container
    @JvmField val frameHolder: Int = R.layout.frame_holder
    @JvmField val headerSection: Int = R.layout.header_section
    @JvmField val imageSection: Int = R.layout.image_section
    @JvmField val imageTitle: Int = R.layout.image_title
    @JvmField val listScreen: Int = R.layout.list_screen
    @JvmField val listToolbar: Int = R.layout.list_toolbar
    @JvmField val mentionUsers: Int = R.layout.mention_users
    @JvmField val moreButtons: Int = R.layout.more_buttons
    @JvmField val noteDetail: Int = R.layout.note_detail
    @JvmField val noteEditToolbar: Int = R.layout.note_edit_toolbar
    @JvmField val personCard: Int = R.layout.person_card
    @JvmField val personItem: Int = R.layout.person_item
    @JvmField val progressButtonScroll: Int = R.layout.progress_button_scroll
    @JvmField val radioOptions: Int = R.layout.radio_options
    @JvmField val recyclerFrame: Int = R.layout.recycler_frame
    @JvmField val scrollableList: Int = R.layout.scrollable_list
    @JvmField val scrollContent: Int = R.layout.scroll_content
    @JvmField val settingsItem: Int = R.layout.settings_item
    @JvmField val singleText: Int = R.layout.single_text
    @JvmField val textInputForm: Int = R.layout.text_input_form
    @JvmField val textInputRow: Int = R.layout.text_input_row
    @JvmField val webViewProgress: Int = R.layout.web_view_progress
}
