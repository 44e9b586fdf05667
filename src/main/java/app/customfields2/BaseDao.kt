/*
 * Defines the queries on the activities table, most of them returning ActivitySaveModel rows whose
 * relations ConfigDaoImpl loads. Fixed statements are declared with @Query. The list, paging and
 * count methods instead build SQL as text, collect the bind values in a list in the same order as
 * their ? marks, and hand the result to one of the @RawQuery executors. The insert and the two
 * update statements take every column as its own parameter, and the SyncEntityHelper overrides
 * unpack an ActivityRoom into them: one for inserting, one for each update key.
 */
package app.customfields2

import app.activity4.ActivityItemSubModelRoom
import app.activity4.ActivityRoom
import app.activity4.ActivitySaveModel
import app.activity4.PersonSyncRecord
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.jalvolor.models.OverdueCounters
import kotlinx.coroutines.flow.Flow

/**
 * ConfigDaoImpl extends this class and implements every abstract query; the concrete methods here
 * build SQL and call those implementations.
 */
@Dao
abstract class BaseDao : SyncEntityHelper<ActivityRoom>() {

    /**
     * Writes both the column name and the id into the SQL text instead of binding them, so column
     * must name an activities column. For column "dealLocalId" and localId 42 the condition ends
     * in dealLocalId = 42. A null localId gives "= null", which SQL never treats as true, so the
     * list comes back empty.
     */
    fun findLocalIdsByColumn(column: String, localId: Long?): List<Long> {
        val query = "" +
                "SELECT localId\n" +
                "             FROM activities \n" +
                "                WHERE activities.isActive = 1  AND isDone = 0 AND " +
                column + " = " + localId + "\n" +
                "                "
        // No ? marks were written, so the argument array is empty.
        val sqlQuery = SimpleSQLiteQuery(query, emptyArray<Any?>())
        return executeLocalIds(sqlQuery)
    }

    /**
     * BETWEEN includes both ends, so an activity starting exactly at endOfDayUnixRepresentation is
     * returned. The LEFT JOIN still drops activities without an assigned user, because
     * users.remoteId is then NULL and cannot equal selectedUserId.
     */
    @Query(
        "SELECT activities.*,users.remoteId AS userRemoteId \n" +
                "FROM activities LEFT JOIN users ON activities.assignedToUserId = users.localId  \n" +
                "WHERE activities.isDone= 0 AND activities.isActive = 1 \n" +
                "AND (start BETWEEN :startOfDayUnixRepresentation AND :endOfDayUnixRepresentation) \n AND users.remoteId = :selectedUserId"
    )
    abstract fun getActivitiesBetween(startOfDayUnixRepresentation: Long, endOfDayUnixRepresentation: Long, selectedUserId: Long): List<ActivitySaveModel>

    /**
     * Overdue here means undone, active and starting strictly before unixTime; an activity
     * starting at unixTime itself is left out. As in getActivitiesBetween, selectedUserId is
     * matched against the user's remoteId, not the local assignedToUserId.
     */
    @Query(
        "SELECT activities.*,users.remoteId AS userRemoteId \n" +
                "FROM activities LEFT JOIN users ON activities.assignedToUserId = users.localId  \n" +
                "WHERE activities.isDone= 0 AND activities.isActive = 1 \n" +
                "AND start < :unixTime \n AND users.remoteId = :selectedUserId"
    )
    abstract fun getOverdueForUser(unixTime: Long, selectedUserId: Long): List<ActivitySaveModel>

