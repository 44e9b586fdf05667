/*
 * Kodein TypeReference subclass that keeps the TaskRepository type at runtime.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import boards.TaskRepository
import org.kodein.type.TypeReference

class TypeCaptureTaskRepository : TypeReference<TaskRepository>() {

}
