/*
 * Builds and runs one SQLite search across deals, persons, organizations, leads and activities.
 * Each build method returns a SELECT for one kind of record that emits the same six columns: the
 * five local ids, only one of them non-null, plus a sortField. Each also appends its LIKE
 * arguments to the shared list it is given. searchAll chains the chosen builders with UNION in a
 * fixed order, so the argument list fills in the same order as the ? placeholders. It then sorts
 * the whole result by sortField and passes it to the Room raw query runQuery, which maps the rows
 * to RoomSearchResults.
 */
package app.customfields2

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import android.text.TextUtils
import androidx.room.RawQuery
import com.jalvolor.models.SearchQuery
import java.util.ArrayList

abstract class SearchQueryBuilder() {
    /**
     * Columns matched against the search terms for deals; every table named here must be joined in
     * buildDealsQuery, otherwise SQLite rejects the query with an unknown column.
     */
    private val dealSearchFields: Array<String> = arrayOf(
        "deals.titleSearchField",
        "persons.nameSearchField",
        "persons.phonesSearchField",
        "organizations.nameSearchField",
        "organizations.address",
        "notes.content"
    )

    private val personSearchFields: Array<String> = arrayOf(
        "persons.nameSearchField",
        "persons.phonesSearchField",
        "organizations.nameSearchField",
        "organizations.address",
        "notes.content"
    )

    private val organizationSearchFields: Array<String> =
        arrayOf("organizations.nameSearchField", "organizations.address", "notes.content")

    private val leadSearchFields: Array<String> = arrayOf(
        "leads.title",
        "persons.nameSearchField",
        "persons.phonesSearchField",
        "organizations.nameSearchField",
        "organizations.address",
        "notes.content"
    )

    /**
     * Activity fields leave out notes.content because buildActivitiesQuery joins no notes table.
     */
    private val activitySearchFields: Array<String> = arrayOf(
        "activities.subject",
        "deals.titleSearchField",
        "persons.nameSearchField",
        "persons.phonesSearchField",
        "organizations.nameSearchField",
        "organizations.address"
    )

    /**
     * Returns the activity SELECT and adds one argument to args for each pair of field and term;
     * with 6 fields and 2 terms that is 12 arguments.
     */
    fun buildActivitiesQuery(
        searchConstraints: SearchQuery,
        args: MutableList<Any>
    ): String {
        var sql = ""

        // Column order and aliases must match every other builder, because UNION pairs columns by
        // position and the result takes its column names from the first SELECT.
        sql += """SELECT
        NULL as dealLocalId, 
        NULL as orgLocalId,
        NULL as personLocalId,
        NULL as leadLocalId, 
        activities.localId as activityLocalId,  
        activities.subject as sortField
        FROM activities"""

        // LEFT JOINs keep activities that have no person, deal or organization; their joined
        // columns are NULL, and a NULL LIKE comparison never satisfies the WHERE clause.
        sql += """
            LEFT  JOIN persons ON activities.personLocalId = persons.localId 
            LEFT  JOIN deals ON activities.dealLocalId = deals.localId 
            LEFT  JOIN organizations ON activities.organizationLocalId = organizations.localId 
            WHERE activities.isActive = 1
            """

        val terms = searchConstraints.splitTerms()
        // With no terms only the isActive filter applies, so every active activity is returned and
        // args gets nothing. Otherwise a field matches when it contains all the terms, and a row
        // matches when any field does; for terms a and b over fields f and g this yields AND (( f
        // LIKE ? AND f LIKE ?) OR( g LIKE ? AND g LIKE ?)).
        if (terms.isNotEmpty()) {
            sql += " AND ("
            var first = true

            for (field: String in activitySearchFields) {
                if (!first) {
                    sql += " OR"
                }
                var fieldFilter = ""
                for (term: String in terms) {
                    if (!TextUtils.isEmpty(fieldFilter)) {
                        fieldFilter += " AND"
                    }
                    fieldFilter += " $field LIKE ?"
                    // Arguments are added in the same field-then-term order as the placeholders
                    // written above, which SQLite binds by position; the surrounding % lets the
                    // term match anywhere in the field.
                    args.add("%$term%")
                }
                sql += "($fieldFilter)"
                first = false
            }
            sql += ")"
        }
        return sql
    }

