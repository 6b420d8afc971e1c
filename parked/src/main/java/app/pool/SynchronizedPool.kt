package app.pool

import pooled.PoolItem

/** Synchronized pool implementation (thread-safe) */
class SynchronizedPool(maxPoolSize: Int) : SimplePool(maxPoolSize) {
    /**
     * Release, releaseUnchecked and acquire hold this one lock, so size and the slots change
     * together.
     */
    @JvmField
    val lock = Any()

    override fun release(instance: Any): Boolean {
        synchronized(lock) { return super.release(instance) }
    }

    override fun acquire(): Any? {
        synchronized(lock) { return super.acquire() }
    }

    override fun releaseUnchecked(instance: PoolItem) {
        synchronized(lock) { super.releaseUnchecked(instance) }
    }
}
