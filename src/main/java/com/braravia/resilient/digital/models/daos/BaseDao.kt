/*
 * Declares generic Room write operations that any @Dao interface can inherit for its entity type
 * T, so it need not redeclare them.
 */
package com.braravia.resilient.digital.models.daos

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(obj: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg obj: T)

    /**
     * Update and delete find the row by T's primary key; an object with no matching row changes
     * nothing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(obj: T)

    @Delete
    fun delete(obj: T)
}
