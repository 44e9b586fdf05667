/*
 * Pairs a map of string data with a mention user state value.
 */
package com.jalvolor.ui.note

import com.jalvolor.base.presentation.view.note.mention.MentionUserState

data class Mention(val data: Map<String, String>, val type: MentionUserState)