    /**
     * Uses the same start expression as startTimeExpression but has no user filter. strftime
     * yields seconds for the start of the current UTC day, so the all-day case applies only when
     * start holds exactly that value. Such an activity is tested at the current time instead, and
     * a range from now to later still contains it although its stored start is earlier.
     */
    @Query(
        "SELECT activities.*,users.remoteId AS userRemoteId \n" +
                "FROM activities LEFT JOIN users ON activities.assignedToUserId = users.localId  \n" +
                "WHERE activities.isDone= 0 AND activities.isActive = 1 \n" +
                "AND CAST( CASE  WHEN isAllDay = 1 AND start = strftime('%s', 'now', 'start of day') THEN strftime('%s', 'now') ELSE start END AS INTEGER)" +
                " BETWEEN :startOfDayUnixRepresentation AND :endOfDayUnixRepresentation \n "
    )
    abstract fun getActivitiesInRange(startOfDayUnixRepresentation: Long, endOfDayUnixRepresentation: Long): List<ActivitySaveModel>


    /**
     * Each :name placeholder is bound from the parameter of the same name. OR IGNORE turns a clash
     * on a unique or primary key into a skipped row instead of an error, and that skipped row is
     * what yields the -1 return.
     */
    @Query(
        "INSERT OR IGNORE INTO activities (localId, remoteId, objectState, subject, durationInSeconds, note, " +
                "isDone, activityTypeKey, isActive, start, isAllDay, markedAsDoneTime, " +
                "description, location, isBusy, subjectSearchField, organizationLocalId, " +
                "personLocalId, dealLocalId, leadLocalId, audioNoteLocalId, assignedToUserId, " +
                "organizationRemoteId, personRemoteId, dealRemoteId, leadRemoteId, " +
                "ownerRemoteId, priority, projectRemoteId) " +
                "VALUES (:localId, :remoteId, :objectState, :subject, :durationInSeconds, :note, " +
                ":isDone, :activityTypeKey, :isActive, :start, :isAllDay, :markedAsDoneTime, " +
                ":description, :location, :isBusy, :subjectSearchField, :organizationLocalId, " +
                ":personLocalId, :dealLocalId, :leadLocalId, :audioNoteLocalId, :assignedToUserId, " +
                ":organizationRemoteId, :personRemoteId, :dealRemoteId, :leadRemoteId, " +
                ":ownerRemoteId, :priority, :projectRemoteId)"
    )
    /**
     * Room returns the row id of the inserted row, or -1 when the row was ignored.
     */
    abstract fun insertRow(
        localId: Long?,
        remoteId: Long?,
        objectState: Int?,
        subject: String?,
        durationInSeconds: Long?,
        note: String?,
        isDone: Boolean?,
        activityTypeKey: String?,
        isActive: Boolean?,
        start: Long?,
        isAllDay: Boolean?,
        markedAsDoneTime: Long?,
        description: String?,
        location: String?,
        isBusy: Boolean?,
        subjectSearchField: String?,
        organizationLocalId: Long?,
        personLocalId: Long?,
        dealLocalId: Long?,
        leadLocalId: Long?,
        audioNoteLocalId: Long?,
        assignedToUserId: Long?,
        organizationRemoteId: Long?,
        personRemoteId: Long?,
        dealRemoteId: Long?,
        leadRemoteId: String?,
        ownerRemoteId: Long?,
        priority: Int?,
        projectRemoteId: Long?
    ): Long

    /**
     * Passes the entity's fields to insertRow in parameter order and returns its result unchanged:
     * the new row id, or -1 when a stored row with the same key blocked the insert.
     */
    override fun getRemoteId(entity: ActivityRoom): Long {
        return insertRow(
            entity.localId,
            entity.remoteId,
            entity.objectState,
            entity.subject,
            entity.durationInSeconds,
            entity.note,
            entity.isDone,
            entity.activityTypeKey,
            entity.isActive,
            entity.start,
            entity.isAllDay,
            entity.markedAsDoneTime,
            entity.description,
            entity.location,
            entity.isBusy,
            entity.subjectSearchField,
            entity.organizationLocalId,
            entity.personLocalId,
            entity.dealLocalId,
            entity.leadLocalId,
            entity.audioNoteLocalId,
            entity.assignedToUserId,
            entity.organizationRemoteId,
            entity.personRemoteId,
            entity.dealRemoteId,
            entity.leadRemoteId,
            entity.ownerRemoteId,
            entity.priority,
            entity.projectRemoteId
        )
    }

