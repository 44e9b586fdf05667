/*
 * Reads contacts for import from the Android contacts provider through a ContentResolver.
 * getContact loads one aggregate contact row, then runs separate Data queries for its emails,
 * phones and organization, and builds a full-size photo URI from the photo file id. getAllContacts
 * instead makes a single pass over name and organization Data rows and folds them into one model
 * per contact id, without phones or emails. Emails and phones share readLabeledValues, and only
 * phone values go through normalizePhoneNumber.
 */
package com.jalvolor.commonfeatures.importcontacts

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.DisplayPhoto
import android.telephony.PhoneNumberUtils
import model.communication.LabelUtils
import app.filters.ImportContactItem
import app.filters.ImportContactsModel

class ResolverContactsProvider(
    private val contentResolver: ContentResolver
) : ContactsProvider {

    /**
     * Returns null when there is no cursor, no matching row, or the row lacks an id or display
     * name.
     */
    override fun getContact(id: Long): ImportContactsModel? {
        val cursor = contentResolver.query(
            Contacts.CONTENT_URI,
            arrayOf(
                Contacts._ID,
                Contacts.DISPLAY_NAME_PRIMARY,
                Contacts.PHOTO_THUMBNAIL_URI,
                Contacts.PHOTO_FILE_ID
            ),
            "${Contacts._ID} = ?",
            arrayOf(id.toString()),
            "${Contacts.DISPLAY_NAME_PRIMARY}"
        )

        cursor?.use {
            if (!it.moveToFirst()) return null

            val contactId = it.getStringColumn(Contacts._ID) ?: return null

            val contactName = it.getStringColumn(Contacts.DISPLAY_NAME_PRIMARY) ?: return null

            val photoThumbUri = it.getStringColumn(Contacts.PHOTO_THUMBNAIL_URI)

            val imageUri = photoThumbUri?.let { thumbUri -> Uri.parse(thumbUri) }

            // Each of these helpers runs its own query, so one getContact costs four provider
            // queries.
            val emailList: List<ImportContactItem>? = getEmails(contactId)

            val phoneList: List<ImportContactItem>? = getPhones(contactId)

            val organizationName = getOrganization(contactId)

            // The model's imageUri comes from PHOTO_FILE_ID, not the thumbnail, so a contact with
            // only a thumbnail gets a null imageUri.
            val photoUri = getPhotoUri(it.getStringColumn(Contacts.PHOTO_FILE_ID))

            return ImportContactsModel(
                id = contactId.toLong(),
                name = contactName,
                organizationName = organizationName,
                photoThumbnailUri = imageUri,
                phones = phoneList,
                emails = emailList,
                imageUri = photoUri
            )
        }

        return null
    }

    override fun getAllContacts(): List<ImportContactsModel> {
        // LinkedHashMap keeps contacts in first-seen order, which follows the query's DISPLAY_NAME
        // sort.
        val mapOfContacts = LinkedHashMap<Long, ImportContactsModel>()

        // Only StructuredName and Organization rows are requested, so one contact usually yields
        // several rows, merged by CONTACT_ID below.
        contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Organization.COMPANY,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI,
                ContactsContract.Data.MIMETYPE
            ),
            "${ContactsContract.Data.MIMETYPE} =? OR " +
                "${ContactsContract.Data.MIMETYPE} =?",
            arrayOf(
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
            ),
            "${ContactsContract.Data.DISPLAY_NAME}"
        )?.use { cursor ->
            cursor.moveToPosition(-1)

            while (cursor.moveToNext()) {
                val contactId = cursor.getStringColumn(ContactsContract.Data.CONTACT_ID) ?: continue
                val idLong = contactId.toLong()

                // Rows without a contact id or display name are skipped, organization rows
                // included.
                val contactName = cursor.getStringColumn(ContactsContract.Data.DISPLAY_NAME) ?: continue

                val mimetype = cursor.getStringColumn(ContactsContract.Data.MIMETYPE)
                val isOrganisation = mimetype == ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE

                val organizationName = if (isOrganisation) {
                    cursor.getStringColumn(ContactsContract.CommonDataKinds.Organization.COMPANY)
                } else {
                    null
                }

                val photoThumbUri = cursor.getStringColumn(ContactsContract.Data.PHOTO_THUMBNAIL_URI)

                val imageUri = photoThumbUri?.let { Uri.parse(it) }

                val importContact = ImportContactsModel(
                    id = idLong,
                    name = contactName,
                    organizationName = organizationName,
                    imageUri = imageUri
                )
                // The first row seen for an id creates the model, including its thumbnail. Later
                // rows matter only if they are organization rows, which overwrite organizationName
                // even with null, so the last one wins. For example, a name row and then an
                // organization row "Acme" for id 7 yield one model with organizationName "Acme".
                val currentContact = mapOfContacts[idLong]

                if (currentContact != null) {
                    if (isOrganisation) {
                        currentContact.organizationName = organizationName
                    }
                } else {
                    mapOfContacts[idLong] = importContact
                }
            }
        }
        return mapOfContacts.values.toList()
    }

    /**
     * Returns null when the query gives no cursor or finds no emails, never an empty list.
     */
    @Suppress("MagicNumber")
    private fun getEmails(contactId: String): List<ImportContactItem>? {
        contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Email.DATA, //0
                ContactsContract.CommonDataKinds.Email.LABEL, //1
                ContactsContract.CommonDataKinds.Email.IS_PRIMARY //2
            ),
            ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
            arrayOf(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, contactId),
            null
        )?.use {
            it.moveToFirst()

            return readLabeledValues(
                cursor = it,
                columnValueName = ContactsContract.CommonDataKinds.Email.DATA, //0
                columnLabelName = ContactsContract.CommonDataKinds.Email.LABEL, //1
                columnIsPrimaryName = ContactsContract.CommonDataKinds.Email.IS_PRIMARY //2
            )
        }
        return null
    }

    /**
     * Same shape as getEmails, but passes isNormalized so numbers are stored normalized rather
     * than as typed.
     */
    @Suppress("MagicNumber")
    private fun getPhones(contactId: String): List<ImportContactItem>? {
        contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.NUMBER, //0
                ContactsContract.CommonDataKinds.Phone.LABEL, //1
                ContactsContract.CommonDataKinds.Phone.IS_PRIMARY //2
            ),
            ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
            arrayOf(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, contactId),
            null
        )?.use {
            return readLabeledValues(
                cursor = it,
                columnValueName = ContactsContract.CommonDataKinds.Phone.NUMBER,
                columnLabelName = ContactsContract.CommonDataKinds.Phone.LABEL,
                columnIsPrimaryName = ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
                true
            )
        }
        return null
    }

    /**
     * Returns COMPANY from the first organization row only. Other organization rows are ignored,
     * and null means there is none.
     */
    @Suppress("MagicNumber")
    private fun getOrganization(contactId: String): String? {
        contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Organization._ID, //0
                ContactsContract.CommonDataKinds.Organization.COMPANY, //1
            ),
            ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = ?",
            arrayOf(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, contactId),
            null
        )?.use {
            it.moveToFirst()
            if (it.count > 0) {
                return it.getStringColumn(ContactsContract.CommonDataKinds.Organization.COMPANY)
            }
        }
        return null
    }

    /**
     * Walks every row from the first and builds an ImportContactItem from the value, the
     * normalized label, and IS_PRIMARY equal to 1. Items go into an insertion-ordered set, so rows
     * that are equal as ImportContactItem appear once. An empty cursor gives null.
     */
    @Suppress("MagicNumber")
    private fun readLabeledValues(
        cursor: Cursor,
        columnValueName: String,
        columnLabelName: String,
        columnIsPrimaryName: String,
        isNormalized: Boolean = false
    ): List<ImportContactItem>? {
        cursor.moveToFirst()
        if (cursor.count > 0) {
            val list = mutableSetOf<ImportContactItem>()

            do {
                val value: String? = if (isNormalized) {
                    cursor.getNormalizedColumn(columnValueName)
                } else {
                    cursor.getStringColumn(columnValueName)
                }

                val label = LabelUtils.normalizeLabel(cursor.getStringColumn(columnLabelName))
                val isPrimary = cursor.getIntColumn(columnIsPrimaryName) == 1

                list.add(ImportContactItem(label, value, isPrimary))
            } while (cursor.moveToNext())

            return list.toList()
        }

        return null
    }

    /**
     * A missing or non-numeric id gives null. Otherwise the id is appended to
     * DisplayPhoto.CONTENT_URI to address the full-size photo.
     */
    private fun getPhotoUri(photoFileId: String?): Uri? = photoFileId
        ?.toLongOrNull()
        ?.let { photoFileIdLong ->
            ContentUris.withAppendedId(DisplayPhoto.CONTENT_URI, photoFileIdLong)
        }

    // Helper method to get integer column information from a cursor
    private fun Cursor.getIntColumn(columnName: String): Int? {
        // getColumnIndex returns -1 for a column outside the projection, so callers must ask only
        // for projected columns.
        return getInt(getColumnIndex(columnName))
    }

    // Helper method to get string column information from a cursor
    private fun Cursor.getStringColumn(columnName: String): String? {
        return getString(getColumnIndex(columnName))
    }

    /**
     * Never actually null, since normalizePhoneNumber turns a null value into an empty string.
     */
    private fun Cursor.getNormalizedColumn(columnName: String): String? = normalizePhoneNumber(
        phoneNumber = getStringColumn(columnName)
    )

    /**
     * Keeps decimal digits and drops spaces and punctuation. Character.digit also accepts
     * non-ASCII digits, and they are written out as ASCII. A plus sign is kept only while nothing
     * has been kept yet, so "+1 (555) 123-4567" gives "+15551234567". Once a letter appears, the
     * whole original string goes to convertKeypadLettersToDigits and separators survive, so
     * "1-800-FLOWERS" gives "1-800-3569377". Null yields an empty string.
     */
    fun normalizePhoneNumber(phoneNumber: String?): String {
        return phoneNumber?.let { nonNullPhone ->
            val sb = StringBuilder()
            var len = nonNullPhone.length
            var i = 0

            while (i < len) {
                val c = nonNullPhone[i]
                val digit = Character.digit(c, 10)
                if (digit != -1) {
                    sb.append(digit)
                } else if (sb.isEmpty() && c == '+') {
                    sb.append(c)
                } else if (isDialable(c)) {
                    return PhoneNumberUtils.convertKeypadLettersToDigits(nonNullPhone)
                }

                ++i
            }
            sb.toString()
        } ?: ""
    }

    /**
     * Only ASCII letters count, so accented letters are dropped like punctuation.
     */
    private fun isDialable(c: Char): Boolean {
        return c in 'a'..'z' || c in 'A'..'Z'
    }
}
