/*
 * Registers Kodein singletons for the contact-groups import screen: a ContactIdsLoader, an
 * ImportContactGroupsViewModel tagged with its class's simple name, and the localized all-contacts
 * group name under a string tag. Callers apply groupsModuleInitializer inside their own DI
 * builder. That builder must also bind ContactGroupsQuery and Context, which are resolved here but
 * not bound.
 */
package com.jalvolor.commonfeatures.importcontacts

import android.content.Context
import com.jalvolor.commonfeatures.importcontacts.groups.ContactGroupsQuery
import com.jalvolor.commonfeatures.importcontacts.groups.ContactIdsLoader
import com.jalvolor.commonfeatures.importcontacts.groups.ImportContactGroupsViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import org.kodein.di.singleton
import app.resources3.ResourceIds

private val groupsModule = DI.Module("GroupsModule") {
    declareBindings()
}

val groupsModuleInitializer: DI.Builder.() -> Unit = {
    import(groupsModule)
}

private fun DI.Builder.declareBindings() {
    bind<ContactIdsLoader>() with singleton { createProvider() }

    bind<ImportContactGroupsViewModel>(
        tag = ImportContactGroupsViewModel::class.java.simpleName
    ) with singleton { createGroupsList(di) }

    // createGroupsList reads this value back through the same tag literal, so both must match.
    // Because it is a singleton, the string is read from resources once and later locale changes
    // are not picked up.
    bind<String>(
        tag = "groups_dialog_all_constants_name_binding_key"
    ) with singleton { getAllConstantsName() }
}

private fun NoArgBindingDI<Any>.createProvider(): ContactIdsLoader {
    return ContactIdsLoader()
}

private fun NoArgBindingDI<Any>.createGroupsList(di: DI): ImportContactGroupsViewModel {
    return ImportContactGroupsViewModel(
        di,
        instance<ContactGroupsQuery>(),
        instance<ContactIdsLoader>(),
        instance<String>(tag = "groups_dialog_all_constants_name_binding_key")
    )
}

private fun NoArgBindingDI<Any>.getAllConstantsName(): String {
    return instance<Context>().getString(ResourceIds.allContactsGroupName)
}
