/*
 * Maps each custom field type to the string value stored for it. Names and values can differ, such
 * as SINGLE_OPTION to "enum" or TEXT to "varchar".
 */
package app.customfield2

enum class CustomFieldType(val value: String) {
    TIME("time"),
    TIME_RANGE("timerange"),
    DATE("date"),
    DATE_RANGE("daterange"),
    SINGLE_OPTION("enum"),
    MULTIPLE_OPTION("set"),
    DOUBLE("double"),
    USER("user"),
    PERSON("person"),
    ORGANIZATION("organization"),
    LINKED_PERSON("linked_person"),
    LINKED_PEOPLE("linked_people"),
    TEXT("varchar"),
    MONEY("monetary"),
    ADDRESS("address"),
    PHONE("phone"),
    AUTOCOMPLETE("varchar_auto"),
    LARGE_TEXT("text"),
    NONE("none"),
    EMAIL("email"),
    FORMULA("formula"),
    PROBABILITY("probability"),
    INT("int")
}
