/*
 * Contact channel kinds; declaration order sets each ordinal, with PHONE as 0.
 */
package com.jalvolor.models

enum class ContactType {
    PHONE,
    IM,
    EMAIL;
}
