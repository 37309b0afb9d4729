/*
 * Room data access for MarketModelItem rows in the marketmodelitem table: read all, bulk insert,
 * clear, delete and update.
 */
package com.application.koinbazar.controller

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import androidx.room.Update
import com.application.koinbazar.model.MarketModelItem

@Dao
interface MarketDao {
    @Query("SELECT * FROM marketmodelitem")
    fun getAll():List<MarketModelItem>

    /**
     * With REPLACE, a row whose primary key already exists is overwritten instead of raising a
     * conflict error.
     */
    @Insert(onConflict = REPLACE)
    fun insertAll(users: ArrayList<MarketModelItem>)

    /**
     * Removes every row with no filter, so calling it before insertAll replaces the whole cache.
     */
    @Query("DELETE  FROM marketmodelitem")
    fun delAll()

    @Delete
    fun delete(user: ArrayList<MarketModelItem>)

    @Update
    fun update(user: ArrayList<MarketModelItem>)
}
