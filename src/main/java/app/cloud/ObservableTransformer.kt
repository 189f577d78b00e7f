/*
 * Generic transformer that keeps the item type, so one instance can be applied with compose() to
 * any typed Observable without altering its items.
 */
package app.cloud

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ObservableTransformer<T> : io.reactivex.ObservableTransformer<T, T> {
    // subscribe on the io scheduler, observe on the main thread
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
