package app.cloud

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ObservableTransformer<T> : io.reactivex.ObservableTransformer<T, T> {
    // subscribe on the io scheduler, observe on the main thread
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        val subscribed = upstream.subscribeOn(Schedulers.io())
        val mainScheduler = AndroidSchedulers.mainThread()
        return subscribed.observeOn(mainScheduler)
    }
}
