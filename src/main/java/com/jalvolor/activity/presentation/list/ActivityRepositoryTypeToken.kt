/*
 * Captures the full ActivityDataSource type for Kodein's generic type lookup.
 */
package com.jalvolor.activity.presentation.list

import app.activity3.ActivityDataSource
import org.kodein.type.TypeReference

class ActivityRepositoryTypeToken : TypeReference<ActivityDataSource>() {
}
