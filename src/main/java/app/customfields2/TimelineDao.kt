/*
 * Builds paged, merged timelines of activities, notes, files and mail messages for one deal,
 * organization, person or lead, all read from the local Room database. Each pagingFor method
 * assembles a UNION query of several SELECTs. Every SELECT emits the same 21 columns in the same
 * order. The method binds the entity id plus one 1-or-0 toggle per optional branch, then hands the
 * query and the names of the tables it reads to a LimitOffsetPagingSource subclass. For each page,
 * that subclass's convertRows opens a read-only connection through the database held by the outer
 * TimelineDao, and mapRows turns the first 19 columns of every row into a TimelineRoom by
 * position. The last two columns, sortColumnTime and isPast, serve only the ORDER BY and are never
 * read back.
 */
package app.customfields2

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.performSuspending
import com.jalvolor.room.datasources.TimelineRoom
import kotlin.reflect.KClass
import androidx.sqlite.SQLiteConnection

/**
 * Supplies the TimelinePagingProvider queries over the given RoomDatabase. The db field is used in
 * two places: it is passed to each LimitOffsetPagingSource constructor, and each nested source's
 * convertRows reaches it through its dao reference. So every page of a source reads from this same
 * database. The class keeps no other state, and every call builds a fresh query and a fresh paging
 * source.
 */
class TimelineDao(private val db: RoomDatabase) : TimelinePagingProvider {



    /**
     * Returns a paging source over everything linked to the deal whose local id is dealId. Open
     * activities are always included. Completed activities, notes, files and mail messages appear
     * only when their flag is true. The flags are never used in Kotlin branching; they are bound
     * as 1 or 0 into the SQL. A false flag turns its SELECT into one that matches no rows, while
     * the query text stays identical for every flag combination.
     */
    override fun pagingForDeal(
        dealId: Long,
        shouldShowActivities: Boolean,
        shouldShowNotes: Boolean,
        shouldShowEmails: Boolean,
        shouldShowFiles: Boolean
    ): PagingSource<Int, TimelineRoom> {
        // Five SELECTs joined by UNION: open activities, done activities, notes, files, then mail
        // messages reached through mail_threads_timeline. Every branch must list the same 21
        // columns in the same order. mapRows reads by index (localId at 0 through orgId at 18),
        // and a UNION matches columns by position, not by alias. A value a source lacks is filled
        // with NULL. Because this is UNION and not UNION ALL, rows equal in every column collapse
        // into one. The nine ? marks are numbered in text order, and the binding block below must
        // follow that order.
        val _statement = RoomRawQuery(
              "SELECT activities.localId as localId, activities.remoteId as remoteId," +
                "'activity' as type," +
                "activities.start as timestamp," +
                "activities.start as startDateTime," +
                "activities.subject as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "activities.isDone as extraBoolean," +
                "activities.isAllDay as extraNumber," +
                "activities.activityTypeKey as extraString," +
                "activities.note as extraString2," +
                  "NULL as commentCount, " +
                  "NULL as usersList, " +
                  "NULL as ownerJalvolorId, " +
                  "NULL as dealId, " +
                  "NULL as personId, " +
                  "NULL as orgId, " +
                "(activities.start*-1) as sortColumnTime, " +
                "(-1) as isPast " +
                "FROM activities " +
                "LEFT JOIN deals ON deals.localId = activities.dealLocalId " +
                "LEFT JOIN persons ON persons.localId = activities.personLocalId " +
                "LEFT JOIN organizations ON organizations.localId = activities.organizationLocalId " +
                "WHERE activities.isActive = 1 " +
                "AND activities.isDone = 0 " +
                "AND activities.dealLocalId = ?  " +

                "UNION " +

                "SELECT activities.localId as localId, activities.remoteId as remoteId," +
                "'activity' as type," +
                "activities.start as timestamp," +
                "activities.start as startDateTime," +
                "activities.subject as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "activities.isDone as extraBoolean," +
                "activities.isAllDay as extraNumber," +
                "activities.activityTypeKey as extraString," +
                "activities.note as extraString2," +
                "NULL as commentCount, " +
                "NULL as usersList, " +
                "NULL as ownerJalvolorId, " +
                "NULL as dealId, " +
                "NULL as personId, " +
                "NULL as orgId, " +
                "(activities.start) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM activities " +
                "LEFT JOIN deals ON deals.localId = activities.dealLocalId " +
                "LEFT JOIN persons ON persons.localId = activities.personLocalId " +
                "LEFT JOIN organizations ON organizations.localId = activities.organizationLocalId " +
                "WHERE activities.isActive = 1 " +
                "AND activities.isDone = 1 " +
                "AND activities.dealLocalId = ? " +
                "AND ? = 1 " +

                "UNION " +

                "SELECT notes.localId as localId, notes.remoteId as remoteId," +
                "'note' as type," +
                "notes.addTime as timestamp," +
                "notes.addTime as startDateTime," +
                "notes.content as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "NULL as extraBoolean," +
                "NULL as extraNumber," +
                "NULL as extraString," +
                "NULL as extraString2," +
                "notes.commentsCount as commentCount, " +
                "notes.commentedUsersIds as usersList, " +
                "NULL as ownerJalvolorId, " +
                "notes.dealLocalId as dealId, " +
                "notes.personLocalId as personId, " +
                "notes.organizationLocalId as orgId, " +
                "(notes.addTime) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM notes " +
                "LEFT JOIN deals " +
                "ON deals.localId = notes.dealLocalId " +
                "LEFT JOIN persons " +
                "ON persons.localId = notes.personLocalId " +
                "LEFT JOIN organizations " +
                "ON organizations.localId = notes.organizationLocalId " +
                "WHERE notes.isActive = 1 " +
                "AND notes.dealLocalId = ? " +
                "AND ? = 1 " +

                "UNION " +

                "SELECT pd_file.localId as localId, pd_file.jalvolorId as remoteId," +
                "'file' as type," +
                "pd_file.addTime as timestamp," +
                "pd_file.addTime as startDateTime," +
                "pd_file.name as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "NULL as extraBoolean," +
                "NULL as extraNumber," +
                "pd_file.fileName as extraString," +
                "pd_file.fileType as extraString2," +
                "NULL as commentCount, " +
                "NULL as usersList, " +
                "NULL as ownerJalvolorId, " +
                "NULL as dealId, " +
                "NULL as personId, " +
                "NULL as orgId, " +
                "(pd_file.addTime) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM pd_file " +
                "LEFT JOIN deals " +
                "ON deals.localId = pd_file.dealLocalId " +
                "LEFT JOIN persons " +
                "ON persons.localId = pd_file.personLocalId " +
                "LEFT JOIN organizations " +
                "ON organizations.localId = pd_file.orgLocalId " +
                "WHERE pd_file.isActive = 1 " +
                "AND pd_file.dealLocalId = ? " +
                "AND ? = 1 " +

                "UNION " +

                "SELECT " +
                " mail_messages.id as localId, mail_messages.id as remoteId," +
                "'mailMessage' as type," +
                "mail_messages.messageTime/1000 as timestamp," +
                "mail_messages.messageTime/1000  as startDateTime," +
                "mail_messages.subject as title," +
                "NULL as dealName," +
                "mail_messages.\"from\" as personName," +
                "mail_messages.\"to\" as orgName," +
                "mail_messages.hasAttachments as extraBoolean," +
                "NULL as extraNumber," +
                "mail_messages.snippet as extraString," +
                "NULL as extraString2," +
                "NULL as commentCount, " +
                "NULL as usersList, " +
                "NULL as ownerJalvolorId, " +
                "NULL as dealId, " +
                "NULL as personId, " +
                "NULL as orgId, " +
                "(mail_messages.messageTime/1000 ) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM mail_messages " +
                "LEFT JOIN mail_threads_timeline " +
                "ON mail_messages.mailThreadId= mail_threads_timeline.threadId " +
                "LEFT JOIN deals " +
                "ON mail_threads_timeline.dealRemoteId = deals.remoteId " +
                "WHERE mail_messages.draftFlag = 0 " +
                "AND deals.localId=? " +
                "AND ? = 1 " +
                  "ORDER BY isPast ASC, sortColumnTime DESC"

        ) {
            // Fills the first ?, the open-activity branch. That branch has no ? = 1 guard, so open
            // activities for the deal are returned even when shouldShowActivities is false. The
            // flag bound at position 3 gates only the done-activity branch.
            it.bindLong(1, dealId)
            it.bindLong(2, dealId)             // completed activities
            // Flags are bound as numbers so the SQL test ? = 1 can compare them. True gives 1 = 1
            // and the branch returns its rows; false gives 0 = 1 and the branch returns none.
            // Swapping two bindings here shows or hides the wrong source without any error, since
            // SQLite cannot tell an id slot from a flag slot.
            it.bindLong(3, if (shouldShowActivities) 1L else 0L)
            it.bindLong(4, dealId)             // notes
            it.bindLong(5, if (shouldShowNotes) 1L else 0L)
            // File rows are matched on pd_file.dealLocalId. They take remoteId from
            // pd_file.jalvolorId and put fileName and fileType into extraString and extraString2.
            it.bindLong(6, dealId)             // files
            it.bindLong(7, if (shouldShowFiles) 1L else 0L)
            // In the mail branch, the id is compared with deals.localId after two LEFT JOINs:
            // mail_messages to mail_threads_timeline by thread id, then to deals by remote id. A
            // message with no thread row or no matching deal has NULL there, and NULL = ? is never
            // true, so it drops out. Only non-draft messages (draftFlag = 0) whose thread names
            // this deal's remote id remain.
            it.bindLong(8, dealId)             // emails
            it.bindLong(9, if (shouldShowEmails) 1L else 0L)
        }
        // The table names go to LimitOffsetPagingSource, which has Room invalidate this source
        // when any listed table changes, so the paging library reloads. Every table the query
        // reads is listed. A table added to the SQL but not to this list would leave the timeline
        // stale after writes to that table.
        return DealTimelineSource(this, _statement, db, "activities", "deals", "persons", "organizations", "notes", "pd_file", "mail_messages", "mail_threads_timeline")
    }

