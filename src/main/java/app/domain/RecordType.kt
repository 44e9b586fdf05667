/*
 * Names four kinds of record: deals, people, organizations and leads.
 */
package app.domain

enum class RecordType {
  DEAL,
  PERSON,
  ORGANIZATION,
  LEAD
}
