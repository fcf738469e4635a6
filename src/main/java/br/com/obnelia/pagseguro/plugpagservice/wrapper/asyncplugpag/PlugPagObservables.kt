/*
 * Turns a blocking operation into an RxJava Single that runs the operation on the io scheduler and
 * delivers its outcome on the Android main thread.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.asyncplugpag

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PlugPagObservables {

    // Emits the operation's result; a null result is reported as a NullPointerException.
    fun <T> createSimpleObservable(operation: () -> T?): Single<T> {
        // The lambda runs once per subscription, and RxJava's Single.create routes anything the
        // operation throws to onError.
        return callOnMainThread(Single.create<T> { emitter ->
            val result = operation.invoke()
            if (result != null) {
                emitter.onSuccess(result)
            } else {
                emitter.onError(NullPointerException())
            }
        })
    }

    /**
     * subscribeOn moves the operation off the caller's thread, and observeOn makes subscribers
     * receive success or error on the main thread.
     */
    private fun <T> callOnMainThread(single: Single<T>): Single<T> {
        return single
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
