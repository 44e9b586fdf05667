/*
 * Subclasses Kodein's TypeReference so the EntityDao type is captured for injection lookups.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.repositories.EntityDao
import org.kodein.type.TypeReference

class EntityDaoTypeToken : TypeReference<EntityDao>()
