package com.jalvolor.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.activity4.MailAccountRoom
import app.customfields2.OrganizationDao2

/**
 * Only the company table is in version 1, and no migrations are declared, so any schema change to
 * CompanyRoom also needs a new version.
 */
@Database(entities = [MailAccountRoom::class], views = [], version = 1, autoMigrations = [])
abstract class PdSharedDatabase : RoomDatabase() {
    abstract fun companyDao(): OrganizationDao2

    companion object {
        /**
         * Opens the database shared by every session: the companies the user can sign in to.
         */
        fun create(context: Context): PdSharedDatabase =
            Room.databaseBuilder(context, PdSharedDatabase::class.java, "JALVOLOR_SHARED.db").build()
    }
}
