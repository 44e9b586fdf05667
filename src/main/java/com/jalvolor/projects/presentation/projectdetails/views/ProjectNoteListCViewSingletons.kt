/*
 * Supplies the note list's shared pieces as lambdas held in object fields, each created once when
 * the object is initialised and forwarding to a nested object's render function, so callers reuse
 * one instance per piece.
 */
package com.jalvolor.projects.presentation.projectdetails.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.Icons
import theme2.ComposeTheme

// Shared composable content for the project note list view.
internal object ProjectNoteListCViewSingletons {
    val noteListSpacerLambda: @Composable LazyItemScope.() -> Unit = { with(ProjectNoteListSpacer) { render() } }
    /**
     * Has no LazyItemScope receiver, unlike the spacer lambda, so it can fill any plain composable
     * slot rather than only a lazy list item.
     */
    val noteListIconLambda: @Composable () -> Unit = { ProjectNoteListIcon.render() }

    object ProjectNoteListSpacer {
        @Composable
        fun LazyItemScope.render() {
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    object ProjectNoteListIcon {
        @Composable
        fun render() {
            Icon(
                painter = painterResource(Icons.noteListIcon),
                contentDescription = "",
                tint = ComposeTheme.colors.noteIconTint,
            )
        }
    }
}
