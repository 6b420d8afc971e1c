/*
 * Keeps released objects in a fixed-size array used as a stack. Release pushes at index size and
 * acquire pops from the top. This class takes no lock; SynchronizedPool wraps each call in one.
 */
package app.pool

import pooled.PoolItem

/**
 * Simple pool implementation without synchronization
 */
open class SimplePool : Pool {
    @JvmField
    var size = 0

    @JvmField
    val pool: Array<Any?>

    constructor(maxPoolSize: Int) {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        pool = arrayOfNulls(maxPoolSize)
    }

    constructor() { pool = arrayOfNulls(256) }

    override fun release(instance: Any): Boolean {
        // Scans only the filled slots, comparing by identity, so releasing an object that is
        // already pooled throws IllegalStateException.
        for (i in 0 until size) {
            if (pool[i] === instance) error("Already in the pool!")
        }
        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        // When the pool is full, the instance is not stored and the caller gets false.
        return false
    }

    override fun acquire(): Any? {
        if (size > 0) {
            size--
            val lastPooledIndex = size
            val instance: Any? = pool[lastPooledIndex]
            // Clearing the slot stops the pool from keeping a reference to an object it has handed
            // out.
            pool[lastPooledIndex] = null
            return instance!!
        }
        return null
    }

    /**
     * Skips the duplicate scan of release, and when the pool is full the instance is dropped
     * without any signal.
     */
    open fun releaseUnchecked(instance: PoolItem) {
        if (size < pool.size) {
            pool[size] = instance
            size++
        }
    }
}
