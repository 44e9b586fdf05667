package app.activity4

import com.jalvolor.room.entities.lead.LeadRoom

class NoteRelationsBinder(
    private val note: NoteRoom,
    private val organization: OrganizationSaveModel?,
    private val person: PersonSyncRecord?,
    private val deal: DealBundle?,
    private val lead: LeadRoom?,
) {
    /** Attaches the related organization, person, deal and lead to the note and returns it. */
    fun build(): NoteRoom {
        // Every relation is overwritten, so a null argument clears any relation already set on the
        // note.
        note.organization = organization?.build()
        note.person = person?.buildPerson()
        note.deal = deal?.buildDeal()
        note.lead = lead
        // Returns the instance it was given, mutated.
        return note
    }
}
