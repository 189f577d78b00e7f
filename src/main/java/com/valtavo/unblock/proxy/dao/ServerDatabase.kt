/*
 * Declares an abstract Room database type with no members of its own.
 */
package com.valtavo.unblock.proxy.dao

import androidx.room.RoomDatabase

abstract class ServerDatabase : RoomDatabase()