    /**
     * Rewrites every listed column of the row found by localId, remoteId included. Null fields are
     * written as NULL, so an entity loaded only in part clears the columns it lacks.
     */
    @Query(
        "UPDATE activities SET remoteId = :remoteId, objectState = :objectState, " +
                "subject = :subject, durationInSeconds = :durationInSeconds, note = :note, " +
                "isDone = :isDone, activityTypeKey = :activityTypeKey, isActive = :isActive, " +
                "start = :start, isAllDay = :isAllDay, markedAsDoneTime = :markedAsDoneTime, " +
                "description = :description, location = :location, isBusy = :isBusy, " +
                "subjectSearchField = :subjectSearchField, organizationLocalId = :organizationLocalId, " +
                "personLocalId = :personLocalId, dealLocalId = :dealLocalId, leadLocalId = :leadLocalId, " +
                "audioNoteLocalId = :audioNoteLocalId, assignedToUserId = :assignedToUserId, " +
                "organizationRemoteId = :organizationRemoteId, personRemoteId = :personRemoteId, " +
                "dealRemoteId = :dealRemoteId, leadRemoteId = :leadRemoteId, " +
                "ownerRemoteId = :ownerRemoteId, priority = :priority, projectRemoteId = :projectRemoteId " +
                "WHERE localId = :localId"
    )
    /**
     * Returns nothing, so callers cannot tell whether any row had that localId.
     */
    abstract fun updateByLocalId(
        localId: Long?,
        remoteId: Long?,
        objectState: Int?,
        subject: String?,
        durationInSeconds: Long?,
        note: String?,
        isDone: Boolean?,
        activityTypeKey: String?,
        isActive: Boolean?,
        start: Long?,
        isAllDay: Boolean?,
        markedAsDoneTime: Long?,
        description: String?,
        location: String?,
        isBusy: Boolean?,
        subjectSearchField: String?,
        organizationLocalId: Long?,
        personLocalId: Long?,
        dealLocalId: Long?,
        leadLocalId: Long?,
        audioNoteLocalId: Long?,
        assignedToUserId: Long?,
        organizationRemoteId: Long?,
        personRemoteId: Long?,
        dealRemoteId: Long?,
        leadRemoteId: String?,
        ownerRemoteId: Long?,
        priority: Int?,
        projectRemoteId: Long?
    )

    /**
     * Same column list as updateByLocalId except remoteId, which here selects the row and so stays
     * as it is; localId is never changed.
     */
    @Query(
        "UPDATE activities SET objectState = :objectState, " +
                "subject = :subject, durationInSeconds = :durationInSeconds, note = :note, " +
                "isDone = :isDone, activityTypeKey = :activityTypeKey, isActive = :isActive, " +
                "start = :start, isAllDay = :isAllDay, markedAsDoneTime = :markedAsDoneTime, " +
                "description = :description, location = :location, isBusy = :isBusy, " +
                "subjectSearchField = :subjectSearchField, organizationLocalId = :organizationLocalId, " +
                "personLocalId = :personLocalId, dealLocalId = :dealLocalId, leadLocalId = :leadLocalId, " +
                "audioNoteLocalId = :audioNoteLocalId, assignedToUserId = :assignedToUserId, " +
                "organizationRemoteId = :organizationRemoteId, personRemoteId = :personRemoteId, " +
                "dealRemoteId = :dealRemoteId, leadRemoteId = :leadRemoteId, " +
                "ownerRemoteId = :ownerRemoteId, priority = :priority, projectRemoteId = :projectRemoteId " +
                "WHERE remoteId = :remoteId"
    )
    abstract fun updateRow(
        remoteId: Long?,
        objectState: Int?,
        subject: String?,
        durationInSeconds: Long?,
        note: String?,
        isDone: Boolean?,
        activityTypeKey: String?,
        isActive: Boolean?,
        start: Long?,
        isAllDay: Boolean?,
        markedAsDoneTime: Long?,
        description: String?,
        location: String?,
        isBusy: Boolean?,
        subjectSearchField: String?,
        organizationLocalId: Long?,
        personLocalId: Long?,
        dealLocalId: Long?,
        leadLocalId: Long?,
        audioNoteLocalId: Long?,
        assignedToUserId: Long?,
        organizationRemoteId: Long?,
        personRemoteId: Long?,
        dealRemoteId: Long?,
        leadRemoteId: String?,
        ownerRemoteId: Long?,
        priority: Int?,
        projectRemoteId: Long?
    )

