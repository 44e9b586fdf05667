/*
 * Clears and upserts custom-field value rows for deals, organizations and persons. Each public
 * method runs in performBlocking with the read-only flag false and the transaction flag true, and
 * hands fixed SQL, its arguments and the connection to a companion helper. The helper prepares the
 * statement, binds by position from index 1, steps once and closes it in finally. Upserts look up
 * the field's remote id inside SQL from the matching declaration table, so callers pass only the
 * field key.
 */
package app.customfields2

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

public class CustomFieldDao3(
  private val __db: RoomDatabase,
) : CustomFieldDao() {
  /**
   * Removes every custom_fields_deal row for one deal; an id with no rows deletes nothing and
   * raises no error.
   */
  public override fun clearDealCustomFields(dealLocalId: Long): Unit =
      performBlocking(__db, false, true) { _connection ->
      executeDeleteDealFields(
          "DELETE FROM custom_fields_deal WHERE dealLocalId=?",
          dealLocalId,
          _connection,
      )
  }

  /**
   * Filters on organizationLocalId, the owner column of custom_fields_org.
   */
  public override fun clearOrgCustomFields(orgLocalId: Long): Unit =
      performBlocking(__db, false, true) { _connection ->
      executeDeleteOrgFields(
          "DELETE FROM custom_fields_org WHERE organizationLocalId=?",
          orgLocalId,
          _connection,
      )
  }

  public override fun clearPersonCustomFields(personLocalId: Long): Unit =
      performBlocking(__db, false, true) { _connection ->
      executeDeletePersonFields(
          "DELETE FROM custom_fields_person WHERE personLocalId=?",
          personLocalId,
          _connection,
      )
  }

  /**
   * Placeholder 1 takes dealLocalId, placeholder 2 feeds the subquery's customFieldKey, and
   * placeholders 3 and 4 take keySuffix and value. When no declaration row has that key, the
   * subquery yields NULL and customFieldRemoteId is written as NULL. INSERT OR REPLACE removes any
   * row that conflicts on a unique or primary key before inserting, so the table's key decides
   * which calls overwrite each other.
   */
  public override fun upsertDealCustomField(
    dealLocalId: Long,
    customFieldKey: String,
    customFieldSuffix: String,
    customFieldValue: String?,
  ): Unit = performBlocking(__db, false, true) { _connection ->
      executeUpsertDealField(
          """INSERT OR REPLACE INTO custom_fields_deal
            (dealLocalId,
            customFieldRemoteId,
            keySuffix,
            value) 
        VALUES(?,
            (SELECT remoteId FROM custom_fields_deal_declaration WHERE customFieldKey=?),
            ?,
            ?)
        """,
          dealLocalId,
          customFieldKey,
          customFieldSuffix,
          customFieldValue,
          _connection,
      )
  }

  /**
   * Mirrors the deal upsert against custom_fields_org and custom_fields_org_declaration.
   */
  public override fun upsertOrgCustomField(
    orgLocalId: Long,
    customFieldKey: String,
    customFieldSuffix: String,
    customFieldValue: String?,
  ): Unit = performBlocking(__db, false, true) { _connection ->
      executeUpsertOrgField(
          """INSERT OR REPLACE INTO custom_fields_org 
            (organizationLocalId,
            customFieldRemoteId,
            keySuffix,
            value) 
        VALUES(?,
            (SELECT remoteId FROM custom_fields_org_declaration WHERE customFieldKey=?),
            ?,
            ?)
        """,
          orgLocalId,
          customFieldKey,
          customFieldSuffix,
          customFieldValue,
          _connection,
      )
  }

  /**
   * Mirrors the deal upsert for persons; a null customFieldValue is stored as SQL NULL.
   */
  public override fun upsertPersonCustomField(
    personLocalId: Long,
    customFieldKey: String,
    customFieldSuffix: String,
    customFieldValue: String?,
  ): Unit = performBlocking(__db, false, true) { _connection ->
      executeUpsertPersonField(
          """INSERT OR REPLACE INTO custom_fields_person
            (personLocalId,
            customFieldRemoteId,
            keySuffix,
            value) 
        VALUES(?,
            (SELECT remoteId FROM custom_fields_person_declaration WHERE customFieldKey=?),
            ?,
            ?)
        """,
          personLocalId,
          customFieldKey,
          customFieldSuffix,
          customFieldValue,
          _connection,
      )
  }
  public companion object {
    /**
     * Empty because these queries bind only Long and String values, which need no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    /**
     * All three delete helpers bind the one id at index 1 and step once; a DELETE yields no rows,
     * so step's Boolean result is ignored.
     */
    private fun executeDeleteDealFields(
      sql: String,
      dealLocalId: Long,
      _connection: SQLiteConnection,
    ): Unit {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, dealLocalId)
        _stmt.step()
      } finally {
        // Closing in finally releases the statement even when bindLong or step throws.
        _stmt.close()
      }
    }

    private fun executeDeleteOrgFields(
      sql: String,
      orgLocalId: Long,
      _connection: SQLiteConnection,
    ): Unit {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgLocalId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun executeDeletePersonFields(
      sql: String,
      personLocalId: Long,
      _connection: SQLiteConnection,
    ): Unit {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, personLocalId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    /**
     * Example: dealLocalId 7, key "k", suffix "x" and value null bind 7, "k", "x" and NULL at
     * indices 1 to 4, the order in which the placeholders appear in the SQL.
     */
    private fun executeUpsertDealField(
      sql: String,
      dealLocalId: Long,
      customFieldKey: String,
      customFieldSuffix: String,
      customFieldValue: String?,
      _connection: SQLiteConnection,
    ): Unit {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, dealLocalId)
        _argIndex = 2
        _stmt.bindText(_argIndex, customFieldKey)
        _argIndex = 3
        _stmt.bindText(_argIndex, customFieldSuffix)
        _argIndex = 4
        // bindText needs a non-null String, so a null value goes through bindNull instead.
        if (customFieldValue == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, customFieldValue)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    /**
     * Same binding order as the deal helper, with the organization id at index 1.
     */
    private fun executeUpsertOrgField(
      sql: String,
      orgLocalId: Long,
      customFieldKey: String,
      customFieldSuffix: String,
      customFieldValue: String?,
      _connection: SQLiteConnection,
    ): Unit {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgLocalId)
        _argIndex = 2
        _stmt.bindText(_argIndex, customFieldKey)
        _argIndex = 3
        _stmt.bindText(_argIndex, customFieldSuffix)
        _argIndex = 4
        if (customFieldValue == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, customFieldValue)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    /**
     * Same four bindings, with the person id at index 1; reordering columns in the upsert SQL
     * requires matching changes to these indices.
     */
    private fun executeUpsertPersonField(
      sql: String,
      personLocalId: Long,
      customFieldKey: String,
      customFieldSuffix: String,
      customFieldValue: String?,
      _connection: SQLiteConnection,
    ): Unit {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, personLocalId)
        _argIndex = 2
        _stmt.bindText(_argIndex, customFieldKey)
        _argIndex = 3
        _stmt.bindText(_argIndex, customFieldSuffix)
        _argIndex = 4
        if (customFieldValue == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, customFieldValue)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }
}
