/*
 * Outcome kinds: success, offline, missing fields, or a general case.
 */
package app.customfield2

enum class ResultStatus {
    SUCCESS,
    OFFLINE,
    MISSING_FIELDS,
    GENERAL
}
