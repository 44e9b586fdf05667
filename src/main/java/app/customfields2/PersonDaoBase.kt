/*
 * Room DAO for person rows. It maps PersonRoom objects onto explicit INSERT and UPDATE statements
 * for the sync overrides, and it builds person list queries as raw SQL at runtime. The two list
 * builders share one base SELECT and add optional owner, filter, organization, text and team
 * conditions. They then append GROUP BY and ORDER BY, and only queryFilteredPersons adds a LIMIT.
 * Their text runs through getByQuery, or through pagingSourceByQuery for paging. Lookups by id and
 * most counts skip soft-deleted rows, those whose deleteTimeInMilliseconds is neither NULL nor 0.
 */
package app.customfields2

import android.text.TextUtils
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import app.activity4.PersonRoom
import app.activity4.PersonSyncRecord
import app.activity4.TeamRoom
import com.jalvolor.models.FilterParameters
import kotlinx.coroutines.flow.Flow

/**
 * Abstract so that Room generates the annotated queries while the concrete methods here assemble
 * SQL and map entities. The three SyncEntityHelper overrides each forward the PersonRoom
 * properties to one generated statement.
 */
@Dao
abstract class PersonDaoBase : SyncEntityHelper<PersonRoom>() {
    /**
     * Overwrites every stored column of the row whose localId equals entity.localId, remoteId
     * included. If entity.localId is null, the WHERE clause compares with NULL and no row changes.
     */
    override fun updateLocalEntity(entity: PersonRoom) {
        updatePerson(
            localId = entity.localId,
            remoteId = entity.remoteId,
            objectState = entity.objectState,
            addressLatitude = entity.addressLatitude,
            addressLongitude = entity.addressLongitude,
            dropboxAddress = entity.dropboxAddress,
            emails = entity.emails,
            ims = entity.ims,
            isActive = entity.isActive,
            labelIds = entity.labelIds,
            name = entity.name,
            nameSearchField = entity.nameSearchField,
            organizationLocalId = entity.organizationLocalId,
            organizationRemoteId = entity.organizationRemoteId,
            ownerLocalId = entity.ownerLocalId,
            ownerRemoteId = entity.ownerRemoteId,
            ownerName = entity.ownerName,
            phones = entity.phones,
            phonesSearchField = entity.phonesSearchField,
            imageId = entity.imageId,
            postalAddress = entity.postalAddress,
            updateTime = entity.updateTime,
            deleteTime = entity.deleteTime,
            deleteTimeInMilliseconds = entity.deleteTimeInMilliseconds,
            visibleTo = entity.visibleTo,
        )
    }

