package app.di.modules

import org.kodein.di.DI

/**
 * The calendar module under the name CalendarActivity calls it by (`CalendarDIModule.getCalendarModule()`);
 * it is the file-level [getCalendarModule] of CalendarDIModule.kt.
 */
object CalendarDIModule {
    fun getCalendarModule(): DI.Builder.() -> Unit = app.di.modules.getCalendarModule()
}
