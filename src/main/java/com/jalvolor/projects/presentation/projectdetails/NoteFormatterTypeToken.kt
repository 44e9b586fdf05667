/*
 * Subclassing Kodein's TypeReference keeps NoteFormatter as a full runtime type for type-keyed
 * lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import com.jalvolor.utils.NoteFormatter
import org.kodein.type.TypeReference

class NoteFormatterTypeToken : TypeReference<NoteFormatter>()
