/*
 * Keeps a list of EmailMessageParticipant as JSON through the shared Gson instance.
 */
package com.jalvolor.room

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import app.email.EmailMessageParticipant
import app.serialization.GsonProvider

internal class ParticipantListConverter {

    @TypeConverter
    fun participantsFromJson(data: String?): List<EmailMessageParticipant> {
        val type = ParticipantListTypeToken().type
        // A null column or a stored JSON null both read back as an empty list, and malformed JSON
        // throws.
        return GsonProvider.getGson().fromJson(data, type) ?: emptyList()
    }

    @TypeConverter
    fun participantsToJson(participants: List<EmailMessageParticipant>?): String =
        GsonProvider.getGson().toJson(participants)

    /**
     * Captures the generic element type that erasure would otherwise hide from Gson.
     */
    private class ParticipantListTypeToken :
        TypeToken<List<EmailMessageParticipant>>()
}
