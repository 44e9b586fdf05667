/*
 * Provides deal storage for the sync layer and builds the raw paging queries behind stage columns.
 * The two stage methods assemble a SQL string step by step: a base select for one stage, then
 * optional user, filter and team conditions, a GROUP BY and a next-activity ordering. They hand
 * the string and its bind arguments to getDealsByQuery, which returns a PagingSource. The three
 * SyncEntityHelper overrides map a DealRoom onto insertDeal, updateDealByRemoteId or updateDeal by
 * passing every column as a positional argument. The other members are abstract queries, counts,
 * observers and deletes that a subclass supplies.
 */
package app.customfields2

import androidx.paging.PagingSource
import app.activity4.DealBundle
import app.activity4.DealRoom
import app.activity4.DealSummary
import app.activity4.DealWithOrder
import app.activity4.TeamRoom
import app.dortelin.DealLeadResult
import app.dortelin.SalesSummary
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.jalvolor.models.DealStatus
import kotlinx.coroutines.flow.Flow

/**
 * Extends SyncEntityHelper<DealRoom> and supplies its three override hooks by forwarding to the
 * abstract writers declared further down.
 */
abstract class DealDao : SyncEntityHelper<DealRoom>() {


    private val titleSearchColumns = arrayOf(
        "deals.titleSearchField"
    )

    private val searchColumns = arrayOf(
        "deals.titleSearchField",
        "organizations.nameSearchField",
        "persons.nameSearchField"
    )

