/*
 * Captures SessionDependencies as a Kodein TypeReference, a generic type token.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import app.session.SessionDependencies
import org.kodein.type.TypeReference

class TypeCaptureSessionDependencies : TypeReference<SessionDependencies>() {

}
