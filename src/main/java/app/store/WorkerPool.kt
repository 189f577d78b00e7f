/*
 * Provides one process-wide ThreadPoolExecutor, held in the companion and sized from the CPU
 * count.
 */
package app.store

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class WorkerPool {

    companion object {

        private val cpuCount = Runtime.getRuntime().availableProcessors()
        /**
         * With 4 CPUs there are 5 core threads and at most 9. Tasks beyond the core count wait in
         * the 100-slot queue, extra threads start only once it is full, and tasks after that are
         * rejected.
         */
        private val corePoolSize = cpuCount + 1
        private val maxPoolSize = cpuCount * 2 + 1
        private val keepAliveSeconds = 60
        private val workQueue = ArrayBlockingQueue<Runnable>(100)
        private val threadFactory = NamedThreadFactory()
        var executor = ThreadPoolExecutor(
            corePoolSize, maxPoolSize, keepAliveSeconds.toLong(), TimeUnit.SECONDS, workQueue,
            threadFactory
        )

    }

    class NamedThreadFactory : ThreadFactory {
        private val threadCount = AtomicInteger()
        override fun newThread(r: Runnable): Thread {
            return Thread(r, "thread:" + threadCount.getAndIncrement())
        }
    }

}
