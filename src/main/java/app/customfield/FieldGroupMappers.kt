/*
 * Builds a FieldGroupRoom from a FieldGroup by passing the five same-named properties in order.
 */
package app.customfield

import app.customfield2.FieldGroup

fun FieldGroup.toFieldGroupRoom() = FieldGroupRoom(remoteId, colour, parentEntity, name, orderNr)