    /**
     * The row is chosen by the remoteId argument, not by entity.remoteId, so an entity whose
     * remoteId is null or different still updates the row stored under remoteId.
     */
    override fun updateRemoteEntity(remoteId: Long, entity: ActivityRoom) {
        updateRow(
            remoteId,
            entity.objectState,
            entity.subject,
            entity.durationInSeconds,
            entity.note,
            entity.isDone,
            entity.activityTypeKey,
            entity.isActive,
            entity.start,
            entity.isAllDay,
            entity.markedAsDoneTime,
            entity.description,
            entity.location,
            entity.isBusy,
            entity.subjectSearchField,
            entity.organizationLocalId,
            entity.personLocalId,
            entity.dealLocalId,
            entity.leadLocalId,
            entity.audioNoteLocalId,
            entity.assignedToUserId,
            entity.organizationRemoteId,
            entity.personRemoteId,
            entity.dealRemoteId,
            entity.leadRemoteId,
            entity.ownerRemoteId,
            entity.priority,
            entity.projectRemoteId
        )
    }

    /**
     * Keyed on entity.localId; when that is null the WHERE clause compares with NULL and no row is
     * changed.
     */
    override fun updateLocalEntity(entity: ActivityRoom) {
        updateByLocalId(
            entity.localId,
            entity.remoteId,
            entity.objectState,
            entity.subject,
            entity.durationInSeconds,
            entity.note,
            entity.isDone,
            entity.activityTypeKey,
            entity.isActive,
            entity.start,
            entity.isAllDay,
            entity.markedAsDoneTime,
            entity.description,
            entity.location,
            entity.isBusy,
            entity.subjectSearchField,
            entity.organizationLocalId,
            entity.personLocalId,
            entity.dealLocalId,
            entity.leadLocalId,
            entity.audioNoteLocalId,
            entity.assignedToUserId,
            entity.organizationRemoteId,
            entity.personRemoteId,
            entity.dealRemoteId,
            entity.leadRemoteId,
            entity.ownerRemoteId,
            entity.priority,
            entity.projectRemoteId
        )
    }

    /**
     * LIMIT 1 picks a single row should several share a remoteId; null means no row matched or its
     * localId is NULL.
     */
    @Query("SELECT localId FROM activities WHERE remoteId = :remoteId LIMIT 1")
    abstract override fun findLocalId(remoteId: Long): Long?

    @Query("SELECT objectState FROM activities WHERE localId = :localId LIMIT 1")
    abstract fun getObjectStateByLocalId(localId: Long): Int

    /**
     * Declared as a non-null Int, so a missing row cannot be reported as null; ConfigDaoImpl
     * returns 0 in that case, the same value a stored 0 gives.
     */
    @Query("SELECT objectState FROM activities WHERE remoteId = :remoteId LIMIT 1")
    abstract fun getObjectStateByRemoteId(remoteId: Long): Int

    /**
     * Relations are loaded as for the list queries; null when no row has this localId.
     */
    @Query("SELECT * FROM activities WHERE localId = :localId")
    abstract fun getByLocalId(localId: Long): ActivitySaveModel?

    @Query("SELECT * FROM activities WHERE remoteId = :remoteId")
    abstract fun getByRemoteId(remoteId: Long): ActivitySaveModel?

