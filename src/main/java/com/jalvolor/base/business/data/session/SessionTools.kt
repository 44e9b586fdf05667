package com.jalvolor.base.business.data.session

import app.session.SessionDependencies

/**
 * One signed-in user in one company, as screens and use cases see it. The sessionless state is a
 * session too: its sessionId is "NO_SESSION".
 */
interface SessionTools : SessionDependencies {
    /**
     * The company this session belongs to.
     */
    val id: Long

    val userId: Long
}