    /**
     * Builds the paged list for one stage. With no optional arguments the result is the stage's
     * OPEN deals. When only filterId is given, no status condition is added, so deals of any
     * status in that filter are returned. Bind values go into whereArgs in the same order their ?
     * placeholders are appended, user first and then filter, so moving either block changes which
     * value binds to which placeholder.
     */
    fun getOpenDealsByStage(
        stageId: Long,
        filterId: Long?,
        userId: Long?,
        teamId: Long?
    ): PagingSource<Int, DealBundle> {

        // Holds only the optional conditions and is appended after the base WHERE, which is why
        // each condition starts with AND.
        var where = ""
        val whereArgs = arrayListOf<Any>()

        // stageId is written into the SQL text as a number rather than bound, so whereArgs holds
        // only the user and filter values.
        var queryStringBuilder = ""
        // BASE QUERY .
        queryStringBuilder += (
                "SELECT DISTINCT(deals.localId) ,deals.*,users.remoteId AS userRemoteId\n" +
                        "            FROM deals \n" +
                        "                LEFT  JOIN users ON deals.ownerLocalId = users.localId \n" +
                        "                LEFT JOIN filters_deal  ON deals.remoteId = filters_deal.dealRemoteId\n" +
                        "                WHERE deals.stage = $stageId\n                ")

        // conditional where arguments.
        if (userId != null) {
            where += " AND userRemoteId = ?"
            // userRemoteId is the select-list alias for users.remoteId; SQLite allows WHERE to
            // refer to a result alias.
            whereArgs.add(userId)
            where += " AND deals.status = 'OPEN' "
        }

        // Filter membership comes through the filters_deal join. A deal in several filters yields
        // several joined rows, and the GROUP BY below collapses them.
        if (filterId != null) {
            where += " AND filters_deal.filterRemoteId = ? "
            whereArgs.add(filterId)
        }

        if (teamId != null) {
            // The team is read synchronously through getTeamById while the string is built, and
            // its member ids become literal text. An already created PagingSource therefore keeps
            // the membership it was built with.
            val team = getTeamById(teamId)
            val users = team?.users
            if (users != null && users.isNotEmpty()) {
                where += " AND users.remoteId IN ("
                // Each member id is quoted and comma-joined. For users 5 and 9 the clause becomes
                // AND users.remoteId IN ('5','9'), written as text literals rather than bind
                // arguments.
                for (i in users.indices) {
                    if (i > 0) {
                        where += ","
                    }
                    where += "'${users[i]}'"
                }
                where += ")"
            } else {
                // unknown or empty team matches no users.
                where += " AND users.remoteId  IN ()"
            }

            where += " AND deals.status = 'OPEN' "
        }

        // no user, filter or team given: open deals only.
        if (userId == null && filterId == null && teamId == null) {
            where += " AND deals.status = 'OPEN' "
        }



        // The team branch adds its own OPEN condition, so when both user and team are given the
        // status test appears twice with the same effect.
        queryStringBuilder += where
        // GROUP BY keeps one row per deal despite the joins. The ORDER BY that follows sorts
        // ascending on a computed key. A deal with no next activity gets the days since addTime,
        // so a deal added 10 days ago gives about 10. An overdue date is shifted back 365 days and
        // one second before now is subtracted, so a date 2 days past gives about -367 and sorts
        // first. A future date gets its absolute Julian day, about 2.46 million, so it sorts last.
        // A date of today gets UTC minus local time, about -0.083 at UTC+2.
        queryStringBuilder += " GROUP BY deals.localId"

        // ORDER BY next activity date, then addTime DESC.
        queryStringBuilder += " ORDER BY CASE WHEN nextActivityDateStr IS NULL THEN                         julianday('now') - julianday(addTime)                   ELSE                          CASE WHEN nextActivityTime IS NULL THEN                           CASE WHEN date(nextActivityDateStr) < date('now') THEN                                julianday(datetime(nextActivityDateStr, 'start of day', '-365 day', '-1 second')) - julianday('now')                          ELSE                                  CASE WHEN date(nextActivityDateStr) > date('now') THEN                                  julianday(datetime(nextActivityDateStr, 'start of day'))                              ELSE                                     julianday('now') - julianday(datetime('now', 'localtime'))                              END                              END                          ELSE                             CASE WHEN julianday(datetime(nextActivityDateStr)) < julianday(datetime('now')) THEN                                julianday(datetime(nextActivityDateStr, nextActivityTime, '-365 day', '-1 second')) - julianday('now')                           ELSE                                  CASE WHEN julianday(datetime( nextActivityDateStr)) > julianday(datetime('now')) THEN                                  julianday(datetime(nextActivityDateStr, nextActivityTime))                              ELSE                                     julianday('now') - julianday(datetime('now', 'localtime'))                              END                              END                          END                     END, addTime DESC"

        // run the raw query.
        val rawQuery = SimpleSQLiteQuery(queryStringBuilder, whereArgs.toTypedArray())
        // For rows with a nextActivityTime, the overdue, today and future split still compares
        // datetime(nextActivityDateStr) with now; nextActivityTime is added only when the key is
        // computed. Equal keys fall back to addTime DESC. getDealsByQuery then runs the text with
        // whereArgs bound in order.
        return getDealsByQuery(rawQuery)
    }