    /**
     * Same timeline as pagingForDeal, keyed on an organization's local id. Activities and notes
     * filter on organizationLocalId, and files on pd_file.orgLocalId. Mail messages reach
     * organizations through mail_threads_timeline.orgRemoteId matched against
     * organizations.remoteId, so only the mail branch compares remote ids. The toggles and their
     * bind positions are the same as for deals.
     */
    override fun pagingForOrganization(
        orgLocalId: Long,

        shouldShowActivities: Boolean,
        shouldShowNotes: Boolean,
        shouldShowEmails: Boolean,
        shouldShowFiles: Boolean
    ): PagingSource<Int, TimelineRoom> {
        // Rows are ordered by isPast ASC, then sortColumnTime DESC. Open activities carry isPast
        // -1 and every other row 1, so all open activities come first. Open ones store start*-1,
        // which turns DESC into ascending start: starts 100 and 200 become -100 and -200, DESC
        // lists -100 first, so the start of 100 leads. Other rows keep their time positive, so
        // they run newest first: addTimes 300 and 250 list 300, then 250. Mail times are
        // messageTime/1000 under SQLite integer division (5500 gives 5) before comparison.
        val _statement = RoomRawQuery(
              "SELECT activities.localId as localId, activities.remoteId as remoteId," +
                "'activity' as type," +
                "activities.start as timestamp," +
                "activities.start as startDateTime," +
                "activities.subject as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "activities.isDone as extraBoolean," +
                "activities.isAllDay as extraNumber," +
                "activities.activityTypeKey as extraString," +
                "activities.note as extraString2," +
                  "NULL as commentCount, " +
                  "NULL as usersList, " +
                  "NULL as ownerJalvolorId, " +
                  "NULL as dealId, " +
                  "NULL as personId, " +
                  "NULL as orgId, " +
                "(activities.start*-1) as sortColumnTime, " +
                "(-1) as isPast " +
                "FROM activities " +
                "LEFT JOIN deals ON deals.localId = activities.dealLocalId " +
                "LEFT JOIN persons ON persons.localId = activities.personLocalId " +
                "LEFT JOIN organizations ON organizations.localId = activities.organizationLocalId " +
                "WHERE activities.isActive = 1 " +
                "AND activities.isDone = 0 " +
                "AND activities.organizationLocalId = ?  " +

                "UNION " +

                "SELECT activities.localId as localId, activities.remoteId as remoteId," +
                "'activity' as type," +
                "activities.start as timestamp," +
                "activities.start as startDateTime," +
                "activities.subject as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "activities.isDone as extraBoolean," +
                "activities.isAllDay as extraNumber," +
                "activities.activityTypeKey as extraString," +
                "activities.note as extraString2," +
                  "NULL as commentCount, " +
                  "NULL as usersList, " +
                  "NULL as ownerJalvolorId, " +
                  "NULL as dealId, " +
                  "NULL as personId, " +
                  "NULL as orgId, " +
                "(activities.start) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM activities " +
                "LEFT JOIN deals ON deals.localId = activities.dealLocalId " +
                "LEFT JOIN persons ON persons.localId = activities.personLocalId " +
                "LEFT JOIN organizations ON organizations.localId = activities.organizationLocalId " +
                "WHERE activities.isActive = 1 " +
                "AND activities.isDone = 1 " +
                "AND activities.organizationLocalId = ? " +
                "AND ? = 1 " +

                "UNION " +

                "SELECT notes.localId as localId, notes.remoteId as remoteId," +
                "'note' as type," +
                "notes.addTime as timestamp," +
                "notes.addTime as startDateTime," +
                "notes.content as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "NULL as extraBoolean," +
                "NULL as extraNumber," +
                "NULL as extraString," +
                "NULL as extraString2," +
                "notes.commentsCount as commentCount, " +
                "notes.commentedUsersIds as usersList, " +
                "NULL as ownerJalvolorId, " +
                "notes.dealLocalId as dealId, " +
                "notes.personLocalId as personId, " +
                "notes.organizationLocalId as orgId, " +
                "(notes.addTime) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM notes " +
                "LEFT JOIN deals " +
                "ON deals.localId = notes.dealLocalId " +
                "LEFT JOIN persons " +
                "ON persons.localId = notes.personLocalId " +
                "LEFT JOIN organizations " +
                "ON organizations.localId = notes.organizationLocalId " +
                "WHERE notes.isActive = 1 " +
                "AND notes.organizationLocalId = ? " +
                "AND ? = 1 " +

                "UNION " +

                "SELECT pd_file.localId as localId, pd_file.jalvolorId as remoteId," +
                "'file' as type," +
                "pd_file.addTime as timestamp," +
                "pd_file.addTime as startDateTime," +
                "pd_file.name as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "NULL as extraBoolean," +
                "NULL as extraNumber," +
                "pd_file.fileName as extraString," +
                "pd_file.fileType as extraString2," +
                "NULL as commentCount, " +
                "NULL as usersList, " +
                "NULL as ownerJalvolorId, " +
                "NULL as dealId, " +
                "NULL as personId, " +
                "NULL as orgId, " +
                "(pd_file.addTime) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM pd_file " +
                "LEFT JOIN deals " +
                "ON deals.localId = pd_file.dealLocalId " +
                "LEFT JOIN persons " +
                "ON persons.localId = pd_file.personLocalId " +
                "LEFT JOIN organizations " +
                "ON organizations.localId = pd_file.orgLocalId " +
                "WHERE pd_file.isActive = 1 " +
                "AND pd_file.orgLocalId = ? " +
                "AND ? = 1 " +

                "UNION " +

                "SELECT " +
                " mail_messages.id as localId, mail_messages.id as remoteId," +
                "'mailMessage' as type," +
                "mail_messages.messageTime/1000 as timestamp," +
                "mail_messages.messageTime/1000  as startDateTime," +
                "mail_messages.subject as title," +
                "NULL as dealName," +
                "mail_messages.\"from\" as personName," +
                "mail_messages.\"to\" as orgName," +
                "mail_messages.hasAttachments as extraBoolean," +
                "NULL as extraNumber," +
                "mail_messages.snippet as extraString," +
                "NULL as extraString2," +
                "NULL as commentCount, " +
                "NULL as usersList, " +
                "NULL as ownerJalvolorId, " +
                "NULL as dealId, " +
                "NULL as personId, " +
                "NULL as orgId, " +
                "(mail_messages.messageTime/1000 ) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM mail_messages " +
                "LEFT JOIN mail_threads_timeline " +
                "ON mail_messages.mailThreadId= mail_threads_timeline.threadId " +
                "LEFT JOIN organizations " +
                "ON mail_threads_timeline.orgRemoteId = organizations.remoteId " +
                "WHERE mail_messages.draftFlag = 0 " +
                "AND organizations.localId=? " +
                "AND ? = 1 " +
                  "ORDER BY isPast ASC, sortColumnTime DESC"

        ) {
            // Binding positions mirror pagingForDeal exactly. orgLocalId fills all five id slots
            // (1, 2, 4, 6, 8), and each flag follows the id of the branch it gates.
            it.bindLong(1, orgLocalId)
            it.bindLong(2, orgLocalId)             // completed activities
            it.bindLong(3, if (shouldShowActivities) 1L else 0L)
            it.bindLong(4, orgLocalId)             // notes
            it.bindLong(5, if (shouldShowNotes) 1L else 0L)
            it.bindLong(6, orgLocalId)             // files
            it.bindLong(7, if (shouldShowFiles) 1L else 0L)
            it.bindLong(8, orgLocalId)             // emails
            // Position 9 gates the mail branch. A message whose thread row has no orgRemoteId
            // matching an organization is left out, because the WHERE compares
            // organizations.localId, which is NULL for that message.
            it.bindLong(9, if (shouldShowEmails) 1L else 0L)
        }
        // The list is identical to the deal source's, because both queries read the same eight
        // tables.
        return OrgTimelineSource(this, _statement, db, "activities", "deals", "persons", "organizations", "notes", "pd_file", "mail_messages", "mail_threads_timeline")
    }

