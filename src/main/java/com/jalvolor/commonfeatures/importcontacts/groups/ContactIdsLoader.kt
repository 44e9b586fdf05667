/*
 * Collects contact ids either from every contact of a ContactsProvider or from the group
 * membership rows of the given groups.
 */
package com.jalvolor.commonfeatures.importcontacts.groups

import android.content.ContentResolver
import android.provider.ContactsContract
import com.jalvolor.commonfeatures.importcontacts.ContactsProvider

class ContactIdsLoader {

    fun getContactIds(importContactRetriever: ContactsProvider): List<Long> =
        importContactRetriever.getAllContacts().map { it.id }

    fun queryContactIdsForGroups(
        contentResolver: ContentResolver,
        groupIds: List<Long>
    ): List<Long> {
        // Each group gets its own query, and the results are appended in group order. Duplicates
        // are kept, so a contact in two selected groups appears twice. An empty groupIds list
        // gives an empty result.
        val resultIds = mutableListOf<Long>()
        for (groupId in groupIds) {
            val queryResult = mutableListOf<Long>()
            val args = arrayOf(groupId.toString())
            // Matches Data rows whose GroupMembership.GROUP_ROW_ID equals the group id and reads
            // their CONTACT_ID. A null cursor adds nothing.
            contentResolver.query(
                ContactsContract.Data.CONTENT_URI, arrayOf(ContactsContract.Data.CONTACT_ID), ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ?", args, null)?.use { cursor ->
                cursor.moveToPosition(-1)
                while (cursor.moveToNext()) {
                    queryResult.add(cursor.getLong(0))

                }
            }
            resultIds.addAll(queryResult)
        }
        return resultIds.toList()
    }
}
