/*
 * Callback for a chosen association kind; the value may be null.
 */
package app.activity.participants

interface AssociationTypeListener {
    fun onAssociationTypeSelected(type: AssociationType?)
}
