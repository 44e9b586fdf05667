/*
 * One labeled email or phone entry with a primary flag.
 */
package app.person.model

data class RelatedPersonContact(val label: String?, val value: String?, val isPrimary: Boolean)
