/*
 * Converts a PersonData model into a flat row of local id, remote id, person link and deal link,
 * and rebuilds the model from that row.
 */
package app.activity4

import com.jalvolor.models.ModelData
import com.jalvolor.models.PersonData

data class DealParticipantRoom(
    val localId: Long? = null,

    var remoteId: Long? = null,

    val personLocalId: Long? = null,

    val relatedDealLocalId: Long? = null
) {
    companion object {
        fun fromModel(model: PersonData): DealParticipantRoom {
            return DealParticipantRoom(
                model.id,
                model.data,
                model.personLocalId,
                model.relatedDealLocalId
            )
        }
    }

    fun toModel(): PersonData {
        // Local and remote ids are regrouped into one ModelData, and the third PersonData argument
        // is always null, so it is never filled in from this row.
        return PersonData(
            ModelData(localId, remoteId),
            personLocalId,
            null,
            relatedDealLocalId
        )
    }
}
