/*
 * A Room database with one MarketModelItem table at schema version 1, using roomTypeconverter for
 * field types Room cannot store directly. getInstance builds one shared instance named "market" on
 * first use, and userDao returns the MarketDao that callers query through.
 */
package com.application.koinbazar.controller

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.application.koinbazar.model.MarketModelItem
import com.application.koinbazar.model.roomTypeconverter

@Database(entities = [MarketModelItem::class], version = 1)
@TypeConverters(roomTypeconverter::class)
abstract class MarketDatabase : RoomDatabase() {
    abstract fun userDao(): MarketDao

    companion object {
        /**
         * Volatile so that other threads see the instance once one thread assigns it.
         */
        @Volatile
        private var instance: MarketDatabase? = null
        fun getInstance(ctx: Context): MarketDatabase {
            synchronized(this){
            if (instance == null) {
                synchronized(this) {

                    // Uses the application context so the database never holds on to an activity
                    // passed in as ctx. Room rejects main-thread queries by default, so DAO calls
                    // must run off the main thread.
                    instance = Room.databaseBuilder(
                        ctx.applicationContext,
                        MarketDatabase::class.java,
                        "market"
                    ).build()
                }
            }
            return instance!!
            }
        }
    }

}
