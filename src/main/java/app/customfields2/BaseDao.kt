package app.customfields2

import androidx.room.Dao

/**
 * A DAO with no queries. ConfigDaoImpl implements it.
 */
@Dao
public interface BaseDao
