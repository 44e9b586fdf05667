/*
 * Scope kinds, used as the type of LeadFilter: user, team or filter.
 */
package com.jalvolor.models

enum class FilterScope { USER, TEAM, FILTER }
