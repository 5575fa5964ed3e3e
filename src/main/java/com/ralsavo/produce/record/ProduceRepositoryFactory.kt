package com.ralsavo.produce.record

import com.ralsavo.produce.repository.ProduceRepository

/**
 * Lazy factory for [ProduceRepository] owned by [AudioRecordViewModel].
 */
private object ProduceRepositoryFactory : Function0<ProduceRepository> {
    /**
     * Every invoke builds a new repository; callers must keep the instance themselves.
     */
    override fun invoke(): ProduceRepository = ProduceRepository()
}
