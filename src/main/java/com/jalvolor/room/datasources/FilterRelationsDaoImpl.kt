/*
 * Runs the SQL for the three link tables that tie filters to persons, organizations and deals by
 * remote id. Every public method passes a block to Room's performBlocking with a writable
 * connection inside a transaction. The methods taking only an id prepare one DELETE, bind that id
 * and step it, while the methods taking a link entity hand it to one of three insert adapters.
 * Each table can be cleared in two ways: by the linked item's remote id, which removes that item
 * from all filters, or by the filter's remote id, which empties that filter.
 */
package com.jalvolor.room.datasources

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import filter.DealFilterRoom
import filter.OrganizationFilterRoom
import filter.PersonFilterRoom
import kotlin.reflect.KClass

class FilterRelationsDaoImpl(
    private val database: RoomDatabase
) : RemoteFilterDeletionSource {

    /**
     * One insert adapter per link table, created once and reused by every call for that table.
     */
    private val personFilterInserter = PersonFilterInserter()

    private val orgFilterInserter = OrgFilterInserter()

    private val dealFilterInserter = DealFilterInserter()

    public override fun deleteOrgByRemoteId(orgRemoteId: Long): Unit {
        // The flags ask for a read-write connection (isReadOnly false) run inside a transaction
        // (inTransaction true); the statement is closed in finally even if binding or stepping
        // throws.
        return performBlocking(this@FilterRelationsDaoImpl.database, false, true) {
            it: SQLiteConnection ->
            val statement = it.prepare("DELETE FROM filters_org WHERE organizationRemoteId=?")
            try {
                statement.bindLong(1, orgRemoteId)
                statement.step()
            } finally {
                statement.close()
            }
        }
    }

    public override fun deleteDealByRemoteId(dealRemoteId: Long): Unit {
        return performBlocking(this@FilterRelationsDaoImpl.database, false, true) {
            it: SQLiteConnection ->
            val statement = it.prepare("DELETE FROM filters_deal WHERE dealRemoteId=?")
            try {
                statement.bindLong(1, dealRemoteId)
                statement.step()
            } finally {
                statement.close()
            }
        }
    }

    /**
     * Writes a link row through the deal adapter's INSERT OR IGNORE, so a pair that would break a
     * table constraint is skipped without error.
     */
    public override fun deleteDealFilter(dealFilter: DealFilterRoom): Unit {
        return performBlocking(this@FilterRelationsDaoImpl.database, false, true) {
            it: SQLiteConnection ->
            this@FilterRelationsDaoImpl.dealFilterInserter.insert(it, dealFilter)
        }
    }

    /**
     * Same insert path as deleteDealFilter, into filters_org.
     */
    public override fun deleteOrgFilter(orgFilter: OrganizationFilterRoom): Unit {
        return performBlocking(this@FilterRelationsDaoImpl.database, false, true) {
            it: SQLiteConnection ->
            this@FilterRelationsDaoImpl.orgFilterInserter.insert(it, orgFilter)
        }
    }

    /**
     * Same insert path, into filters_person.
     */
    public override fun deletePersonFilter(personFilter: PersonFilterRoom): Unit {
        return performBlocking(this@FilterRelationsDaoImpl.database, false, true) {
            it: SQLiteConnection ->
            this@FilterRelationsDaoImpl.personFilterInserter.insert(it, personFilter)
        }
    }

    public override fun deletePersonByRemoteId(personRemoteId: Long): Unit {
        return performBlocking(this@FilterRelationsDaoImpl.database, false, true) {
            it: SQLiteConnection ->
            val statement = it.prepare("DELETE FROM filters_person WHERE personRemoteId=?")
            try {
                statement.bindLong(1, personRemoteId)
                statement.step()
            } finally {
                statement.close()
            }
        }
    }

    /**
     * Matches on filterRemoteId in filters_org, so it removes every organization from one filter,
     * unlike deleteOrgByRemoteId, which removes one organization from all filters.
     */
    public override fun deleteFilterLinkByRemoteId(filterRemoteId: Long): Unit {
        return performBlocking(this@FilterRelationsDaoImpl.database, false, true) {
            it: SQLiteConnection ->
            val statement = it.prepare("DELETE FROM filters_org WHERE filterRemoteId=?")
            try {
                statement.bindLong(1, filterRemoteId)
                statement.step()
            } finally {
                statement.close()
            }
        }
    }

    /**
     * Clears filters_deal for one filter: filter id 7 removes every deal row whose filterRemoteId
     * is 7.
     */
    public override fun deleteFilterRecordByRemoteId(filterRemoteId: Long): Unit {
        return performBlocking(this@FilterRelationsDaoImpl.database, false, true) {
            it: SQLiteConnection ->
            val statement = it.prepare("DELETE FROM filters_deal WHERE filterRemoteId=?")
            try {
                statement.bindLong(1, filterRemoteId)
                statement.step()
            } finally {
                statement.close()
            }
        }
    }

    /**
     * Clears filters_person for one filter in the same way.
     */
    public override fun deleteFilterByRemoteId(filterRemoteId: Long): Unit {
        return performBlocking(this@FilterRelationsDaoImpl.database, false, true) {
            it: SQLiteConnection ->
            val statement = it.prepare("DELETE FROM filters_person WHERE filterRemoteId=?")
            try {
                statement.bindLong(1, filterRemoteId)
                statement.step()
            } finally {
                statement.close()
            }
        }
    }

    /**
     * Binds filterRemoteId to the first placeholder and personRemoteId to the second, matching the
     * column order in the query.
     */
    private class PersonFilterInserter : EntityInsertAdapter<PersonFilterRoom>() {
        protected override fun createQuery(): String =
            "INSERT OR IGNORE INTO `filters_person` (`filterRemoteId`,`personRemoteId`) VALUES (?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: PersonFilterRoom): Unit {
            statement.bindLong(1, entity.filterRemoteId)
            statement.bindLong(2, entity.personRemoteId)
        }
    }

    /**
     * Same binding order, for filters_org.
     */
    private class OrgFilterInserter : EntityInsertAdapter<OrganizationFilterRoom>() {
        protected override fun createQuery(): String =
            "INSERT OR IGNORE INTO `filters_org` (`filterRemoteId`,`organizationRemoteId`) VALUES (?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: OrganizationFilterRoom): Unit {
            statement.bindLong(1, entity.filterRemoteId)
            statement.bindLong(2, entity.organizationRemoteId)
        }
    }

    /**
     * Same binding order, for filters_deal.
     */
    private class DealFilterInserter : EntityInsertAdapter<DealFilterRoom>() {
        protected override fun createQuery(): String =
            "INSERT OR IGNORE INTO `filters_deal` (`filterRemoteId`,`dealRemoteId`) VALUES (?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: DealFilterRoom): Unit {
            statement.bindLong(1, entity.filterRemoteId)
            statement.bindLong(2, entity.dealRemoteId)
        }
    }

    /**
     * Always returns an empty list.
     */
    public companion object {
        public fun getDefaultKClasses(): List<KClass<*>> = emptyList()
    }
}
