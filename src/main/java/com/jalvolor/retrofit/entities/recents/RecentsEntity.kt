/*
 * Sealed base type: all recents payload variants must extend it here.
 */
package com.jalvolor.retrofit.entities.recents

sealed class RecentsEntity
