package menus

import com.jalvolor.R

/** Item ids of the note editor's menu (res/menu/note_editor.xml). */
object NoteMenuIds {
    @JvmField val delete: Int = R.id.noteMenuDelete
}
