/*
 * These are the states that pick the style of a mention in note text.
 */
package com.jalvolor.base.presentation.view.note.mention

enum class MentionUserState { CURRENT, OTHER, RESTRICTED, DEACTIVATED, HIDDEN }
