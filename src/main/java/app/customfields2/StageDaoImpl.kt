/*
 * Reads and writes rows of the stages table, which are keyed by localId and remoteId and linked to
 * a pipeline through pipelineLocalId. Each public method builds its SQL text, then runs a private
 * helper inside performBlocking: queries use read-only true and no transaction, while inserts,
 * updates and deletes use read-only false inside a transaction. Inserts and updates accept a
 * pipeline either by remote id, which SQL resolves to the matching pipelines.localId, or by local
 * id, which is used as given. Reads that join pipelines return StageWithPipeline, pairing the
 * stage row with its pipeline's remote id. They include only stages whose pipelineLocalId matches
 * an existing pipeline.
 */
package app.customfields2

import app.activity4.StageRoom
import app.activity4.StageWithPipeline
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import kotlin.reflect.KClass
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getLastInsertedRowId
/**
 * Extends StageDao and keeps only the database handle, set once in init. Each helper prepares,
 * binds, steps and closes its own statement on the connection that performBlocking passes in.
 */
@Suppress("UNCHECKED_CAST")
public class StageDaoImpl(
  __db: RoomDatabase,
) : StageDao() {
  private val db: RoomDatabase

  init {
    this.db = __db
  }

  /**
   * Returns null both when no stage has that remote id and when the matching row's localId is
   * NULL. If several rows share the remote id, the first row SQLite returns wins.
   */
  public override fun findLocalId(remoteId: Long): Long? {
    val _sql: String = "SELECT localId FROM stages WHERE remoteId =?"
    return performBlocking(this@StageDaoImpl.db, true, false) { connection ->
      this@StageDaoImpl.queryLocalIdByRemoteId(_sql, remoteId, connection)
    }
  }

  /**
   * Removes every stage row with one statement; the pipelines table is not touched.
   */
  public override fun deleteAll() {
    val _sql: String = "DELETE FROM stages"
    performBlocking(this@StageDaoImpl.db, false, true) { connection ->
      this@StageDaoImpl.deleteAllStatement(_sql, connection)
    }
  }

  /**
   * IN with a single placeholder matches the same rows as remoteId = ?, so every stage with that
   * remote id is deleted.
   */
  public override fun deleteByRemoteId(stageRemoteId: Long) {
    val _sql: String = "DELETE FROM stages WHERE remoteId IN (?)"
    performBlocking(this@StageDaoImpl.db, false, true) { connection ->
      this@StageDaoImpl.deleteByRemoteIdIn(_sql, stageRemoteId, connection)
    }
  }

  /**
   * The inner join drops stages whose pipelineLocalId matches no pipeline, and the WHERE tests the
   * pipelineRemoteId alias of pipelines.remoteId. Results are sorted by orderN ascending. A null
   * argument binds NULL, and = NULL is never true in SQL, so the list comes back empty.
   */
  public override fun getStagesByPipelineRemoteId(pipelineRemoteId: Long?): List<StageWithPipeline> {
    val _sql: String =
        "\n" +
        "        SELECT stages.* ,pipelines.remoteId as pipelineRemoteId \n" +
        "            FROM stages INNER JOIN pipelines ON stages.pipelineLocalId = pipelines.localId \n" +
        "        WHERE pipelineRemoteId=? \n" +
        "        ORDER BY orderN ASC\n" +
        "    "
    return performBlocking(this@StageDaoImpl.db, true, false) { connection ->
      this@StageDaoImpl.queryByPipelineRemoteId(_sql, pipelineRemoteId, connection)
    }
  }

  /**
   * Joins as getStagesByPipelineRemoteId does but filters on stages.remoteId, qualified because
   * both tables have a remoteId column. A stage row whose pipeline is missing yields null.
   */
  public override fun getStageByRemoteId(stageRemoteId: Long): StageWithPipeline? {
    val _sql: String =
        "\n" +
        "        SELECT stages.* ,pipelines.remoteId as pipelineRemoteId \n" +
        "            FROM stages INNER JOIN pipelines ON stages.pipelineLocalId = pipelines.localId \n" +
        "        WHERE stages.remoteId=?\n" +
        "    "
    return performBlocking(this@StageDaoImpl.db, true, false) { connection ->
      this@StageDaoImpl.queryByRemoteId(_sql, stageRemoteId, connection)
    }
  }

  /**
   * INSERT OR IGNORE leaves the table unchanged when the row conflicts on a unique column, such as
   * an existing localId. The returned value comes from getLastInsertedRowId on the same connection after the
   * step.
   */
  public override fun insertStage(
    localId: Long?,
    remoteId: Long?,
    pipelineLocalId: Long?,
    pipelineRemoteId: Long?,
    dealProbability: Int,
    name: String?,
    orderN: Int,
  ): Long {
    // The CASE chooses pipelineLocalId. When a pipeline remote id is given, the subquery looks up
    // that pipeline's localId, giving NULL if no pipeline has that remote id; otherwise the passed
    // local id is stored. For example, pipelineRemoteId 7 with a pipeline row (localId 3, remoteId
    // 7) stores 3, whatever pipelineLocalId was passed.
    val _sql: String =
        "\n" +
        "    INSERT OR IGNORE INTO stages \n" +
        "        (localId,\n" +
        "        remoteId,\n" +
        "        pipelineLocalId,\n" +
        "        dealProbability,\n" +
        "        name,\n" +
        "        orderN)\n" +
        "        VALUES (\n" +
        "        ?,\n" +
        "        ?,\n" +
        "        CASE \n" +
        "                WHEN ? IS NOT NULL THEN (SELECT localId FROM pipelines WHERE remoteId = ?)\n" +
        "                ELSE ?\n" +
        "        END,\n" +
        "        ?,\n" +
        "        ?,\n" +
        "        ?)\n" +
        "        "
    return performBlocking(this@StageDaoImpl.db, false, true) { connection ->
      this@StageDaoImpl.insertStageStatement(_sql, localId, remoteId, pipelineLocalId,
          pipelineRemoteId, dealProbability, name, orderN, connection)
    }
  }

  /**
   * Overwrites every listed column of the row with this localId, including remoteId, which becomes
   * NULL when null is passed. A localId that matches no row changes nothing.
   */
  public override fun updateStage(
    localId: Long,
    remoteId: Long?,
    pipelineLocalId: Long?,
    pipelineRemoteId: Long?,
    dealProbability: Int,
    name: String?,
    orderN: Int,
  ) {
    val _sql: String =
        "\n" +
        "        UPDATE stages SET \n" +
        "            remoteId= ?,\n" +
        "            pipelineLocalId = CASE \n" +
        "                WHEN ? IS NOT NULL THEN (SELECT localId FROM pipelines WHERE remoteId = ?)\n" +
        "                ELSE ?\n" +
        "            END,\n" +
        "            dealProbability = ?,\n" +
        "            name = ?,\n" +
        "            orderN = ?\n" +
        "            WHERE localId = ?\n" +
        "    "
    performBlocking(this@StageDaoImpl.db, false, true) { connection ->
      this@StageDaoImpl.updateByLocalIdStatement(_sql, remoteId, pipelineLocalId,
          pipelineRemoteId, dealProbability, name, orderN, localId, connection)
    }
  }

  /**
   * Matches rows by remoteId and leaves remoteId and localId unchanged, so all rows sharing that
   * remote id receive the same values. The pipeline is resolved by the same CASE as in
   * insertStage.
   */
  public override fun updateStageByRemoteId(
    remoteId: Long,
    pipelineLocalId: Long?,
    pipelineRemoteId: Long?,
    dealProbability: Int,
    name: String?,
    orderN: Int,
  ) {
    val _sql: String =
        "\n" +
        "        UPDATE stages SET \n" +
        "            pipelineLocalId = CASE \n" +
        "                WHEN ? IS NOT NULL THEN (SELECT localId FROM pipelines WHERE remoteId = ?)\n" +
        "                ELSE ?\n" +
        "            END,\n" +
        "            dealProbability = ?,\n" +
        "            name = ?,\n" +
        "            orderN = ?\n" +
        "            WHERE remoteId = ?\n" +
        "    "
    performBlocking(this@StageDaoImpl.db, false, true) { connection ->
      this@StageDaoImpl.updateByRemoteIdStatement(_sql, pipelineLocalId,
          pipelineRemoteId, dealProbability, name, orderN, remoteId, connection)
    }
  }

  /**
   * Runs the DELETE with one step and returns no count.
   */
  private fun deleteAllStatement(sql: String, connection: SQLiteConnection) {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun deleteByRemoteIdIn(
    sql: String,
    stageRemoteId: Long,
    connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      _stmt.bindLong(1, stageRemoteId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the optional pipeline remote id, then maps each joined row into a StageRoom plus the
   * pipeline's remote id.
   */
  private fun queryByPipelineRemoteId(
    sql: String,
    pipelineRemoteId: Long?,
    connection: SQLiteConnection,
  ): List<StageWithPipeline> {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      if (pipelineRemoteId == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindLong(1, pipelineRemoteId)
      }
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfPipelineLocalId: Int = getColumnIndexOrThrow(_stmt, "pipelineLocalId")
      val _columnIndexOfDealProbability: Int = getColumnIndexOrThrow(_stmt, "dealProbability")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfOrdern: Int = getColumnIndexOrThrow(_stmt, "orderN")
      // pipelineRemoteId is the alias given in the SELECT, so renaming it there makes this lookup
      // throw.
      val _columnIndexOfPipelineRemoteId: Int = getColumnIndexOrThrow(_stmt, "pipelineRemoteId")
      val _result: MutableList<StageWithPipeline> = mutableListOf()
      while (_stmt.step()) {
        val _item: StageWithPipeline
        val _tmpStage: StageRoom
        val _tmpLocalId: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocalId = null
        } else {
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        }
        val _tmpRemoteId: Long?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemoteId = null
        } else {
          _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
        }
        val _tmpPipelineLocalId: Long?
        if (_stmt.isNull(_columnIndexOfPipelineLocalId)) {
          _tmpPipelineLocalId = null
        } else {
          _tmpPipelineLocalId = _stmt.getLong(_columnIndexOfPipelineLocalId)
        }
        val _tmpDealProbability: Int
        // dealProbability and orderN are read with no null check and narrowed to Int with toInt,
        // which keeps the low 32 bits.
        _tmpDealProbability = _stmt.getLong(_columnIndexOfDealProbability).toInt()
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpOrderN: Int
        _tmpOrderN = _stmt.getLong(_columnIndexOfOrdern).toInt()
        _tmpStage =
            StageRoom(_tmpLocalId,_tmpRemoteId,_tmpPipelineLocalId,_tmpDealProbability,_tmpName,_tmpOrderN)
        val _tmpPipelineRemoteId: Long
        // Read without a null check into a non-null Long; the value is pipelines.remoteId carried
        // through the join.
        _tmpPipelineRemoteId = _stmt.getLong(_columnIndexOfPipelineRemoteId)
        _item = StageWithPipeline(_tmpStage,_tmpPipelineRemoteId)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads at most one row: one step, and null when the stage is absent or has no joined pipeline.
   */
  private fun queryByRemoteId(
    sql: String,
    stageRemoteId: Long,
    connection: SQLiteConnection,
  ): StageWithPipeline? {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      _stmt.bindLong(1, stageRemoteId)
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
      val _columnIndexOfPipelineLocalId: Int = getColumnIndexOrThrow(_stmt, "pipelineLocalId")
      val _columnIndexOfDealProbability: Int = getColumnIndexOrThrow(_stmt, "dealProbability")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfOrdern: Int = getColumnIndexOrThrow(_stmt, "orderN")
      val _columnIndexOfPipelineRemoteId: Int = getColumnIndexOrThrow(_stmt, "pipelineRemoteId")
      val _result: StageWithPipeline?
      if (_stmt.step()) {
        val _tmpStage: StageRoom
        val _tmpLocalId: Long?
        if (_stmt.isNull(_columnIndexOfLocalId)) {
          _tmpLocalId = null
        } else {
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        }
        val _tmpRemoteId: Long?
        if (_stmt.isNull(_columnIndexOfRemoteId)) {
          _tmpRemoteId = null
        } else {
          _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId)
        }
        val _tmpPipelineLocalId: Long?
        if (_stmt.isNull(_columnIndexOfPipelineLocalId)) {
          _tmpPipelineLocalId = null
        } else {
          _tmpPipelineLocalId = _stmt.getLong(_columnIndexOfPipelineLocalId)
        }
        val _tmpDealProbability: Int
        _tmpDealProbability = _stmt.getLong(_columnIndexOfDealProbability).toInt()
        val _tmpName: String?
        if (_stmt.isNull(_columnIndexOfName)) {
          _tmpName = null
        } else {
          _tmpName = _stmt.getText(_columnIndexOfName)
        }
        val _tmpOrderN: Int
        _tmpOrderN = _stmt.getLong(_columnIndexOfOrdern).toInt()
        _tmpStage =
            StageRoom(_tmpLocalId,_tmpRemoteId,_tmpPipelineLocalId,_tmpDealProbability,_tmpName,_tmpOrderN)
        val _tmpPipelineRemoteId: Long
        _tmpPipelineRemoteId = _stmt.getLong(_columnIndexOfPipelineRemoteId)
        _result = StageWithPipeline(_tmpStage,_tmpPipelineRemoteId)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads column 0 directly, because localId is the only column the query selects, so no name
   * lookup is needed.
   */
  private fun queryLocalIdByRemoteId(
    sql: String,
    remoteId: Long,
    connection: SQLiteConnection,
  ): Long? {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      _stmt.bindLong(1, remoteId)
      val _result: Long?
      if (_stmt.step()) {
        val _tmp: Long?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the eight placeholders in SQL order: localId, remoteId, the pipeline remote id twice,
   * the pipeline local id, dealProbability, name and orderN.
   */
  private fun insertStageStatement(
    sql: String,
    localId: Long?,
    remoteId: Long?,
    pipelineLocalId: Long?,
    pipelineRemoteId: Long?,
    dealProbability: Int,
    name: String?,
    orderN: Int,
    connection: SQLiteConnection,
  ): Long {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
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
      // The pipeline remote id feeds both the NULL check and the lookup of the CASE; the local id is its fallback.
      if (pipelineRemoteId == null) {
        _stmt.bindNull(3)
      } else {
        _stmt.bindLong(3, pipelineRemoteId)
      }
      if (pipelineRemoteId == null) {
        _stmt.bindNull(4)
      } else {
        _stmt.bindLong(4, pipelineRemoteId)
      }
      if (pipelineLocalId == null) {
        _stmt.bindNull(5)
      } else {
        _stmt.bindLong(5, pipelineLocalId)
      }
      _stmt.bindLong(6, dealProbability.toLong())
      if (name == null) {
        _stmt.bindNull(7)
      } else {
        _stmt.bindText(7, name)
      }
      _stmt.bindLong(8, orderN.toLong())
      _stmt.step()
      return getLastInsertedRowId(connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binding follows the order of the UPDATE text, not the parameter list, so localId, the WHERE
   * key, goes last at index 8.
   */
  private fun updateByLocalIdStatement(
    sql: String,
    remoteId: Long?,
    pipelineLocalId: Long?,
    pipelineRemoteId: Long?,
    dealProbability: Int,
    name: String?,
    orderN: Int,
    localId: Long,
    connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      if (remoteId == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindLong(1, remoteId)
      }
      // The pipeline remote id is bound twice, at 2 and 3, as in insertStageStatement; the
      // fallback local id sits at 4. The two remote-id bindings must change together.
      if (pipelineRemoteId == null) {
        _stmt.bindNull(2)
      } else {
        _stmt.bindLong(2, pipelineRemoteId)
      }
      if (pipelineRemoteId == null) {
        _stmt.bindNull(3)
      } else {
        _stmt.bindLong(3, pipelineRemoteId)
      }
      if (pipelineLocalId == null) {
        _stmt.bindNull(4)
      } else {
        _stmt.bindLong(4, pipelineLocalId)
      }
      _stmt.bindLong(5, dealProbability.toLong())
      if (name == null) {
        _stmt.bindNull(6)
      } else {
        _stmt.bindText(6, name)
      }
      _stmt.bindLong(7, orderN.toLong())
      _stmt.bindLong(8, localId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Seven placeholders: the pipeline remote id at 1 and 2, the fallback local id at 3, then
   * dealProbability, name and orderN, and the WHERE remoteId at 7.
   */
  private fun updateByRemoteIdStatement(
    sql: String,
    pipelineLocalId: Long?,
    pipelineRemoteId: Long?,
    dealProbability: Int,
    name: String?,
    orderN: Int,
    remoteId: Long,
    connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      if (pipelineRemoteId == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindLong(1, pipelineRemoteId)
      }
      if (pipelineRemoteId == null) {
        _stmt.bindNull(2)
      } else {
        _stmt.bindLong(2, pipelineRemoteId)
      }
      if (pipelineLocalId == null) {
        _stmt.bindNull(3)
      } else {
        _stmt.bindLong(3, pipelineLocalId)
      }
      _stmt.bindLong(4, dealProbability.toLong())
      if (name == null) {
        _stmt.bindNull(5)
      } else {
        _stmt.bindText(5, name)
      }
      _stmt.bindLong(6, orderN.toLong())
      _stmt.bindLong(7, remoteId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list, so no type converter class is listed for these queries.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