    /**
     * Person timeline, keyed on the person's local id. Activities, notes and files filter on their
     * personLocalId columns. Mail messages are matched through participants rather than threads.
     * The chain runs mail_messages.id to mail_participants_link.mailRemoteId, then participantId
     * to mail_participants.jalvolorId, then mail_participants.personId to persons.remoteId.
     */
    override fun pagingForPerson(
        personLocalId: Long,

        shouldShowActivities: Boolean,
        shouldShowNotes: Boolean,
        shouldShowEmails: Boolean,
        shouldShowFiles: Boolean
    ): PagingSource<Int, TimelineRoom> {
        // Unlike the other mail branches, this join can yield several rows for one message when
        // more than one link row resolves to the same person. None of the selected columns comes
        // from the link or participant tables, so those rows are equal in every column and UNION
        // folds them into one. Switching to UNION ALL would show such a message repeatedly. In
        // this branch, persons is joined only through participants; personName still holds the
        // message's from field.
        val _statement = RoomRawQuery(
              "SELECT activities.localId as localId, activities.remoteId as remoteId," +
                "'activity' as type," +
                "activities.start as timestamp," +
                "activities.start as startDateTime," +
                "activities.subject as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "activities.isDone as extraBoolean," +
                "activities.isAllDay as extraNumber," +
                "activities.activityTypeKey as extraString," +
                "activities.note as extraString2," +
                  "NULL as commentCount, " +
                  "NULL as usersList, " +
                  "NULL as ownerJalvolorId, " +
                  "NULL as dealId, " +
                  "NULL as personId, " +
                  "NULL as orgId, " +
                "(activities.start*-1) as sortColumnTime, " +
                "(-1) as isPast " +
                "FROM activities " +
                "LEFT JOIN deals ON deals.localId = activities.dealLocalId " +
                "LEFT JOIN persons ON persons.localId = activities.personLocalId " +
                "LEFT JOIN organizations ON organizations.localId = activities.organizationLocalId " +
                "WHERE activities.isActive = 1 " +
                "AND activities.isDone = 0 " +
                "AND activities.personLocalId = ?  " +

                "UNION " +

                "SELECT activities.localId as localId, activities.remoteId as remoteId," +
                "'activity' as type," +
                "activities.start as timestamp," +
                "activities.start as startDateTime," +
                "activities.subject as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "activities.isDone as extraBoolean," +
                "activities.isAllDay as extraNumber," +
                "activities.activityTypeKey as extraString," +
                "activities.note as extraString2," +
                "NULL as commentCount, " +
                "NULL as usersList, " +
                "NULL as ownerJalvolorId, " +
                "NULL as dealId, " +
                "NULL as personId, " +
                "NULL as orgId, " +
                "(activities.start) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM activities " +
                "LEFT JOIN deals ON deals.localId = activities.dealLocalId " +
                "LEFT JOIN persons ON persons.localId = activities.personLocalId " +
                "LEFT JOIN organizations ON organizations.localId = activities.organizationLocalId " +
                "WHERE activities.isActive = 1 " +
                "AND activities.isDone = 1 " +
                "AND activities.personLocalId = ? " +
                "AND ? = 1 " +

                "UNION " +

                "SELECT notes.localId as localId, notes.remoteId as remoteId," +
                "'note' as type," +
                "notes.addTime as timestamp," +
                "notes.addTime as startDateTime," +
                "notes.content as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "NULL as extraBoolean," +
                "NULL as extraNumber," +
                "NULL as extraString," +
                "NULL as extraString2," +
                "notes.commentsCount as commentCount, " +
                "notes.commentedUsersIds as usersList, " +
                "NULL as ownerJalvolorId, " +
                "notes.dealLocalId as dealId, " +
                "notes.personLocalId as personId, " +
                "notes.organizationLocalId as orgId, " +
                "(notes.addTime) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM notes " +
                "LEFT JOIN deals " +
                "ON deals.localId = notes.dealLocalId " +
                "LEFT JOIN persons " +
                "ON persons.localId = notes.personLocalId " +
                "LEFT JOIN organizations " +
                "ON organizations.localId = notes.organizationLocalId " +
                "WHERE notes.isActive = 1 " +
                "AND notes.personLocalId = ? " +
                "AND ? = 1 " +

                "UNION " +

                "SELECT pd_file.localId as localId, pd_file.jalvolorId as remoteId," +
                "'file' as type," +
                "pd_file.addTime as timestamp," +
                "pd_file.addTime as startDateTime," +
                "pd_file.name as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "NULL as extraBoolean," +
                "NULL as extraNumber," +
                "pd_file.fileName as extraString," +
                "pd_file.fileType as extraString2," +
                "NULL as commentCount, " +
                "NULL as usersList, " +
                "NULL as ownerJalvolorId, " +
                "NULL as dealId, " +
                "NULL as personId, " +
                "NULL as orgId, " +
                "(pd_file.addTime) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM pd_file " +
                "LEFT JOIN deals " +
                "ON deals.localId = pd_file.dealLocalId " +
                "LEFT JOIN persons " +
                "ON persons.localId = pd_file.personLocalId " +
                "LEFT JOIN organizations " +
                "ON organizations.localId = pd_file.orgLocalId " +
                "WHERE pd_file.isActive = 1 " +
                "AND pd_file.personLocalId = ? " +
                "AND ? = 1 " +

                "UNION " +

                "SELECT " +
                " mail_messages.id as localId, mail_messages.id as remoteId," +
                "'mailMessage' as type," +
                "mail_messages.messageTime/1000 as timestamp," +
                "mail_messages.messageTime/1000  as startDateTime," +
                "mail_messages.subject as title," +
                "NULL as dealName," +
                "mail_messages.\"from\" as personName," +
                "mail_messages.\"to\" as orgName," +
                "mail_messages.hasAttachments as extraBoolean," +
                "NULL as extraNumber," +
                "mail_messages.snippet as extraString," +
                "NULL as extraString2," +
                "NULL as commentCount, " +
                "NULL as usersList, " +
                "NULL as ownerJalvolorId, " +
                "NULL as dealId, " +
                "NULL as personId, " +
                "NULL as orgId, " +
                "(mail_messages.messageTime/1000 ) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM mail_messages " +
                "LEFT JOIN mail_participants_link " +
                "ON mail_messages.id = mail_participants_link.mailRemoteId " +
                "LEFT JOIN mail_participants " +
                "ON mail_participants_link.participantId = mail_participants.jalvolorId " +
                "LEFT JOIN persons " +
                "ON persons.remoteId = mail_participants.personId " +
                "WHERE mail_messages.draftFlag = 0 " +
                "AND persons.localId=? " +
                "AND ? = 1 " +
                  "ORDER BY isPast ASC, sortColumnTime DESC"

        ) {
            // Same nine-slot layout as the deal and organization queries; only the column the id
            // is compared with differs.
            it.bindLong(1, personLocalId)
            it.bindLong(2, personLocalId)             // completed activities
            it.bindLong(3, if (shouldShowActivities) 1L else 0L)
            it.bindLong(4, personLocalId)             // notes
            it.bindLong(5, if (shouldShowNotes) 1L else 0L)
            it.bindLong(6, personLocalId)             // files
            it.bindLong(7, if (shouldShowFiles) 1L else 0L)
            // Position 8 is compared with persons.localId at the end of the participant chain. A
            // message with no link or participant resolving to a person yields NULL there and is
            // dropped.
            it.bindLong(8, personLocalId)             // emails
            it.bindLong(9, if (shouldShowEmails) 1L else 0L)
        }
        // This list replaces mail_threads_timeline with mail_participants_link and
        // mail_participants, matching the tables the person mail branch joins. Edits to
        // participant data therefore also invalidate the source.
        return PersonTimelineSource(this, _statement, db, "activities", "deals", "persons", "organizations", "notes", "pd_file", "mail_messages", "mail_participants_link", "mail_participants")
    }

