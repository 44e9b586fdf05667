/*
 * Builds a Kodein module that binds CalendarViewModel, and getCalendarModule returns a builder
 * function that imports this module into a container. Each retrieval runs the provider, which
 * creates a new view model and resolves its six dependencies from untagged bindings.
 */
package app.di.modules

import com.jalvolor.ui.activities.calendar.CalendarViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider

fun getCalendarModule(): (DI.Builder) -> Unit = moduleInitializer

private val moduleInitializer: DI.Builder.() -> Unit = {
    import(
        module = calendarModule
    )
}

private val calendarModule =
    DI.Module(
        name = "CalendarModule",
        init = {
            bindActivityCalendarPresenter()
        }
    )

private fun DI.Builder.bindActivityCalendarPresenter() {
    // Lookups must pass the class simple name as the tag, because an untagged lookup of
    // CalendarViewModel will not match this binding.
    bind<CalendarViewModel>(
        tag = CalendarViewModel::class.java.simpleName
    ) with provider {
        CalendarViewModel(
            usersUseCase = instance(tag = null),
            coroutineContextProvider = instance(tag = null),
            resourceWrapper = instance(tag = null),
            session = instance(tag = null),
            sessionPrefs = instance(tag = null),
            pdActivityRepository = instance(tag = null),
        )
    }
}
