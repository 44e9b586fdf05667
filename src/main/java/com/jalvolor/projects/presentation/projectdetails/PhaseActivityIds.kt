/*
 * Holds an optional phase id and an optional activity local id; both default to null.
 */
package com.jalvolor.projects.presentation.projectdetails

class PhaseActivityIds(val phaseId: Long? = null, val activityLocalId: Long? = null)
