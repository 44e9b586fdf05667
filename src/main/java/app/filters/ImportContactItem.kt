/*
 * One labelled contact value, used for both phones and emails; every field may be null.
 */
package app.filters

data class ImportContactItem(
    val label: String?,
    val value: String?,
    val isPrimary: Boolean?
)
