/*
 * Reads, writes and counts local deal rows on a Room database. Every bundle read goes through
 * queryDeals or observeDeals: these bind the caller's arguments, collect the matched localIds and
 * pass them to readDealBundles, so a query only has to select a localId column. The three row
 * writes bind every column by position and then run linkOwnerAndPipeline on the same connection.
 * That step fills owner and pipeline local ids from the remote ids the sync supplies. Counts and
 * totals come from single-row aggregate queries. Paged lists hand a raw query and the tables it
 * depends on to paging source classes.
 */
package app.customfields2

import androidx.collection.LongSparseArray
import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getLastInsertedRowId
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import app.activity4.DealBundle
import app.activity4.DealSummary
import app.activity4.DealWithOrder
import app.activity4.OrganizationSaveModel
import app.activity4.PersonSyncRecord
import app.activity4.PipelineRoom
import app.activity4.TeamRoom
import app.activity4.UserRoom
import app.customfield.DealCustomFieldPair
import app.dortelin.DealLeadResult
import app.dortelin.SalesSummary
import com.jalvolor.models.DealStatus
import com.jalvolor.room.LongListConverter
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room's implementation of DealDao, the deals table. Deals are read as DealBundle: each query
 * selects deal rows, and the bundles (deal with owner, custom fields, organization, person and
 * pipeline) are loaded for those rows by the relation loaders of the search DAO (RelationsDao) on
 * the same connection, in the order the query returned them.
 */
