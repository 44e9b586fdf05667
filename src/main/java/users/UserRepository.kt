package users

import com.jalvolor.models.User

/** The company's users by server id, under the name the project notes tab gives them. */
typealias UserRepository = app.currency.UserRepository

suspend fun UserRepository.getUser(jalvolorId: Long): User? = getUserByJalvolorId(jalvolorId)
