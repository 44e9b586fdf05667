/*
 * Declares an interface with no members, so types can carry it only as a tag.
 */
package com.jalvolor.presentation.leads.label

interface LeadLabelsMarker
