package app.util2

import com.jalvolor.R

/** Menu resources under the names the code reads them by. */
object NoteMenuRes {
    @JvmField val IMPORT_CONTACTS_MENU: Int = R.menu.import_contacts
    @JvmField val NOTE_MENU: Int = R.menu.note_editor
    @JvmField val mail_message: Int = R.menu.mail_message
    @JvmField val descriptionEditor: Int = R.menu.description_editor
}
