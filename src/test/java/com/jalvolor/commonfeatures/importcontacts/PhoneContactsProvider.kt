/*
 * Answers each query by filtering a fixed list of column maps and copying the requested columns of
 * the matches into a MatrixCursor. Only the selection arguments are read, never the selection
 * string, and write calls change nothing.
 */
package com.jalvolor.commonfeatures.importcontacts

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName

/**
 * The phone's contacts for the tests (Robolectric has no contacts provider): the rows of
 * ContactsContract.Data of two people, answered for the queries the import makes (by MIME type,
 * and by contact id), with no contact groups.
 */
class PhoneContactsProvider : ContentProvider() {
    /**
     * Five rows for two contacts: Ann Lee has name, organization, phone and email rows, and Bob
     * Tamm has only a name row.
     */
    private val rows = listOf(
        row(1, "Ann Lee", StructuredName.CONTENT_ITEM_TYPE),
        row(1, "Ann Lee", Organization.CONTENT_ITEM_TYPE, Organization.COMPANY to "Acme Ltd"),
        row(1, "Ann Lee", Phone.CONTENT_ITEM_TYPE, Phone.NUMBER to "+1 (555) 123-4567", Phone.IS_PRIMARY to 1),
        row(1, "Ann Lee", Email.CONTENT_ITEM_TYPE, Email.DATA to "ann@acme.example", Email.IS_PRIMARY to 1),
        row(2, "Bob Tamm", StructuredName.CONTENT_ITEM_TYPE),
    )

    /**
     * Both CONTACT_ID and Contacts._ID hold the id, so either column in a projection resolves; the
     * extra pairs add the columns specific to each kind.
     */
    private fun row(id: Long, name: String, mimeType: String, vararg data: Pair<String, Any>): Map<String, Any?> =
        mapOf(
            ContactsContract.Data.CONTACT_ID to id,
            ContactsContract.Contacts._ID to id,
            ContactsContract.Data.DISPLAY_NAME to name,
            ContactsContract.Data.MIMETYPE to mimeType,
        ) + data

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(projection)
        if (uri.path?.startsWith("/groups") == true) return cursor
        val wanted = args.orEmpty()
        // For the contacts table, the first argument is the contact id and that contact's name row
        // is returned, so args ["2"] give Bob's row; at least one argument is required.
        val found = if (uri == ContactsContract.Contacts.CONTENT_URI) {
            rows.filter { it[ContactsContract.Data.MIMETYPE] == StructuredName.CONTENT_ITEM_TYPE && "${it[ContactsContract.Contacts._ID]}" == wanted[0] }
        } else {
            rows.filter { row ->
                val mimeTypes = wanted.filter { it.contains('/') }
                // Arguments containing a slash are MIME types and the rest are contact ids: [Phone
                // type] gives Ann's phone row, [Phone type, "2"] gives none, and a query with no
                // MIME type matches nothing.
                val ids = wanted.filterNot { it.contains('/') }
                row[ContactsContract.Data.MIMETYPE] in mimeTypes && (ids.isEmpty() || "${row[ContactsContract.Data.CONTACT_ID]}" in ids)
            }
        }
        // Columns a row lacks come out as null.
        found.forEach { row -> cursor.addRow(projection!!.map { row[it] }) }
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
