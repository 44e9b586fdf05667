/*
 * Defines the organization DAO as an abstract class. Abstract members cover lookups, counts,
 * deletes and three raw-row writes, while the concrete code builds dynamic SQL and maps the
 * SyncEntityHelper hooks. The two filter methods build one query text from optional user, filter,
 * search and team conditions. They collect placeholder values in bindArgs in the same order as the
 * ? marks and pass a SimpleSQLiteQuery to getByQuery or getPagedByQuery. The sync hooks spread an
 * OrganizationRoom's fields into insertRow, updateRow or upsertRow.
 */
package app.customfields2

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import android.text.TextUtils
import androidx.paging.PagingSource
import app.activity4.OrganizationRoom
import app.activity4.OrganizationSaveModel
import app.activity4.TeamRoom
import com.jalvolor.models.FilterParameters
import kotlinx.coroutines.flow.Flow

public abstract class OrganizationDao : SyncEntityHelper<OrganizationRoom>()  {
  public abstract fun getByQuery(query: SupportSQLiteQuery): List<OrganizationSaveModel>

  public abstract fun getPagedByQuery(query: SupportSQLiteQuery): PagingSource<Int, OrganizationSaveModel>

  public abstract fun getByLocalId(localId: Long): OrganizationSaveModel?

  public abstract fun observeByLocalId(localId: Long): Flow<OrganizationSaveModel?>

  public abstract fun getByRemoteId(remoteId: Long): OrganizationSaveModel?

  public abstract fun countAll(): Int

  public abstract fun getDeletedBefore(hardDeleteTimestampInMilliseconds: Long):
      List<OrganizationSaveModel>

  public abstract fun getTeamById(id: Long?): TeamRoom?

  public abstract fun deleteById(id: Long)

  public abstract fun hardDeleteById(id: Long)

  public abstract fun deleteOlderThan(timestamp: Long): Int

  /**
   * Returns at most defaultLimitToLoad rows, sorted by name ascending or by updateTime descending.
   */
  public fun getFilteredOrganizations(
    filterParameters: FilterParameters,
    defaultLimitToLoad: Int,
    canOrderAlphabetically: Boolean,
  ): List<OrganizationSaveModel> {
    // The base query keeps only active organizations with a non-empty name. It LEFT JOINs the
    // owner user and filter links, and the filter join can repeat an organization once per linked
    // filter.
    var query: String = ("" + "SELECT DISTINCT(organizations.localId) ,organizations.*,users.remoteId AS userRemoteId\n            FROM organizations \n                LEFT  JOIN users ON organizations.ownerLocalId = users.localId \n                LEFT JOIN filters_org  ON organizations.remoteId = filters_org.organizationRemoteId\n                WHERE organizations.isActive = 1  AND organizations.name!='' AND organizations.name IS NOT NULL \n                ")
    // Values must be added in the same order their ? marks are appended to the query, or they bind
    // to the wrong condition.
    val bindArgs: MutableList<Any?> = mutableListOf<Any?>()
    filterParameters.userId?.let { userId ->
      query += " AND userRemoteId = ?"
      bindArgs.add(userId.toLong())
    }
    filterParameters.filterId?.let { filterId ->
      query += " AND filters_org.filterRemoteId = ?"
      bindArgs.add(filterId.toLong())
    }
    val searchTerms: Array<String> = filterParameters.searchConstraint.splitTerms()
    if (searchTerms.isNotEmpty()) {
      var fullClause: String = ""
      // Every term must match within one column, and any column may match. For terms ab and cd
      // this builds (nameSearchField LIKE ? AND nameSearchField LIKE ?) OR (address LIKE ? AND
      // address LIKE ?) and adds %ab%, %cd%, %ab%, %cd% to bindArgs.
      for (column: String in searchColumns) {
        var clause: String = ""
        for (term: String in searchTerms) {
          if (!TextUtils.isEmpty(clause)) {
            clause += " AND"
          }
          clause += " $column LIKE ?"
          // The term is wrapped in % for a substring match, so a % or _ inside the term also acts
          // as a wildcard.
          bindArgs.add("%" + term + "%")
        }
        if (!TextUtils.isEmpty(fullClause)) {
          fullClause += " OR"
        }
        fullClause += "(" + clause + ")"
      }
      query += " AND (" + fullClause + ")"
    }
    // The team's user ids are written into the SQL text as quoted literals, not bound as
    // arguments. If the team is missing or has no users, the empty IN () list makes SQLite match
    // no rows.
    filterParameters.teamId?.let { teamId ->
      val team: TeamRoom? = getTeamById(teamId.toLong())
      val ids: List<Long>? = team?.users
      if (ids?.isNotEmpty() == true) {
        query += " AND users.remoteId IN ("
        // For ids 5 and 9 this appends " AND users.remoteId IN ('5','9')".
        for (index: Int in 0 until ids.size) {
          if (index > 0) query += ","
          query += "'" + ids[index] + "'"
        }
        query += ")"
      } else {
        query += " AND users.remoteId  IN ()"
      }
    }
    // Collapses the repeated rows produced by the filters_org join to one per organization.
    query += " GROUP BY organizations.localId"
    query += if (canOrderAlphabetically) {
      " ORDER BY organizations.name ASC"
    } else {
      " ORDER BY organizations.updateTime DESC"
    }
    // The limit is appended as text, not bound, after ORDER BY.
    query += " LIMIT " + defaultLimitToLoad + ";"
    return getByQuery(SimpleSQLiteQuery(query, bindArgs.toTypedArray()))
  }

