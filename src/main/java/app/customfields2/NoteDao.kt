/*
 * Room DAO for the notes table that overrides three members of SyncEntityHelper<NoteRoom> with
 * hand-written SQL. getRemoteId writes a full row with insert or replace. updateLocalEntity
 * rewrites the row found by localId, including its remoteId. updateRemoteEntity rewrites the rows
 * found by remoteId and leaves both ids untouched. The single-note reads join organizations,
 * persons, leads and deals to attach each linked record's remoteId, while getAll and the counts
 * read notes alone. All three overrides pass the same fifteen fields, objectState through
 * projectRemoteId, positionally, so a new column must be added to each query and each call in the
 * same order.
 */
package app.customfields2

import androidx.room.Dao
import androidx.room.Query
import app.activity4.NoteRelationsBinder
import app.activity4.NoteRoom

@Dao
abstract class NoteDao : SyncEntityHelper<NoteRoom>() {

    /**
     * Selects only the notes columns, without the related remote ids that the single-note queries
     * add through joins.
     */
    @Query("select * from notes")
    abstract fun getAll(): List<NoteRelationsBinder>

    /**
     * Counts every note row, with no filter.
     */
    @Query("select count(*) from notes")
    abstract fun countAll(): Int

    /**
     * Looks up one note by its remoteId. Each link is resolved with a left join on a subquery of
     * localId and remoteId, so the note is still returned when a local link is null or points at
     * no row; the matching related remote id is then null. For example, a note with dealLocalId 5
     * and a deals row with localId 5 and remoteId 900 yields relatedDealRemoteId 900.
     */
    @Query(
        """
        select 
            notes.*, 
            organizations.remoteId as relatedOrganizationRemoteId,
            persons.remoteId as relatedPersonRemoteId,
            leads.remoteId as relatedLeadRemoteId,
            deals.remoteId as relatedDealRemoteId
        from notes
        left join (select localId, remoteId from organizations) as organizations
            on organizations.localId = notes.organizationLocalId
        left join (select localId, remoteId from persons) as persons
            on persons.localId = notes.personLocalId
        left join (select localId, remoteId from leads) as leads
            on leads.localId = notes.leadLocalId
        left join (select localId, remoteId from deals) as deals
            on deals.localId = notes.dealLocalId
        where notes.remoteId = :remoteId
    """
    )
    abstract fun getByRemoteId(remoteId: Long): NoteRelationsBinder?

    @Query(
        """
        select 
            notes.*, 
            organizations.remoteId as relatedOrganizationRemoteId,
            persons.remoteId as relatedPersonRemoteId,
            leads.remoteId as relatedLeadRemoteId,
            deals.remoteId as relatedDealRemoteId
        from notes
        left join (select localId, remoteId from organizations) as organizations
            on organizations.localId = notes.organizationLocalId
        left join (select localId, remoteId from persons) as persons
            on persons.localId = notes.personLocalId
        left join (select localId, remoteId from leads) as leads
            on leads.localId = notes.leadLocalId
        left join (select localId, remoteId from deals) as deals
            on deals.localId = notes.dealLocalId
        where notes.localId = :localId
    """
    )
    /**
     * Uses the same joins as getByRemoteId but filters on notes.localId. Returns null when no note
     * has that localId.
     */
    abstract fun getByLocalId(localId: Long): NoteRelationsBinder?

    @Query("select count(*) from notes where remoteId = :remoteId")
    abstract fun countByRemoteId(remoteId: Long): Int

    /**
     * Like countByRemoteId, this returns 0 when no row matches and a positive count otherwise, so
     * it can serve as an existence check.
     */
    @Query("select count(*) from notes where localId = :localId")
    abstract fun countByLocalId(localId: Long): Int

    /**
     * Returns the number of rows deleted, so 0 tells the caller that no note had that remoteId.
     */
    @Query("DELETE FROM notes WHERE remoteId = :remoteId")
    abstract fun deleteByRemoteId(remoteId: Long): Int

    /**
     * Writes every listed column in one statement. With OR REPLACE, a row that clashes on a unique
     * key is removed and replaced rather than the insert failing. leadRemoteId is bound as text,
     * while the other remote ids are numbers.
     */
    @Query(
        """insert or replace into notes (
            localId,
            remoteId,
            objectState,            
            content,
            isActive,
            addTime,
            commentsCount,
            commentedUsersIds,
            organizationLocalId,
            personLocalId,
            dealLocalId,
            leadLocalId,
            organizationRemoteId,
            personRemoteId,
            dealRemoteId,
            leadRemoteId,
            projectRemoteId
        ) values (
            :localId,
            :remoteId,
            :objectState,
            :content,
            :isActive,
            :addTime,
            :commentsCount,
            :commentedUsersIds,
            :organizationLocalId,
            :personLocalId,
            :dealLocalId,
            :leadLocalId,
            :organizationRemoteId,
            :personRemoteId,
            :dealRemoteId,
            :leadRemoteId,
            :projectRemoteId
        )"""
    )
    /**
     * Returns the Long that Room reports for this insert, the id of the inserted row. Room binds
     * isActive as 1 or 0.
     */
    abstract fun insertNote(
        localId: Long?,
        remoteId: Long?,
        objectState: Int?,
        content: String?,
        isActive: Boolean,
        addTime: Long?,
        commentsCount: Int,
        commentedUsersIds: String?,
        organizationLocalId: Long?,
        personLocalId: Long?,
        dealLocalId: Long?,
        leadLocalId: Long?,
        organizationRemoteId: Long?,
        personRemoteId: Long?,
        dealRemoteId: Long?,
        leadRemoteId: String?,
        projectRemoteId: Long?,
    ): Long

