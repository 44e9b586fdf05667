/*
 * Shows a project's notes as a scrolling list with a floating button for creating a new note, and
 * sends every user action to the caller through onEvent. Notes are refreshed when the composable
 * first enters composition and again on each ON_RESUME lifecycle event. Each note's text starts
 * empty and is filled in when the NoteContent event calls back with a string. That string is
 * stored in per-item remembered state so only that item recomposes. loadUsers gives each item the
 * users who commented, as Compose state loaded on the IO dispatcher.
 */
package com.jalvolor.projects.presentation.projectdetails.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import app.ui.list.MentionRender
import timeline.timelineNoteItem
import com.jalvolor.models.User
import com.jalvolor.projects.presentation.projectdetails.ProjectDetailsEvent
import com.jalvolor.projects.presentation.projectdetails.ProjectDetailsUiState
import com.jalvolor.uikit.compose.ui.JalvolorFab
import com.jalvolor.uikit.util.onLifecycleEvent
import di.currentDI
import org.kodein.di.direct
import org.kodein.di.instance
import users.UserRepository
import users.getUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun ProjectNoteListCView(
    state: ProjectDetailsUiState,
    onEvent: (ProjectDetailsEvent) -> Unit
) {
    onLifecycleEvent { _, event ->
        // Refresh the notes each time the screen is resumed.
        if (event == Lifecycle.Event.ON_RESUME) {
            onEvent(ProjectDetailsEvent.RefreshNotes)
        }
    }

    // The key is constant, so this runs once on entering composition and is not restarted by
    // recomposition.
    LaunchedEffect(null) {
        onEvent(ProjectDetailsEvent.RefreshNotes)
    }

    val context = LocalContext.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
        ) {
            state.notes.forEach {
                item {
                    // Starts as an empty AnnotatedString so the item can render before the text
                    // arrives; the state lives in this item's slot.
                    val noteText = remember { mutableStateOf(AnnotatedString.Builder().toAnnotatedString()) }
                    // A null noteContent is sent as an empty string; the callback writes the
                    // resolved text into noteText, which recomposes this item.
                    onEvent(
                        ProjectDetailsEvent.NoteContent(
                            it.noteContent ?: "",
                            context
                        ) {
                            // Inside this lambda, it is the string passed back, not the note.
                            val builder = AnnotatedString.Builder()
                            builder.append(it)
                            noteText.value = builder.toAnnotatedString()
                        }
                    )
                    timelineNoteItem(
                        noteContent = noteText.value,
                        timestamp = "",
                        null,
                        null,
                        commentsCount = it.commentsCount,
                        replyUserIds = it.commentedUsersIds,
                        onOpenNoteClicked = { onEvent(ProjectDetailsEvent.OpenNote(it.data)) },
                        onDeleteNoteClicked = {},
                        mentions = emptyList<MentionRender>(),
                        userLoader = { loadUsers(it) }
                    )
                }
                // A spacer item follows every note, including the last one.
                item {
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }

        // The button is declared after the list inside the Box, so it draws on top of the list at
        // the bottom end, lifted above the navigation bar inset.
        JalvolorFab(
            onClick = { onEvent(ProjectDetailsEvent.CreateNote) },
            modifier = Modifier
                .padding(16.dp)
                .windowInsetsPadding(WindowInsets.navigationBars)
                .align(Alignment.BottomEnd),
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(id = com.jalvolor.R.drawable.ic_add),
                contentDescription = null,
            )
        }
    }
}

/**
 * Returns state that holds an empty list until loading finishes.
 */
@Composable
fun loadUsers(commentUsers: List<Long>): State<List<User>> {
    val userRep: UserRepository? = currentDI().direct.instance()

    // The producer restarts whenever the id list or the repository instance changes.
    return produceState(initialValue = emptyList<User>(), key1 = commentUsers, key2 = userRep) {
        // The set drops duplicate ids: for example, [5, 7, 5] loads users 5 and 7 once each, and
        // the result order need not follow the input.
        val uniqueUsers = hashSetOf<Long>()
        uniqueUsers.addAll(commentUsers)

        value = withContext(Dispatchers.IO) {
            // If the repository is null, every id maps to null, so the result is empty; null
            // lookups are dropped.
            uniqueUsers.toList().mapNotNull { id ->
                userRep?.run {
                    this.getUser(id)
                }
            }
        }
    }
}