    /**
     * Returns list of persons matching search criteria
     */
    fun queryFilteredPersons(
        filterParameters: FilterParameters,
        defaultLimitToLoad: Int,
        canOrderAlphabetically: Boolean
    ): List<PersonSyncRecord> {
        // The LEFT JOIN on filters_person can return one row per filter membership for the same
        // person, and the GROUP BY added below collapses those to one row per localId. Inactive
        // persons and those with a NULL or empty name are always excluded.
        var sqlStatement =
            "SELECT DISTINCT(persons.localId) ,persons.*,users.remoteId AS userRemoteId\n" +
                "            FROM persons \n" +
                "                LEFT  JOIN users ON persons.ownerLocalId = users.localId \n" +
                "                LEFT JOIN filters_person  ON persons.remoteId = filters_person.personRemoteId\n" +
                "                WHERE persons.isActive = 1 AND persons.name !='' AND persons.name IS NOT NULL \n" +
                "                "

        // Holds the bound arguments in the order their placeholders are appended. Every condition
        // that adds a ? must add its value here at the same time, or later arguments shift onto
        // the wrong placeholders.
        val sqlQueryParams = ArrayList<Any>()
        // userRemoteId is the SELECT alias for the owner's users.remoteId. A person with no
        // matching user has NULL there and never passes this filter.
        if (filterParameters.userId != null) {
            sqlStatement += " AND userRemoteId = ?"
            sqlQueryParams.add(filterParameters.userId!!.toLong())
        }
        // Keeps persons that have a filters_person row for this filter id; the GROUP BY still
        // returns each person once.
        if (filterParameters.filterId != null) {
            sqlStatement += " AND filters_person.filterRemoteId = ?"
            sqlQueryParams.add(filterParameters.filterId!!.toLong())
        }
        // orgId is matched against the person's organizationLocalId, not the remote organization
        // id.
        if (filterParameters.orgId != null) {
            sqlStatement += " AND persons.organizationLocalId = ?"
            sqlQueryParams.add(filterParameters.orgId!!.toLong())
        }
        // If splitTerms yields no terms, no text condition is added at all.
        val constraints = filterParameters.searchConstraint.splitTerms()
        if (!constraints.isEmpty()) {

            /*Every search column has to match all constraints; the columns are combined by OR*/
            val orParamBuilder = StringBuilder()
            // For the terms ann and lee, the loop builds three groups. The first is (
            // persons.nameSearchField LIKE ? AND persons.nameSearchField LIKE ?), followed by OR(
            // persons.emails … ) and OR( persons.phonesSearchField … ). Six arguments are bound,
            // %ann% and %lee% once per column, so a person matches when any single column contains
            // every term.
            for (searchTableFieldName in searchColumns) {
                val andParamBuilder = StringBuilder()

                // Each constraint combined by AND and  Table field
                for (constraint in constraints) {
                    // The AND separator is added only before the second and later terms, so each
                    // group starts with its first LIKE.
                    if (!TextUtils.isEmpty(andParamBuilder.toString())) {
                        andParamBuilder.append(" AND")
                    }
                    andParamBuilder.append(" $searchTableFieldName LIKE ?")
                    // Each term is wrapped in % so it can match anywhere in the column text. The
                    // argument is added right after its placeholder to keep the ordering in step.
                    sqlQueryParams.add("%$constraint%")
                }
                if (!TextUtils.isEmpty(
                        orParamBuilder
                            .toString()
                    )
                ) {
                    orParamBuilder.append(" OR")
                }
                orParamBuilder.append("(").append(andParamBuilder.toString()).append(")")
            }
            // The OR groups are parenthesised as a whole, so they combine with the earlier AND
            // conditions instead of splitting the WHERE clause.
            sqlStatement += " AND (" + orParamBuilder.toString() + ")"
        }

        // The team is looked up by local id, and a soft-deleted team is treated as not found.
        if (filterParameters.teamId != null) {
            val team = getTeamById(filterParameters.teamId!!.toLong())
            // Member ids are written into the SQL text as quoted literals and are not bound, so
            // sqlQueryParams is untouched. For example, members 7 and 9 give AND users.remoteId IN
            // ('7','9').
            if (team?.users != null && team.users!!.isNotEmpty()) {
                sqlStatement += " AND users.remoteId IN ("
                val size = team.users!!.size
                for (index in 0 until size) {
                    if (index > 0) {
                        sqlStatement += ","
                    }
                    val personRemoteId = team.users!![index]
                    sqlStatement += "'$personRemoteId'"
                }
                sqlStatement += ")"
            } else {
                // A missing team or an empty member list gives an empty IN list, which SQLite
                // evaluates as false, so the query returns no persons.
                sqlStatement += " AND users.remoteId  IN ()"
            }
        }

        // Finishing SQL statement with order by  and limit
        val orderBy = if (canOrderAlphabetically)
            " ORDER BY persons.name ASC"
        else " ORDER BY persons.updateTime DESC"
        // GROUP BY has to follow every WHERE condition and precede ORDER BY and LIMIT, which is
        // why the team clause is appended before this point.
        sqlStatement =
            "$sqlStatement GROUP BY persons.localId"
        // The limit is written into the text from an Int. In SQLite, a limit of 0 returns no rows
        // and a negative limit means no limit.
        sqlStatement += "$orderBy LIMIT $defaultLimitToLoad;"
        // toTypedArray keeps the order in which the arguments were added, matching the
        // placeholders from left to right.
        return getByQuery(SimpleSQLiteQuery(sqlStatement, sqlQueryParams.toTypedArray()))
    }

