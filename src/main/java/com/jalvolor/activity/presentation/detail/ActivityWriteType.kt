/*
 * Selects which repository call ActivitySaveUseCase makes when saving an activity.
 */
package com.jalvolor.activity.presentation.detail

enum class ActivityWriteType {
    Update,
    Create,
    Delete
}
