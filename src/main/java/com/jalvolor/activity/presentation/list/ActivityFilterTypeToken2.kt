/*
 * Captures the full SessionDependencies type for Kodein's generic type lookup.
 */
package com.jalvolor.activity.presentation.list

import org.kodein.type.TypeReference
import app.session.SessionDependencies

class ActivityFilterTypeToken2 : TypeReference<SessionDependencies>() {
}