    /**
     * Builds the same base query as queryFilteredPersons but with only the owner, filter and team
     * conditions, with no text search or organization filter. The result is returned as a
     * PagingSource instead of a list.
     */
    fun createPersonsPagingSource(
        filterId: Long?,
        userId: Long?,
        teamId: Long?,
        areContactsOrderedAlphabetically: Boolean,
    ): PagingSource<Int, PersonSyncRecord> {
        var sqlStatement =
            "SELECT DISTINCT(persons.localId) ,persons.*,users.remoteId AS userRemoteId\n" +
                "            FROM persons \n" +
                "                LEFT  JOIN users ON persons.ownerLocalId = users.localId \n" +
                "                LEFT JOIN filters_person  ON persons.remoteId = filters_person.personRemoteId\n" +
                "                WHERE persons.isActive = 1 AND persons.name !='' AND persons.name IS NOT NULL \n" +
                "                "

        // Arguments are collected in placeholder order, as in queryFilteredPersons.
        val sqlQueryParams = ArrayList<Any>()
        if (userId != null) {
            sqlStatement += " AND userRemoteId = ?"
            sqlQueryParams.add(userId.toLong())
        }
        if (filterId != null) {
            sqlStatement += " AND filters_person.filterRemoteId = ?"
            sqlQueryParams.add(filterId.toLong())
        }

        // Team handling matches queryFilteredPersons: members are inlined as quoted literals, and
        // a missing, soft-deleted or empty team makes the query match no one.
        if (teamId != null) {
            val team = getTeamById(teamId)
            if (team?.users != null && team.users!!.isNotEmpty()) {
                sqlStatement += " AND users.remoteId IN ("
                val size = team.users!!.size
                for (index in 0 until size) {
                    if (index > 0) {
                        sqlStatement += ","
                    }
                    val userRemoteId = team.users!![index]
                    sqlStatement += "'$userRemoteId'"
                }
                sqlStatement += ")"
            } else {
                sqlStatement += " AND users.remoteId  IN ()"
            }
        }

        // Finishing SQL statement with order by
        val orderBy = if (areContactsOrderedAlphabetically)
            " ORDER BY persons.name ASC"
        else " ORDER BY persons.updateTime DESC"
        sqlStatement =
            "$sqlStatement GROUP BY persons.localId"
        // No LIMIT is added here, because the paging source Room returns applies its own limit and
        // offset to each page.
        sqlStatement += orderBy
        // pagingSourceByQuery observes only the PersonRoom table. The pager reloads after person
        // changes, but not after changes to users, teams or filters_person alone.
        return pagingSourceByQuery(SimpleSQLiteQuery(sqlStatement, sqlQueryParams.toTypedArray()))
    }

    /**
     * Spaces are removed from the searched number only, not from the stored column, so 555 12
     * becomes LIKE '%55512%'. An empty number gives '%%', which matches every row with a non-null
     * phonesSearchField. Soft-deleted rows are not excluded here.
     */
    @Query("SELECT * FROM persons WHERE persons.phonesSearchField LIKE '%' || REPLACE(:number, ' ', '') || '%'")
    abstract fun findByPhoneNumber(number: String): List<PersonSyncRecord>

    /**
     * observedEntities ties the returned PagingSource to the PersonRoom table for invalidation.
     */
    @RawQuery(observedEntities = [PersonRoom::class])
    abstract fun pagingSourceByQuery(query: SupportSQLiteQuery): PagingSource<Int, PersonSyncRecord>

