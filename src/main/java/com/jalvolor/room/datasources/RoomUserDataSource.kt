/*
 * Serves the ProductRepository user calls from FilterSyncDao, converting between UserRoom rows and
 * User models. Every read maps rows through toUserModel, which parses the stored access JSON into
 * UserAccess objects. insertUsers goes the other way through toUserEntity, which writes access
 * back as JSON and turns null active or deleted flags into false. getAllUsers returns only the
 * rows from getPending, while getAllUsersList returns those from getAll.
 */
package com.jalvolor.room.datasources

import app.activity4.UserRoom
import app.company2.UserAccess
import app.customfields2.FilterSyncDao
import app.data.repository.ProductRepository
import app.serialization.GsonProvider
import com.google.gson.reflect.TypeToken
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.ModelData
import com.jalvolor.models.User

class RoomUserDataSource(
    private val userDao: FilterSyncDao,
) : ProductRepository {
    override suspend fun getAllUsers(): List<User> = userDao.getPending().map { it.toUserModel() }

    override suspend fun getAllUsersList(): List<User> = userDao.getAll().map { it.toUserModel() }

    override suspend fun getUserByRemoteId(remoteId: Long): User? = userDao.getByRemoteId(remoteId)?.toUserModel()

    // Writes the generated local ids back to the given models
    override suspend fun insertUsers(model: List<User>) {
        // The returned ids are matched to models by position, so saveAll must return them in input
        // order and no more of them than there are models; with three models, ids 0 to 2 go to
        // models 0 to 2.
        userDao.saveAll(model.map { it.toUserEntity() }).forEachIndexed { index, product ->
            model[index].id = product
        }
    }

    override suspend fun deleteUser(id: Long): Boolean {
        // The id is passed as a remote id, and true is returned whenever the call completes
        // without throwing.
        userDao.deleteByRemoteId(id)
        return true
    }

    override suspend fun searchUsers(name: String): List<User> {
        return userDao.findByName(name).map { it.toUserModel() }
    }

    override suspend fun getEntityUserId(type: AnalyticsEntityType, entityId: Long): Long? {
        // Each supported entity type has its own DAO lookup; any other type returns null without a
        // query.
        return when (type) {
            AnalyticsEntityType.DEAL -> {
                userDao.findLocalIdByDealId(entityId)
            }

            AnalyticsEntityType.ORG -> {
                userDao.findLocalIdByOrgId(entityId)
            }

            AnalyticsEntityType.PERSON -> {
                userDao.findLocalIdByPersonId(entityId)
            }

            AnalyticsEntityType.LEAD -> {
                userDao.findLocalIdByLeadId(entityId)
            }

            else -> null
        }
    }

    private fun UserRoom.toUserModel(): User {
        return User(
            data = ModelData(id, altId),
            isActive = isActive,
            name = name,
            iconUrl = icon,
            isDeleted = isDeleted,
            access = GsonProvider.getGson().fromJson(access, ItemListTypeToken().type),
        )
    }

    /**
     * localId comes from the model's id and remoteId from its data.
     */
    private fun User.toUserEntity(): UserRoom {
        return UserRoom(
            localId = id,
            remoteId = data,
            isActive = getIsActive() ?: false,
            name = getName(),
            icon = getIconUrl(),
            isDeleted = getIsDeleted() ?: false,
            access = GsonProvider.getGson().toJson(getAccess()),
        )
    }

    /**
     * The TypeToken subclass keeps the List<UserAccess> element type at runtime, so Gson builds
     * UserAccess objects instead of generic maps.
     */
    private class ItemListTypeToken : TypeToken<List<UserAccess>>()
}
