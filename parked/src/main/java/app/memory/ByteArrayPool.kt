package app.memory

import app.trim.MemoryTrimmableRegistry
import com.facebook.imagepipeline.memory.BasePool.InvalidSizeException

class ByteArrayPool(memoryTrimmableRegistry: MemoryTrimmableRegistry,
                    poolParams: PoolParams,
                    poolStatsTracker: FontTypefaceFactory) :
    BasePool<ByteArray>(memoryTrimmableRegistry, poolParams, poolStatsTracker) {

    override fun alloc(numBytes: Int): ByteArray {
        return ByteArray(numBytes)
    }

    override fun free(`val`: ByteArray) {
        // plain byte arrays hold nothing to release
    }

    override fun getSizeInBytes(value: ByteArray): Int {
        return value.size
    }

    override fun sizeInBytesOf(bucketedSize: Int): Int {
        return bucketedSize
    }

    /* first bucket size at least as large as the request; the request itself if there is none */
    override fun getBucketedSize(requestSize: Int): Int {
        // Zero and negative sizes are rejected before any bucket lookup.
        if (requestSize <= 0) {
            throw InvalidSizeException(requestSize)
        }
        // Returns the first fitting entry, which is the smallest only if keys are ascending.
        // Buckets 16 and 64 give 64 for a request of 20 and 100 for a request of 100.
        for (bucketedSize in bucketSizes) {
            if (bucketedSize >= requestSize) {
                return bucketedSize
            }
        }
        return requestSize
    }


    /**
     * Empty when the params hold no bucket sizes, so every request keeps its own size.
     */
    val bucketSizes: IntArray

    init {
        val bucketSizeArray = poolParams.bucketSizes
        if (bucketSizeArray != null) {
            bucketSizes = IntArray(bucketSizeArray.size())
            for (i in bucketSizes.indices) {
                bucketSizes[i] = bucketSizeArray.keyAt(i)
            }
        } else {
            bucketSizes = IntArray(0)
        }
        // the base pool must hold its registry and stats tracker
        this.memoryTrimmableRegistry!!
        this.poolStatsTracker!!
    }


}
