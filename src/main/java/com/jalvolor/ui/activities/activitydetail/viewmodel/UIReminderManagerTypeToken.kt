/*
 * Subclasses Kodein's TypeReference so the UIReminderManager type is captured for injection
 * lookups.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.util.reminder.UIReminderManager
import org.kodein.type.TypeReference

class UIReminderManagerTypeToken : TypeReference<UIReminderManager>()