    @RawQuery(observedEntities = [ActivityRoom::class])
    abstract fun executeList(query: SupportSQLiteQuery): List<ActivitySaveModel>

    /**
     * observedEntities names the activities entity, so Room invalidates the returned PagingSource
     * when that table changes.
     */
    @RawQuery(observedEntities = [ActivityRoom::class])
    abstract fun executePaged(query: SupportSQLiteQuery): PagingSource<Int, ActivitySaveModel>

    /**
     * The query must put the count in its first column; countUndone and countDone pass a SELECT
     * COUNT(*).
     */
    @RawQuery(observedEntities = [ActivityRoom::class])
    abstract fun executeCount(query: SupportSQLiteQuery): Long

    /**
     * activityId is matched against person_relations.localId. Both joins are LEFT, so a relation
     * without a user or an organization still yields a row, with those columns NULL.
     */
    @Query("" +
            "SELECT person_relations.remoteId, " +
            "       person_relations.localProcessingFields, " +
            "       person_relations.updateTime, " +
            "       users.localId AS assignedUserLocalId, " +
            "       users.remoteId AS assignedUserRemoteId, " +
            "       organizations.localId AS organizationLocalId, " +
            "       organizations.remoteId AS organizationRemoteId " +
            "   FROM person_relations " +
            "    LEFT JOIN users ON person_relations.assignedToUserId = users.localId " +
            "    LEFT JOIN organizations ON person_relations.organizationLocalId = organizations.localId " +
            "WHERE person_relations.localId = :activityId")
    abstract fun getActivityRelations(
        activityId: Long
    ): List<PersonSyncRecord?>

    /**
     * Returns the number of rows deleted, 0 when the remoteId is not stored.
     */
    @Query("DELETE FROM activities WHERE remoteId = :remoteId")
    abstract fun deleteByRemoteId(remoteId: Long): Int

    /**
     * Counts rows in either the locally modified or the local-only state whose isActive is below
     * 1; a NULL isActive fails the comparison and is not counted.
     */
    @Query(
        "SELECT COUNT(*) FROM activities WHERE " +
        "(objectState = ${SyncConstants.OBJECT_STATE_MODIFIED_LOCALLY} OR " +
        "objectState = ${SyncConstants.OBJECT_STATE_LOCAL_ONLY}) AND isActive < 1"
    )
    abstract fun countUnsynced(): Int

    /**
     * Selects only localId; the rows reach callers as FilterState through a PagingSource.
     */
    @Query("SELECT localId FROM activities WHERE objectState = ${SyncConstants.OBJECT_STATE_MODIFIED_LOCALLY} AND isActive < 1")
    internal abstract fun getPagedSummaries(): PagingSource<Int, FilterState>

    /**
     * Expects the id in the first column of each row; findLocalIdsByColumn supplies such a query.
     */
    @RawQuery(observedEntities = [ActivityRoom::class])
    abstract fun executeLocalIds(query: SupportSQLiteQuery): List<Long>

    @Query("SELECT * FROM activities WHERE isActive = 1")
    abstract fun getAllActive(): List<ActivitySaveModel>

    /**
     * Like getOverdueForUser, but without a user filter.
     */
    @Query(
        "SELECT * FROM activities " +
                "WHERE activities.isDone = 0 AND activities.isActive = 1 " +
                "AND start < :unixTime"
    )
    abstract fun getOverdueActivities(unixTime: Long): List<ActivitySaveModel>

    /**
     * types expands into one ? per element, and results come newest start first.
     * getByOrganization, getByDeal and getByLead have the same shape and differ only in the key
     * column.
     */
    @Query("SELECT * FROM activities WHERE personLocalId == :personSqlId AND activityTypeKey IN (:types) ORDER BY start DESC")
    abstract fun getByPerson(personSqlId: Long, types: Array<String>): List<ActivitySaveModel>

    @Query("SELECT * FROM activities WHERE organizationLocalId == :orgSqlId AND activityTypeKey IN (:types) ORDER BY start DESC")
    abstract fun getByOrganization(orgSqlId: Long, types: Array<String>): List<ActivitySaveModel>

