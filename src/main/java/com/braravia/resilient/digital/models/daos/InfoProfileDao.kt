/*
 * Manages the locally stored profile rows in the info_profile table: it inserts or replaces them,
 * reads them all, updates them and clears them.
 */
package com.braravia.resilient.digital.models.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.braravia.resilient.digital.models.InfoProfile

@Dao
interface InfoProfileDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(vararg users: InfoProfile)

    /**
     * Returns every row with no filter or ordering; an empty table gives an empty list.
     */
    @Query("SELECT * FROM info_profile")
    fun getInfo(): List<InfoProfile>

    /**
     * Removes every row in info_profile, since the statement has no WHERE clause.
     */
    @Query("DELETE FROM info_profile")
    fun deleteUser()

    /**
     * Matches each passed profile to a stored row by primary key; profiles with no matching row
     * are not inserted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateInfoProfile(vararg infoProfile: InfoProfile)
}