    /**
     * Lead timeline, keyed on the lead's local id. There is no file branch and no files flag, so
     * the query has four SELECTs and seven placeholders instead of five and nine. Activities and
     * notes filter on leadLocalId. Mail threads are linked by mail_threads_timeline.leadLocalId
     * compared with leads.localId, a local id, unlike the remote-id joins used for deals and
     * organizations.
     */
    override fun pagingForLead(leadId: Long, shouldShowActivities: Boolean, shouldShowNotes: Boolean, shouldShowEmails: Boolean): PagingSource<Int, TimelineRoom> {
        // The SQL is kept in a separate string but has the same 21-column shape and ORDER BY as
        // the other queries, so LeadTimelineSource's mapping reads it unchanged. Any column added
        // here must be added at the same position in every SELECT and in mapRows.
        val _sql = "SELECT activities.localId as localId, activities.remoteId as remoteId," +
                "'activity' as type," +
                "activities.start as timestamp," +
                "activities.start as startDateTime," +
                "activities.subject as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "activities.isDone as extraBoolean," +
                "activities.isAllDay as extraNumber," +
                "activities.activityTypeKey as extraString," +
                "activities.note as extraString2," +
                "NULL as commentCount, " +
                "NULL as usersList, " +
                "NULL as ownerJalvolorId, " +
                "NULL as dealId, " +
                "NULL as personId, " +
                "NULL as orgId, " +
                "(activities.start*-1) as sortColumnTime, " +
                "(-1) as isPast " +
                "FROM activities " +
                "LEFT JOIN deals ON deals.localId = activities.dealLocalId " +
                "LEFT JOIN persons ON persons.localId = activities.personLocalId " +
                "LEFT JOIN organizations ON organizations.localId = activities.organizationLocalId " +
                "WHERE activities.isActive = 1 " +
                "AND activities.isDone = 0 " +
                "AND activities.leadLocalId = ?  " +

                "UNION " +

                "SELECT activities.localId as localId, activities.remoteId as remoteId," +
                "'activity' as type," +
                "activities.start as timestamp," +
                "activities.start as startDateTime," +
                "activities.subject as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "activities.isDone as extraBoolean," +
                "activities.isAllDay as extraNumber," +
                "activities.activityTypeKey as extraString," +
                "activities.note as extraString2," +
                "NULL as commentCount, " +
                "NULL as usersList, " +
                "NULL as ownerJalvolorId, " +
                "NULL as dealId, " +
                "NULL as personId, " +
                "NULL as orgId, " +
                "(activities.start) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM activities " +
                "LEFT JOIN deals ON deals.localId = activities.dealLocalId " +
                "LEFT JOIN persons ON persons.localId = activities.personLocalId " +
                "LEFT JOIN organizations ON organizations.localId = activities.organizationLocalId " +
                "WHERE activities.isActive = 1 " +
                "AND activities.isDone = 1 " +
                "AND activities.leadLocalId = ? " +
                "AND ? = 1 " +

                "UNION " +

                "SELECT notes.localId as localId, notes.remoteId as remoteId," +
                "'note' as type," +
                "notes.addTime as timestamp," +
                "notes.addTime as startDateTime," +
                "notes.content as title," +
                "deals.title as dealName," +
                "persons.name as personName," +
                "organizations.name as orgName," +
                "NULL as extraBoolean," +
                "NULL as extraNumber," +
                "NULL as extraString," +
                "NULL as extraString2," +
                "notes.commentsCount as commentCount, " +
                "notes.commentedUsersIds as usersList, " +
                "NULL as ownerJalvolorId, " +
                "notes.dealLocalId as dealId, " +
                "notes.personLocalId as personId, " +
                "notes.organizationLocalId as orgId, " +
                "(notes.addTime) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM notes " +
                "LEFT JOIN deals " +
                "ON deals.localId = notes.dealLocalId " +
                "LEFT JOIN persons " +
                "ON persons.localId = notes.personLocalId " +
                "LEFT JOIN organizations " +
                "ON organizations.localId = notes.organizationLocalId " +
                "WHERE notes.isActive = 1 " +
                "AND notes.leadLocalId = ? " +
                "AND ? = 1 " +

                "UNION " +

                "SELECT  " +
                "mail_messages.id as localId, mail_messages.id as remoteId," +
                "'mailMessage' as type," +
                "mail_messages.messageTime/1000 as timestamp," +
                "mail_messages.messageTime/1000  as startDateTime," +
                "mail_messages.subject as title," +
                "NULL as dealName," +
                "mail_messages.\"from\" as personName," +
                "mail_messages.\"to\" as orgName," +
                "mail_messages.hasAttachments as extraBoolean," +
                "NULL as extraNumber," +
                "mail_messages.snippet as extraString," +
                "NULL as extraString2," +
                "NULL as commentCount, " +
                "NULL as usersList, " +
                "NULL as ownerJalvolorId, " +
                "NULL as dealId, " +
                "NULL as personId, " +
                "NULL as orgId, " +
                "(mail_messages.messageTime/1000 ) as sortColumnTime, " +
                "(1) as isPast " +
                "FROM mail_messages " +
                "LEFT JOIN mail_threads_timeline " +
                "ON mail_messages.mailThreadId= mail_threads_timeline.threadId " +
                "LEFT JOIN leads " +
                "ON mail_threads_timeline.leadLocalId = leads.localId " +
                "WHERE mail_messages.draftFlag = 0 " +
                "AND leads.localId=? " +
                "AND ? = 1 ORDER BY isPast " +
                  "ASC, sortColumnTime " +
                  "DESC"

        // Placeholder order: 1 open activities; 2 and 3 done activities with their flag; 4 and 5
        // notes; 6 and 7 mail. With no file branch, the mail id and flag sit at 6 and 7 rather
        // than 8 and 9. A binding block copied from the other methods would not line up with these
        // markers.
        val _statement = RoomRawQuery(_sql) {
            it.bindLong(1, leadId)
            it.bindLong(2, leadId)             // completed activities
            it.bindLong(3, if (shouldShowActivities) 1L else 0L)
            it.bindLong(4, leadId)             // notes
            it.bindLong(5, if (shouldShowNotes) 1L else 0L)
            // The id is compared with leads.localId, reached through the thread row's leadLocalId.
            // A message whose thread names no lead drops out, because that column is NULL for it.
            it.bindLong(6, leadId)             // emails
            it.bindLong(7, if (shouldShowEmails) 1L else 0L)
        }
        // The watched tables include leads, which the mail branch joins, and omit pd_file, which
        // this query does not read.
        return LeadTimelineSource(this, _statement, db, "activities", "deals", "persons", "organizations", "notes", "mail_messages", "mail_threads_timeline", "leads")
    }

