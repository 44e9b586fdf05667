/*
 * Contract with one no-argument analytics hook for a guests-done click.
 */
package analytics

interface ActionEvents {
    fun logGuestsDoneClicked()
}
