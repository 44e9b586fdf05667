/*
 * Places WhatsApp voice calls by way of the contacts database. It looks up the display names
 * stored for the phone number. It then searches the contact data rows for one with that name and
 * the WhatsApp voip-call MIME type, and opens that row's URI inside the WhatsApp package. canCall
 * runs the same lookup, so only numbers that are callable through a contact report true. Messages
 * use a different path: the contact's normalized number is turned into an api.whatsapp.com send
 * link. The business app takes priority whenever it is installed, and an install check with
 * neither app present switches off the stored calling flag.
 */
package app.calling

import analytics3.CrashReporter
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_PHONE_STATE
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.PhoneLookup
import androidx.compose.runtime.Composable
import app.calls.summary.CallProvider
import app.resources3.ResourceIds
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.util.PermissionChecker as PermissionsUtil
import com.jalvolor.util.openUrl
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.theme.Icons

class WhatsappCaller(override val di: DI) : CallerInterface, DIAware {

    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    /**
     * Supplies hasContactsPermission, used by canCall and startMessage, and arePermissionsGranted,
     * the only gate in startCall.
     */
    private val permissionsUtil: PermissionsUtil by instance()
    override val callerType: CallProvider = CallProvider.WHATSAPP
    override val callerName: String = "WhatsApp"

    override val packageName: String
        get() = "com.whatsapp"

    override val nameRes: Int
        get() = ResourceIds.whatsapp

    @Composable
    override fun getCallIconRes(): Int = Icons.ic_whatsapp

    override fun isEnabledByDefault(): Boolean = false

    override fun isSettingsAvailable(): Boolean = true

    override fun supportsCallDetection(): Boolean = true

    /**
     * Needs either WhatsApp app, the WhatsApp calling setting, and all three permissions. The
     * isInstalled call may also clear that setting.
     */
    override fun isEnabled(context: Context): Boolean {
        // Because isInstalled writes false to the flag when neither app is present, reinstalling
        // WhatsApp later does not restore calling; setEnabled has to be called again.
        return isInstalled(context) && sharedSessionPrefs.isWhatsAppCallingEnabled && hasPermissions(
            context,
            listOf(
                // for finding the contacts
                READ_CONTACTS,
                CALL_PHONE,
                READ_PHONE_STATE,
            )
        )
    }

    // Either the regular or the business app counts; when neither is installed the setting is switched off.
    override fun isInstalled(context: Context): Boolean {
        val packageManager = context.packageManager
        val installed = isPackageInstalled(packageManager, "com.whatsapp") ||
            isPackageInstalled(packageManager, "com.whatsapp.w4b")
        if (!installed) {
            sharedSessionPrefs.isWhatsAppCallingEnabled = false
        }
        return installed
    }

    override fun setEnabled(context: Context, enabled: Boolean) {
        sharedSessionPrefs.isWhatsAppCallingEnabled = enabled
    }

    override fun isHiddenFromList(): Boolean = true

    /**
     * True only with a context, the WhatsApp calling setting, hasContactsPermission returning true, and a WhatsApp
     * call row for one of the number's contact names. Zero from findContactCallId means no row.
     */
    override fun canCall(context: Context?, phoneNumber: String?): Boolean {
        // Returns before any query runs, so a null number never reaches the contacts provider.
        if (phoneNumber == null) return false

        // Runs the full lookup each time: one PhoneLookup query plus up to one data query per
        // matching name. The installed check is not part of this test.
        val contactCallResult = context != null && sharedSessionPrefs.isWhatsAppCallingEnabled &&
            permissionsUtil.hasContactsPermission(context) &&
            (findContactCallId(phoneNumber, context) != 0)

        return contactCallResult
    }