    /**
     * Same query as getOpenDealsByStage with one extra base condition, deals.isArchived = 0, so
     * archived deals never appear whatever optional arguments are given. The conditions, bind
     * order and ordering key are duplicated, so a change to one method usually needs the same
     * change here.
     */
    fun getActiveDealsByStage(
        stageId: Long,
        filterId: Long?,
        userId: Long?,
        teamId: Long?
    ): PagingSource<Int, DealBundle> {

        var where = ""
        val whereArgs = arrayListOf<Any>()

        var queryStringBuilder = ""
        // BASE QUERY .
        queryStringBuilder += (
                "SELECT DISTINCT(deals.localId) ,deals.*,users.remoteId AS userRemoteId\n" +
                        "            FROM deals \n" +
                        "                LEFT  JOIN users ON deals.ownerLocalId = users.localId \n" +
                        "                LEFT JOIN filters_deal  ON deals.remoteId = filters_deal.dealRemoteId\n" +
                        "                WHERE deals.stage = $stageId AND deals.isArchived = 0\n                ")

        // conditional where arguments.
        if (userId != null) {
            where += " AND userRemoteId = ?"
            whereArgs.add(userId)
            where += " AND deals.status = 'OPEN' "
        }

        if (filterId != null) {
            where += " AND filters_deal.filterRemoteId = ? "
            whereArgs.add(filterId)
        }

        // The team branch mirrors getOpenDealsByStage, including the synchronous getTeamById
        // lookup and the quoted literal ids.
        if (teamId != null) {
            val team = getTeamById(teamId)
            val users = team?.users
            if (users != null && users.isNotEmpty()) {
                where += " AND users.remoteId IN ("
                for (i in users.indices) {
                    if (i > 0) {
                        where += ","
                    }
                    where += "'${users[i]}'"
                }
                where += ")"
            } else {
                // unknown or empty team matches no users.
                where += " AND users.remoteId  IN ()"
            }

            where += " AND deals.status = 'OPEN' "
        }

        // no user, filter or team given: open deals only.
        if (userId == null && filterId == null && teamId == null) {
            where += " AND deals.status = 'OPEN' "
        }



        // isArchived = 0 sits in the base WHERE. Every appended condition is joined with AND, so
        // none of them can widen the result past it.
        queryStringBuilder += where
        queryStringBuilder += " GROUP BY deals.localId"

        // ORDER BY next activity date, then addTime DESC.
        queryStringBuilder += (" ORDER BY CASE WHEN nextActivityDateStr IS NULL THEN                         julianday('now') - julianday(addTime)                   ELSE                          CASE WHEN nextActivityTime IS NULL THEN                           CASE WHEN date(nextActivityDateStr) < date('now') THEN                                julianday(datetime(nextActivityDateStr, 'start of day', '-365 day', '-1 second')) - julianday('now')                          ELSE                                  CASE WHEN date(nextActivityDateStr) > date('now') THEN                                  julianday(datetime(nextActivityDateStr, 'start of day'))                              ELSE                                     julianday('now') - julianday(datetime('now', 'localtime'))                              END                              END                          ELSE                             CASE WHEN julianday(datetime(nextActivityDateStr)) < julianday(datetime('now')) THEN                                julianday(datetime(nextActivityDateStr, nextActivityTime, '-365 day', '-1 second')) - julianday('now')                           ELSE                                  CASE WHEN julianday(datetime( nextActivityDateStr)) > julianday(datetime('now')) THEN                                  julianday(datetime(nextActivityDateStr, nextActivityTime))                              ELSE                                     julianday('now') - julianday(datetime('now', 'localtime'))                              END                              END                          END                     END, addTime DESC")

        // run the raw query.
        val rawQuery = SimpleSQLiteQuery(queryStringBuilder, whereArgs.toTypedArray())
        return getDealsByQuery(rawQuery)
    }

    /**
     * Implements the helper's remote-id hook by inserting the whole entity through insertDeal and
     * returning the Long that insertDeal yields. The arguments are positional and must follow
     * insertDeal's parameter order exactly; entity.isArchived feeds the parameter named archived.
     */
    override fun getRemoteId(entity: DealRoom): Long {
        return insertDeal(
            entity.localId, entity.remoteId, entity.objectState, entity.addTime, entity.closeTime,
            entity.closeTimeInMilliseconds, entity.probability, entity.currency, entity.dropboxAddress,
            entity.expectedCloseDate, entity.formattedValue, entity.lostReason, entity.lostTime,
            entity.nextActivityDateStr, entity.nextActivityTime, entity.undoneActivitiesCount, entity.noteCount,
            entity.organizationLocalId, entity.organizationRemoteId, entity.ownerName, entity.ownerLocalId,
            entity.ownerRemoteId, entity.personLocalId, entity.personRemoteId, entity.pipelineLocalId,
            entity.pipelineRemoteId, entity.productCount, entity.rottenTime, entity.stage, entity.status,
            entity.labelIds, entity.title, entity.titleSearchField, entity.updateTime, entity.value,
            entity.visibleTo, entity.wonTime, entity.isOrgHidden, entity.isPersonHidden, entity.origin,
            entity.channel, entity.channelId, entity.isArchived, entity.archivedTime
        )
    }

