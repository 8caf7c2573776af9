/*
 * Holds one process-wide Room database over four tables and hands out a DAO for each. getDatabase
 * builds it lazily from the application context and caches it, so every caller after the first
 * shares the same instance.
 */
package com.pelvitia.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.pelvitia.app.data.local.dao.DailyChecklistDao
import com.pelvitia.app.data.local.dao.GlucoseLogDao
import com.pelvitia.app.data.local.dao.MedicationDao
import com.pelvitia.app.data.local.dao.ModuleProgressDao
import com.pelvitia.app.data.local.entity.DailyChecklistEntity
import com.pelvitia.app.data.local.entity.GlucoseLogEntity
import com.pelvitia.app.data.local.entity.MedicationEntity
import com.pelvitia.app.data.local.entity.ModuleProgressEntity

/**
 * Main Room Database for local persistence.
 */
@Database(
    entities = [
        GlucoseLogEntity::class,
        MedicationEntity::class,
        ModuleProgressEntity::class,
        DailyChecklistEntity::class
    ],
    version = 2,
    exportSchema = false
)
/**
 * Room generates the implementation of this class and of each abstract DAO getter at build time.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun dailyChecklistDao(): DailyChecklistDao
    abstract fun glucoseLogDao(): GlucoseLogDao
    abstract fun medicationDao(): MedicationDao
    abstract fun moduleProgressDao(): ModuleProgressDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // With version 2 and no migrations supplied, fallbackToDestructiveMigration drops
                // and recreates every table when the stored schema version differs, so local rows
                // are lost, unsynced ones included.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "sasak_care_db"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
