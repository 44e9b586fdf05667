/*
 * Yields a builder extension that imports a named module binding DealParticipantsViewModel and
 * adds two tagged Long singletons carrying the deal's local and jalvolor ids. The view model looks
 * those ids up by the same string tags, so the tags must match exactly and the ids must be bound
 * in the same container as the import.
 */
package app.di.modules

import com.jalvolor.ui.activities.dealparticipants.DealParticipantsViewModel

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

private val dealParticipantsModule =
    DI.Module(name = "DealParticipantsModule") {
        configureDealParticipantsModule(this)
    }

fun createDealParticipantsModule(
    dealLocalId: Long,
    dealJalvolorId: Long,
): DI.Builder.() -> Unit {
    return {
        bindDeal(dealLocalId, dealJalvolorId, this)
    }
}

private fun bindDeal(
    dealLocalId: Long,
    dealJalvolorId: Long,
    b: DI.Builder,
) {
    b.import(dealParticipantsModule)
    // Both ids are Long, so only the tag tells them apart; swapping the tags would silently swap
    // the ids.
    b.bind<Long>(
        tag = "deal_participant_local_id_binding_key",
    ) with b.singleton {
        provideLocalId(dealLocalId)
    }

    b.bind<Long>(
        tag = "deal_participant_jalvolor_id_binding_key",
    ) with b.singleton {
        provideJalvolorId(dealJalvolorId)
    }
}

private fun provideLocalId(dealLocalId: Long): Long {
    return dealLocalId
}

private fun provideJalvolorId(dealJalvolorId: Long): Long {
    return dealJalvolorId
}

private fun configureDealParticipantsModule(module: DI.Builder) {
    module.bind<DealParticipantsViewModel>(
        tag = DealParticipantsViewModel::class.java.simpleName,
    ) with module.singleton {
        // Created once per container on first retrieval; the use case and coroutine context
        // provider are resolved by type alone, with no tag.
        DealParticipantsViewModel(
            localId = instance<Long>("deal_participant_local_id_binding_key"),
            jalvolorId = instance<Long>("deal_participant_jalvolor_id_binding_key"),
            dealParticipantsUseCase = instance(),
            coroutineContextProvider = instance(),
        )
    }
}

/** The participants screen's module under the name its activity calls (DealParticipantsActivity.getDiModule). */
object DealParticipantsModule {
    fun create(dealLocalId: Long, dealJalvolorId: Long): DI.Builder.() -> Unit =
        createDealParticipantsModule(dealLocalId, dealJalvolorId)
}
