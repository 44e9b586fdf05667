/*
 * Callback with two entry points: person participants arrive as LinkedEmailParticipant, and
 * organization participants arrive as LinkedEmailThreadParticipant.
 */
package app.customfields2

import app.activity4.LinkedEmailParticipant
import app.activity4.LinkedEmailThreadParticipant

interface ParticipantListener {
    fun onPersonParticipant(participant: LinkedEmailParticipant)
    fun onOrgParticipant(participant: LinkedEmailThreadParticipant)
}
