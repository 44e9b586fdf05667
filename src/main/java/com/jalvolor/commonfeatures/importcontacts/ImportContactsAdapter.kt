/*
 * Shows ImportContactsModel rows in a RecyclerView and binds each row with the shared
 * ContactClickListener and the current SearchConstraint. New lists and constraints come in through
 * updateContacts. It diffs the stored list against the incoming one before replacing it, so only
 * the rows that change are rebound.
 */
package com.jalvolor.commonfeatures.importcontacts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.filters.ImportContactsModel
import app.util2.LayoutIds
import com.jalvolor.models.SearchConstraint

internal class ImportContactsAdapter(private val listener: ContactClickListener) : RecyclerView.Adapter<ImportContactViewHolder>() {

    /**
     * The constraint the visible rows were last bound with. areContentsTheSame compares it to the
     * incoming constraint.
     */
    private var searchConstraint: SearchConstraint = SearchConstraint.EMPTY
    /**
     * Assigning stores copies of the items without notifying the adapter; use updateContacts() to pass a SearchConstraint value and dispatch the changes
     */
    var contacts: List<ImportContactsModel> = listOf()
        set(value) {
            field = value.map { it.copy() }
        }

    override fun onBindViewHolder(holder: ImportContactViewHolder, position: Int) {
        holder.bind(contacts[position], listener, searchConstraint)
    }

    override fun getItemCount(): Int {
        return contacts.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImportContactViewHolder {
        return ImportContactViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(LayoutIds.IMPORT_CONTACT_ITEM, parent, false)
        )
    }

    /**
     * Update that clears any search constraint back to EMPTY.
     */
    fun submitContacts(contacts: List<ImportContactsModel>) {
        updateContacts(contacts, SearchConstraint.EMPTY)
    }

    fun updateContacts(contacts: List<ImportContactsModel>, searchConstraint: SearchConstraint) {

        // The callback reads the old list from the field, so the diff must be calculated before
        // the field is reassigned below. calculateDiff runs synchronously on the caller's thread.
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return this@ImportContactsAdapter.contacts.count()
            }

            override fun getNewListSize(): Int {
                return contacts.count()
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Rows match by id. For example, with old ids 1, 2, 3, new ids 1, 3 and an
                // unchanged constraint, only row 2 is removed.
                return this@ImportContactsAdapter.contacts[oldItemPosition].id == contacts[newItemPosition].id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // A changed constraint marks every matched row as changed, so all of them are
                // rebound with the new constraint even when the contact itself is equal.
                return this@ImportContactsAdapter.searchConstraint == searchConstraint &&
                    this@ImportContactsAdapter.contacts[oldItemPosition] == contacts[newItemPosition]
            }
        })

        this.contacts = contacts
        this.searchConstraint = searchConstraint
        diffResult.dispatchUpdatesTo(this)
    }
}
