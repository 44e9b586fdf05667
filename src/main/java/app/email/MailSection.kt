/*
 * Lists mail filter options, several of which share one sectionId grouping value.
 */
package app.email

enum class MailSection(val sectionId: Int) {

    UNREAD(1),
    HAS_DEAL(2),
    HAS_OPEN_DEAL(2),
    HAS_NO_DEAL(2),
    SHARED(3),
    NOT_SHARED(3),
    TO_ME(4),
    FROM_EXISTING_CONTACT(4),
    ONLY_WITH_ATTACHMENT(4)

}
