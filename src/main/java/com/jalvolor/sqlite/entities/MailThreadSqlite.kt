/*
 * Builds the SQLite row object for a mail thread from either a MailThreadEntity or the MailThread
 * model. The model path converts the deal and the organizations through their own toDealSqlite and
 * toOrganizationSqlite extensions, then copies both ids from the model's data.
 */
package com.jalvolor.sqlite.entities

import com.jalvolor.models.MailThread

data class MailThreadSqlite(
    var deal: DealSqlite? = null,
    var leadLocalId: Long? = null,
    var organizations: List<OrganizationSqlite>? = null
) : BaseDatasourceEntity() {

    companion object {

        /**
         * Null gives null. Only the id is copied, and jalvolorId stays unset when the entity has
         * no id.
         */
        @JvmStatic
        fun from(entity: MailThreadEntity?): MailThreadSqlite? {
            val mailThreadSqlite = MailThreadSqlite()
            return entity?.let {
                it.id?.let { mailThreadSqlite.setJalvolorId(entity.id!!) }
                mailThreadSqlite
            }
        }

        /**
         * Never returns null: a null thread gives a blank MailThreadSqlite with no deal, lead id,
         * organizations or ids.
         */
        @JvmStatic
        fun from(mailThread: MailThread?): MailThreadSqlite {
            return mailThread?.let {
                val deal = if (mailThread.deal == null)
                    null
                else
                    mailThread.deal!!.toDealSqlite()
                val orgs = if (mailThread.organizations == null)
                    null
                else {
                    val list = ArrayList<OrganizationSqlite>()
                    for (organization in mailThread.organizations!!) {
                        // A null entry converts to null and is skipped, so the stored list can be
                        // shorter than the model's.
                        organization.toOrganizationSqlite()?.let { list.add(it) }
                    }
                    list
                }
                val mailThreadSqlite = MailThreadSqlite(deal, mailThread.leadLocalId, orgs)
                // The jalvolor id is copied as is, so a model without one gives a row without one.
                mailThreadSqlite.jalvolorIdOrNull = mailThread.data.jalvolorId
                mailThreadSqlite.setSqlId(mailThread.data.id)
                mailThreadSqlite
            } ?: MailThreadSqlite()
        }
    }
}
