/*
 * Joins an organization's field value with its declaration, which may be absent.
 */
package app.customfield

class OrganizationCustomFieldPair(
    val orgCustom: OrganizationCustomField,
    val customField: OrganizationCustomFieldDeclaration?
)
