/*
 * Subclassing TypeReference keeps NoteCommentSaver as a type Kodein can resolve.
 */
package com.jalvolor.timeline.business.data.repository.impl

import app.peltelor.NoteCommentSaver
import org.kodein.type.TypeReference

class NoteCommentSaverTypeToken : TypeReference<NoteCommentSaver>()
