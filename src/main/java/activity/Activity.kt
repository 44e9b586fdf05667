package activity

/** An activity as the project plan's rows carry it, under the name the project details events give it. */
typealias Activity = PdActivity