    @Query("SELECT * FROM activities WHERE dealLocalId == :dealSqlId AND activityTypeKey IN (:types) ORDER BY start DESC")
    abstract fun getByDeal(dealSqlId: Long, types: Array<String>): List<ActivitySaveModel>

    @Query("SELECT * FROM activities WHERE leadLocalId == :leadLocalId AND activityTypeKey IN (:types) ORDER BY start DESC")
    abstract fun getByLead(leadLocalId: Long, types: Array<String>): List<ActivitySaveModel>

    // Undone activities, either past or upcoming, one page at a time.
    fun getPagedActivities(
        type: String? = null,
        timeFilter: Int? = null,
        userId: Long? = null,
        past:Boolean,
        nextPageStart: Int,
        nextPageLimit: Int,
        forOverdueScreen: Boolean,
    ): List<ActivitySaveModel> {
        // Placeholders are bound by position, so values must be added here in exactly the order
        // their ? marks are appended to query.
        val arguments = ArrayList<Any?>()
        var query = "" +
                "SELECT activities.*,users.remoteId AS userRemoteId \n" +
                "             FROM activities LEFT  JOIN users ON activities.assignedToUserId = users.localId  \n" +
                "                WHERE activities.isDone= 0 AND activities.isActive = 1 \n" +
                "                "

        // userRemoteId is the select-list alias of users.remoteId; SQLite accepts a result alias
        // in WHERE.
        if (userId != null) {
            query += " AND userRemoteId = ?"
            arguments.add(userId)
        }

        // time filter
        if (timeFilter != null) {
            var filter = TimeFilters.getSelection(timeFilter)
            // A time filter with an empty selection adds neither a clause nor arguments, which
            // keeps marks and values in step.
            if (filter.isNotEmpty()) {
                filter = " AND $filter"
                query += filter
                arguments.addAll(TimeFilters.getSelectionArgs(timeFilter))
            }
        }

        // type specific filter
        if (type != null) {
            query += " AND activityTypeKey=?"
            arguments.add(type)
        }

        // past (1) or upcoming (1000)
        val filter: String
        // One of these two clauses is always added, whether or not timeFilter already narrowed the
        // range, and both conditions then hold together through AND.
        if (past) {
            query += " AND "
            filter = TimeFilters.getSelection(1)
            query += filter
            arguments.addAll(TimeFilters.getSelectionArgs(1))
        } else {
            query += " AND "
            filter = TimeFilters.getSelection(1000)
            query += filter
            arguments.addAll(TimeFilters.getSelectionArgs(1000))
        }

        // sorting
        val dir = if (forOverdueScreen) " DESC" else ""
        // remoteId breaks ties between equal start values, which gives a fixed order so that
        // consecutive LIMIT/OFFSET pages neither repeat nor skip rows. forOverdueScreen reverses
        // only the start order.
        query += " ORDER BY start" + dir + ", activities.remoteId"


        // Limit and offset are written into the text: nextPageStart 40 with nextPageLimit 20
        // yields LIMIT 20 OFFSET 40, the 41st to 60th matching rows.
        query += " LIMIT $nextPageLimit OFFSET $nextPageStart"
        query += ";"

        // passing in the select query
        val sqlQuery = SimpleSQLiteQuery(query, arguments.toTypedArray())
        // executeList runs the text in ConfigDaoImpl, which also loads each activity's relations.
        return executeList(sqlQuery)
    }

