package com.jalvolor.projects.presentation.taskdetails

import androidx.compose.runtime.Composable
import com.jalvolor.uikit.compose.LinearLoadingIndicator

/**
 * The progress line shown while a project or task is being saved (the project details screen shows it
 * while its save runs), as the task screen shows [LinearLoadingIndicator] for its own save.
 */
@Composable
fun showTaskAssignedView() = LinearLoadingIndicator()