    /**
     * Returns null both for an unknown id and for a soft-deleted team, and both list builders
     * treat null like an empty team.
     */
    @Query("SELECT * FROM teams WHERE teams.localId = :id AND (teams.deleteTimeInMilliseconds IS NULL OR teams.deleteTimeInMilliseconds = 0)")
    abstract fun getTeamById(id: Long?): TeamRoom?

    override fun getRemoteId(entity: PersonRoom): Long {
        // Inserts a new row from every entity property and returns what insertPerson returns: the
        // id of the inserted row, as Room reports it for an INSERT.
        return insertPerson(
            localId = entity.localId,
            remoteId = entity.remoteId,
            objectState = entity.objectState,
            addressLatitude = entity.addressLatitude,
            addressLongitude = entity.addressLongitude,
            dropboxAddress = entity.dropboxAddress,
            emails = entity.emails,
            ims = entity.ims,
            isActive = entity.isActive,
            labelIds = entity.labelIds,
            name = entity.name,
            nameSearchField = entity.nameSearchField,
            organizationLocalId = entity.organizationLocalId,
            organizationRemoteId = entity.organizationRemoteId,
            ownerLocalId = entity.ownerLocalId,
            ownerRemoteId = entity.ownerRemoteId,
            ownerName = entity.ownerName,
            phones = entity.phones,
            phonesSearchField = entity.phonesSearchField,
            imageId = entity.imageId,
            postalAddress = entity.postalAddress,
            updateTime = entity.updateTime,
            deleteTime = entity.deleteTime,
            deleteTimeInMilliseconds = entity.deleteTimeInMilliseconds,
            visibleTo = entity.visibleTo
        )
    }

    /**
     * Overwrites the row whose remoteId equals the remoteId argument. entity.localId is not
     * written, so the row keeps its local key.
     */
    override fun updateRemoteEntity(remoteId: Long, entity: PersonRoom) {
        updatePersonByRemoteId(
            remoteId = remoteId,
            objectState = entity.objectState,
            addressLatitude = entity.addressLatitude,
            addressLongitude = entity.addressLongitude,
            dropboxAddress = entity.dropboxAddress,
            emails = entity.emails,
            ims = entity.ims,
            isActive = entity.isActive,
            labelIds = entity.labelIds,
            name = entity.name,
            nameSearchField = entity.nameSearchField,
            organizationLocalId = entity.organizationLocalId,
            organizationRemoteId = entity.organizationRemoteId,
            ownerLocalId = entity.ownerLocalId,
            ownerRemoteId = entity.ownerRemoteId,
            ownerName = entity.ownerName,
            phones = entity.phones,
            phonesSearchField = entity.phonesSearchField,
            imageId = entity.imageId,
            postalAddress = entity.postalAddress,
            updateTime = entity.updateTime,
            deleteTime = entity.deleteTime,
            deleteTimeInMilliseconds = entity.deleteTimeInMilliseconds,
            visibleTo = entity.visibleTo
        )
    }

    /**
     * Sets only the pictureId column, which is the column that imageId fills in the insert and
     * update statements.
     */
    @Query("UPDATE persons SET pictureId = :pictureId WHERE remoteId = :remoteId")
    abstract fun updateImageId(pictureId: Long?, remoteId: Long)

    /**
     * Gives the number of live rows with this localId, so 0 means missing or soft-deleted.
     */
    @Query("SELECT COUNT(localId) FROM persons WHERE localId = :id AND (deleteTimeInMilliseconds IS NULL OR deleteTimeInMilliseconds = 0)")
    abstract fun countByLocalId(id: Long): Int

    /**
     * Same as countByLocalId but keyed on remoteId, and soft-deleted rows are again not counted.
     */
    @Query("SELECT COUNT(remoteId) FROM persons WHERE remoteId = :id AND (deleteTimeInMilliseconds IS NULL OR deleteTimeInMilliseconds = 0)")
    abstract fun countByRemoteId(id: Long): Int

    /**
     * Hard delete regardless of deleteTimeInMilliseconds; returns the number of rows removed.
     */
    @Query("DELETE FROM persons WHERE remoteId = :remoteId")
    abstract fun deleteByRemoteId(remoteId: Long): Int

