/*
 * Names the kinds of deal field the edit screen distinguishes.
 */
package com.jalvolor.deal.presentation.edit

enum class DealEditField {
    PERSON,
    ORG,
    VALUE,
    PROBABILITY,
    CLOSE_DATE,
    LABEL,
    CUSTOM
}
