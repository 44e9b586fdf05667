/*
 * Callbacks for taps on a person row, its action icon, or the add row.
 */
package app.activity.participants

import app.models.organization.Person

interface ParticipantActionListener {
    fun onPersonClicked(person: Person)
    fun onAddClicked()
    fun onPersonActionClicked(person: Person)
}
