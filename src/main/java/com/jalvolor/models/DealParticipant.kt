package com.jalvolor.models

/** A deal's participant: the deal-person link row with its person (what DealParticipantsUseCase emits). */
typealias DealParticipant = PersonData
