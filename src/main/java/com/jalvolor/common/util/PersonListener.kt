/*
 * Callback interface that receives an updated Person through one method.
 */
package com.jalvolor.common.util

import app.models.organization.Person

interface PersonListener {
    fun onPersonUpdated(person: Person)
}
