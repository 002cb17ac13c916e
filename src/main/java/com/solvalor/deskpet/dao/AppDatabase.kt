/*
 * Room database base class: the companion holds a nullable shared-instance slot and three
 * step-by-step schema migrations, and concrete subclasses supply the event, widget and service
 * DAOs.
 */
package com.solvalor.deskpet.dao

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.dao.EventDao
import app.data.dao.ServiceDao
import app.data.dao.WidgetDao

abstract class AppDatabase : RoomDatabase(){
    companion object {

        var INSTANCE: AppDatabase? = null

        /**
         * Version 1 to 2 creates ServicesBean; widgetId and serviceType fall back to -1 when an
         * insert leaves them out.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE ServicesBean(id INTEGER NOT NULL, widgetId INTEGER NOT NULL DEFAULT -1, serviceType INTEGER NOT NULL DEFAULT -1, PRIMARY KEY (id));")
            }
        }

        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
               // nameHome is added as nullable TEXT, so EventBean rows that already exist read it
               // as null.
               database.execSQL("ALTER TABLE EventBean ADD COLUMN `nameHome` TEXT")
            }
        }

        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Room applies registered migrations one after another, so a version-1 file
                // reaches 4 through 1_2, 2_3 and then this one.
                database.execSQL("ALTER TABLE EventBean ADD COLUMN `audioNum` INTEGER")
            }
        }
    }

    abstract fun getEventDao(): EventDao
    abstract fun getWidgetDao(): WidgetDao
    abstract fun getServiceDao(): ServiceDao
}
