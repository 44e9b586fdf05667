/*
 * Shared fallback arguments: deal id -1, empty context, and all other fields at their defaults.
 */
package router.args

val defaultArgs = DealDetailsInitArgs(
    dealLocalId = -1,
    openedFromContext = ""
)
