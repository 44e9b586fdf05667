/*
 * Joins a deal's field value with its declaration, which may be absent.
 */
package app.customfield

class DealCustomFieldPair(
    val dealCustom: DealCustomField,
    val customField: DealCustomFieldDeclaration?
)
