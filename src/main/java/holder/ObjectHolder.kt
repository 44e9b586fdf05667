/*
 * Holds a shared default marker object and a separate placeholder singleton.
 */
package holder

internal object ObjectHolder {

    val defaultMarker: DefaultMarker = DefaultMarker

    object DefaultMarker

    object Placeholder
}
