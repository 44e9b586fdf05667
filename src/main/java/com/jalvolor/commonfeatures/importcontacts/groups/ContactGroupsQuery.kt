/*
 * Reads the contact groups that are not read-only from the Groups summary URI, sorted by title, as
 * ImportContactGroup entries of id, title and member count. Rows with a null or empty title are
 * dropped. If the query yields no cursor, an empty list is returned and no "All contacts" entry is
 * added. Otherwise, when all three optional arguments are given, an extra group is put first whose
 * count is the provider's total contact count.
 */
package com.jalvolor.commonfeatures.importcontacts.groups

import android.content.ContentResolver
import android.provider.ContactsContract
import com.jalvolor.commonfeatures.importcontacts.ContactsProvider
import app.filters.ImportContactGroup

/**
 * Get list of non-readonly contact groups with contacts count.
 */
class ContactGroupsQuery {

    fun queryGroups(
        contentResolver: ContentResolver,
        retriever: ContactsProvider? = null,
        allContactsGroupId: Long? = null,
        allContactsGroupName: String? = null
    ): List<ImportContactGroup> {
        // The projection order fixes the indexes read below: 0 is the id, 1 the title and 2 the
        // member count.
        val resultList = contentResolver.query(
            ContactsContract.Groups.CONTENT_SUMMARY_URI,
            arrayOf(ContactsContract.Groups._ID, ContactsContract.Groups.TITLE, ContactsContract.Groups.SUMMARY_COUNT),
            ContactsContract.Groups.GROUP_IS_READ_ONLY + " = 0",
            null,
            ContactsContract.Groups.TITLE
        )?.use { cursor ->
            val groupsCollection = mutableListOf<ImportContactGroup>()
            // Puts the cursor before the first row, so the moveToNext loop visits every row.
            cursor.moveToPosition(-1)
            while (cursor.moveToNext()) {
                cursor.getString(1)?.let { groupName ->
                    if (groupName.isNotEmpty()) {
                        groupsCollection.add(
                            ImportContactGroup(
                                cursor.getLong(0),
                                groupName,
                                cursor.getInt(2)
                            )
                        )
                    }
                }
            }
            groupsCollection
        }

        if (resultList == null) return mutableListOf()

        // Add special "All contacts" option if optional params are provided
        if (retriever != null && allContactsGroupId != null && allContactsGroupName != null) {
            // For example, with 120 contacts and groups [Family, Work], the result is [All
            // contacts (120), Family, Work].
            val count = retriever.getAllContacts().size
            val allContacts = ImportContactGroup(allContactsGroupId, allContactsGroupName, count)
            // Adds the entry to a copy and returns it, so resultList itself is unchanged.
            return resultList.toMutableList().apply { add(0, allContacts) }
        }

        return resultList
    }
}
