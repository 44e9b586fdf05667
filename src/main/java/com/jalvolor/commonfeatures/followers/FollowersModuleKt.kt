/*
 * Builds the Kodein DI setup for the followers feature. A private shared module binds
 * FollowersViewModel and a tagged CallSummaryViewModel. followersModuleFor returns a builder
 * lambda that imports that module and adds three tagged singletons describing the linked entity.
 * CallSummaryViewModel resolves its arguments from those three tags, so its binding only resolves
 * inside a DI built from that lambda.
 */
package com.jalvolor.commonfeatures.followers

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

private val module =
    DI.Module(
        name = "FollowersModule",
        allowSilentOverride = false,
        init = { registerBindings() }
    )

// Binds the entity whose followers are shown, on top of the shared followers module.
fun followersModuleFor(
    linkedLocalId: Long,
    linkedJalvolorId: Long,
    linkedType: String
): DI.Builder.() -> Unit {
    return {
        import(module)

        bind<Long>(tag = "follower_linked_local_id_binding_key") with singleton { linkedLocalId }

        bind<Long>(tag = "follower_linked_jalvolor_id_binding_key") with singleton { linkedJalvolorId }

        bind<String>(tag = "follower_linked_type_binding_key") with singleton { linkedType }
    }
}

private fun DI.Builder.registerBindings() {

    bind<FollowersViewModel>() with singleton {
        FollowersViewModel(instance(), instance(), instance())
    }

    // The tag is the class's simple name, so callers must retrieve it with that same tag.
    bind<CallSummaryViewModel>(tag = CallSummaryViewModel::class.java.simpleName) with singleton {
        CallSummaryViewModel(
            instance(tag = "follower_linked_type_binding_key"),
            instance(tag = "follower_linked_local_id_binding_key"),
            instance(tag = "follower_linked_jalvolor_id_binding_key"),
            instance()
        )
    }

}
