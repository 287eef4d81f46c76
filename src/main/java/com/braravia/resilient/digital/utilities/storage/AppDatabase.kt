package com.braravia.resilient.digital.utilities.storage

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.braravia.resilient.digital.models.daos.InfoLanguageDao
import com.braravia.resilient.digital.models.daos.InfoProfileDao
import com.braravia.resilient.digital.models.entities.InfoLanguage
import com.braravia.resilient.digital.models.entities.InfoProfile

@Database(
    entities = [
        InfoProfile::class, InfoLanguage::class
    ], version = 1, exportSchema = false
)

abstract class AppDatabase : RoomDatabase() {

    abstract fun contentProfileDao(): InfoProfileDao

    abstract fun contentLanguageDao(): InfoLanguageDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null
        /**
         * Double-checked locking: the volatile read skips the lock once built, and the second
         * check inside the lock stops two threads each building a database.
         */
        fun getInstance(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "ssafety-db"
                ).build().also { instance = it }
            }
        }

        /**
         * Only drops the reference; the database is not closed here, and the next getInstance
         * builds a new one.
         */
        fun destroyInstance() {
            instance = null
        }
    }
}
