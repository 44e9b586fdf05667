/*
 * Rewrites the label of every phone and email on an updated person, in place, to the canonical
 * lowercase label. Both the localized resource strings and the canonical LabelType labels are
 * accepted, compared case-insensitively. Anything unrecognised, null included, becomes the "other"
 * label. The session supplies the context used to read the localized strings.
 */
package com.jalvolor.implementations.utils

import com.jalvolor.JalvolorApp
import com.jalvolor.common.util.PersonListener
import model.communication.LabelType
import app.models.organization.Person
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import resources.R
import session.Session
import java.util.Locale

class ContactLabelNormalizer : PersonListener, DIAware {

    override val di: DI
        get() = (JalvolorApp.getAppContext()?.applicationContext as JalvolorApp).di

    /**
     * Resolved from DI on first use, which is the first label normalized.
     */
    private val session: Session by instance()

    /**
     * Mutates the person's phone and email entries directly rather than returning a copy.
     */
    override fun onPersonUpdated(person: Person) {
        person.phones.forEach { phone ->
            phone.label = normalizeLabel(phone.label)
        }
        person.emails.forEach { email ->
            email.label = normalizeLabel(email.label)
        }
    }

    // Maps localized or canonical labels to the canonical lowercase label, anything else to "other"
    private fun normalizeLabel(label: String?): String {
        // The three resource strings are read again for every label normalized.
        val home = session.getContext().getString(R.string.home).lowercase(Locale.ROOT)
        val work = session.getContext().getString(R.string.work).lowercase(Locale.ROOT)
        val other = session.getContext().getString(R.string.other).lowercase(Locale.ROOT)
        // Both sides are lower-cased with Locale.ROOT, so "WORK", "Work" and the localized work
        // string all map to the lowercase WORK label. A null label matches no branch and falls to
        // else. Branches are checked in order, so if a localized string equals a later branch
        // value, the earlier branch wins.
        return when (label?.lowercase(Locale.ROOT)) {
            home,
            LabelType.HOME.label.lowercase(Locale.ROOT)
            -> {
                LabelType.HOME.label.lowercase(Locale.ROOT)
            }

            work,
            LabelType.WORK.label.lowercase(Locale.ROOT)
            -> {
                LabelType.WORK.label.lowercase(Locale.ROOT)
            }

            // Produces the same result as the else branch; it only makes the localized "other"
            // mapping explicit.
            other -> LabelType.OTHER.label.lowercase(Locale.ROOT)

            // Mobile has no localized string here, so only the canonical mobile label, in any
            // case, matches this branch.
            LabelType.MOBILE.label.lowercase(Locale.ROOT)
            -> {
                LabelType.MOBILE.label.lowercase(Locale.ROOT)
            }

            else -> LabelType.OTHER.label.lowercase(Locale.ROOT)
        }
    }
}
