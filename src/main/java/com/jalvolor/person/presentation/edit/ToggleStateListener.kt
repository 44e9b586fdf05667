/*
 * Keeps the fragment's toggle the inverse of the call log ignore flag, and skips the update when
 * no binding exists.
 */
package com.jalvolor.person.presentation.edit

import app.data.repository.CallLogRepository

class ToggleStateListener(private val fragment: PersonEditFragment) : CallLogRepository.CallLogCallback {
    override fun onIgnoreChanged(ignore: Boolean) {
        fragment.binding?.toggleView?.setToggled(!ignore)
    }
}
