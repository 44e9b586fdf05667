/*
 * Contract between an audio note screen and its logic. It exposes LiveData for amplitude,
 * duration, position, file name, transcription state and intents to launch, plus SingleLiveEvent
 * triggers for play, delete and rename. It also declares commands for looping, sharing, importing
 * a picked file and toggling transcription.
 */
package com.jalvolor.ui.fragments.audionotes

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import events.SingleLiveEvent

interface AudioNotesView {
    val amplitudeLiveData: LiveData<Float>
    val durationLiveData: LiveData<Int>
    val positionLiveData: LiveData<Int>
    val fileNameLiveData: LiveData<String>
    val playEvent: SingleLiveEvent<Void>
    val deleteEvent: SingleLiveEvent<Void>
    val renameEvent: SingleLiveEvent<Void>
    val transcriptionState: LiveData<AudioNoteViewModel.RecordingState?>
    val intentLiveData: LiveData<Intent>

    fun setLoopEnabled(checked: Boolean)
    fun finishScreen()
    fun showSavedMessage()
    fun showDeleteDialog()
    fun hideProgress()
    fun shareText(content: String, context: Context)
    fun openFilePicker()
    fun importFile(uri: Uri, contentResolver: ContentResolver)
    fun setTranscriptionVisible(isTranscription: Boolean)
}