    /**
     * Writes every column except localId to the row that the remoteId argument matches.
     * entity.remoteId is not read, so the key comes only from the caller.
     */
    override fun updateRemoteEntity(remoteId: Long, entity: DealRoom) {
        updateDealByRemoteId(
            remoteId, entity.objectState, entity.addTime, entity.closeTime,
            entity.closeTimeInMilliseconds, entity.probability, entity.currency, entity.dropboxAddress,
            entity.expectedCloseDate, entity.formattedValue, entity.lostReason, entity.lostTime,
            entity.nextActivityDateStr, entity.nextActivityTime, entity.undoneActivitiesCount, entity.noteCount,
            entity.organizationLocalId, entity.organizationRemoteId, entity.ownerName, entity.ownerLocalId,
            entity.ownerRemoteId, entity.personLocalId, entity.personRemoteId, entity.pipelineLocalId,
            entity.pipelineRemoteId, entity.productCount, entity.rottenTime, entity.stage, entity.status,
            entity.labelIds, entity.title, entity.titleSearchField, entity.updateTime, entity.value,
            entity.visibleTo, entity.wonTime, entity.isOrgHidden, entity.isPersonHidden, entity.origin,
            entity.channel, entity.channelId, entity.isArchived, entity.archivedTime
        )
    }

    /**
     * Writes the full entity, localId and remoteId included, through updateDeal. When DealRoom
     * gains or loses a column, this list and the other two hook calls must stay aligned with their
     * parameter lists.
     */
    override fun updateLocalEntity(entity: DealRoom) {
        updateDeal(
            entity.localId, entity.remoteId, entity.objectState, entity.addTime, entity.closeTime,
            entity.closeTimeInMilliseconds, entity.probability, entity.currency, entity.dropboxAddress,
            entity.expectedCloseDate, entity.formattedValue, entity.lostReason, entity.lostTime,
            entity.nextActivityDateStr, entity.nextActivityTime, entity.undoneActivitiesCount, entity.noteCount,
            entity.organizationLocalId, entity.organizationRemoteId, entity.ownerName, entity.ownerLocalId,
            entity.ownerRemoteId, entity.personLocalId, entity.personRemoteId, entity.pipelineLocalId,
            entity.pipelineRemoteId, entity.productCount, entity.rottenTime, entity.stage, entity.status,
            entity.labelIds, entity.title, entity.titleSearchField, entity.updateTime, entity.value,
            entity.visibleTo, entity.wonTime, entity.isOrgHidden, entity.isPersonHidden, entity.origin,
            entity.channel, entity.channelId, entity.isArchived, entity.archivedTime
        )
    }

    abstract fun getDealsForPersonRemoteIds(personRemoteIds: List<Long>, limit: Int): List<DealBundle>

    abstract fun getDealsForPipeline(pipelineLocalId: Long): List<DealBundle>

    /**
     * deletedStatus defaults to DealStatus.DELETED, so callers pass only the millisecond cutoff
     * unless they need another status.
     */
    abstract fun getInactiveDeals(
        hardDeleteTimestampInMilliseconds: Long,
        deletedStatus: DealStatus = DealStatus.DELETED
    ): List<DealBundle>

    abstract fun getOpenDealsForUser(userId: Long?, limit: Int): List<DealBundle>


    abstract fun getDealsForUserLimited(userId: Long?, limit: Int): List<DealBundle>

    abstract fun getDealSummaryForPersonInCurrency(
        currencyCode: String,
        personLocalId: Long
    ): DealSummary

    abstract fun getDealSummaryForPerson(personLocalId: Long): DealSummary