  /**
   * Takes the same user, filter and team conditions as getFilteredOrganizations, but has no search
   * terms and no LIMIT clause. Paging is left to the PagingSource returned by getPagedByQuery.
   */
  public fun getFilteredOrganizationsPaged(
    filterId: Long?,
    userId: Long?,
    teamId: Long?,
    areContactsOrderedAlphabetically: Boolean,
  ): PagingSource<Int, OrganizationSaveModel> {
    var query: String = ("" + "SELECT DISTINCT(organizations.localId) ,organizations.*,users.remoteId AS userRemoteId\n            FROM organizations \n                LEFT  JOIN users ON organizations.ownerLocalId = users.localId \n                LEFT JOIN filters_org  ON organizations.remoteId = filters_org.organizationRemoteId\n                WHERE organizations.isActive = 1  AND organizations.name!='' AND organizations.name IS NOT NULL \n                ")
    val bindArgs: MutableList<Any?> = mutableListOf<Any?>()
    userId?.let { id ->
      query += " AND userRemoteId = ?"
      bindArgs.add(id.toLong())
    }
    filterId?.let { id ->
      query += " AND filters_org.filterRemoteId = ?"
      bindArgs.add(id.toLong())
    }
    teamId?.let { id ->
      val team: TeamRoom? = getTeamById(id)
      val ids: List<Long>? = team?.users
      if (ids?.isNotEmpty() == true) {
        query += " AND users.remoteId IN ("
        for (index: Int in 0 until ids.size) {
          if (index > 0) query += ","
          query += "'" + ids[index] + "'"
        }
        query += ")"
      } else {
        query += " AND users.remoteId  IN ()"
      }
    }
    query += " GROUP BY organizations.localId"
    query += if (areContactsOrderedAlphabetically) {
      " ORDER BY organizations.name ASC"
    } else {
      " ORDER BY organizations.updateTime DESC"
    }
    return getPagedByQuery(SimpleSQLiteQuery(query, bindArgs.toTypedArray()))
  }

  public abstract fun insertRow(
    localId: Long?,
    remoteId: Long?,
    address: String?,
    email: String?,
    name: String?,
    addressLatitude: Double?,
    addressLongitude: Double?,
    dropboxAddress: String?,
    isActive: Boolean?,
    labelIds: String?,
    nameSearchField: String?,
    state: Int?,
    ownerName: String?,
    placeId: String?,
    updateTime: String?,
    deleteTime: String?,
    deleteTimeInMilliseconds: Long?,
    ownerLocalId: Long?,
    ownerRemoteId: Long?,
    phone: String?,
    visibleTo: Int?,
  ): Long

  public abstract fun updateRow(
    remoteId: Long,
    address: String?,
    email: String?,
    name: String?,
    addressLatitude: Double?,
    addressLongitude: Double?,
    dropboxAddress: String?,
    isActive: Boolean?,
    labelIds: String?,
    nameSearchField: String?,
    state: Int?,
    ownerName: String?,
    placeId: String?,
    updateTime: String?,
    deleteTime: String?,
    deleteTimeInMilliseconds: Long?,
    ownerLocalId: Long?,
    ownerRemoteId: Long?,
    phone: String?,
    visibleTo: Int?,
  )

  public abstract fun upsertRow(
    localId: Long?,
    remoteId: Long?,
    address: String?,
    email: String?,
    name: String?,
    addressLatitude: Double?,
    addressLongitude: Double?,
    dropboxAddress: String?,
    isActive: Boolean?,
    labelIds: String?,
    nameSearchField: String?,
    state: Int?,
    ownerName: String?,
    placeId: String?,
    updateTime: String?,
    deleteTime: String?,
    deleteTimeInMilliseconds: Long?,
    ownerLocalId: Long?,
    ownerRemoteId: Long?,
    phone: String?,
    visibleTo: Int?,
  )

  /**
   * Lists the columns the search clause loops over. Adding a column adds one more OR group and one
   * more copy of every term to bindArgs.
   */
  private val searchColumns: Array<String> = arrayOf("organizations.nameSearchField", "organizations.address")

  /**
   * Passes the entity's id and altId as localId and remoteId, and returns the Long that insertRow
   * reports.
   */
  public override fun getRemoteId(entity: OrganizationRoom): Long {
    return insertRow(entity.id, entity.altId, entity.address, entity.email, entity.name, entity.addressLatitude, entity.addressLongitude, entity.dropboxAddress,
        entity.isActive, entity.labelIds, entity.nameSearchField, entity.state, entity.ownerName, entity.placeId, entity.updateTime, entity.deleteTime, entity.deleteTimeInMilliseconds, entity.ownerLocalId, entity.ownerRemoteId, entity.phone, entity.visibleTo)
  }

  /**
   * The row is keyed by the caller's remoteId, and the entity's local id is not passed.
   */
  public override fun updateRemoteEntity(remoteId: Long, entity: OrganizationRoom) {
    updateRow(remoteId, entity.address, entity.email, entity.name, entity.addressLatitude, entity.addressLongitude, entity.dropboxAddress,
        entity.isActive, entity.labelIds, entity.nameSearchField, entity.state, entity.ownerName, entity.placeId, entity.updateTime, entity.deleteTime, entity.deleteTimeInMilliseconds, entity.ownerLocalId, entity.ownerRemoteId, entity.phone, entity.visibleTo)
  }

  /**
   * Unlike updateRemoteEntity, this passes both the entity's id and altId to upsertRow.
   */
  public override fun updateLocalEntity(entity: OrganizationRoom) {
    upsertRow(entity.id, entity.altId, entity.address, entity.email, entity.name, entity.addressLatitude, entity.addressLongitude, entity.dropboxAddress,
        entity.isActive, entity.labelIds, entity.nameSearchField, entity.state, entity.ownerName, entity.placeId, entity.updateTime, entity.deleteTime, entity.deleteTimeInMilliseconds, entity.ownerLocalId, entity.ownerRemoteId, entity.phone, entity.visibleTo)
  }
}