public class DealDao2(
  __db: RoomDatabase,
) : DealDao() {
  /**
   * The database that every query here runs on. The same instance is also passed to each paging
   * source this class creates.
   */
  internal val __db: RoomDatabase

  /**
   * The relation loader used by every bundle read. It is built once over the same database, and
   * each load is given the connection of the query that called it.
   */
  private val relations: RelationsDao

  /**
   * Turns the users text column of team_filters into a list of ids in getTeamById.
   */
  private val longListConverter: LongListConverter = LongListConverter()

  /**
   * Both fields come from the constructor's database. RelationsDao is built once per DAO, not once
   * per query.
   */
  init {
    this.__db = __db
    this.relations = RelationsDao(__db)
  }

  /**
   * Reads stored status text into a DealStatus through the relation loader. The method below is
   * the same read under another name.
   */
  internal fun readStatus(_value: String): DealStatus = relations.toDealStatus(_value)

  internal fun __dealStatusTypeConverter_statusMapToKt(_value: String): DealStatus = readStatus(_value)

  /**
   * Each load method passes the caller's connection and key map straight to the matching
   * RelationsDao loader, so the load runs inside the caller's query. loadOwners calls loadUsers
   * and loadLabels calls loadDealCustomFields.
   */
  internal fun loadOwners(_connection: SQLiteConnection, _map: LongSparseArray<UserRoom?>) {
    relations.loadUsers(_connection, _map)
  }

  internal fun loadLabels(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<DealCustomFieldPair>?>) {
    relations.loadDealCustomFields(_connection, _map)
  }

  internal fun loadOrganizations(_connection: SQLiteConnection, _map: LongSparseArray<OrganizationSaveModel?>) {
    relations.loadOrganizations(_connection, _map)
  }

  internal fun loadPersons(_connection: SQLiteConnection, _map: LongSparseArray<PersonSyncRecord?>) {
    relations.loadPersons(_connection, _map)
  }

  internal fun loadPipelines(_connection: SQLiteConnection, _map: LongSparseArray<PipelineRoom?>) {
    relations.loadPipelines(_connection, _map)
  }

  /**
   * The deals of the statement's rows (its localId column), loaded with their relations.
   */
  private fun readDealBundles(_stmt: SQLiteStatement, _connection: SQLiteConnection): List<DealBundle> {
    // Throws if the query has no localId column, so every query passed here must select one.
    val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
    // _localIds keeps the query's row order and any repeated ids. The sparse array holds each id
    // once, as a key for the loader.
    val _localIds: MutableList<Long> = mutableListOf()
    val _collectionDeal: LongSparseArray<DealBundle?> = LongSparseArray<DealBundle?>()
    while (_stmt.step()) {
      val _localId: Long = _stmt.getLong(_columnIndexOfLocalId)
      _localIds.add(_localId)
      // Putting null only registers the key. loadDeals then fills in the bundle it builds for that
      // key.
      _collectionDeal.put(_localId, null)
    }
    // A single load call covers all collected ids, on the same connection and in the same
    // transaction as the query.
    relations.loadDeals(_connection, _collectionDeal)
    // Ids with no loaded bundle are dropped. A localId returned twice yields the same bundle
    // object twice: rows 5, 9, 5 with a bundle only for 5 give [bundle5, bundle5].
    return _localIds.mapNotNull { _collectionDeal.get(it) }
  }

  /**
   * Runs read-only inside one transaction, so the deal rows and the relation rows loaded after
   * them reflect the same state of the database.
   */
  private fun queryDeals(_sql: String, _bind: (SQLiteStatement) -> Unit): List<DealBundle> =
      performBlocking(__db, true, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Arguments are bound before readDealBundles steps the statement. The finally block closes
      // the statement even when binding or loading throws.
      _bind(_stmt)
      readDealBundles(_stmt, _connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Re-runs the query and emits a new list whenever any of the seven listed tables changes. A
   * change to an owner, custom field, organization, person or pipeline alters the bundles even
   * when the deal rows stay the same.
   */
  private fun observeDeals(_sql: String, _bind: (SQLiteStatement) -> Unit): Flow<List<DealBundle>> =
      createFlow(__db, true, arrayOf("deals", "users", "custom_fields_deal", "custom_fields_deal_declaration", "organizations", "persons", "pipelines")) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _bind(_stmt)
      readDealBundles(_stmt, _connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the ids to consecutive placeholders starting at _start and returns the next free index.
   * Starting at 1 with three ids binds indices 1, 2 and 3 and returns 4.
   */
  private fun bindIds(_stmt: SQLiteStatement, _start: Int, ids: List<Long>): Int {
    var _argIndex: Int = _start
    for (_item: Long in ids) {
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    return _argIndex
  }

  /**
   * Works the same way for text values, returning the index after the last one bound.
   */
  private fun bindTexts(_stmt: SQLiteStatement, _start: Int, texts: List<String>): Int {
    var _argIndex: Int = _start
    for (_item: String in texts) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    return _argIndex
  }

  /**
   * Returns deals whose person has one of the given server ids, newest addTime first, at most
   * limit rows.
   */
  public override fun getDealsForPersonRemoteIds(personRemoteIds: List<Long>, limit: Int): List<DealBundle> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT deals.* FROM deals INNER JOIN persons ON deals.personLocalId = persons.localId WHERE persons.remoteId IN (")
    // Writes one placeholder per id: three ids give "IN (?,?,?)", and the limit then lands on
    // index 4, the index bindIds returns.
    appendPlaceholders(_stringBuilder, personRemoteIds.size)
    _stringBuilder.append(") ORDER BY deals.addTime DESC LIMIT ?")
    return queryDeals(_stringBuilder.toString()) { _stmt ->
      val _next: Int = bindIds(_stmt, 1, personRemoteIds)
      _stmt.bindLong(_next, limit.toLong())
    }
  }

  /**
   * Matches by the pipeline's local id. The rows come back in no set order.
   */
  public override fun getDealsForPipeline(pipelineLocalId: Long): List<DealBundle> =
      queryDeals("SELECT * FROM deals WHERE pipelineLocalId = ?") { _stmt -> _stmt.bindLong(1, pipelineLocalId) }

  /**
   * Returns deals with the given status whose close time in milliseconds is before the cutoff. A
   * null closeTimeInMilliseconds never compares true, so those rows are left out.
   */
  public override fun getInactiveDeals(hardDeleteTimestampInMilliseconds: Long, deletedStatus: DealStatus): List<DealBundle> =
      queryDeals("SELECT * FROM deals WHERE status = ? AND closeTimeInMilliseconds < ?") { _stmt ->
        _stmt.bindText(1, deletedStatus.name)
        _stmt.bindLong(2, hardDeleteTimestampInMilliseconds)
      }

  /**
   * Builds the owner filter from a server user id. A null id selects deals with no owner and adds
   * no placeholder. A number adds one placeholder, used by the users subquery. Callers must bind
   * according to that count.
   */
  private fun ownerCondition(userId: Long?): String =
      if (userId == null) "deals.ownerLocalId IS NULL" else "deals.ownerLocalId IN (SELECT localId FROM users WHERE remoteId = ?)"

  /**
   * Returns open deals, newest first. With userId 7 and limit 20, "OPEN" binds to index 1, 7 to
   * index 2 and 20 to index 3. With userId null, "OPEN" binds to index 1 and 20 to index 2.
   */
  public override fun getOpenDealsForUser(userId: Long?, limit: Int): List<DealBundle> =
      queryDeals("SELECT * FROM deals WHERE status = ? AND ${ownerCondition(userId)} ORDER BY addTime DESC LIMIT ?") { _stmt ->
        _stmt.bindText(1, DealStatus.OPEN.name)
        var _argIndex = 2
        if (userId != null) {
          _stmt.bindLong(_argIndex, userId)
          _argIndex++
        }
        _stmt.bindLong(_argIndex, limit.toLong())
      }

  /**
   * Uses the same owner filter without a status check. The limit sits at index 1 when userId is
   * null and at index 2 otherwise.
   */
  public override fun getDealsForUserLimited(userId: Long?, limit: Int): List<DealBundle> =
      queryDeals("SELECT * FROM deals WHERE ${ownerCondition(userId)} ORDER BY addTime DESC LIMIT ?") { _stmt ->
        var _argIndex = 1
        if (userId != null) {
          _stmt.bindLong(_argIndex, userId)
          _argIndex++
        }
        _stmt.bindLong(_argIndex, limit.toLong())
      }

  /**
   * An aggregate query without GROUP BY returns exactly one row even when no deal matches, so the
   * result of step is not checked. Columns are read by position in the order of dealSummarySelect.
   */
  private fun readDealSummary(_sql: String, _bind: (SQLiteStatement) -> Unit): DealSummary =
      performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _bind(_stmt)
      _stmt.step()
      DealSummary(
          _stmt.getLong(0).toInt(),
          _stmt.getLong(1).toInt(),
          _stmt.getLong(2).toInt(),
          _stmt.getDouble(3),
          if (_stmt.isNull(4)) null else _stmt.getText(4),
      )
    } finally {
      _stmt.close()
    }
  }

  /**
   * COUNT counts only non-null CASE results, so each count is the number of rows with that status.
   * TOTAL gives 0.0 instead of null when nothing matches. Deals OPEN at 100, OPEN at 50 and WON at
   * 200 give counts 2, 1 and 0 and a total of 150.0.
   */
  private val dealSummarySelect: String =
      "SELECT COUNT(CASE WHEN status = 'OPEN' THEN 1 END), COUNT(CASE WHEN status = 'WON' THEN 1 END), COUNT(CASE WHEN status = 'LOST' THEN 1 END), TOTAL(CASE WHEN status = 'OPEN' THEN value END), MAX(title) FROM deals"

  /**
   * Counts only the person's deals in the given currency code, so values in different currencies
   * are not added together.
   */
  public override fun getDealSummaryForPersonInCurrency(currencyCode: String, personLocalId: Long): DealSummary =
      readDealSummary("$dealSummarySelect WHERE personLocalId = ? AND currency = ?") { _stmt ->
        _stmt.bindLong(1, personLocalId)
        _stmt.bindText(2, currencyCode)
      }

  /**
   * Counts all of the person's deals, whatever their currency.
   */
  public override fun getDealSummaryForPerson(personLocalId: Long): DealSummary =
      readDealSummary("$dealSummarySelect WHERE personLocalId = ?") { _stmt -> _stmt.bindLong(1, personLocalId) }

  /**
   * Suspends instead of blocking. Reads the value total at index 0 and the row count at index 1 of
   * the single aggregate row.
   */
  private suspend fun readSalesSummary(_sql: String, _bind: (SQLiteStatement) -> Unit): SalesSummary =
      performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _bind(_stmt)
      _stmt.step()
      SalesSummary(_stmt.getDouble(0), _stmt.getLong(1).toInt())
    } finally {
      _stmt.close()
    }
  }

  /**
   * An organization with deals of that status worth 100 and 300 gives SalesSummary(400.0, 2). With
   * no such deals it gives (0.0, 0).
   */
  public override suspend fun countOrganizationDealsByStatus(orgLocalId: Long, status: DealStatus): SalesSummary =
      readSalesSummary("SELECT TOTAL(value), COUNT(*) FROM deals WHERE organizationLocalId = ? AND status = ?") { _stmt ->
        _stmt.bindLong(1, orgLocalId)
        _stmt.bindText(2, status.name)
      }

  /**
   * Totals every deal of the organization, whatever its status.
   */
  public override suspend fun countOrganizationDeals(orgLocalId: Long): SalesSummary =
      readSalesSummary("SELECT TOTAL(value), COUNT(*) FROM deals WHERE organizationLocalId = ?") { _stmt -> _stmt.bindLong(1, orgLocalId) }

  /**
   * Returns the same value and count as countOrganizationDealsByStatus. The next three methods
   * likewise all return countOrganizationDeals.
   */
  public override suspend fun sumOrganizationDealsByStatus(orgLocalId: Long, status: DealStatus): SalesSummary =
      countOrganizationDealsByStatus(orgLocalId, status)

  public override suspend fun sumOrganizationDeals(orgLocalId: Long): SalesSummary = countOrganizationDeals(orgLocalId)

  public override suspend fun getOrganizationDealTotals(orgLocalId: Long): SalesSummary = countOrganizationDeals(orgLocalId)

  public override suspend fun getOrganizationDealValues(orgLocalId: Long): SalesSummary = countOrganizationDeals(orgLocalId)

  /**
   * Uses the person's local id with the same two aggregates and the same status match as the
   * organization version.
   */
  public override suspend fun countPersonDealsByStatus(personLocalId: Long, status: DealStatus): SalesSummary =
      readSalesSummary("SELECT TOTAL(value), COUNT(*) FROM deals WHERE personLocalId = ? AND status = ?") { _stmt ->
        _stmt.bindLong(1, personLocalId)
        _stmt.bindText(2, status.name)
      }

  public override suspend fun countPersonDeals(personLocalId: Long): SalesSummary =
      readSalesSummary("SELECT TOTAL(value), COUNT(*) FROM deals WHERE personLocalId = ?") { _stmt -> _stmt.bindLong(1, personLocalId) }

  /**
   * Returns the same value and count as countPersonDealsByStatus. The next three methods all
   * return countPersonDeals.
   */
  public override suspend fun sumPersonDealsByStatus(personLocalId: Long, status: DealStatus): SalesSummary =
      countPersonDealsByStatus(personLocalId, status)

  public override suspend fun sumPersonDeals(personLocalId: Long): SalesSummary = countPersonDeals(personLocalId)

  public override suspend fun getPersonDealValues(personLocalId: Long): SalesSummary = countPersonDeals(personLocalId)

  public override suspend fun getPersonDealCounts(personLocalId: Long): SalesSummary = countPersonDeals(personLocalId)

  /**
   * A null id binds NULL, and jalvolorId = NULL is never true, so the result is null.
   */
  public override fun getTeamById(id: Long?): TeamRoom? = performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM team_filters WHERE jalvolorId = ?")
    try {
      if (id == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindLong(1, id)
      }
      val _columnIndexOfJalvolorId: Int = getColumnIndexOrThrow(_stmt, "jalvolorId")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfUsers: Int = getColumnIndexOrThrow(_stmt, "users")
      // Reads only the first matching row. A null users column is passed to parseLongList as null.
      if (_stmt.step()) {
        TeamRoom(
            if (_stmt.isNull(_columnIndexOfJalvolorId)) null else _stmt.getLong(_columnIndexOfJalvolorId),
            if (_stmt.isNull(_columnIndexOfName)) null else _stmt.getText(_columnIndexOfName),
            longListConverter.parseLongList(if (_stmt.isNull(_columnIndexOfUsers)) null else _stmt.getText(_columnIndexOfUsers)),
        )
      } else {
        null
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Inserts with OR IGNORE, so a row that conflicts with a stored key is left as it was. The 40
   * placeholders follow the column list in the SQL string, which differs from the parameter order,
   * so any new column must be added to both the list and the binds below.
   */
  public override fun insertDeal(
    localId: Long?,
    remoteId: Long?,
    objectState: Int?,
    addTime: String?,
    closeTime: String?,
    closeTimeInMilliseconds: Long?,
    probability: Long?,
    currency: String?,
    dropboxAddress: String?,
    expectedCloseDate: String?,
    formattedValue: String?,
    lostReason: String?,
    lostTime: String?,
    nextActivityDateStr: String?,
    nextActivityTime: String?,
    undoneActivitiesCount: Int,
    noteCount: Int?,
    organizationLocalId: Long?,
    organizationRemoteId: Long?,
    ownerName: String?,
    ownerLocalId: Long?,
    ownerRemoteId: Long?,
    personLocalId: Long?,
    personRemoteId: Long?,
    pipelineLocalId: Long?,
    pipelineRemoteId: Long?,
    productCount: Double?,
    rottenTime: String?,
    stage: Long?,
    status: DealStatus?,
    labelIds: String?,
    title: String?,
    titleSearchField: String?,
    updateTime: String?,
    value: Double?,
    visibleTo: Long?,
    wonTime: String?,
    isOrgHidden: Boolean?,
    isPersonHidden: Boolean?,
    origin: String?,
    channel: Int?,
    channelId: String?,
    archived: Boolean,
    archivedTime: String?,
  ): Long = performBlocking(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("INSERT OR IGNORE INTO deals (localId, remoteId, objectState, addTime, closeTime, closeTimeInMilliseconds, probability, currency, dropboxAddress, expectedCloseDate, formattedValue, lostReason, lostTime, nextActivityDateStr, nextActivityTime, undoneActivitiesCount, noteCount, organizationLocalId, ownerName, ownerLocalId, personLocalId, pipelineLocalId, productCount, rottenTime, stage, status, labelIds, title, titleSearchField, updateTime, value, visibleTo, wonTime, isOrgHidden, isPersonHidden, origin, channel, channelId, isArchived, archivedTime) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
    try {
      // Each nullable argument binds either NULL or its value. Booleans go in as 1 or 0 and the
      // status as its enum name.
      if (localId == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindLong(1, localId)
      }
      if (remoteId == null) {
        _stmt.bindNull(2)
      } else {
        _stmt.bindLong(2, remoteId)
      }
      if (objectState == null) {
        _stmt.bindNull(3)
      } else {
        _stmt.bindLong(3, objectState.toLong())
      }
      if (addTime == null) {
        _stmt.bindNull(4)
      } else {
        _stmt.bindText(4, addTime)
      }
      if (closeTime == null) {
        _stmt.bindNull(5)
      } else {
        _stmt.bindText(5, closeTime)
      }
      if (closeTimeInMilliseconds == null) {
        _stmt.bindNull(6)
      } else {
        _stmt.bindLong(6, closeTimeInMilliseconds)
      }
      if (probability == null) {
        _stmt.bindNull(7)
      } else {
        _stmt.bindLong(7, probability)
      }
      if (currency == null) {
        _stmt.bindNull(8)
      } else {
        _stmt.bindText(8, currency)
      }
      if (dropboxAddress == null) {
        _stmt.bindNull(9)
      } else {
        _stmt.bindText(9, dropboxAddress)
      }
      if (expectedCloseDate == null) {
        _stmt.bindNull(10)
      } else {
        _stmt.bindText(10, expectedCloseDate)
      }
      if (formattedValue == null) {
        _stmt.bindNull(11)
      } else {
        _stmt.bindText(11, formattedValue)
      }
      if (lostReason == null) {
        _stmt.bindNull(12)
      } else {
        _stmt.bindText(12, lostReason)
      }
      if (lostTime == null) {
        _stmt.bindNull(13)
      } else {
        _stmt.bindText(13, lostTime)
      }
      if (nextActivityDateStr == null) {
        _stmt.bindNull(14)
      } else {
        _stmt.bindText(14, nextActivityDateStr)
      }
      if (nextActivityTime == null) {
        _stmt.bindNull(15)
      } else {
        _stmt.bindText(15, nextActivityTime)
      }
      // undoneActivitiesCount is non-null and is always bound as a number.
      _stmt.bindLong(16, undoneActivitiesCount.toLong())
      if (noteCount == null) {
        _stmt.bindNull(17)
      } else {
        _stmt.bindLong(17, noteCount.toLong())
      }
      if (organizationLocalId == null) {
        _stmt.bindNull(18)
      } else {
        _stmt.bindLong(18, organizationLocalId)
      }
      if (ownerName == null) {
        _stmt.bindNull(19)
      } else {
        _stmt.bindText(19, ownerName)
      }
      if (ownerLocalId == null) {
        _stmt.bindNull(20)
      } else {
        _stmt.bindLong(20, ownerLocalId)
      }
      if (personLocalId == null) {
        _stmt.bindNull(21)
      } else {
        _stmt.bindLong(21, personLocalId)
      }
      if (pipelineLocalId == null) {
        _stmt.bindNull(22)
      } else {
        _stmt.bindLong(22, pipelineLocalId)
      }
      if (productCount == null) {
        _stmt.bindNull(23)
      } else {
        _stmt.bindDouble(23, productCount)
      }
      if (rottenTime == null) {
        _stmt.bindNull(24)
      } else {
        _stmt.bindText(24, rottenTime)
      }
      if (stage == null) {
        _stmt.bindNull(25)
      } else {
        _stmt.bindLong(25, stage)
      }
      if (status == null) {
        _stmt.bindNull(26)
      } else {
        _stmt.bindText(26, status.name)
      }
      if (labelIds == null) {
        _stmt.bindNull(27)
      } else {
        _stmt.bindText(27, labelIds)
      }
      if (title == null) {
        _stmt.bindNull(28)
      } else {
        _stmt.bindText(28, title)
      }
      if (titleSearchField == null) {
        _stmt.bindNull(29)
      } else {
        _stmt.bindText(29, titleSearchField)
      }
      if (updateTime == null) {
        _stmt.bindNull(30)
      } else {
        _stmt.bindText(30, updateTime)
      }
      if (value == null) {
        _stmt.bindNull(31)
      } else {
        _stmt.bindDouble(31, value)
      }
      if (visibleTo == null) {
        _stmt.bindNull(32)
      } else {
        _stmt.bindLong(32, visibleTo)
      }
      if (wonTime == null) {
        _stmt.bindNull(33)
      } else {
        _stmt.bindText(33, wonTime)
      }
      if (isOrgHidden == null) {
        _stmt.bindNull(34)
      } else {
        _stmt.bindLong(34, if (isOrgHidden) 1L else 0L)
      }
      if (isPersonHidden == null) {
        _stmt.bindNull(35)
      } else {
        _stmt.bindLong(35, if (isPersonHidden) 1L else 0L)
      }
      if (origin == null) {
        _stmt.bindNull(36)
      } else {
        _stmt.bindText(36, origin)
      }
      if (channel == null) {
        _stmt.bindNull(37)
      } else {
        _stmt.bindLong(37, channel.toLong())
      }
      if (channelId == null) {
        _stmt.bindNull(38)
      } else {
        _stmt.bindText(38, channelId)
      }
      // archived is non-null and is stored in isArchived as 1 or 0.
      _stmt.bindLong(39, if (archived) 1L else 0L)
      if (archivedTime == null) {
        _stmt.bindNull(40)
      } else {
        _stmt.bindText(40, archivedTime)
      }
      // Returns -1 when OR IGNORE skipped the row, and the new rowid otherwise. The id is taken
      // before linkOwnerAndPipeline runs, because that UPDATE would change what the changed-rows
      // count reports.
      _stmt.step()
      (if (getTotalChangedRows(_connection) == 0) -1L else getLastInsertedRowId(_connection))
        .also { linkOwnerAndPipeline(_connection, remoteId, ownerRemoteId, pipelineRemoteId) }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Rewrites every column except localId on the row with that localId, then links owner and
   * pipeline by remote id. A null localId matches no row.
   */
  public override fun updateDeal(
    localId: Long?,
    remoteId: Long?,
    objectState: Int?,
    addTime: String?,
    closeTime: String?,
    closeTimeInMilliseconds: Long?,
    probability: Long?,
    currency: String?,
    dropboxAddress: String?,
    expectedCloseDate: String?,
    formattedValue: String?,
    lostReason: String?,
    lostTime: String?,
    nextActivityDateStr: String?,
    nextActivityTime: String?,
    undoneActivitiesCount: Int,
    noteCount: Int?,
    organizationLocalId: Long?,
    organizationRemoteId: Long?,
    ownerName: String?,
    ownerLocalId: Long?,
    ownerRemoteId: Long?,
    personLocalId: Long?,
    personRemoteId: Long?,
    pipelineLocalId: Long?,
    pipelineRemoteId: Long?,
    productCount: Double?,
    rottenTime: String?,
    stage: Long?,
    status: DealStatus?,
    labelIds: String?,
    title: String?,
    titleSearchField: String?,
    updateTime: String?,
    value: Double?,
    visibleTo: Long?,
    wonTime: String?,
    isOrgHidden: Boolean?,
    isPersonHidden: Boolean?,
    origin: String?,
    channel: Int?,
    channelId: String?,
    archived: Boolean,
    archivedTime: String?,
  ) = performBlocking(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE deals SET remoteId = ?, objectState = ?, addTime = ?, closeTime = ?, closeTimeInMilliseconds = ?, probability = ?, currency = ?, dropboxAddress = ?, expectedCloseDate = ?, formattedValue = ?, lostReason = ?, lostTime = ?, nextActivityDateStr = ?, nextActivityTime = ?, undoneActivitiesCount = ?, noteCount = ?, organizationLocalId = ?, ownerName = ?, ownerLocalId = ?, personLocalId = ?, pipelineLocalId = ?, productCount = ?, rottenTime = ?, stage = ?, status = ?, labelIds = ?, title = ?, titleSearchField = ?, updateTime = ?, value = ?, visibleTo = ?, wonTime = ?, isOrgHidden = ?, isPersonHidden = ?, origin = ?, channel = ?, channelId = ?, isArchived = ?, archivedTime = ? WHERE localId = ?")
    try {
      if (remoteId == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindLong(1, remoteId)
      }
      if (objectState == null) {
        _stmt.bindNull(2)
      } else {
        _stmt.bindLong(2, objectState.toLong())
      }
      if (addTime == null) {
        _stmt.bindNull(3)
      } else {
        _stmt.bindText(3, addTime)
      }
      if (closeTime == null) {
        _stmt.bindNull(4)
      } else {
        _stmt.bindText(4, closeTime)
      }
      if (closeTimeInMilliseconds == null) {
        _stmt.bindNull(5)
      } else {
        _stmt.bindLong(5, closeTimeInMilliseconds)
      }
      if (probability == null) {
        _stmt.bindNull(6)
      } else {
        _stmt.bindLong(6, probability)
      }
      if (currency == null) {
        _stmt.bindNull(7)
      } else {
        _stmt.bindText(7, currency)
      }
      if (dropboxAddress == null) {
        _stmt.bindNull(8)
      } else {
        _stmt.bindText(8, dropboxAddress)
      }
      if (expectedCloseDate == null) {
        _stmt.bindNull(9)
      } else {
        _stmt.bindText(9, expectedCloseDate)
      }
      if (formattedValue == null) {
        _stmt.bindNull(10)
      } else {
        _stmt.bindText(10, formattedValue)
      }
      if (lostReason == null) {
        _stmt.bindNull(11)
      } else {
        _stmt.bindText(11, lostReason)
      }
      if (lostTime == null) {
        _stmt.bindNull(12)
      } else {
        _stmt.bindText(12, lostTime)
      }
      if (nextActivityDateStr == null) {
        _stmt.bindNull(13)
      } else {
        _stmt.bindText(13, nextActivityDateStr)
      }
      if (nextActivityTime == null) {
        _stmt.bindNull(14)
      } else {
        _stmt.bindText(14, nextActivityTime)
      }
      _stmt.bindLong(15, undoneActivitiesCount.toLong())
      if (noteCount == null) {
        _stmt.bindNull(16)
      } else {
        _stmt.bindLong(16, noteCount.toLong())
      }
      if (organizationLocalId == null) {
        _stmt.bindNull(17)
      } else {
        _stmt.bindLong(17, organizationLocalId)
      }
      if (ownerName == null) {
        _stmt.bindNull(18)
      } else {
        _stmt.bindText(18, ownerName)
      }
      if (ownerLocalId == null) {
        _stmt.bindNull(19)
      } else {
        _stmt.bindLong(19, ownerLocalId)
      }
      if (personLocalId == null) {
        _stmt.bindNull(20)
      } else {
        _stmt.bindLong(20, personLocalId)
      }
      if (pipelineLocalId == null) {
        _stmt.bindNull(21)
      } else {
        _stmt.bindLong(21, pipelineLocalId)
      }
      if (productCount == null) {
        _stmt.bindNull(22)
      } else {
        _stmt.bindDouble(22, productCount)
      }
      if (rottenTime == null) {
        _stmt.bindNull(23)
      } else {
        _stmt.bindText(23, rottenTime)
      }
      if (stage == null) {
        _stmt.bindNull(24)
      } else {
        _stmt.bindLong(24, stage)
      }
      if (status == null) {
        _stmt.bindNull(25)
      } else {
        _stmt.bindText(25, status.name)
      }
      if (labelIds == null) {
        _stmt.bindNull(26)
      } else {
        _stmt.bindText(26, labelIds)
      }
      if (title == null) {
        _stmt.bindNull(27)
      } else {
        _stmt.bindText(27, title)
      }
      if (titleSearchField == null) {
        _stmt.bindNull(28)
      } else {
        _stmt.bindText(28, titleSearchField)
      }
      if (updateTime == null) {
        _stmt.bindNull(29)
      } else {
        _stmt.bindText(29, updateTime)
      }
      if (value == null) {
        _stmt.bindNull(30)
      } else {
        _stmt.bindDouble(30, value)
      }
      if (visibleTo == null) {
        _stmt.bindNull(31)
      } else {
        _stmt.bindLong(31, visibleTo)
      }
      if (wonTime == null) {
        _stmt.bindNull(32)
      } else {
        _stmt.bindText(32, wonTime)
      }
      if (isOrgHidden == null) {
        _stmt.bindNull(33)
      } else {
        _stmt.bindLong(33, if (isOrgHidden) 1L else 0L)
      }
      if (isPersonHidden == null) {
        _stmt.bindNull(34)
      } else {
        _stmt.bindLong(34, if (isPersonHidden) 1L else 0L)
      }
      if (origin == null) {
        _stmt.bindNull(35)
      } else {
        _stmt.bindText(35, origin)
      }
      if (channel == null) {
        _stmt.bindNull(36)
      } else {
        _stmt.bindLong(36, channel.toLong())
      }
      if (channelId == null) {
        _stmt.bindNull(37)
      } else {
        _stmt.bindText(37, channelId)
      }
      _stmt.bindLong(38, if (archived) 1L else 0L)
      if (archivedTime == null) {
        _stmt.bindNull(39)
      } else {
        _stmt.bindText(39, archivedTime)
      }
      // localId is bound last, into WHERE placeholder 40, after the 39 SET values.
      if (localId == null) {
        _stmt.bindNull(40)
      } else {
        _stmt.bindLong(40, localId)
      }
      _stmt.step()
      // Runs after the update, on the same connection and in the same transaction, so it matches
      // the remoteId the update has just written.
      linkOwnerAndPipeline(_connection, remoteId, ownerRemoteId, pipelineRemoteId)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Works like updateDeal but finds the row by server id and leaves remoteId unchanged. A null
   * remoteId matches no row.
   */
  public override fun updateDealByRemoteId(
    remoteId: Long?,
    objectState: Int?,
    addTime: String?,
    closeTime: String?,
    closeTimeInMilliseconds: Long?,
    probability: Long?,
    currency: String?,
    dropboxAddress: String?,
    expectedCloseDate: String?,
    formattedValue: String?,
    lostReason: String?,
    lostTime: String?,
    nextActivityDateStr: String?,
    nextActivityTime: String?,
    undoneActivitiesCount: Int,
    noteCount: Int?,
    organizationLocalId: Long?,
    organizationRemoteId: Long?,
    ownerName: String?,
    ownerLocalId: Long?,
    ownerRemoteId: Long?,
    personLocalId: Long?,
    personRemoteId: Long?,
    pipelineLocalId: Long?,
    pipelineRemoteId: Long?,
    productCount: Double?,
    rottenTime: String?,
    stage: Long?,
    status: DealStatus?,
    labelIds: String?,
    title: String?,
    titleSearchField: String?,
    updateTime: String?,
    value: Double?,
    visibleTo: Long?,
    wonTime: String?,
    isOrgHidden: Boolean?,
    isPersonHidden: Boolean?,
    origin: String?,
    channel: Int?,
    channelId: String?,
    archived: Boolean,
    archivedTime: String?,
  ) = performBlocking(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE deals SET objectState = ?, addTime = ?, closeTime = ?, closeTimeInMilliseconds = ?, probability = ?, currency = ?, dropboxAddress = ?, expectedCloseDate = ?, formattedValue = ?, lostReason = ?, lostTime = ?, nextActivityDateStr = ?, nextActivityTime = ?, undoneActivitiesCount = ?, noteCount = ?, organizationLocalId = ?, ownerName = ?, ownerLocalId = ?, personLocalId = ?, pipelineLocalId = ?, productCount = ?, rottenTime = ?, stage = ?, status = ?, labelIds = ?, title = ?, titleSearchField = ?, updateTime = ?, value = ?, visibleTo = ?, wonTime = ?, isOrgHidden = ?, isPersonHidden = ?, origin = ?, channel = ?, channelId = ?, isArchived = ?, archivedTime = ? WHERE remoteId = ?")
    try {
      if (objectState == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindLong(1, objectState.toLong())
      }
      if (addTime == null) {
        _stmt.bindNull(2)
      } else {
        _stmt.bindText(2, addTime)
      }
      if (closeTime == null) {
        _stmt.bindNull(3)
      } else {
        _stmt.bindText(3, closeTime)
      }
      if (closeTimeInMilliseconds == null) {
        _stmt.bindNull(4)
      } else {
        _stmt.bindLong(4, closeTimeInMilliseconds)
      }
      if (probability == null) {
        _stmt.bindNull(5)
      } else {
        _stmt.bindLong(5, probability)
      }
      if (currency == null) {
        _stmt.bindNull(6)
      } else {
        _stmt.bindText(6, currency)
      }
      if (dropboxAddress == null) {
        _stmt.bindNull(7)
      } else {
        _stmt.bindText(7, dropboxAddress)
      }
      if (expectedCloseDate == null) {
        _stmt.bindNull(8)
      } else {
        _stmt.bindText(8, expectedCloseDate)
      }
      if (formattedValue == null) {
        _stmt.bindNull(9)
      } else {
        _stmt.bindText(9, formattedValue)
      }
      if (lostReason == null) {
        _stmt.bindNull(10)
      } else {
        _stmt.bindText(10, lostReason)
      }
      if (lostTime == null) {
        _stmt.bindNull(11)
      } else {
        _stmt.bindText(11, lostTime)
      }
      if (nextActivityDateStr == null) {
        _stmt.bindNull(12)
      } else {
        _stmt.bindText(12, nextActivityDateStr)
      }
      if (nextActivityTime == null) {
        _stmt.bindNull(13)
      } else {
        _stmt.bindText(13, nextActivityTime)
      }
      _stmt.bindLong(14, undoneActivitiesCount.toLong())
      if (noteCount == null) {
        _stmt.bindNull(15)
      } else {
        _stmt.bindLong(15, noteCount.toLong())
      }
      if (organizationLocalId == null) {
        _stmt.bindNull(16)
      } else {
        _stmt.bindLong(16, organizationLocalId)
      }
      if (ownerName == null) {
        _stmt.bindNull(17)
      } else {
        _stmt.bindText(17, ownerName)
      }
      if (ownerLocalId == null) {
        _stmt.bindNull(18)
      } else {
        _stmt.bindLong(18, ownerLocalId)
      }
      if (personLocalId == null) {
        _stmt.bindNull(19)
      } else {
        _stmt.bindLong(19, personLocalId)
      }
      if (pipelineLocalId == null) {
        _stmt.bindNull(20)
      } else {
        _stmt.bindLong(20, pipelineLocalId)
      }
      if (productCount == null) {
        _stmt.bindNull(21)
      } else {
        _stmt.bindDouble(21, productCount)
      }
      if (rottenTime == null) {
        _stmt.bindNull(22)
      } else {
        _stmt.bindText(22, rottenTime)
      }
      if (stage == null) {
        _stmt.bindNull(23)
      } else {
        _stmt.bindLong(23, stage)
      }
      if (status == null) {
        _stmt.bindNull(24)
      } else {
        _stmt.bindText(24, status.name)
      }
      if (labelIds == null) {
        _stmt.bindNull(25)
      } else {
        _stmt.bindText(25, labelIds)
      }
      if (title == null) {
        _stmt.bindNull(26)
      } else {
        _stmt.bindText(26, title)
      }
      if (titleSearchField == null) {
        _stmt.bindNull(27)
      } else {
        _stmt.bindText(27, titleSearchField)
      }
      if (updateTime == null) {
        _stmt.bindNull(28)
      } else {
        _stmt.bindText(28, updateTime)
      }
      if (value == null) {
        _stmt.bindNull(29)
      } else {
        _stmt.bindDouble(29, value)
      }
      if (visibleTo == null) {
        _stmt.bindNull(30)
      } else {
        _stmt.bindLong(30, visibleTo)
      }
      if (wonTime == null) {
        _stmt.bindNull(31)
      } else {
        _stmt.bindText(31, wonTime)
      }
      if (isOrgHidden == null) {
        _stmt.bindNull(32)
      } else {
        _stmt.bindLong(32, if (isOrgHidden) 1L else 0L)
      }
      if (isPersonHidden == null) {
        _stmt.bindNull(33)
      } else {
        _stmt.bindLong(33, if (isPersonHidden) 1L else 0L)
      }
      if (origin == null) {
        _stmt.bindNull(34)
      } else {
        _stmt.bindText(34, origin)
      }
      if (channel == null) {
        _stmt.bindNull(35)
      } else {
        _stmt.bindLong(35, channel.toLong())
      }
      if (channelId == null) {
        _stmt.bindNull(36)
      } else {
        _stmt.bindText(36, channelId)
      }
      _stmt.bindLong(37, if (archived) 1L else 0L)
      if (archivedTime == null) {
        _stmt.bindNull(38)
      } else {
        _stmt.bindText(38, archivedTime)
      }
      // remoteId fills WHERE placeholder 39, after the 38 SET values.
      if (remoteId == null) {
        _stmt.bindNull(39)
      } else {
        _stmt.bindLong(39, remoteId)
      }
      _stmt.step()
      // Fills owner and pipeline local ids on the row that was just updated, when they are still
      // null.
      linkOwnerAndPipeline(_connection, remoteId, ownerRemoteId, pipelineRemoteId)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Points a synced row at its owner and pipeline that it names by remote id (the sync gives no
   * local ids), unless it names them by local id.
   */
  private fun linkOwnerAndPipeline(_connection: SQLiteConnection, remoteId: Long?, ownerRemoteId: Long?, pipelineRemoteId: Long?) {
    // Without a server id there is no row to match, so no statement runs.
    if (remoteId == null) return
    // COALESCE keeps a local id that is already stored and uses the looked-up one only when the
    // column is null. If ownerLocalId is null and user remoteId 42 has localId 3, ownerLocalId
    // becomes 3; if it is already 8, it stays 8. An unknown remote id makes the subquery null, so
    // the column stays as it was.
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE deals SET ownerLocalId = COALESCE(ownerLocalId, (SELECT localId FROM users WHERE remoteId = ?)), pipelineLocalId = COALESCE(pipelineLocalId, (SELECT localId FROM pipelines WHERE remoteId = ?)) WHERE remoteId = ?")
    try {
      // A null owner or pipeline remote id binds NULL, and the subquery then finds no row.
      if (ownerRemoteId == null) _stmt.bindNull(1) else _stmt.bindLong(1, ownerRemoteId)
      if (pipelineRemoteId == null) _stmt.bindNull(2) else _stmt.bindLong(2, pipelineRemoteId)
      _stmt.bindLong(3, remoteId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Runs one single-id delete in a write transaction and returns the number of rows it removed.
   */
  private fun delete(_sql: String, id: Long): Int = performBlocking(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, id)
      _stmt.step()
      // The changed-rows count is read on the same connection right after the step, before any
      // other statement can change it.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  public override fun deleteByLocalId(localId: Long): Int = delete("DELETE FROM deals WHERE localId = ?", localId)

  public override fun deleteByRemoteId(remoteId: Long): Int = delete("DELETE FROM deals WHERE remoteId = ?", remoteId)

  /**
   * Removes rows whose lastRefresh is before the timestamp: a timestamp of 1000 removes rows
   * refreshed at 999 but keeps those refreshed at 1000.
   */
  public override fun deleteBefore(timestamp: Long): Int = delete("DELETE FROM deals WHERE lastRefresh < ?", timestamp)

  /**
   * Returns null when no row has that remote id, or when its localId is null.
   */
  public override fun findLocalId(remoteId: Long): Long? = performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT localId FROM deals WHERE remoteId = ? LIMIT 1")
    try {
      _stmt.bindLong(1, remoteId)
      if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0) else null
    } finally {
      _stmt.close()
    }
  }

  /**
   * Loads the bundle through the same read path as list queries, then takes the first one, or
   * null.
   */
  public override fun getDealByLocalId(localId: Long): DealBundle? =
      queryDeals("SELECT * FROM deals WHERE localId = ?") { _stmt -> _stmt.bindLong(1, localId) }.firstOrNull()

  /**
   * The flow re-queries whenever the seven deal-related tables change. It fails with
   * IllegalStateException if the row is missing on any run, including after the deal is deleted.
   */
  public override fun observeDealByLocalId(localId: Long): Flow<DealBundle> =
      createFlow(__db, true, arrayOf("deals", "users", "custom_fields_deal", "custom_fields_deal_declaration", "organizations", "persons", "pipelines")) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM deals WHERE localId = ?")
    try {
      _stmt.bindLong(1, localId)
      readDealBundles(_stmt, _connection).firstOrNull()
          ?: error("The query result was empty, but expected a single row to return a NON-NULL object of type <app.activity4.DealBundle>.")
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the first bundle whose row has that server id, or null.
   */
  public override fun getDealByRemoteId(remoteId: Long): DealBundle? =
      queryDeals("SELECT * FROM deals WHERE remoteId = ?") { _stmt -> _stmt.bindLong(1, remoteId) }.firstOrNull()

  /**
   * Selects one row: the deal's localId, the orderN of the stage whose remoteId equals the deal's
   * stage column, and the number of stages in the deal's pipeline. A deal in a stage with orderN
   * 3, in a pipeline of 5 stages, gives DealWithOrder(bundle, 3, 5). Returns null when no deal has
   * that remote id or its bundle is not loaded.
   */
  public override fun getDealWithOrderByRemoteId(remoteId: Long): DealWithOrder? = performBlocking(__db, true, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT deals.localId, stages.orderN AS orderNumber, (SELECT COUNT(*) FROM stages AS pipelineStages WHERE pipelineStages.pipelineLocalId = deals.pipelineLocalId) AS stageCount FROM deals LEFT JOIN stages ON deals.stage = stages.remoteId WHERE deals.remoteId = ?")
    try {
      _stmt.bindLong(1, remoteId)
      // Columns are read by positions 0 to 2, matching the order of the SELECT.
      if (_stmt.step()) {
        val _localId: Long = _stmt.getLong(0)
        val _orderNumber: Long = _stmt.getLong(1)
        val _count: Long = _stmt.getLong(2)
        val _collectionDeal: LongSparseArray<DealBundle?> = LongSparseArray<DealBundle?>()
        _collectionDeal.put(_localId, null)
        relations.loadDeals(_connection, _collectionDeal)
        _collectionDeal.get(_localId)?.let { DealWithOrder(it, _orderNumber, _count) }
      } else {
        null
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Builds the SQL for the date-based flows. User 7 with two dates gives "SELECT * FROM deals
   * WHERE status = ? AND deals.ownerLocalId IN (SELECT localId FROM users WHERE remoteId = ?) AND
   * date(closeTime) IN (?,?)".
   */
  private fun dealsByDateSql(column: String, authenticatedUserID: Long?, dates: Int): String {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM deals WHERE status = ? AND ")
    _stringBuilder.append(ownerCondition(authenticatedUserID))
    _stringBuilder.append(" AND ")
    _stringBuilder.append(column)
    _stringBuilder.append(" IN (")
    appendPlaceholders(_stringBuilder, dates)
    _stringBuilder.append(")")
    return _stringBuilder.toString()
  }

  /**
   * Binds in the order dealsByDateSql writes the placeholders: status first, then the user id only
   * when the owner filter has a placeholder, then the dates.
   */
  private fun bindDealsByDate(_stmt: SQLiteStatement, authenticatedUserID: Long?, dates: List<String>, status: DealStatus) {
    _stmt.bindText(1, status.name)
    var _argIndex = 2
    if (authenticatedUserID != null) {
      _stmt.bindLong(_argIndex, authenticatedUserID)
      _argIndex++
    }
    bindTexts(_stmt, _argIndex, dates)
  }

  /**
   * SQLite's date() reduces closeTime to YYYY-MM-DD, so dates given in that form match close times
   * on those days whatever the time of day.
   */
  public override fun observeDealsByCloseDate(authenticatedUserID: Long?, expectedCloseDate: List<String>, status: DealStatus): Flow<List<DealBundle>> =
      observeDeals(dealsByDateSql("date(closeTime)", authenticatedUserID, expectedCloseDate.size)) { _stmt ->
        bindDealsByDate(_stmt, authenticatedUserID, expectedCloseDate, status)
      }

  /**
   * Compares expectedCloseDate exactly as stored, with no date() applied, so the given dates must
   * be in the stored form.
   */
  public override fun observeDealsByExpectedCloseDate(authenticatedUserID: Long?, expectedCloseDate: List<String>, status: DealStatus): Flow<List<DealBundle>> =
      observeDeals(dealsByDateSql("expectedCloseDate", authenticatedUserID, expectedCloseDate.size)) { _stmt ->
        bindDealsByDate(_stmt, authenticatedUserID, expectedCloseDate, status)
      }

  /**
   * Returns 0 if the count statement yields no row.
   */
  public override fun getDealCount(): Int = performBlocking(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT COUNT(*) FROM deals")
    try {
      if (_stmt.step()) _stmt.getLong(0).toInt() else 0
    } finally {
      _stmt.close()
    }
  }

  /**
   * Copies the caller's query into a RoomRawQuery and returns a paging source over bundles. The
   * source is given this DAO, the database and the same seven tables the flows watch.
   */
  public override fun getDealsByQuery(query: SupportSQLiteQuery): PagingSource<Int, DealBundle> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    return DealWithRelationsPagingSource(this, _rawQuery, __db, arrayOf("deals", "users", "custom_fields_deal", "custom_fields_deal_declaration", "organizations", "persons", "pipelines"))
  }

  /**
   * Deal rows of an organization or person in the column order the DealLeadResult paging sources
   * read by position: localId, title, person name, organization name, value, status, currency,
   * add time, has notes, next activity date, last note, has products, has files.
   */
  private fun dealLeadRowsSql(column: String): String =
      "SELECT deals.localId, deals.title, persons.name, organizations.name, deals.value, deals.status, deals.currency, deals.addTime, COALESCE(deals.noteCount, 0) > 0, deals.nextActivityDateStr, NULL, COALESCE(deals.productCount, 0) > 0, 0 FROM deals LEFT JOIN organizations ON deals.organizationLocalId = organizations.localId LEFT JOIN persons ON deals.personLocalId = persons.localId WHERE deals.$column = ? ORDER BY deals.addTime DESC"

  /**
   * The same rows in the column order RowsPagingSource reads: localId, currency, next activity
   * date and time, value, status, organization name, person name, undone activities, rotten time,
   * title, has next activity, archived, object state.
   */
  private fun dealRowsSql(column: String): String =
      "SELECT deals.localId, deals.currency, deals.nextActivityDateStr, deals.nextActivityTime, deals.value, deals.status, organizations.name, persons.name, deals.undoneActivitiesCount, deals.rottenTime, deals.title, deals.nextActivityDateStr IS NOT NULL, deals.isArchived, COALESCE(deals.objectState, 0) FROM deals LEFT JOIN organizations ON deals.organizationLocalId = organizations.localId LEFT JOIN persons ON deals.personLocalId = persons.localId WHERE deals.$column = ? ORDER BY deals.addTime DESC"

  /**
   * Returns paged rows of an organization in the column order of dealRowsSql, read by
   * RowsPagingSource. The three methods below use dealLeadRowsSql with their own paging source
   * classes.
   */
  public override fun getOrganizationDorteLin(organizationLocalId: Long): PagingSource<Int, DealLeadResult> =
      RowsPagingSource(RoomRawQuery(dealRowsSql("organizationLocalId")) { _stmt -> _stmt.bindLong(1, organizationLocalId) }, this, __db, arrayOf("deals", "organizations", "persons"))

  /**
   * Uses the organization's local id with the dealLeadRowsSql columns, newest first, watching the
   * deals, organizations and persons tables.
   */
  public override fun getOrganizationDealLeadList(organizationLocalId: Long): PagingSource<Int, DealLeadResult> =
      DealListPagingSource(this, RoomRawQuery(dealLeadRowsSql("organizationLocalId")) { _stmt -> _stmt.bindLong(1, organizationLocalId) }, __db, arrayOf("deals", "organizations", "persons"))

  /**
   * Uses the person's local id with the dealLeadRowsSql columns, read by DealRowPagingSource.
   */
  public override fun getPersonDorteLin(personLocalId: Long): PagingSource<Int, DealLeadResult> =
      DealRowPagingSource(this, RoomRawQuery(dealLeadRowsSql("personLocalId")) { _stmt -> _stmt.bindLong(1, personLocalId) }, __db, arrayOf("deals", "organizations", "persons"))

  /**
   * Uses the same person query as the method above, read by DealSummaryPagingSource instead.
   */
  public override fun getPersonDealLeadList(personLocalId: Long): PagingSource<Int, DealLeadResult> =
      DealSummaryPagingSource(this, RoomRawQuery(dealLeadRowsSql("personLocalId")) { _stmt -> _stmt.bindLong(1, personLocalId) }, __db, arrayOf("deals", "organizations", "persons"))

  /**
   * status IS NULL is included because NULL != ? is never true, so without it deals with no status
   * would be dropped.
   */
  public override fun getDeals(excludeStatus: DealStatus): List<DealBundle> =
      queryDeals("SELECT * FROM deals WHERE status IS NULL OR status != ?") { _stmt -> _stmt.bindText(1, excludeStatus.name) }

  /**
   * Matches by the organization's local id, in no set order.
   */
  public override fun getDealsForOrganization(organizationLocalId: Long): List<DealBundle> =
      queryDeals("SELECT * FROM deals WHERE organizationLocalId = ?") { _stmt -> _stmt.bindLong(1, organizationLocalId) }

  /**
   * Matches by the person's local id, in no set order.
   */
  public override fun getDealsForPerson(personLocalId: Long): List<DealBundle> =
      queryDeals("SELECT * FROM deals WHERE personLocalId = ?") { _stmt -> _stmt.bindLong(1, personLocalId) }

  /**
   * Room asks for this list when it builds the DAO. It names no converter classes.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
