/*
 * Builds a thread entity from a MailThreadEntity by copying only its id. Deal, lead and
 * organizations stay null.
 */
package com.jalvolor.sqlite.entities

data class MailThread(
    var deal: DealSqlite? = null,
    var leadLocalId: Long? = null,
    var organizations: List<OrganizationSqlite>? = null
) : BaseDatasourceEntity() {
    companion object {
        @JvmStatic
        fun from(entity: MailThreadEntity?): MailThread? =
            when {
                // A null entity gives null, while a missing id gives a thread with no id.
                entity == null -> null
                entity.id != null -> MailThread().apply {
                    setJalvolorId(entity.id!!)
                }
                else -> MailThread()
            }
    }
}
