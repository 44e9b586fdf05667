package com.jalvolor.commonfeatures.importcontacts

import com.jalvolor.commonfeatures.importcontacts.groups.ContactGroupsQuery
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * Used as the screen's and its fragment's diConfig, bringing in the import module's bindings once:
 * the preview fragment's container extends the screen's, so both share one view model.
 */
val importContactsDiConfig: DI.Builder.() -> Unit = {
    importOnce(importContactsModule)
}

private val importContactsModule = DI.Module("ImportContactsModule") {
    // Singletons share one instance per DI container.
    bind<PhoneContactsUseCase>() with singleton { PhoneContactsUseCase() }
    bind<ContactGroupsQuery>() with singleton { ContactGroupsQuery() }
    // PermissionChecker (PermissionUtils) comes from the program's container (di/AppModule), where the
    // callers' WhatsappCaller resolves it too: this screen's container may not bind it again.
    // Tagged with the class's simple name, so lookups must use that same tag.
    bind<ImportContactsViewModel>(tag = ImportContactsViewModel::class.java.simpleName) with singleton {
        ImportContactsViewModel(
            application = instance(),
            permissionsUtil = instance(),
            phoneContactsUseCase = instance(),
            getGroupsUseCase = instance()
        )
    }
}
