/*
 * Declares no members, so implementing it only tags a type.
 */
package com.jalvolor.utils

interface EmptyMarker {
}
