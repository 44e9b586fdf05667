package com.jalvolor.room

import androidx.room.Database
import androidx.room.RoomDatabase
import com.jalvolor.room.entities.CompanyRoom
import app.customfields2.OrganizationDao2

/**
 * Only the company table is in version 1, and no migrations are declared, so any schema change to
 * CompanyRoom also needs a new version.
 */
@Database(entities = [CompanyRoom::class], views = [], version = 1, autoMigrations = [])
abstract class PdSharedDatabase : RoomDatabase() {
    abstract fun companyDao(): OrganizationDao2

    companion object
}
