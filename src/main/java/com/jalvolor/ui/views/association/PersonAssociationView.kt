/*
 * Shows a Person as an association on top of AssociationView by casting the base class's untyped
 * arguments to Person. A click opens OnDemandLinkPersonActivity for a result, using the inherited
 * requestCode and source. bindAssociation lets the base class bind first. It then swaps the
 * association image for the person's profile picture when a person is given, the flag is true and
 * a session is active.
 */
package com.jalvolor.ui.views.association

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.ui.activities.contacts.ondemand.link.OnDemandLinkPersonActivity
import contacts.Person
import databinding.ViewAssociationBinding
import extensions.ViewUtils

class PersonAssociationView(
    context: Context,
    attrs: AttributeSet
) : AssociationView(context, attrs) {

    val binding: ViewAssociationBinding = ViewAssociationBinding.inflate(LayoutInflater.from(context), this, true)

    override fun getAssociationName(association: Any?): String {
        // The cast is to a non-null Person, so a null or non-Person argument throws. A person
        // without a name yields an empty string.
        return getAssociationName(association as Person)
    }

    fun getAssociationName(association: Person): String {
        return association.name ?: ""
    }

    @StringRes
    override fun getAssociationNameHint(): Int {
        return R.string.lbl_choose_contact
    }

    override fun getAssociationTypeIconImageLevel(): Int? {
        return 0
    }

    override fun onClick() {
        startLinkPersonActivity()
    }

    override fun setAssociation(showAddButtonIfAssociationIsNull: Boolean?, association: Any?) {
        // A null flag fails the Boolean cast and a non-Person association fails the Person? cast.
        // A null association passes through.
        bindAssociation(showAddButtonIfAssociationIsNull as Boolean, association as Person?)
    }

    fun startLinkPersonActivity() {
        // The values are copied into locals so the Activity and null checks below can smart-cast
        // them.
        val context = context
        val requestCode = requestCode

        // When the context is not an Activity or no requestCode is set, the click does nothing.
        if (context is Activity && requestCode != null) {
            OnDemandLinkPersonActivity.launch(context, requestCode, source)
        }
    }

    fun bindAssociation(
        showAddButtonIfAssociationIsNull: Boolean,
        association: Person?
    ) {

        // super is named so the base implementation runs rather than this class's override, which
        // would loop back into bindAssociation.
        super.setAssociation(showAddButtonIfAssociationIsNull, association)

        if (association != null) {
            val person: Person? =
                (if (showAddButtonIfAssociationIsNull) association else null)

            if (person != null && JalvolorApp.getActiveSession() != null) {
                ViewUtils.show(binding.profilePicture)
                ViewUtils.hide(binding.associationImage)
                binding.profilePicture.setPerson(person)
            }
        }
    }
}
