/*
 * Whether a user owns an item or only follows it.
 */
package com.jalvolor.models

enum class OwnershipType { OWNED, FOLLOWED }