    /**
     * Paging source for lead timelines. LimitOffsetPagingSource drives loading and calls
     * convertRows, which this subclass supplies to turn one page's rows into TimelineRoom objects.
     * The dao reference is kept only to reach the outer db when opening a connection. The other
     * three sources contain the same mapping code, so a change to the column layout must be made
     * in all four.
     */
    private class LeadTimelineSource(private val dao: TimelineDao, _sql: RoomRawQuery, db: RoomDatabase, vararg tables: String) :
            LimitOffsetPagingSource<TimelineRoom>(_sql, db, *tables) {
        /**
         * Maps every row the page query yields, reading columns purely by index 0 to 18 in the
         * order the SELECT lists them. Column names are never consulted, so the alias order in the
         * SQL is the contract. A query that yields no rows gives an empty list.
         */
        private fun mapRows(_sql: RoomRawQuery, connection: SQLiteConnection): List<TimelineRoom> {
            // The statement is prepared before the binding function runs, because that function
            // writes arguments into the prepared statement. Both steps must finish before the
            // first step call executes the query.
            val statement = connection.prepare(_sql.sql)
            _sql.getBindingFunction()(statement)
            val result = mutableListOf<TimelineRoom>()
            // The finally block closes the statement whether the loop finishes or a read throws,
            // so no statement stays open on the connection lent for this page.
            try {
                // step advances one row and returns false once rows run out. Each pass builds
                // exactly one TimelineRoom.
                while (statement.step()) {
                val _item: TimelineRoom
                    // Nullable columns go through isNull first. SQLite converts NULL to 0 for
                    // integer reads, so without the check an absent id would arrive as 0 instead
                    // of null.
                    val _tmpLocalId: Long?
                    if (statement.isNull(0)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = statement.getLong(0)
                    }
                    val _tmpRemoteId: Long?
                    if (statement.isNull(1)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = statement.getLong(1)
                    }
                    // type is the literal chosen by each branch: 'activity', 'note', 'file' or
                    // 'mailMessage'. It is the only column that tells callers which source a row
                    // came from, and the extra columns mean different things per type.
                    val _tmpType: String?
                    if (statement.isNull(2)) {
                        _tmpType = null
                    } else {
                        _tmpType = statement.getText(2)
                    }
                    // timestamp is read without a null check. A row whose start, addTime or
                    // messageTime is NULL therefore arrives as 0 here rather than null.
                    val _tmpTimestamp: Long
                    _tmpTimestamp = statement.getLong(3)
                    val _tmpStartDateTime: Long?
                    if (statement.isNull(4)) {
                        _tmpStartDateTime = null
                    } else {
                        _tmpStartDateTime = statement.getLong(4)
                    }
                    val _tmpTitle: String?
                    if (statement.isNull(5)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = statement.getText(5)
                    }
                    val _tmpDealName: String?
                    if (statement.isNull(6)) {
                        _tmpDealName = null
                    } else {
                        _tmpDealName = statement.getText(6)
                    }
                    // For mail rows the name columns are reused. dealName is NULL, personName
                    // holds the message's from field and orgName its to field. Both fields are
                    // quoted in the SQL because from and to are SQL keywords.
                    val _tmpPersonName: String?
                    if (statement.isNull(7)) {
                        _tmpPersonName = null
                    } else {
                        _tmpPersonName = statement.getText(7)
                    }
                    val _tmpOrgName: String?
                    if (statement.isNull(8)) {
                        _tmpOrgName = null
                    } else {
                        _tmpOrgName = statement.getText(8)
                    }
                    // extraBoolean is read as an integer and becomes true for any non-zero value.
                    // Activities put isDone here, so open ones read false and done ones true. Mail
                    // rows put hasAttachments here. Note and file rows select NULL, which SQLite
                    // reads as 0, so they read false.
                    val _tmpExtraBoolean: Boolean
                    val _tmp: Int
                    _tmp = statement.getLong(9).toInt()
                    _tmpExtraBoolean = _tmp != 0
                    // extraNumber holds activities.isAllDay for activity rows and is null for
                    // every other type.
                    val _tmpExtraNumber: Long?
                    if (statement.isNull(10)) {
                        _tmpExtraNumber = null
                    } else {
                        _tmpExtraNumber = statement.getLong(10)
                    }
                    // extraString is activityTypeKey for activities, fileName for files and
                    // snippet for mail. extraString2 is the activity note or the fileType. Note
                    // rows leave both null.
                    val _tmpExtraString: String?
                    if (statement.isNull(11)) {
                        _tmpExtraString = null
                    } else {
                        _tmpExtraString = statement.getText(11)
                    }
                    val _tmpExtraString2: String?
                    if (statement.isNull(12)) {
                        _tmpExtraString2 = null
                    } else {
                        _tmpExtraString2 = statement.getText(12)
                    }
                    // commentCount and usersList come only from note rows (commentsCount and
                    // commentedUsersIds). The Long is narrowed with toInt, which keeps only the
                    // low 32 bits; for example, 4294967297 becomes 1.
                    val _tmpCommentCount: Int?
                    if (statement.isNull(13)) {
                        _tmpCommentCount = null
                    } else {
                        _tmpCommentCount = statement.getLong(13).toInt()
                    }
                    val _tmpUsersList: String?
                    if (statement.isNull(14)) {
                        _tmpUsersList = null
                    } else {
                        _tmpUsersList = statement.getText(14)
                    }
                    // Every branch of every query in this class selects NULL for ownerJalvolorId,
                    // so this field is always null as the queries stand.
                    val _tmpOwnerJalvolorId: Long?
                    if (statement.isNull(15)) {
                        _tmpOwnerJalvolorId = null
                    } else {
                        _tmpOwnerJalvolorId = statement.getLong(15)
                    }
                    // dealId, personId and orgId are filled only by note rows, from the note's own
                    // local ids. All other rows select NULL for them.
                    val _tmpDealId: Long?
                    if (statement.isNull(16)) {
                        _tmpDealId = null
                    } else {
                        _tmpDealId = statement.getLong(16)
                    }
                    val _tmpPersonId: Long?
                    if (statement.isNull(17)) {
                        _tmpPersonId = null
                    } else {
                        _tmpPersonId = statement.getLong(17)
                    }
                    val _tmpOrgId: Long?
                    if (statement.isNull(18)) {
                        _tmpOrgId = null
                    } else {
                        _tmpOrgId = statement.getLong(18)
                    }
                    // The constructor is called positionally, so the argument order must match
                    // TimelineRoom's parameter order. Two swapped Long or String arguments would
                    // still compile.
                    _item = TimelineRoom(_tmpLocalId, _tmpRemoteId, _tmpType, _tmpTimestamp,
                            _tmpStartDateTime, _tmpTitle, _tmpDealName, _tmpPersonName, _tmpOrgName, _tmpExtraBoolean, _tmpExtraNumber, _tmpExtraString, _tmpExtraString2, _tmpCommentCount, _tmpUsersList, _tmpOwnerJalvolorId, _tmpDealId, _tmpPersonId, _tmpOrgId)
                    result.add(_item)
            }
            } finally {
                statement.close()
            }
            // The collected list goes back through performSuspending to convertRows, which returns
            // it as the page's data.
            return result
        }

        /**
         * Called by LimitOffsetPagingSource with the query for one page. performSuspending runs
         * mapRows on a read-only connection outside a transaction and suspends the caller until it
         * finishes. itemCount is not read; the rows returned depend only on what the page query
         * yields.
         */
        override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<TimelineRoom> {
            return performSuspending(
                db = dao.db,
                isReadOnly = true,
                inTransaction = false,
                block = { connection -> mapRows(limitOffsetQuery, connection) }
            )
        }
    }

