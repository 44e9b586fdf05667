/*
 * Shared screen-name constants for label events: person and organization detail views and their
 * add-new dialogues.
 */
@file:JvmName("LabelEventsKt")

package com.jalvolor.analytics.event.unsorted

const val PERSON_DETAIL_VIEW = "person_detail_view"

const val PERSON_ADD_NEW_VIEW = "person_add_new_dialogue"

const val ORGANIZATION_DETAIL_VIEW = "organization_detail_view"

const val ORGANIZATION_ADD_NEW_VIEW = "organization_add_new_dialogue"
