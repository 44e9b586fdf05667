/*
 * Kinds of record an activity can be linked to: deal or lead, organization, person.
 */
package app.activity.participants

enum class AssociationType {
    DEAL_OR_LEAD_ASSOCIATION, ORG_ASSOCIATION, PERSON_ASSOCIATION
}
