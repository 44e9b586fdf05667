/*
 * Builds up to two uppercase initials from an organization, a user or a raw name. The wrappers
 * return an empty string for a null or empty name and otherwise delegate to nameInitials. Only
 * userInitials passes a Context, so only user names get the resource suffix stripped.
 */
package app.initials

import android.content.Context
import app.models.organization.OrganizationBase
import app.resources3.ResourceIds
import com.jalvolor.models.User
import java.util.Locale

fun contactInitials(contact: OrganizationBase?): String {
    if (contact == null || contact.name.isNullOrEmpty()) {
        return ""
    } else {
        return nameInitials(contact.name, null)
    }
}

fun userInitials(user: User?, context: Context?): String {
    if (user == null || user.getName().isNullOrEmpty()) {
        return ""
    } else {
        return nameInitials(user.getName()!!, context)
    }
}

fun nameInitials(name: String?, context: Context?): String {
    if (name.isNullOrBlank()) {
        return ""
    }

    var cleanName = name
    if (context != null) {
        // strip the formatted suffix resource from the end of the name
        val deletedSuffix = String.format(context.getString(ResourceIds.nameSuffixFormat), "")
        if (name.endsWith(deletedSuffix)) {
            cleanName = name.substring(0, name.length - deletedSuffix.length)
        }
    }
    val initials = StringBuilder("")
    val trimmedName = cleanName.trim { it <= ' ' }
    // Each space-separated word adds its first letter or digit, and the loop stops once two are
    // collected. For example, "ann van lee" gives "AV". Empty words from double spaces, and words
    // such as "-", add nothing.
    val iterator = trimmedName.split(" ").toTypedArray().iterator()
    while (iterator.hasNext()) {
        val it = iterator.next()
        val firstLetter = it.firstOrNull { it1: Char ->
            Character.isLetterOrDigit(it1)
        }
        if (firstLetter != null) initials.append(firstLetter)
        if (initials.length > 1) break // we only need the first word initial and the last word initial
    }

    return initials.toString().uppercase(Locale.getDefault())
}
