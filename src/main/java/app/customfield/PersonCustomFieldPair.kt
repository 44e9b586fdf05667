/*
 * Pairs a person field record with an optional declaration, compared by value.
 */
package app.customfield

data class PersonCustomFieldPair(
    val personCustom: PersonCustomFieldRoom,
    val customField: PersonCustomFieldDeclarationRoom?,
)
