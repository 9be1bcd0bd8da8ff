/*
 * Provides one shared BaseRepository, created on the first getInstance call under a lock on the
 * class.
 */
package com.zalratec.vmnovel.data.network

import me.goldze.mvvmhabit.base.BaseModel

class BaseRepository:BaseModel(){
    companion object {
    private lateinit var instance: BaseRepository

    fun getInstance(): BaseRepository {

        if (!::instance.isInitialized) {
            synchronized(BaseRepository::class.java){
                // Rechecked inside the lock so threads that raced past the outer check still
                // create only one instance.
                if (!::instance.isInitialized) {
                    instance= BaseRepository()
                }
            }
        }
        return instance
    }
}
}