    @Suppress("TooGenericExceptionCaught")
    private fun findContactNames(phoneNumber: String, context: Context): List<String> {
        val names = mutableListOf<String>()
        val uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber))
        val nameFields = arrayOf(PhoneLookup.DISPLAY_NAME)

        try {
            context.contentResolver.query(uri, nameFields, null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    do {
                        // Index 0 is DISPLAY_NAME because the projection holds only that column.
                        names.add(c.getString(0))
                    } while (c.moveToNext())
                }
            }
        } catch (e: SQLiteException) {
            CrashReporter.logError(e)
        }
        return names
    }

    @SuppressLint("InlinedApi")
    @Suppress("TooGenericExceptionCaught")
    private fun findNormalizedNumber(phoneNumber: String, context: Context): String? {
        var normalizedNumber: String? = null
        val uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber))
        val nameFields = arrayOf(PhoneLookup.NORMALIZED_NUMBER)

        var c: Cursor? = null
        try {
            c = context.contentResolver.query(uri, nameFields, null, null, null)
        } catch (e: SQLiteException) {
            CrashReporter.logError(e)
        }
        if (c != null) {
            if (c.moveToFirst()) {
                normalizedNumber = c.getString(0)
            }
            // Closed by hand here rather than with use, and only after a query that did not throw.
            c.close()
        }
        return normalizedNumber
    }

    @SuppressLint("InlinedApi")
    @Suppress("NestedBlockDepth")
    private fun findContactCallId(phoneNumber: String, context: Context): Int {
        // The business MIME type wins whenever that app is installed, even alongside the regular
        // app; startCall repeats the same test to pick the matching package.
        val isWhatsappBusinessInstalled: Boolean =
            isPackageInstalled(context.packageManager, "com.whatsapp.w4b")
        val mimeType: String = if (isWhatsappBusinessInstalled) {
            "vnd.android.cursor.item/vnd.com.whatsapp.w4b.voip.call"
        } else {
            "vnd.android.cursor.item/vnd.com.whatsapp.voip.call"
        }
        var exists = false
        // Zero is the "not found" value that canCall and startCall test for. It also stays zero
        // when a row matched but the _ID column index was negative.
        var id = 0
        val nameList = findContactNames(phoneNumber, context)

        // Names are tried in order and the first with a voip row wins. For example, with names
        // ["Ann", "Ann Work"] where only "Ann Work" has a row, that row's id is returned and later
        // names are skipped through exists.
        for (i in nameList.indices) {
            if (!exists) {
                val uri = ContactsContract.Data.CONTENT_URI
                // Both values are bound as ? arguments, so names containing quotes match
                // literally; the match on display name is exact.
                val selection =
                    ContactsContract.Data.DISPLAY_NAME + "=? and " + ContactsContract.Data.MIMETYPE + "=?"
                val selectionArgs = arrayOf(nameList[i], mimeType)
                val projection = arrayOf(ContactsContract.Data._ID)

                context.contentResolver
                    .query(uri, projection, selection, selectionArgs, null)
                    ?.use { c ->
                        if (c.count > 0) {
                            // Only the first row is used when the name has several call rows.
                            c.moveToFirst()
                            val idColumnIndex =
                                c.getColumnIndex(ContactsContract.Data._ID)
                            if (idColumnIndex >= 0) {
                                id = c.getInt(idColumnIndex)
                            }
                            exists = true
                        }
                    }
            }
        }
        return id
    }

    override fun startCall(context: Context, phoneNumber: String) {
        // Returns silently without any warning, and the same happens further down when no call row
        // is found.
        if (!permissionsUtil.arePermissionsGranted(context)) {
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)

        val contactCallId = findContactCallId(phoneNumber, context)
        if (contactCallId != 0) {
            val whatsappBusinessPackageName = "com.whatsapp.w4b"
            var packageName: String
            val contactCallType: String
            if (isPackageInstalled(context.packageManager, whatsappBusinessPackageName)) {
                packageName = whatsappBusinessPackageName
                contactCallType = "vnd.android.cursor.item/vnd.com.whatsapp.w4b.voip.call"
            } else {
                packageName = "com.whatsapp"
                contactCallType = "vnd.android.cursor.item/vnd.com.whatsapp.voip.call"
            }
            val contactId = Integer.valueOf(contactCallId)
            val contactUri =
                Uri.parse("content://com.android.contacts/data/" + contactId)
            intent.setDataAndType(contactUri, contactCallType)
            // Restricts resolution to the chosen app, so the business app handles the call
            // whenever it is installed.
            intent.setPackage(packageName)
            context.startActivity(intent)
        }
    }

    @SuppressLint("InlinedApi")
    override fun startMessage(context: Context, phoneNumber: String) {
        if (permissionsUtil.hasContactsPermission(context)) {
            // A number with no contact match, or no normalized form, ends here without opening
            // anything.
            val normalizedNumber = findNormalizedNumber(phoneNumber, context) ?: return
            val url = "https://api.whatsapp.com/send?phone=" + normalizedNumber
            context.openUrl(url)
        }
    }
}