    /**
     * Unlike getPagedActivities, the base query has no isDone condition, so a null status returns
     * done and undone activities together.
     */
    fun getPagedActivitiesByStatus(
        type: String? = null,
        timeFilter: Int? = null,
        userId: Long? = null,
        status: Boolean?,
    ): PagingSource<Int, ActivitySaveModel> {
        val arguments = ArrayList<Any?>()
        var query = "" +
                "SELECT activities.*,users.remoteId AS userRemoteId \n" +
                "             FROM activities LEFT  JOIN users ON activities.assignedToUserId = users.localId  \n" +
                "                WHERE activities.isActive = 1 \n" +
                "                "

        if (userId != null) {
            query += " AND userRemoteId = ? "
            arguments.add(userId)
        }

        if (status != null) {
            // true binds 1 and false binds 0, the integer form in which isDone is stored and read
            // back.
            val isDone = when(status) {
                true -> 1
                false -> 0
            }
            query += " AND activities.isDone = ?  "
            arguments.add(isDone)
        }

        // time filter
        if (timeFilter != null) {
            var filter = TimeFilters.getSelection(timeFilter)
            if (filter.isNotEmpty()) {
                filter = " AND $filter"
                query += filter
                arguments.addAll(TimeFilters.getSelectionArgs(timeFilter))
            }
        }

        // type specific filter
        if (type != null) {
            query += " AND activityTypeKey=?"
            arguments.add(type)
        }

        // sorting
        query += " ORDER BY isDone," +
                startTimeExpression +
                ", activities.remoteId"

        // passing in the select query
        val sqlQuery = SimpleSQLiteQuery(query, arguments.toTypedArray())
        // Rows are ordered undone before done, then by startTimeExpression, then by remoteId to
        // break ties.
        return executePaged(sqlQuery)
    }

    /**
     * timeFilter is required here, and its selection is applied only when non-empty. With an empty
     * one, every active activity, of one user if userId is given, is returned sorted by start and
     * subject.
     */
    fun getActivitiesByTime(
        userId: Long?,
        timeFilter: Int
    ): List<ActivitySaveModel> {
        val arguments = ArrayList<Any?>()
        // No separate requests for done/undone
        var query = "" +
                "SELECT activities.*,users.remoteId AS userRemoteId \n" +
                "             FROM activities LEFT  JOIN users ON activities.assignedToUserId = users.localId  \n" +
                "                WHERE activities.isActive = 1 \n" +
                "                "

        if (userId != null) {
            query += " AND userRemoteId = ?"
            arguments.add(userId)
        }

        // time filter
        var filter = TimeFilters.getSelection(timeFilter)
        if (filter.isNotEmpty()) {
            filter = " AND $filter"
            query += filter
            arguments.addAll(TimeFilters.getSelectionArgs(timeFilter))
        }

        query += " ORDER BY start, activities.subject"

        // passing in the select query
        val sqlQuery = SimpleSQLiteQuery(query, arguments.toTypedArray())
        return executeList(sqlQuery)
    }

    /**
     * Builds the same conditions as getPagedActivities, with timeline in place of timeFilter and
     * without ORDER BY or LIMIT, so for equal arguments the count is the total over all pages. The
     * user condition names users.remoteId directly because a COUNT(*) select has no userRemoteId
     * alias.
     */
    fun countUndone(
        type: String? = null,
        timeline: Int? = null,
        userId: Long? = null,
        past: Boolean
    ): Long {
        val arguments = ArrayList<Any?>()
        var query = "" +
                "SELECT COUNT(*)\n" +
                "             FROM activities LEFT  JOIN users ON activities.assignedToUserId = users.localId  \n" +
                "                WHERE activities.isDone= 0 AND activities.isActive = 1 \n" +
                "                "

        if (userId != null) {
            query += " AND users.remoteId = ?"
            arguments.add(userId)
        }

        // time filter
        if (timeline != null) {
            var filter = TimeFilters.getSelection(timeline)
            if (filter.isNotEmpty()) {
                filter = " AND $filter"
                query += filter
                arguments.addAll(TimeFilters.getSelectionArgs(timeline))
            }
        }

        // type specific filter
        if (type != null) {
            query += " AND activityTypeKey=?"
            arguments.add(type)
        }

        // past (1) or upcoming (1000)
        val filter: String
        if (past) {
            query += " AND "
            filter = TimeFilters.getSelection(1)
            query += filter
            arguments.addAll(TimeFilters.getSelectionArgs(1))
        } else {
            query += " AND "
            filter = TimeFilters.getSelection(1000)
            query += filter
            arguments.addAll(TimeFilters.getSelectionArgs(1000))
        }

        // passing in the select query
        val sqlQuery = SimpleSQLiteQuery(query, arguments.toTypedArray())
        return executeCount(sqlQuery)
    }