    fun buildDealsQuery(searchConstraints: SearchQuery, args: MutableList<Any>): String {
        var sql = ""
        // DISTINCT collapses the repeated rows the notes join produces when a deal has several
        // notes.
        sql += """SELECT DISTINCT 
            deals.localId as dealLocalId,  
            null as orgLocalId,  
            null as personLocalId,  
            null as leadLocalId,  
            NULL as activityLocalId,  
            deals.title as sortField  
            FROM deals """
        // Only deals whose status is neither DELETED nor LOST are searched.
        sql += """
                LEFT  JOIN users ON deals.ownerLocalId = users.localId 
                LEFT  JOIN persons ON deals.personLocalId = persons.localId 
                LEFT  JOIN organizations ON deals.organizationLocalId = organizations.localId 
                LEFT  JOIN notes ON deals.localId = notes.dealLocalId 
                WHERE deals.status !='DELETED' AND  deals.status !='LOST' 
                """

        val terms = searchConstraints.splitTerms()
        // Same filter construction as in buildActivitiesQuery, here over dealSearchFields.
        if (terms.isNotEmpty()) {
            sql += " AND ("
            var first = true

            for (field: String in dealSearchFields) {
                if (!first) {
                    sql += " OR"
                }
                var fieldFilter = ""
                for (term: String in terms) {
                    if (!TextUtils.isEmpty(fieldFilter)) {
                        fieldFilter += " AND"
                    }
                    fieldFilter += " $field LIKE ?"
                    args.add("%$term%")
                }
                sql += "($fieldFilter)"
                first = false
            }
            sql += ")"
        }
        return sql
    }

    /**
     * Returns the lead SELECT over active leads, matching the lead title, the linked person and
     * organization, and the lead's notes.
     */
    fun buildLeadsQuery(searchConstraints: SearchQuery, args: MutableList<Any>): String {
        var sql = ""
        sql += """SELECT DISTINCT 
            null as dealLocalId,  
            null as orgLocalId,  
            null as personLocalId,  
            leads.localId as leadLocalId,  
            NULL as activityLocalId,  
            leads.title as sortField  
            FROM leads """
        sql += """
                LEFT  JOIN persons ON leads.personLocalId = persons.localId 
                LEFT  JOIN organizations ON leads.organizationLocalId = organizations.localId 
                LEFT  JOIN notes ON leads.localId = notes.leadLocalId 
                WHERE leads.isActive = 1
                """

        val terms = searchConstraints.splitTerms()
        if (terms.isNotEmpty()) {
            sql += " AND ("
            var first = true

            for (field: String in leadSearchFields) {
                if (!first) {
                    sql += " OR"
                }
                var fieldFilter = ""
                for (term: String in terms) {
                    if (!TextUtils.isEmpty(fieldFilter)) {
                        fieldFilter += " AND"
                    }
                    fieldFilter += " $field LIKE ?"
                    args.add("%$term%")
                }
                sql += "($fieldFilter)"
                first = false
            }
            sql += ")"
        }
        return sql
    }


    /**
     * Returns the organization SELECT; only notes are joined, so its fields come from the
     * organization row and its notes.
     */
    fun buildOrganizationsQuery(
        searchConstraints: SearchQuery,
        args: MutableList<Any>
    ): String {
        var sql = ""

        sql += """SELECT DISTINCT 
            null as dealLocalId,  
            organizations.localId as orgLocalId,  
            null as personLocalId,  
            null as leadLocalId,  
            NULL as activityLocalId,  
            organizations.name as sortField  
            FROM organizations """
        sql += """
                LEFT  JOIN notes ON organizations.localId = notes.organizationLocalId 
                WHERE organizations.isActive = 1 
                """

        val terms = searchConstraints.splitTerms()
        if (terms.isNotEmpty()) {
            sql += " AND ("
            var first = true

            for (field: String in organizationSearchFields) {
                if (!first) {
                    sql += " OR"
                }
                var fieldFilter = ""
                for (term: String in terms) {
                    if (!TextUtils.isEmpty(fieldFilter)) {
                        fieldFilter += " AND"
                    }
                    fieldFilter += " $field LIKE ?"
                    args.add("%$term%")
                }
                sql += "($fieldFilter)"
                first = false
            }
            sql += ")"
        }
        return sql
    }