    /**
     * The organization summaries are suspend functions that return SalesSummary and must be called
     * from a coroutine. The ByStatus variants also take a DealStatus.
     */
    abstract suspend fun countOrganizationDealsByStatus(
        orgLocalId: Long,
        status: DealStatus
    ): SalesSummary

    abstract suspend fun countOrganizationDeals(orgLocalId: Long): SalesSummary

    abstract suspend fun sumOrganizationDealsByStatus(
        orgLocalId: Long,
        status: DealStatus
    ): SalesSummary

    abstract suspend fun sumOrganizationDeals(orgLocalId: Long): SalesSummary

    abstract suspend fun getOrganizationDealTotals(orgLocalId: Long): SalesSummary

    abstract suspend fun getOrganizationDealValues(orgLocalId: Long): SalesSummary

    /**
     * The person summaries follow the same pattern, keyed by personLocalId instead of orgLocalId.
     */
    abstract suspend fun countPersonDealsByStatus(
        personLocalId: Long,
        status: DealStatus
    ): SalesSummary

    abstract suspend fun countPersonDeals(personLocalId: Long): SalesSummary

    abstract suspend fun sumPersonDealsByStatus(
        personLocalId: Long,
        status: DealStatus
    ): SalesSummary

    abstract suspend fun sumPersonDeals(personLocalId: Long): SalesSummary

    abstract suspend fun getPersonDealValues(personLocalId: Long): SalesSummary

    abstract suspend fun getPersonDealCounts(personLocalId: Long): SalesSummary

    /**
     * Both stage query builders call this while building SQL. A null team, or a team whose users
     * list is null or empty, makes the team condition match nothing.
     */
    abstract fun getTeamById(id: Long?): TeamRoom?

    abstract fun insertDeal(
        localId: Long?, remoteId: Long?, objectState: Int?, addTime: String?, closeTime: String?,
        closeTimeInMilliseconds: Long?, probability: Long?, currency: String?, dropboxAddress: String?,
        expectedCloseDate: String?, formattedValue: String?, lostReason: String?, lostTime: String?,
        nextActivityDateStr: String?, nextActivityTime: String?, undoneActivitiesCount: Int, noteCount: Int?,
        organizationLocalId: Long?, organizationRemoteId: Long?, ownerName: String?, ownerLocalId: Long?,
        ownerRemoteId: Long?, personLocalId: Long?, personRemoteId: Long?, pipelineLocalId: Long?,
        pipelineRemoteId: Long?, productCount: Double?, rottenTime: String?, stage: Long?, status: DealStatus?,
        labelIds: String?, title: String?, titleSearchField: String?, updateTime: String?, value: Double?,
        visibleTo: Long?, wonTime: String?, isOrgHidden: Boolean?, isPersonHidden: Boolean?, origin: String?,
        channel: Int?, channelId: String?, archived: Boolean, archivedTime: String?
    ): Long

    /**
     * The parameter order must match the positional call in updateLocalEntity.
     */
    abstract fun updateDeal(
        localId: Long?, remoteId: Long?, objectState: Int?, addTime: String?, closeTime: String?,
        closeTimeInMilliseconds: Long?, probability: Long?, currency: String?, dropboxAddress: String?,
        expectedCloseDate: String?, formattedValue: String?, lostReason: String?, lostTime: String?,
        nextActivityDateStr: String?, nextActivityTime: String?, undoneActivitiesCount: Int, noteCount: Int?,
        organizationLocalId: Long?, organizationRemoteId: Long?, ownerName: String?, ownerLocalId: Long?,
        ownerRemoteId: Long?, personLocalId: Long?, personRemoteId: Long?, pipelineLocalId: Long?,
        pipelineRemoteId: Long?, productCount: Double?, rottenTime: String?, stage: Long?, status: DealStatus?,
        labelIds: String?, title: String?, titleSearchField: String?, updateTime: String?, value: Double?,
        visibleTo: Long?, wonTime: String?, isOrgHidden: Boolean?, isPersonHidden: Boolean?, origin: String?,
        channel: Int?, channelId: String?, archived: Boolean, archivedTime: String?
    )

