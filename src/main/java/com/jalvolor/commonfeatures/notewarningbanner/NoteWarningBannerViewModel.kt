/*
 * Holds the state for a banner that warns about a note tied to a deal. On creation it loads the
 * deal on the IO context and copies its title, note count and the per-deal note limit into Compose
 * state. It raises a limit error when the count has reached the limit. Callers then report the
 * note's length through updateSizeWarning, which sets a size warning or error unless the limit
 * error is already shown.
 */
package com.jalvolor.commonfeatures.notewarningbanner

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.base.business.offline.ConnectionManager
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.Deal
import com.jalvolor.models.NoteMetaInfo
import com.jalvolor.repositories.DealRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import id.CoroutineContextProvider
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

class NoteWarningBannerViewModel(
    override val di: DI,
    val noteMetaInfo: NoteMetaInfo,
) : ViewModel(), DIAware {

    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val dealRepository: DealRepository by instance()
    val connectionManager: ConnectionManager by instance()
    val userSelfStorageHelper: UserSelfStorageHelper by instance()

    private val dealLoaded: MutableState<Boolean> = mutableStateOf(false)
    val noteText: MutableState<String?> = mutableStateOf("")
    val notesCount: MutableState<Int> = mutableIntStateOf(0)
    val notesLimit: MutableState<Int> = mutableIntStateOf(100)
    val warningState: MutableState<NoteWarningType?> = mutableStateOf(null)

    init {
        observeDeal()
    }

    private fun applyDeal(deal: Deal) {
        dealLoaded.value = true
        // The limit is read from the stored user settings and replaces the default of 100 set on
        // the field.
        notesLimit.value = userSelfStorageHelper.getInt("company.settings.notes.per.deal")
        noteText.value = deal.title
        notesCount.value = deal.noteCount ?: 0
    }

    private fun checkNoteLimit() {
        // Example: 100 notes with a limit of 100 sets the limit error. Nothing in this class
        // clears it afterwards.
        if (notesCount.value >= notesLimit.value) {
            warningState.value = NoteWarningType.LIMIT_ERROR
        }
    }

    fun observeDeal() {
        viewModelScope.launchWithDefaultHandler {
            withContext(coroutineContextProvider.io) {
                // Without a deal remote id nothing is fetched, and all state keeps its defaults.
                val dealRemoteId = noteMetaInfo.deal?.remoteId ?: run {
                    return@withContext
                }
                val (latestDeal, _) =
                    dealRepository.fetchDealByJalvolorId(
                        jalvolorId = dealRemoteId,
                    )
                // A null deal leaves the state untouched, so no limit check runs.
                latestDeal?.let {
                    applyDeal(it)
                    checkNoteLimit()
                }
            }
        }
    }

    fun updateSizeWarning(noteSize: Int) {
        // The limit error takes precedence, so size checks never overwrite it.
        if (warningState.value == NoteWarningType.LIMIT_ERROR) return

        // Error above 100000 characters, warning above 90000
        when {
            // Example: 95000 characters gives SIZE_WARNING, 100001 gives SIZE_ERROR, and 90000
            // clears the warning to null.
            noteSize > 100000 -> warningState.value = NoteWarningType.SIZE_ERROR
            noteSize > 90000 -> warningState.value = NoteWarningType.SIZE_WARNING
            else -> warningState.value = null
        }
    }
}