    /**
     * Returns the person SELECT, joining the person's organization and notes so a person can be
     * found by organization name, address or note text.
     */
    fun buildPersonsQuery(
        searchConstraints: SearchQuery,
        args: MutableList<Any>
    ): String {
        var sql = ""

        sql += """SELECT DISTINCT 
            null as dealLocalId,  
            null as orgLocalId,  
            persons.localId as personLocalId,  
            null as leadLocalId,  
            NULL as activityLocalId,  
            persons.name as sortField  
            FROM persons """
        sql += """
                LEFT  JOIN organizations ON persons.organizationLocalId = organizations.localId 
                LEFT  JOIN notes ON persons.localId = notes.personLocalId 
                WHERE persons.isActive = 1 
                """

        val terms = searchConstraints.splitTerms()
        if (terms.isNotEmpty()) {
            sql += " AND ("
            var first = true

            for (field: String in personSearchFields) {
                if (!first) {
                    sql += " OR"
                }
                var fieldFilter = ""
                for (term: String in terms) {
                    if (!TextUtils.isEmpty(fieldFilter)) {
                        fieldFilter += " AND"
                    }
                    fieldFilter += " $field LIKE ?"
                    args.add("%$term%")
                }
                sql += "($fieldFilter)"
                first = false
            }
            sql += ")"
        }
        return sql
    }

    /**
     * Room generates the implementation, and the query's result columns are mapped to
     * RoomSearchResults by name.
     */
    @RawQuery
    abstract fun runQuery(query: SupportSQLiteQuery): List<RoomSearchResults>

    /**
     * Each flag adds its kind of record to the search; the builders all write into one shared
     * searchArgs list, so they have to run in the same order in which their SQL is joined.
     */
    fun searchAll(
        searchConstraints: SearchQuery,
        searchPersons: Boolean,
        searchOrganizations: Boolean,
        searchDeals: Boolean,
        searchLeads: Boolean,
        searchActivities: Boolean
    ): List<RoomSearchResults> {
        var sql = ""
        val searchArgs: MutableList<Any> = ArrayList()

        if (searchDeals) {
            sql += buildDealsQuery(searchConstraints, searchArgs)
        }
        if (searchPersons) {
            if (sql.isNotEmpty()) {
                // UNION, unlike UNION ALL, also drops duplicate rows across the combined selects.
                sql += "UNION "
            }
            sql += buildPersonsQuery(searchConstraints, searchArgs)
        }
        if (searchOrganizations) {
            if (sql.isNotEmpty()) {
                sql += "UNION "
            }
            sql += buildOrganizationsQuery(searchConstraints, searchArgs)
        }
        if (searchLeads) {
            if (sql.isNotEmpty()) {
                sql += "UNION "
            }
            sql += buildLeadsQuery(searchConstraints, searchArgs)
        }
        if (searchActivities) {
            if (sql.isNotEmpty()) {
                sql += "UNION "
            }
            sql += buildActivitiesQuery(searchConstraints, searchArgs)
        }
        // ORDER BY after the last select sorts the whole compound result by the sortField alias
        // that every builder defines, so deals, persons and the other kinds interleave by title or
        // name.
        sql += " ORDER BY sortField"

        // The order of searchArgs lines up with the ? marks in sql because each builder appended
        // its placeholders and their arguments together.
        val query = SimpleSQLiteQuery(sql,  searchArgs.toTypedArray())
        return runQuery(query)
    }
}
