/*
 * Holds an optional linked entity's id, name and archived state.
 */
package app.linkedentity

data class LinkedEntityUIModel(val localId: Long?, val name: String?, val isArchived: Boolean)
