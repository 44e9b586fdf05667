/*
 * Kinds of home sections; ordinals run 0 to 3 in declared order.
 */
package com.jalvolor.models

enum class HomeSectionType { AGENDA, ATTENTION_NEEDED, EXPECTED_DEALS, QUICK_ACTION }
