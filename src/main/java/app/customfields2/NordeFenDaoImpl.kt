/*
 * Stores and reads one list of Long values per record for four kinds of record (deal, lead, person
 * and organization), each kept in its own table with the columns localId, remoteId and nordeFen.
 * Each insert method hands its entity to a matching insert adapter, which binds the fields to a
 * prepared INSERT OR REPLACE statement and runs it through performBlocking as a write inside a
 * transaction. Each get method runs a read-only SELECT by localId and builds the entity from the
 * first matching row. The list column is stored as text: the single shared typeConverter joins the
 * list on the way in and parses it on the way out.
 */
package app.customfields2

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.nordefen.DealNordeFenRoom
import app.nordefen.LeadNordeFenRoom
import app.nordefen.OrganizationNordeFenRoom
import app.nordefen.PersonNordeFenRoom
import com.jalvolor.room.LongListConverter
import kotlin.reflect.KClass

/**
 * Implements NordeFenDao on the given RoomDatabase, and every method blocks the calling thread
 * until its database work finishes.
 */
@Suppress("UNCHECKED_CAST")
public class NordeFenDaoImpl(
  private val db: RoomDatabase,
) : NordeFenDao() {
  /**
   * This one converter serves all four adapters and getters, and because it is created here,
   * getRequiredConverters has nothing to report.
   */
  private val typeConverter: LongListConverter = LongListConverter()

  /**
   * Because of OR REPLACE, inserting an entity whose key collides with an existing row in
   * deal_permitted_users replaces that row instead of failing.
   */
  private val dealNordeFenAdapter: EntityInsertAdapter<DealNordeFenRoom> = object :
      EntityInsertAdapter<DealNordeFenRoom>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `deal_permitted_users` (`localId`,`remoteId`,`nordeFen`) VALUES (?,?,?)"

    // The bind indexes 1, 2 and 3 must follow the column order in createQuery, which is localId,
    // remoteId, nordeFen.
    protected override fun bind(statement: SQLiteStatement, entity: DealNordeFenRoom) {
      statement.bindLong(1, entity.localId)
      statement.bindLong(2, entity.remoteId)
      // When joinLongList gives null, the column is stored as SQL NULL rather than text, and a row
      // like that cannot be read back by getDealNordeFen without an exception.
      val _tmp: String? = typeConverter.joinLongList(entity.nordeFen)
      if (_tmp == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmp)
      }
    }
  }

  /**
   * This adapter differs from the other three because it binds remoteId as text, so
   * lead_permitted_users holds a string remote id where the other tables hold a Long.
   */
  private val leadNordeFenAdapter: EntityInsertAdapter<LeadNordeFenRoom> = object :
      EntityInsertAdapter<LeadNordeFenRoom>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `lead_permitted_users` (`localId`,`remoteId`,`nordeFen`) VALUES (?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: LeadNordeFenRoom) {
      statement.bindLong(1, entity.localId)
      statement.bindText(2, entity.remoteId)
      val _tmp: String? = typeConverter.joinLongList(entity.nordeFen)
      if (_tmp == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmp)
      }
    }
  }

  /**
   * This adapter follows the same layout and replace-on-conflict behaviour as the deal adapter,
   * but writes to person_permitted_users.
   */
  private val personNordeFenAdapter: EntityInsertAdapter<PersonNordeFenRoom> = object :
      EntityInsertAdapter<PersonNordeFenRoom>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `person_permitted_users` (`localId`,`remoteId`,`nordeFen`) VALUES (?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: PersonNordeFenRoom) {
      statement.bindLong(1, entity.localId)
      statement.bindLong(2, entity.remoteId)
      val _tmp: String? = typeConverter.joinLongList(entity.nordeFen)
      if (_tmp == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmp)
      }
    }
  }

  /**
   * This adapter follows the same layout and replace-on-conflict behaviour as the deal adapter,
   * but writes to organization_permitted_users.
   */
  private val organizationNordeFenAdapter: EntityInsertAdapter<OrganizationNordeFenRoom> =
      object : EntityInsertAdapter<OrganizationNordeFenRoom>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `organization_permitted_users` (`localId`,`remoteId`,`nordeFen`) VALUES (?,?,?)"

    protected override fun bind(statement: SQLiteStatement,
        entity: OrganizationNordeFenRoom) {
      statement.bindLong(1, entity.localId)
      statement.bindLong(2, entity.remoteId)
      val _tmp: String? = typeConverter.joinLongList(entity.nordeFen)
      if (_tmp == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmp)
      }
    }
  }

  /**
   * performBlocking(db, false, true) marks the call as a write and wraps it in a transaction. For
   * example, an entity with localId 5 and remoteId 42 binds 5, 42 and the joined list text, then
   * commits.
   */
  public override fun insertDealNordeFen(dealNordeFenRoom: DealNordeFenRoom): Unit = performBlocking(db,
      false, true) { _connection ->
    dealNordeFenAdapter.insert(_connection,
        dealNordeFenRoom)
  }

  public override fun insertLeadNordeFen(leadNordeFenRoom: LeadNordeFenRoom): Unit = performBlocking(db,
      false, true) { _connection ->
    leadNordeFenAdapter.insert(_connection,
        leadNordeFenRoom)
  }

  /**
   * This method has the same write-in-transaction path as insertDealNordeFen, using the person
   * adapter.
   */
  public override fun insertPersonNordeFen(personNordeFenRoom: PersonNordeFenRoom): Unit = performBlocking(db,
      false, true) { _connection ->
    personNordeFenAdapter.insert(_connection,
        personNordeFenRoom)
  }

  /**
   * This method has the same write-in-transaction path as insertDealNordeFen, using the
   * organization adapter.
   */
  public override fun insertOrganizationNordeFen(organizationNordeFenRoom: OrganizationNordeFenRoom): Unit = performBlocking(db,
      false, true) { _connection ->
    organizationNordeFenAdapter.insert(_connection,
        organizationNordeFenRoom)
  }

  /**
   * performBlocking(db, true, false) runs the read as read-only and without a transaction. For
   * example, getDealNordeFen(5) binds 5 to the single placeholder and returns null if no row has
   * localId 5.
   */
  public override fun getDealNordeFen(localId: Long): DealNordeFenRoom? = performBlocking(db,
      true, false) { _connection ->
    val _sql: String = "SELECT * FROM deal_permitted_users WHERE localId = ?"
    // use closes the prepared statement whether the read returns normally or throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localId)
      // Columns are looked up by name because SELECT * promises no fixed column order, and a
      // missing column throws instead of being read from the wrong position.
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfNordeFen: Int = getColumnIndexOrThrow(_stmt, "nordeFen")
      val _result: DealNordeFenRoom?
      if (_stmt.step()) {
        val _tmpLocalId: Long
        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        val _tmpRemoteId: Long
        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
        // A NULL nordeFen column reaches the converter as null rather than being read through
        // getText.
        val _tmpNordeFen: List<Long>?
        _tmpNordeFen = typeConverter.parseLongList(if (_stmt.isNull(_columnIndexOfNordeFen)) null else _stmt.getText(_columnIndexOfNordeFen))
        if (_tmpNordeFen == null) {
          // A NULL nordeFen column, or a converter returning null, throws
          // IllegalStateException instead of returning null, so null from this getter only ever
          // means "no row".
          error("Expected NON-NULL 'kotlin.collections.List<kotlin.Long>', but it was NULL.")
        } else {
          _result = DealNordeFenRoom(_tmpLocalId, _tmpRemoteId, _tmpNordeFen)
        }
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * This getter follows the same read path as getDealNordeFen, but against lead_permitted_users.
   */
  public override fun getLeadNordeFen(localId: Long): LeadNordeFenRoom? = performBlocking(db,
      true, false) { _connection ->
    val _sql: String = "SELECT * FROM lead_permitted_users WHERE localId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localId)
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfNordeFen: Int = getColumnIndexOrThrow(_stmt, "nordeFen")
      val _result: LeadNordeFenRoom?
      if (_stmt.step()) {
        val _tmpLocalId: Long
        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        val _tmpRemoteId: String
        // remoteId is read as text here, which matches the bindText call in leadNordeFenAdapter.
        _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId)
        val _tmpNordeFen: List<Long>?
        _tmpNordeFen = typeConverter.parseLongList(if (_stmt.isNull(_columnIndexOfNordeFen)) null else _stmt.getText(_columnIndexOfNordeFen))
        if (_tmpNordeFen == null) {
          error("Expected NON-NULL 'kotlin.collections.List<kotlin.Long>', but it was NULL.")
        } else {
          _result = LeadNordeFenRoom(_tmpLocalId, _tmpRemoteId, _tmpNordeFen)
        }
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * This getter follows the same read path as getDealNordeFen, against person_permitted_users, and
   * reads remoteId as a Long.
   */
  public override fun getPersonNordeFen(localId: Long): PersonNordeFenRoom? = performBlocking(db,
      true, false) { _connection ->
    val _sql: String = "SELECT * FROM person_permitted_users WHERE localId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localId)
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfNordeFen: Int = getColumnIndexOrThrow(_stmt, "nordeFen")
      val _result: PersonNordeFenRoom?
      if (_stmt.step()) {
        val _tmpLocalId: Long
        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        val _tmpRemoteId: Long
        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
        val _tmpNordeFen: List<Long>?
        _tmpNordeFen = typeConverter.parseLongList(if (_stmt.isNull(_columnIndexOfNordeFen)) null else _stmt.getText(_columnIndexOfNordeFen))
        if (_tmpNordeFen == null) {
          error("Expected NON-NULL 'kotlin.collections.List<kotlin.Long>', but it was NULL.")
        } else {
          _result = PersonNordeFenRoom(_tmpLocalId, _tmpRemoteId, _tmpNordeFen)
        }
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * This getter follows the same read path as getDealNordeFen, against
   * organization_permitted_users, and reads remoteId as a Long.
   */
  public override fun getOrganizationNordeFen(localId: Long): OrganizationNordeFenRoom?
      = performBlocking(db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM organization_permitted_users WHERE localId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localId)
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfNordeFen: Int = getColumnIndexOrThrow(_stmt, "nordeFen")
      val _result: OrganizationNordeFenRoom?
      if (_stmt.step()) {
        val _tmpLocalId: Long
        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        val _tmpRemoteId: Long
        _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
        val _tmpNordeFen: List<Long>?
        _tmpNordeFen = typeConverter.parseLongList(if (_stmt.isNull(_columnIndexOfNordeFen)) null else _stmt.getText(_columnIndexOfNordeFen))
        if (_tmpNordeFen == null) {
          error("Expected NON-NULL 'kotlin.collections.List<kotlin.Long>', but it was NULL.")
        } else {
          _result = OrganizationNordeFenRoom(_tmpLocalId, _tmpRemoteId, _tmpNordeFen)
        }
      } else {
        _result = null
      }
      _result
    }
  }

  public companion object {
    /**
     * The list is empty because this class creates its own LongListConverter instead of having one
     * supplied from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
