/*
 * Binds a RecentSearch into an INSERT OR REPLACE on recent_searches, storing the type as name
 * text, then the local id and the timestamp.
 */
package app.customfields2

import app.activity4.RecentSearch
import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.jalvolor.room.EnumConverters

class RecentSearchInsertAdapter internal constructor() : EntityInsertAdapter<RecentSearch>() {
    override fun createQuery(): String =
            "INSERT OR REPLACE INTO `recent_searches` (`type`,`local_id`,`timestamp`) VALUES (?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: RecentSearch) {
        val _tmp: String? = EnumConverters.nameOf(entity.type)
        // When nameOf returns null, the type column gets SQL NULL instead of text.
        if (_tmp == null) {
            statement.bindNull(1)
        } else {
            statement.bindText(1, _tmp)
        }
        statement.bindLong(2, entity.localId)
        statement.bindLong(3, entity.timestamp)
    }
}