    /**
     * Counts live rows whose updateTime is at or after timestamp.
     */
    @Query("SELECT COUNT(remoteId) FROM persons WHERE updateTime >= :timestamp AND (deleteTimeInMilliseconds IS NULL OR deleteTimeInMilliseconds = 0)")
    abstract fun countUpdatedSince(timestamp: Long): Int

    /**
     * Counts every row, soft-deleted ones included.
     */
    @Query("SELECT COUNT(*) FROM persons")
    abstract fun countAll(): Int

    /**
     * Returns null for both a missing and a soft-deleted row. flowByLocalId below applies the same
     * filter and emits again whenever the persons table changes.
     */
    @Query("SELECT * FROM persons WHERE localId = :localId AND (persons.deleteTimeInMilliseconds IS NULL OR persons.deleteTimeInMilliseconds = 0)")
    abstract fun getByLocalId(localId: Long): PersonSyncRecord?

    @Query("SELECT * FROM persons WHERE localId = :localId AND (persons.deleteTimeInMilliseconds IS NULL OR persons.deleteTimeInMilliseconds = 0)")
    abstract fun flowByLocalId(localId: Long): Flow<PersonSyncRecord?>

    /**
     * Same soft-delete rule as getByLocalId, keyed on remoteId.
     */
    @Query("SELECT * FROM persons WHERE remoteId = :remoteId AND (persons.deleteTimeInMilliseconds IS NULL OR persons.deleteTimeInMilliseconds = 0)")
    abstract fun getByRemoteId(remoteId: Long): PersonSyncRecord?

    @Query("SELECT * FROM persons WHERE persons.deleteTimeInMilliseconds != 0 AND persons.deleteTimeInMilliseconds <= :hardDeleteTimestampInMilliseconds")
    abstract fun getDeletedBefore(hardDeleteTimestampInMilliseconds: Long): List<PersonSyncRecord>

    /**
     * Room binds these parameters by name, so their order is free, but every :name must have a
     * matching parameter. Two names differ from their columns: ownerName fills owner and imageId
     * fills pictureId.
     */
    @Query("INSERT INTO persons (localId, remoteId, objectState, addressLatitude, addressLongitude, dropboxAddress, emails, ims, isActive, labelIds, name, nameSearchField, organizationLocalId, organizationRemoteId, ownerLocalId, ownerRemoteId, owner, phones, phonesSearchField, pictureId, postalAddress, updateTime, deleteTime, deleteTimeInMilliseconds, visibleTo) VALUES (:localId, :remoteId, :objectState, :addressLatitude, :addressLongitude, :dropboxAddress, :emails, :ims, :isActive, :labelIds, :name, :nameSearchField, :organizationLocalId, :organizationRemoteId, :ownerLocalId, :ownerRemoteId, :ownerName, :phones, :phonesSearchField, :imageId, :postalAddress, :updateTime, :deleteTime, :deleteTimeInMilliseconds, :visibleTo)")
    abstract fun insertPerson(
        localId: Long?,
        remoteId: Long?,
        objectState: Int?,
        addressLatitude: Double?,
        addressLongitude: Double?,
        dropboxAddress: String?,
        emails: String?,
        ims: String?,
        isActive: Boolean?,
        labelIds: String?,
        name: String?,
        nameSearchField: String?,
        organizationLocalId: Long?,
        organizationRemoteId: Long?,
        ownerLocalId: Long?,
        ownerRemoteId: Long?,
        ownerName: String?,
        phones: String?,
        phonesSearchField: String?,
        imageId: Long?,
        postalAddress: String?,
        updateTime: String?,
        deleteTime: String?,
        deleteTimeInMilliseconds: Long?,
        visibleTo: Long?,
    ): Long

