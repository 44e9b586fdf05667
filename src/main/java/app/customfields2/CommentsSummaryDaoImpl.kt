/*
 * Stores and reads rows of the comments_summary table through Room. Writes go through an insert
 * adapter built once in init, which binds the note id, the count and the user-id list joined into
 * one string. Reads prepare a SELECT, map the first row back into a CommentsSummary and close the
 * statement on every path. Both calls run through performBlocking: the write is flagged writable
 * and transactional, the read read-only. One LongListConverter instance serves both directions, so
 * the text it joins on insert must be text it can parse on read.
 */
package app.customfields2

import app.activity4.CommentsSummary
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.jalvolor.room.LongListConverter
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class CommentsSummaryDaoImpl(
    __db: RoomDatabase,
) : CommentsSummaryDao {
    private val __db: RoomDatabase

    /**
     * Turns the users id list into one text column and back; the bind code and getSummary both use
     * this same instance.
     */
    private val converter: LongListConverter = LongListConverter()

    private val __insertionAdapterOfCommentsSummary: EntityInsertAdapter<CommentsSummary>

    init {
        this.__db = __db
        // OR REPLACE makes a row that conflicts on a unique key be deleted and replaced by the new
        // one instead of failing the insert.
        this.__insertionAdapterOfCommentsSummary = object : EntityInsertAdapter<CommentsSummary>() {
            override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `comments_summary` (`noteId`,`totalCount`,`usersIds`) VALUES (?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: CommentsSummary) {
                // The entity's noteRemoteId fills the noteId column, so getSummary must be called
                // with that same remote id to find the row.
                statement.bindLong(1, entity.noteRemoteId)
                statement.bindLong(2, entity.totalCount.toLong())
                // A null from the converter is bound as SQL NULL rather than as text, and the read
                // side checks isNull before calling getText.
                val _tmp: String? = this@CommentsSummaryDaoImpl.converter.joinLongList(entity.usersIds)
                if (_tmp == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmp)
                }
            }
        }
    }

    /**
     * The adapter prepares, binds and steps the INSERT on the connection performBlocking hands in,
     * inside a writable transaction.
     */
    public override fun insertSummary(summary: CommentsSummary): Unit = performBlocking(__db, false, true)
            {
        _connection ->
        __insertionAdapterOfCommentsSummary.insert(_connection, summary)
    }

    /**
     * Returns null when no row has this noteId; if several rows match, only the first stepped row
     * is mapped.
     */
    public override fun getSummary(noteId: Long): CommentsSummary? = performBlocking(__db, true, false) {
            _connection ->
        val _sql: String = "SELECT * FROM comments_summary WHERE noteId == ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, noteId)
            // Indexes are resolved by name from SELECT *, so a renamed or dropped column throws
            // here before any row is read.
            val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
            val _columnIndexOfTotalCount: Int = getColumnIndexOrThrow(_stmt, "totalCount")
            val _columnIndexOfUsersIds: Int = getColumnIndexOrThrow(_stmt, "usersIds")
            val _result: CommentsSummary?
            if (_stmt.step()) {
                val _tmpNoteId: Long
                _tmpNoteId = _stmt.getLong(_columnIndexOfNoteId)
                val _tmpTotalCount: Int
                val _tmp: Long
                _tmp = _stmt.getLong(_columnIndexOfTotalCount)
                // totalCount is stored as a 64-bit integer and narrowed with toInt, which keeps
                // only the low 32 bits of larger values.
                _tmpTotalCount = _tmp.toInt()
                // A NULL usersIds column is passed to parseLongList as null; the list that comes
                // back in that case is decided by the converter.
                val _tmpUsersIds: String?
                if (_stmt.isNull(_columnIndexOfUsersIds)) {
                    _tmpUsersIds = null
                } else {
                    _tmpUsersIds = _stmt.getText(_columnIndexOfUsersIds)
                }
                val _tmpUsersIds_1: List<Long>? = this@CommentsSummaryDaoImpl.converter.parseLongList(_tmpUsersIds)
                _result = CommentsSummary(_tmpNoteId, _tmpTotalCount, _tmpUsersIds_1)
            } else {
                _result = null
            }
            _result
        } finally {
            // Closing in finally releases the prepared statement even when a column lookup or a
            // read throws.
            _stmt.close()
        }
    }

    public companion object {
        /**
         * Reports an empty list, because the converter this class uses is created directly as a
         * field.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
