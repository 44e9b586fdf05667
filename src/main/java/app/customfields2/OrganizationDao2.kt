/*
 * Adapts abstract organization storage calls to the SyncEntityHelper hooks for MailAccountRoom.
 * getRemoteId inserts the entity and returns insertOrganization's Long. updateRemoteEntity writes
 * the entity's name, userId, domain and isVerified under the given id. updateLocalEntity deletes
 * the entity.
 */
package app.customfields2

import app.activity4.MailAccountRoom

abstract class OrganizationDao2 : SyncEntityHelper<MailAccountRoom>() {

    abstract fun getAll(): List<MailAccountRoom>

    abstract fun insertOrganization(company: MailAccountRoom): Long

    abstract fun updateOrganization(
        remoteId: Long,
        name: String,
        userId: Long,
        domain: String,
        isVerified: Boolean
    )

    abstract fun deleteOrganization(item: MailAccountRoom)

    abstract fun findById(id: Long?): MailAccountRoom?

    override fun getRemoteId(entity: MailAccountRoom): Long {
        return insertOrganization(entity)
    }

    override fun updateRemoteEntity(entityId: Long, entity: MailAccountRoom) {
        updateOrganization(entityId, entity.name, entity.userId, entity.domain, entity.isVerified)
    }

    override fun updateLocalEntity(entity: MailAccountRoom) {
        deleteOrganization(entity)
    }

    abstract fun deleteAll()
}