    /**
     * Paging source for deal timelines. Its mapRows and convertRows repeat the lead source's logic
     * line for line, so the same contract applies: the deal query must emit localId through orgId
     * at positions 0 to 18.
     */
    private class DealTimelineSource(private val dao: TimelineDao, _sql: RoomRawQuery, db: RoomDatabase, vararg tables: String) :
            LimitOffsetPagingSource<TimelineRoom>(_sql, db, *tables) {
        /**
         * Deal rows can include all four types, including 'file'. File rows carry fileName and
         * fileType in the two extra string columns, and this mapping passes them through without
         * looking at type.
         */
        private fun mapRows(_sql: RoomRawQuery, connection: SQLiteConnection): List<TimelineRoom> {
            val statement = connection.prepare(_sql.sql)
            _sql.getBindingFunction()(statement)
            val result = mutableListOf<TimelineRoom>()
            try {
                while (statement.step()) {
                    val _item: TimelineRoom
                    val _tmpLocalId: Long?
                    if (statement.isNull(0)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = statement.getLong(0)
                    }
                    val _tmpRemoteId: Long?
                    if (statement.isNull(1)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = statement.getLong(1)
                    }
                    val _tmpType: String?
                    if (statement.isNull(2)) {
                        _tmpType = null
                    } else {
                        _tmpType = statement.getText(2)
                    }
                    val _tmpTimestamp: Long
                    _tmpTimestamp = statement.getLong(3)
                    val _tmpStartDateTime: Long?
                    if (statement.isNull(4)) {
                        _tmpStartDateTime = null
                    } else {
                        _tmpStartDateTime = statement.getLong(4)
                    }
                    val _tmpTitle: String?
                    if (statement.isNull(5)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = statement.getText(5)
                    }
                    val _tmpDealName: String?
                    if (statement.isNull(6)) {
                        _tmpDealName = null
                    } else {
                        _tmpDealName = statement.getText(6)
                    }
                    val _tmpPersonName: String?
                    if (statement.isNull(7)) {
                        _tmpPersonName = null
                    } else {
                        _tmpPersonName = statement.getText(7)
                    }
                    val _tmpOrgName: String?
                    if (statement.isNull(8)) {
                        _tmpOrgName = null
                    } else {
                        _tmpOrgName = statement.getText(8)
                    }
                    val _tmpExtraBoolean: Boolean
                    val _tmp: Int
                    // Mail rows for a deal put hasAttachments in this column, so a message with
                    // attachments reads true here just as a completed activity does. Callers must
                    // check type before interpreting this flag.
                    _tmp = statement.getLong(9).toInt()
                    _tmpExtraBoolean = _tmp != 0
                    val _tmpExtraNumber: Long?
                    if (statement.isNull(10)) {
                        _tmpExtraNumber = null
                    } else {
                        _tmpExtraNumber = statement.getLong(10)
                    }
                    val _tmpExtraString: String?
                    if (statement.isNull(11)) {
                        _tmpExtraString = null
                    } else {
                        _tmpExtraString = statement.getText(11)
                    }
                    val _tmpExtraString2: String?
                    if (statement.isNull(12)) {
                        _tmpExtraString2 = null
                    } else {
                        _tmpExtraString2 = statement.getText(12)
                    }
                    val _tmpCommentCount: Int?
                    if (statement.isNull(13)) {
                        _tmpCommentCount = null
                    } else {
                        _tmpCommentCount = statement.getLong(13).toInt()
                    }
                    val _tmpUsersList: String?
                    if (statement.isNull(14)) {
                        _tmpUsersList = null
                    } else {
                        _tmpUsersList = statement.getText(14)
                    }
                    val _tmpOwnerJalvolorId: Long?
                    if (statement.isNull(15)) {
                        _tmpOwnerJalvolorId = null
                    } else {
                        _tmpOwnerJalvolorId = statement.getLong(15)
                    }
                    val _tmpDealId: Long?
                    if (statement.isNull(16)) {
                        _tmpDealId = null
                    } else {
                        _tmpDealId = statement.getLong(16)
                    }
                    val _tmpPersonId: Long?
                    if (statement.isNull(17)) {
                        _tmpPersonId = null
                    } else {
                        _tmpPersonId = statement.getLong(17)
                    }
                    val _tmpOrgId: Long?
                    if (statement.isNull(18)) {
                        _tmpOrgId = null
                    } else {
                        _tmpOrgId = statement.getLong(18)
                    }
                    // All 19 values read above are passed in column order. sortColumnTime and
                    // isPast, at positions 19 and 20, are skipped because they only order the
                    // rows.
                    _item = TimelineRoom(_tmpLocalId, _tmpRemoteId, _tmpType, _tmpTimestamp,
                        _tmpStartDateTime, _tmpTitle, _tmpDealName, _tmpPersonName, _tmpOrgName, 
                        _tmpExtraBoolean, _tmpExtraNumber, _tmpExtraString, _tmpExtraString2, _tmpCommentCount,
                        _tmpUsersList, _tmpOwnerJalvolorId, _tmpDealId, _tmpPersonId, _tmpOrgId)
                    result.add(_item)
                }
            } finally {
                statement.close()
            }
            return result
        }

        /**
         * Same read-only, non-transactional execution as the lead source. The connection is
         * supplied for the duration of the block, and each page load obtains its own through
         * dao.db.
         */
        override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<TimelineRoom> {
            return performSuspending(
                db = dao.db,
                isReadOnly = true,
                inTransaction = false,
                block = { connection -> mapRows(limitOffsetQuery, connection) }
            )
        }
    }