    /**
     * Overwrites every listed column, remoteId included, on the row whose localId matches. When
     * localId is null, `localId = NULL` matches no row and nothing changes.
     */
    @Query(
        """update notes set
            remoteId = :remoteId,
            objectState = :objectState,
            content = :content,
            isActive = :isActive,
            addTime = :addTime,
            commentsCount = :commentsCount,
            commentedUsersIds = :commentedUsersIds,
            organizationLocalId = :organizationLocalId,
            personLocalId = :personLocalId,
            dealLocalId = :dealLocalId,
            leadLocalId = :leadLocalId,
            organizationRemoteId = :organizationRemoteId,
            personRemoteId = :personRemoteId,
            dealRemoteId = :dealRemoteId,
            leadRemoteId = :leadRemoteId,
            projectRemoteId = :projectRemoteId
        where localId = :localId"""
    )
    abstract fun updateNote(
        localId: Long?,
        remoteId: Long?,
        objectState: Int?,
        content: String?,
        isActive: Boolean,
        addTime: Long?,
        commentsCount: Int,
        commentedUsersIds: String?,
        organizationLocalId: Long?,
        personLocalId: Long?,
        dealLocalId: Long?,
        leadLocalId: Long?,
        organizationRemoteId: Long?,
        personRemoteId: Long?,
        dealRemoteId: Long?,
        leadRemoteId: String?,
        projectRemoteId: Long?,
    )

    /**
     * Matches on remoteId and changes neither localId nor remoteId. Every row that shares that
     * remoteId receives the same values.
     */
    @Query(
        """update notes set
            objectState = :objectState,
            content = :content,
            isActive = :isActive,
            addTime = :addTime,
            commentsCount = :commentsCount,
            commentedUsersIds = :commentedUsersIds,
            organizationLocalId = :organizationLocalId,
            personLocalId = :personLocalId,
            dealLocalId = :dealLocalId,
            leadLocalId = :leadLocalId,
            organizationRemoteId = :organizationRemoteId,
            personRemoteId = :personRemoteId,
            dealRemoteId = :dealRemoteId,
            leadRemoteId = :leadRemoteId,
            projectRemoteId = :projectRemoteId
        where remoteId = :remoteId"""
    )
    abstract fun updateByRemoteId(
        remoteId: Long,
        objectState: Int?,
        content: String?,
        isActive: Boolean,
        addTime: Long?,
        commentsCount: Int,
        commentedUsersIds: String?,
        organizationLocalId: Long?,
        personLocalId: Long?,
        dealLocalId: Long?,
        leadLocalId: Long?,
        organizationRemoteId: Long?,
        personRemoteId: Long?,
        dealRemoteId: Long?,
        leadRemoteId: String?,
        projectRemoteId: Long?,
    )

    /**
     * The value returned is insertNote's inserted row id. entity.id goes into localId and
     * entity.altId into remoteId. Because every argument is positional, this call's order must
     * match insertNote's parameter list.
     */
    override fun getRemoteId(entity: NoteRoom): Long {
        return insertNote(
            entity.id,
            entity.altId,
            entity.objectState,
            entity.content,
            entity.isActive,
            entity.addTime,
            entity.commentsCount,
            entity.commentedUsersIds,
            entity.organizationLocalId,
            entity.personLocalId,
            entity.dealLocalId,
            entity.leadLocalId,
            entity.organizationRemoteId,
            entity.personRemoteId,
            entity.dealRemoteId,
            entity.leadRemoteId,
            entity.projectRemoteId
        )
    }

    /**
     * Rows are chosen by the remoteId argument, not by entity.altId, so the entity's own altId
     * plays no part here.
     */
    override fun updateRemoteEntity(remoteId: Long, entity: NoteRoom) {
        return updateByRemoteId(
            remoteId,
            entity.objectState,
            entity.content,
            entity.isActive,
            entity.addTime,
            entity.commentsCount,
            entity.commentedUsersIds,
            entity.organizationLocalId,
            entity.personLocalId,
            entity.dealLocalId,
            entity.leadLocalId,
            entity.organizationRemoteId,
            entity.personRemoteId,
            entity.dealRemoteId,
            entity.leadRemoteId,
            entity.projectRemoteId
        )
    }

    /**
     * Rewrites the row keyed by entity.id and sets its remoteId to entity.altId, which can attach
     * a remote id to a note that had none. For example, entity.id 12 with altId 340 updates the
     * row with localId 12 so that its remoteId becomes 340.
     */
    override fun updateLocalEntity(entity: NoteRoom) {
        return updateNote(
            entity.id,
            entity.altId,
            entity.objectState,
            entity.content,
            entity.isActive,
            entity.addTime,
            entity.commentsCount,
            entity.commentedUsersIds,
            entity.organizationLocalId,
            entity.personLocalId,
            entity.dealLocalId,
            entity.leadLocalId,
            entity.organizationRemoteId,
            entity.personRemoteId,
            entity.dealRemoteId,
            entity.leadRemoteId,
            entity.projectRemoteId
        )
    }
}
