package app.di.modules2

import app.router.screen.Screen
import com.jalvolor.contactslist.presentation.ContactsListViewModel2
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider

/**
 * The contacts list's view model; what it reads (the person and organization repositories, filters,
 * teams, users, permissions) the session binds.
 */
fun contactsListModule(args: Screen.ContactsList): DI.Module = DI.Module("ContactsList") {
    // The binding is tagged with the view model's simple class name.
    bind<ContactsListViewModel2>(tag = ContactsListViewModel2::class.java.simpleName) with provider {
        // provider builds a fresh view model on every retrieval, resolving its dependencies from
        // the enclosing container.
        ContactsListViewModel2(di)
    }
}
