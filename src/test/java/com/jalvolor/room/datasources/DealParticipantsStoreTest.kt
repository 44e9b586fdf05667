package com.jalvolor.room.datasources

import androidx.test.core.app.ApplicationProvider
import app.data.repository.DealProductRepository
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.models.ModelData
import com.jalvolor.models.PersonData
import com.jalvolor.room.PDRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 5.5 rests on the session's store of deal participants, as a session's container resolves it
 * (DealProductRepository: DealRoomDataSource over deal_participants): saving the participant again
 * for the same person and deal keeps its row and takes the server's id, and each deal keeps its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DealParticipantsStoreTest {

    @Test fun aParticipantIsMatchedByPersonAndDeal() = runBlocking(Dispatchers.IO) {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val session = JalvolorApp.getSessionManager(app).createSession(5L, 6L, "demo")
        val participants = session.di.direct.instance<DealProductRepository>()

        val added = PersonData(ModelData(null, null), personLocalId = 7L, person = null, relatedDealLocalId = 3L)
        participants.updateDealProduct(added)
        val localId = added.getId()!!

        val synced = PersonData(ModelData(null, 901L), personLocalId = 7L, person = null, relatedDealLocalId = 3L)
        participants.updateDealProduct(synced)
        assertNull(synced.getId()) // matched the stored row, so nothing new was inserted

        participants.updateDealProduct(PersonData(ModelData(null, null), 7L, null, 4L))

        val stored = participants.observeDealProducts(3L).first()
        assertEquals(listOf(localId), stored.map { it.getId() })
        assertEquals(901L, stored.single().getJalvolorId())
        assertEquals(1, participants.observeDealProducts(4L).first().size)
        session.di.direct.instance<PDRoomDatabase>().close()
    }
}
