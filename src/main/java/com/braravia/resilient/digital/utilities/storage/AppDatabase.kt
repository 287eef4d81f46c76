/*
 * Declares the Room database for the profile entity and the many content entities, exposes two
 * DAOs, and hands out one shared instance built on first request. Callers should go through
 * getInstance, not build the database directly, so they all share the same database object.
 */
package com.braravia.resilient.digital.utilities.storage

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.braravia.resilient.digital.models.daos.InfoLanguageDao
import com.braravia.resilient.digital.models.daos.InfoProfileDao
import com.braravia.resilient.digital.models.AppContent
import com.braravia.resilient.digital.models.CommonContent
import com.braravia.resilient.digital.models.ConfigContent
import com.braravia.resilient.digital.models.CrowdsourcingContent
import com.braravia.resilient.digital.models.EmployeeHealthStatusSetContent
import com.braravia.resilient.digital.models.ErrorContent
import com.braravia.resilient.digital.models.ExpressvisitContent
import com.braravia.resilient.digital.models.ExternalVisitsContent
import com.braravia.resilient.digital.models.HealthhistoryContent
import com.braravia.resilient.digital.models.HotellingContent
import com.braravia.resilient.digital.models.IncidentsReportContent
import com.braravia.resilient.digital.models.InfoProfile
import com.braravia.resilient.digital.models.KioskContent
import com.braravia.resilient.digital.models.LoginContent
import com.braravia.resilient.digital.models.NotificationsContent
import com.braravia.resilient.digital.models.ObservationsContent
import com.braravia.resilient.digital.models.PassportContent
import com.braravia.resilient.digital.models.QuestionnaireContent
import com.braravia.resilient.digital.models.ReporttestContent
import com.braravia.resilient.digital.models.ScannerContent
import com.braravia.resilient.digital.models.TripContent
import com.braravia.resilient.digital.models.VaccineContent
import com.braravia.resilient.digital.models.WorkplaceContent

/**
 * This is version 1 with no exported schema. Changing any entity's columns needs a version bump
 * and a migration, or Room fails when it opens the existing file.
 */
@Database(
    entities = [
        InfoProfile::class, AppContent::class, CommonContent::class, ConfigContent::class,
        CrowdsourcingContent::class, EmployeeHealthStatusSetContent::class, ErrorContent::class,
        ExpressvisitContent::class, ExternalVisitsContent::class, HealthhistoryContent::class,
        HotellingContent::class, IncidentsReportContent::class, KioskContent::class, LoginContent::class,
        NotificationsContent::class, ObservationsContent::class, PassportContent::class,
        QuestionnaireContent::class, ReporttestContent::class, ScannerContent::class, TripContent::class,
        VaccineContent::class, WorkplaceContent::class
    ], version = 1, exportSchema = false
)

abstract class AppDatabase : RoomDatabase() {

    /**
     * Room generates the implementation of both DAO getters.
     */
    abstract fun contentProfileDao(): InfoProfileDao

    abstract fun contentLanguageDao(): InfoLanguageDao

    companion object {
        /**
         * Volatile makes a finished instance visible to threads that read it outside the lock.
         */
        @Volatile
        private var instance: AppDatabase? = null
        fun getInstance(context: Context): AppDatabase {
            // Double-checked locking: the unlocked read is the fast path, and the second check
            // inside the lock stops two racing threads from both building a database.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "ssafety-db"
                ).build().also { instance = it }
            }
        }

        /**
         * Only clears the cached reference without closing the database, so the next getInstance
         * builds a new one.
         */
        fun destroyInstance() {
            instance = null
        }
    }
}
