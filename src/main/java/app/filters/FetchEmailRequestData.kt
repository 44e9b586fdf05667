/*
 * Holds the parameters of one email fetch: a folder, paging by start and limit (0 and 25 by
 * default), and nullable filters that stay null when unset.
 */
package app.filters

data class FetchEmailRequestData(
    val folder: String = "inbox",
    val start: Int = 0,
    val limit: Int = 25,
    val readFlag: Int? = null,
    val hasDeal: Int? = null,
    val dealStatus: String? = null,
    val shared: Int? = null,
    val toMe: Int? = null,
    val fromExistingContact: Int? = null,
    val hasAttachments: Int? = null
)
