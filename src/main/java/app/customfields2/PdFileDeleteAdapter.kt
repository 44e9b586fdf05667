/*
 * Deletes a FileRoom row from pd_file by matching its localId.
 */
package app.customfields2

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import app.activity4.FileRoom

class PdFileDeleteAdapter internal constructor() : EntityDeleteOrUpdateAdapter<FileRoom>() {
    override fun createQuery(): String = "DELETE FROM `pd_file` WHERE `localId` = ?"

    override fun bind(statement: SQLiteStatement, entity: FileRoom) {
        val _tmp = entity.localId
        // A null localId is bound as NULL, and since = NULL never matches in SQL, the delete then
        // removes no rows.
        if (_tmp == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, _tmp)
        }
    }
}
