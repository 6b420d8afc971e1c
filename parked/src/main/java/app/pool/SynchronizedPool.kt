package app.pool

/** Synchronized pool implementation (thread-safe) */
class SynchronizedPool(maxPoolSize: Int) : SimplePool(maxPoolSize) {
    /**
     * Both release and acquire hold this one lock, so size and the slots change together.
     */
    @JvmField
    val lock = Any()

    override fun release(instance: Any): Boolean {
        synchronized(lock) { return super.release(instance) }
    }

    override fun acquire(): Any? {
        synchronized(lock) { return super.acquire() }
    }
}