    /**
     * Counts done activities under the optional filters; there is no past or upcoming split.
     */
    fun countDone(
        type: String? = null,
        timeline: Int? = null,
        userId: Long? = null
    ): Long {
        val arguments = ArrayList<Any?>()
        var query = "" +
                "SELECT COUNT(*)\n" +
                "             FROM activities LEFT  JOIN users ON activities.assignedToUserId = users.localId  \n" +
                "                WHERE activities.isDone = 1 AND activities.isActive = 1 \n" +
                "                "

        if (userId != null) {
            query += " AND users.remoteId = ?"
            arguments.add(userId)
        }

        // time filter
        if (timeline != null) {
            var filter = TimeFilters.getSelection(timeline)
            if (filter.isNotEmpty()) {
                filter = " AND $filter"
                query += filter
                arguments.addAll(TimeFilters.getSelectionArgs(timeline))
            }
        }

        // type specific filter
        if (type != null) {
            query += " AND activityTypeKey=?"
            arguments.add(type)
        }

        // passing in the select query
        val sqlQuery = SimpleSQLiteQuery(query, arguments.toTypedArray())
        return executeCount(sqlQuery)
    }

    /**
     * Without GROUP BY the aggregate yields exactly one row even when nothing matches, with a
     * count of 0. The Flow queries again only when activities or users change, so an activity that
     * becomes overdue merely as time passes is counted at the next table change.
     */
    @Query(
        "SELECT users.remoteId, users.name, COUNT(activities.localId) AS overdue_count " +
                "FROM activities " +
                "INNER JOIN users ON activities.assignedToUserId = users.localId " +
                "WHERE activities.isDone = 0 AND activities.isActive = 1 " +
                "AND activities.start < strftime('%s', 'now') " +
                "AND users.remoteId = :userId"
    )
    abstract fun observeAssignedUsers(userId: Long): Flow<OverdueCounters>

    /**
     * Same count, but the user is reached through ownerRemoteId against users.remoteId instead of
     * through the local assignedToUserId.
     */
    @Query(
        "SELECT users.remoteId, users.name, COUNT(activities.localId) AS overdue_count " +
                "FROM activities " +
                "INNER JOIN users ON activities.ownerRemoteId = users.remoteId " +
                "WHERE activities.isDone = 0 AND activities.isActive = 1 " +
                "AND activities.start < strftime('%s', 'now') " +
                "AND users.remoteId = :userId"
    )
    abstract fun observeOwnerUsers(userId: Long): Flow<OverdueCounters>

    /**
     * currentUserId is compared with assignedToUserId, a local user id, whereas the other per-user
     * queries take a remote id. The inner join drops activities without a matching label.
     */
    @Query(
        "SELECT * " +
                "FROM activities " +
                "INNER JOIN labels ON activities.labelId = labels.remoteId " +
                "WHERE activities.isDone = 0 AND activities.isActive = 1 " +
                "AND activities.assignedToUserId = :currentUserId " +
                "ORDER BY label DESC"
    )
    abstract fun observeLabelsForUser(currentUserId: Long): kotlinx.coroutines.flow.Flow<List<ActivityItemSubModelRoom?>?>

    // All-day activities that start at the beginning of today are ordered as if they started now.
    private val startTimeExpression: String =
        "CAST( CASE " +
                " WHEN isAllDay = 1 AND start = strftime('%s', 'now', 'start of day') THEN strftime('%s', 'now')" +
                " ELSE start" +
                " END AS INTEGER)"
}
