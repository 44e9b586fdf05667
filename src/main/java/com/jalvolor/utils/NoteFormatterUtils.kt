package com.jalvolor.utils

/** The note formatter under the name the project details view model gives it. */
typealias NoteFormatterUtils = NoteFormatter
