/*
 * Single list state keeping ListUiState's defaults: footer row type, null id.
 */
package com.jalvolor.activity.presentation.list

object Empty : ListUiState()