    /**
     * The parameter order must match the positional call in updateRemoteEntity. There is no
     * localId parameter.
     */
    abstract fun updateDealByRemoteId(
        remoteId: Long?, objectState: Int?, addTime: String?, closeTime: String?,
        closeTimeInMilliseconds: Long?, probability: Long?, currency: String?, dropboxAddress: String?,
        expectedCloseDate: String?, formattedValue: String?, lostReason: String?, lostTime: String?,
        nextActivityDateStr: String?, nextActivityTime: String?, undoneActivitiesCount: Int, noteCount: Int?,
        organizationLocalId: Long?, organizationRemoteId: Long?, ownerName: String?, ownerLocalId: Long?,
        ownerRemoteId: Long?, personLocalId: Long?, personRemoteId: Long?, pipelineLocalId: Long?,
        pipelineRemoteId: Long?, productCount: Double?, rottenTime: String?, stage: Long?, status: DealStatus?,
        labelIds: String?, title: String?, titleSearchField: String?, updateTime: String?, value: Double?,
        visibleTo: Long?, wonTime: String?, isOrgHidden: Boolean?, isPersonHidden: Boolean?, origin: String?,
        channel: Int?, channelId: String?, archived: Boolean, archivedTime: String?
    )

    abstract fun deleteByLocalId(localId: Long): Int

    abstract fun deleteByRemoteId(remoteId: Long): Int

    abstract fun deleteBefore(timestamp: Long): Int

    /**
     * Returns null when no deal has that local id, so callers must handle null.
     * observeDealByLocalId instead delivers results through a Flow.
     */
    abstract fun getDealByLocalId(localId: Long): DealBundle?

    abstract fun observeDealByLocalId(localId: Long): Flow<DealBundle>

    abstract fun getDealByRemoteId(remoteId: Long): DealBundle?

    abstract fun getDealWithOrderByRemoteId(remoteId: Long): DealWithOrder?

    abstract fun observeDealsByCloseDate(
        authenticatedUserID: Long?,
        expectedCloseDate: List<String>,
        status: DealStatus
    ): Flow<List<DealBundle>>

    /**
     * Takes a list of date strings, so several close dates can be matched in one call, along with
     * a nullable user id and a status. Results arrive as a Flow of lists.
     */
    abstract fun observeDealsByExpectedCloseDate(
        authenticatedUserID: Long?,
        expectedCloseDate: List<String>,
        status: DealStatus
    ): Flow<List<DealBundle>>

    abstract fun getDealCount(): Int

    /**
     * Runs the raw queries built above. The SupportSQLiteQuery carries both the SQL text and its
     * bind arguments, and the result is a PagingSource keyed by Int.
     */
    abstract fun getDealsByQuery(query: SupportSQLiteQuery): PagingSource<Int, DealBundle>

    /**
     * These four return paged DealLeadResult lists: two keyed by organization local id and two by
     * person local id.
     */
    abstract fun getOrganizationDorteLin(organizationLocalId: Long): PagingSource<Int, DealLeadResult>

    abstract fun getOrganizationDealLeadList(organizationLocalId: Long): PagingSource<Int, DealLeadResult>

    abstract fun getPersonDorteLin(personLocalId: Long): PagingSource<Int, DealLeadResult>

    abstract fun getPersonDealLeadList(personLocalId: Long): PagingSource<Int, DealLeadResult>

    /**
     * excludeStatus defaults to DealStatus.DELETED.
     */
    abstract fun getDeals(excludeStatus: DealStatus = DealStatus.DELETED): List<DealBundle>

    abstract fun getDealsForOrganization(organizationLocalId: Long): List<DealBundle>

    abstract fun getDealsForPerson(personLocalId: Long): List<DealBundle>

}
