package app.customfields2

import androidx.room.RoomDatabase
import kotlin.reflect.KClass

/**
 * Holds the database but exposes no queries, and needs no type converters.
 */
public class ConfigDaoImpl(
  __db: RoomDatabase,
) : BaseDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  public companion object {
    public fun getRequiredTypeConverters(): List<KClass<*>> = emptyList()
  }
}
