/*
 * Pairs an optional Note with a success flag and an optional error message.
 */
package com.jalvolor.models

class NoteResult(
    private val note: Note?,
    private val isSuccessful: Boolean,
    private val errorMessage: String? = null
) {
    fun getNote(): Note? {
        return note
    }
    fun isSuccessful(): Boolean {
        return isSuccessful
    }
}
