/*
 * Builds a Kodein module for one people list screen, binding the linked people presenter under its
 * simple class name. The screen arguments are captured when the module is created, so a new module
 * is needed for each distinct organisation.
 */
package app.di.modules

import com.jalvolor.organization.presentation.details.linkedpeople.LinkedPeopleViewModel as PeopleListPresenter
import org.kodein.di.DI
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.provider
import org.kodein.type.generic
import app.router.screen.Screen

/**
 * Creates the module that binds [PeopleListPresenter].
 *
 * @param args Arguments of the people list screen.
 */
fun createModule(args: Screen.PeopleList) = DI.Module("PeopleList") {
    declareBindings(args, this)
}

private fun declareBindings(args: Screen.PeopleList, builder: DI.Builder) {
    builder.Bind(
        generic<PeopleListPresenter>(),
        PeopleListPresenter::class.java.simpleName,
        null
    ) with builder.provider {
        // Provider binding: each lookup creates a new presenter, and every one uses the args
        // captured above.
        providePeopleListPresenter(args, this)
    }
}

private fun providePeopleListPresenter(args: Screen.PeopleList, di: NoArgBindingDI<*>): PeopleListPresenter {
    // The presenter receives the whole container through di.di plus the organisation's local id.
    return PeopleListPresenter(di.di, args.orgLocalId)
}
