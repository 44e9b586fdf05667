/*
 * Fixed list of field key suffixes, covering an until part, currency, and address and location
 * components.
 */
package app.customfield2

object FieldSuffixes {
    val suffixList = listOf(
        "_until", "_currency",
        "_formatted_address", "_subpremise", "_sublocality", "_street_number", "_route", "_postal_code", "_long",
        "_lat", "_country", "_timezone_id", "_locality", "_admin_area_level_1", "_admin_area_level_2"
    )
}