    /**
     * Paging source for organization timelines. Its mapping is identical to the deal source's;
     * only the query and table list given by pagingForOrganization differ.
     */
    private class OrgTimelineSource(private val dao: TimelineDao, _sql: RoomRawQuery, db: RoomDatabase, vararg tables: String) :
            LimitOffsetPagingSource<TimelineRoom>(_sql, db, *tables) {
        /**
         * Note rows here fill orgId from notes.organizationLocalId. Because the query filters
         * notes on that same column, every note row's orgId equals the requested orgLocalId.
         */
        private fun mapRows(_sql: RoomRawQuery, connection: SQLiteConnection): List<TimelineRoom> {
            val statement = connection.prepare(_sql.sql)
            _sql.getBindingFunction()(statement)
            val result = mutableListOf<TimelineRoom>()
            try {
                while (statement.step()) {
                    val _item: TimelineRoom
                    val _tmpLocalId: Long?
                    if (statement.isNull(0)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = statement.getLong(0)
                    }
                    val _tmpRemoteId: Long?
                    if (statement.isNull(1)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = statement.getLong(1)
                    }
                    val _tmpType: String?
                    if (statement.isNull(2)) {
                        _tmpType = null
                    } else {
                        _tmpType = statement.getText(2)
                    }
                    val _tmpTimestamp: Long
                    _tmpTimestamp = statement.getLong(3)
                    val _tmpStartDateTime: Long?
                    if (statement.isNull(4)) {
                        _tmpStartDateTime = null
                    } else {
                        _tmpStartDateTime = statement.getLong(4)
                    }
                    val _tmpTitle: String?
                    if (statement.isNull(5)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = statement.getText(5)
                    }
                    val _tmpDealName: String?
                    if (statement.isNull(6)) {
                        _tmpDealName = null
                    } else {
                        _tmpDealName = statement.getText(6)
                    }
                    val _tmpPersonName: String?
                    if (statement.isNull(7)) {
                        _tmpPersonName = null
                    } else {
                        _tmpPersonName = statement.getText(7)
                    }
                    val _tmpOrgName: String?
                    if (statement.isNull(8)) {
                        _tmpOrgName = null
                    } else {
                        _tmpOrgName = statement.getText(8)
                    }
                    val _tmpExtraBoolean: Boolean
                    val _tmp: Int
                    _tmp = statement.getLong(9).toInt()
                    _tmpExtraBoolean = _tmp != 0
                    val _tmpExtraNumber: Long?
                    if (statement.isNull(10)) {
                        _tmpExtraNumber = null
                    } else {
                        _tmpExtraNumber = statement.getLong(10)
                    }
                    val _tmpExtraString: String?
                    if (statement.isNull(11)) {
                        _tmpExtraString = null
                    } else {
                        _tmpExtraString = statement.getText(11)
                    }
                    val _tmpExtraString2: String?
                    if (statement.isNull(12)) {
                        _tmpExtraString2 = null
                    } else {
                        _tmpExtraString2 = statement.getText(12)
                    }
                    val _tmpCommentCount: Int?
                    if (statement.isNull(13)) {
                        _tmpCommentCount = null
                    } else {
                        // Only note rows reach the else branch, because every other branch selects
                        // NULL for commentCount.
                        _tmpCommentCount = statement.getLong(13).toInt()
                    }
                    val _tmpUsersList: String?
                    if (statement.isNull(14)) {
                        _tmpUsersList = null
                    } else {
                        _tmpUsersList = statement.getText(14)
                    }
                    val _tmpOwnerJalvolorId: Long?
                    if (statement.isNull(15)) {
                        _tmpOwnerJalvolorId = null
                    } else {
                        _tmpOwnerJalvolorId = statement.getLong(15)
                    }
                    val _tmpDealId: Long?
                    if (statement.isNull(16)) {
                        _tmpDealId = null
                    } else {
                        _tmpDealId = statement.getLong(16)
                    }
                    val _tmpPersonId: Long?
                    if (statement.isNull(17)) {
                        _tmpPersonId = null
                    } else {
                        _tmpPersonId = statement.getLong(17)
                    }
                    val _tmpOrgId: Long?
                    if (statement.isNull(18)) {
                        _tmpOrgId = null
                    } else {
                        _tmpOrgId = statement.getLong(18)
                    }
                    _item = TimelineRoom(_tmpLocalId, _tmpRemoteId, _tmpType, _tmpTimestamp,
                        _tmpStartDateTime, _tmpTitle, _tmpDealName, _tmpPersonName, _tmpOrgName, 
                        _tmpExtraBoolean, _tmpExtraNumber, _tmpExtraString, _tmpExtraString2, _tmpCommentCount,
                        _tmpUsersList, _tmpOwnerJalvolorId, _tmpDealId, _tmpPersonId, _tmpOrgId)
                    result.add(_item)
                }
            } finally {
                statement.close()
            }
            return result
        }

        /**
         * Loads one organization page the same way the lead and deal sources do, on a read-only
         * connection without a transaction.
         */
        override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<TimelineRoom> {
            return performSuspending(
                db = dao.db,
                isReadOnly = true,
                inTransaction = false,
                block = { connection -> mapRows(limitOffsetQuery, connection) }
            )
        }
    }