    /**
     * Keyed on localId, which is also written back as the same value. When no row has that
     * localId, nothing changes and no error is raised.
     */
    @Query("UPDATE persons SET localId =:localId, remoteId = :remoteId, objectState = :objectState, addressLatitude = :addressLatitude, addressLongitude = :addressLongitude, dropboxAddress = :dropboxAddress, emails = :emails, ims = :ims, isActive = :isActive, labelIds = :labelIds, name = :name, nameSearchField = :nameSearchField, organizationLocalId = :organizationLocalId, organizationRemoteId = :organizationRemoteId, ownerLocalId = :ownerLocalId, ownerRemoteId = :ownerRemoteId, owner = :ownerName, phones = :phones, phonesSearchField = :phonesSearchField, pictureId = :imageId, postalAddress = :postalAddress, updateTime = :updateTime, deleteTime = :deleteTime, deleteTimeInMilliseconds = :deleteTimeInMilliseconds, visibleTo = :visibleTo WHERE localId = :localId")
    abstract fun updatePerson(
        localId: Long?,
        remoteId: Long?,
        objectState: Int?,
        addressLatitude: Double?,
        addressLongitude: Double?,
        dropboxAddress: String?,
        emails: String?,
        ims: String?,
        isActive: Boolean?,
        labelIds: String?,
        name: String?,
        nameSearchField: String?,
        organizationLocalId: Long?,
        organizationRemoteId: Long?,
        ownerLocalId: Long?,
        ownerRemoteId: Long?,
        ownerName: String?,
        phones: String?,
        phonesSearchField: String?,
        imageId: Long?,
        postalAddress: String?,
        updateTime: String?,
        deleteTime: String?,
        deleteTimeInMilliseconds: Long?,
        visibleTo: Long?,
    )

    /**
     * Writes every column except localId. SQLite column names ignore case, so remoteID in the
     * WHERE clause matches the remoteId column.
     */
    @Query("UPDATE persons SET remoteId = :remoteId, objectState = :objectState, addressLatitude = :addressLatitude, addressLongitude = :addressLongitude, dropboxAddress = :dropboxAddress, emails = :emails, ims = :ims, isActive = :isActive, labelIds = :labelIds, name = :name, nameSearchField = :nameSearchField, organizationLocalId = :organizationLocalId, organizationRemoteId = :organizationRemoteId, ownerLocalId = :ownerLocalId, ownerRemoteId = :ownerRemoteId, owner = :ownerName, phones = :phones, phonesSearchField = :phonesSearchField, pictureId = :imageId, postalAddress = :postalAddress, updateTime = :updateTime, deleteTime = :deleteTime, deleteTimeInMilliseconds = :deleteTimeInMilliseconds, visibleTo = :visibleTo WHERE remoteID = :remoteId")
    abstract fun updatePersonByRemoteId(
        remoteId: Long?,
        objectState: Int?,
        addressLatitude: Double?,
        addressLongitude: Double?,
        dropboxAddress: String?,
        emails: String?,
        ims: String?,
        isActive: Boolean?,
        labelIds: String?,
        name: String?,
        nameSearchField: String?,
        organizationLocalId: Long?,
        organizationRemoteId: Long?,
        ownerLocalId: Long?,
        ownerRemoteId: Long?,
        ownerName: String?,
        phones: String?,
        phonesSearchField: String?,
        imageId: Long?,
        postalAddress: String?,
        updateTime: String?,
        deleteTime: String?,
        deleteTimeInMilliseconds: Long?,
        visibleTo: Long?,
    )

    /**
     * Columns searched by queryFilteredPersons. Their order fixes the order of the OR groups and
     * of the bound %term% arguments.
     */
    private val searchColumns = arrayOf("persons.nameSearchField", "persons.emails", "persons.phonesSearchField")
    /**
     * Runs the SQL assembled in queryFilteredPersons and maps each result row to PersonSyncRecord
     * by column name.
     */
    @RawQuery
    abstract fun getByQuery(query: SupportSQLiteQuery): List<PersonSyncRecord>
}