    /**
     * Paging source for person timelines, with the same mapping as the other three sources. UNION
     * has already merged mail rows duplicated by the participant joins, so each distinct message
     * row is mapped once.
     */
    private class PersonTimelineSource(private val dao: TimelineDao, _sql: RoomRawQuery, db: RoomDatabase, vararg tables: String) :
            LimitOffsetPagingSource<TimelineRoom>(_sql, db, *tables) {
        /**
         * Note rows here carry personId from notes.personLocalId. By the query's filter, that
         * equals the requested person's local id; file and activity rows leave personId null.
         */
        private fun mapRows(_sql: RoomRawQuery, connection: SQLiteConnection): List<TimelineRoom> {
            val statement = connection.prepare(_sql.sql)
            _sql.getBindingFunction()(statement)
            val result = mutableListOf<TimelineRoom>()
            try {
                while (statement.step()) {
                    val _item: TimelineRoom
                    val _tmpLocalId: Long?
                    if (statement.isNull(0)) {
                        _tmpLocalId = null
                    } else {
                        _tmpLocalId = statement.getLong(0)
                    }
                    val _tmpRemoteId: Long?
                    if (statement.isNull(1)) {
                        _tmpRemoteId = null
                    } else {
                        _tmpRemoteId = statement.getLong(1)
                    }
                    val _tmpType: String?
                    if (statement.isNull(2)) {
                        _tmpType = null
                    } else {
                        _tmpType = statement.getText(2)
                    }
                    val _tmpTimestamp: Long
                    // For mail rows, this is messageTime integer-divided by 1000, the same value
                    // used for their sort position.
                    _tmpTimestamp = statement.getLong(3)
                    val _tmpStartDateTime: Long?
                    if (statement.isNull(4)) {
                        _tmpStartDateTime = null
                    } else {
                        _tmpStartDateTime = statement.getLong(4)
                    }
                    val _tmpTitle: String?
                    if (statement.isNull(5)) {
                        _tmpTitle = null
                    } else {
                        _tmpTitle = statement.getText(5)
                    }
                    val _tmpDealName: String?
                    if (statement.isNull(6)) {
                        _tmpDealName = null
                    } else {
                        _tmpDealName = statement.getText(6)
                    }
                    val _tmpPersonName: String?
                    if (statement.isNull(7)) {
                        _tmpPersonName = null
                    } else {
                        _tmpPersonName = statement.getText(7)
                    }
                    val _tmpOrgName: String?
                    if (statement.isNull(8)) {
                        _tmpOrgName = null
                    } else {
                        _tmpOrgName = statement.getText(8)
                    }
                    val _tmpExtraBoolean: Boolean
                    val _tmp: Int
                    _tmp = statement.getLong(9).toInt()
                    _tmpExtraBoolean = _tmp != 0
                    val _tmpExtraNumber: Long?
                    if (statement.isNull(10)) {
                        _tmpExtraNumber = null
                    } else {
                        _tmpExtraNumber = statement.getLong(10)
                    }
                    val _tmpExtraString: String?
                    if (statement.isNull(11)) {
                        _tmpExtraString = null
                    } else {
                        _tmpExtraString = statement.getText(11)
                    }
                    val _tmpExtraString2: String?
                    if (statement.isNull(12)) {
                        _tmpExtraString2 = null
                    } else {
                        _tmpExtraString2 = statement.getText(12)
                    }
                    val _tmpCommentCount: Int?
                    if (statement.isNull(13)) {
                        _tmpCommentCount = null
                    } else {
                        _tmpCommentCount = statement.getLong(13).toInt()
                    }
                    val _tmpUsersList: String?
                    if (statement.isNull(14)) {
                        _tmpUsersList = null
                    } else {
                        _tmpUsersList = statement.getText(14)
                    }
                    val _tmpOwnerJalvolorId: Long?
                    if (statement.isNull(15)) {
                        _tmpOwnerJalvolorId = null
                    } else {
                        _tmpOwnerJalvolorId = statement.getLong(15)
                    }
                    val _tmpDealId: Long?
                    if (statement.isNull(16)) {
                        _tmpDealId = null
                    } else {
                        _tmpDealId = statement.getLong(16)
                    }
                    val _tmpPersonId: Long?
                    if (statement.isNull(17)) {
                        _tmpPersonId = null
                    } else {
                        _tmpPersonId = statement.getLong(17)
                    }
                    val _tmpOrgId: Long?
                    if (statement.isNull(18)) {
                        _tmpOrgId = null
                    } else {
                        _tmpOrgId = statement.getLong(18)
                    }
                    _item = TimelineRoom(_tmpLocalId, _tmpRemoteId, _tmpType, _tmpTimestamp,
                        _tmpStartDateTime, _tmpTitle, _tmpDealName, _tmpPersonName, _tmpOrgName, 
                        _tmpExtraBoolean, _tmpExtraNumber, _tmpExtraString, _tmpExtraString2, _tmpCommentCount,
                        _tmpUsersList, _tmpOwnerJalvolorId, _tmpDealId, _tmpPersonId, _tmpOrgId)
                    result.add(_item)
                }
            } finally {
                statement.close()
            }
            return result
        }

        /**
         * Runs mapRows as the other sources do. A failure in preparing, binding or reading
         * propagates out of this suspend call, since nothing here catches it.
         */
        override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<TimelineRoom> {
            return performSuspending(
                db = dao.db,
                isReadOnly = true,
                inTransaction = false,
                block = { connection -> mapRows(limitOffsetQuery, connection) }
            )
        }
    }

    companion object {
        /**
         * Returns an empty, read-only list of KClass references without touching any state of the
         * class.
         */
        public fun emptyKClassList(): List<KClass<*>> = emptyList()
    }
}
